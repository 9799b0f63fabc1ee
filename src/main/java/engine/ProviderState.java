/*
 * Singleton holding one integer state; ProviderListener stores received message codes here.
 */
package engine;

public class ProviderState {
    private static final ProviderState instance = new ProviderState();
    public int state;

    public static ProviderState instance() {
        return instance;
    }
}
