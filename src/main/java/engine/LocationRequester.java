/*
 * Singleton with a requesting flag; release does nothing and leaves that flag unchanged.
 */
package engine;

public class LocationRequester {
    private static final LocationRequester instance = new LocationRequester();
    public boolean requesting;

    public static LocationRequester getInstance() {
        return instance;
    }

    public void release() {
    }
}
