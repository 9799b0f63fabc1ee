/*
 * Singleton whose start method takes a context and does nothing.
 */
package engine;

import android.content.Context;

public class LocationCollector {
    public static final LocationCollector instance = new LocationCollector();

    public void start(Context context) {
    }
}
