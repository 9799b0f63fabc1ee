/*
 * Exposes the single ClientRegistry shared across the process.
 */
package engine;

public class LocState {
    public static final ClientRegistry clientRegistry = new ClientRegistry();
}
