/*
 * init must run before start or stop, since both use the LocationManager it fetches through f_2.g.
 * start builds one listener and asks for GPS updates every second with no minimum distance. stop
 * removes that listener and clears it, so a second stop does nothing.
 */
package provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.baidu.location.f_2;

import engine.LocConfig;

/** Requests GPS updates: each fix goes to LocConfig.lastLocation, the provider's state to LocationProvider. */
public class NetworkProvider {
    public LocationListener locationListener;
    private LocationManager manager;

    public void init() {
        manager = (LocationManager) f_2.g.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(Context context) {
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Only the newest location is kept; each update overwrites the one before.
                LocConfig.getInstance().lastLocation = location;
            }

            @Override
            public void onProviderEnabled(String provider) {
                // Codes 1 and 0 match ProviderListener's enabled and disabled states.
                send(1);
            }

            @Override
            public void onProviderDisabled(String provider) {
                send(0);
            }
        };
        try {
            // Callbacks arrive on the calling thread's Looper, so start must run on a looper
            // thread. Without location permission the listener stays set but receives nothing.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0F, locationListener);
        } catch (SecurityException e) {
            // location permission not granted
        }
    }

    private static void send(int what) {
        // The handler is read at send time, so one installed after start still receives later
        // changes.
        Handler handler = LocationProvider.getInstance().listenerHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void stop() {
        if (locationListener != null) {
            manager.removeUpdates(locationListener);
            locationListener = null;
        }
    }
}
