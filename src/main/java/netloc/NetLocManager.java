/*
 * Singleton whose stop method does nothing.
 */
package netloc;

public class NetLocManager {
    public static final NetLocManager instance = new NetLocManager();

    public void stop() {
    }
}
