/*
 * Singleton holding a context, a location manager and the handler for provider-state messages;
 * shutdown clears only the context.
 */
package provider;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

/** Observes the location state; callers synchronize on the instance. */
public class LocationProvider {
    private static final LocationProvider instance = new LocationProvider();
    public Context context;
    public LocationManager locationManager;
    /**
     * NetworkProvider sends provider on/off codes here, and while this is null those codes are
     * dropped.
     */
    public Handler listenerHandler;

    public static LocationProvider getInstance() {
        return instance;
    }

    public void shutdown() {
        context = null;
    }
}
