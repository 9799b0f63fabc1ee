/*
 * Routes messages on the service's looper to LocationService's static and instance entry points
 * and holds the service only weakly, so a pending message does not keep it alive.
 */
package core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.locservice.LocationService;

import java.lang.ref.WeakReference;

/** The service thread's handler: 0 starts, 1 stops, 11 registers and 12 unregisters a client. */
public class LocHandler extends Handler {
    private final WeakReference<LocationService> service;

    public LocHandler(Looper looper, LocationService service) {
        super(looper);
        this.service = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the service is collected, every message is dropped instead of dereferencing null.
        LocationService locationService = service.get();
        if (locationService == null) {
            return;
        }
        // Codes other than 0, 1, 11 and 12 are ignored.
        switch (msg.what) {
            case 0:
                LocationService.initComponents(locationService);
                break;
            case 1:
                locationService.stopAll();
                break;
            case 11:
                LocationService.handleClientMessage(locationService, msg);
                break;
            case 12:
                LocationService.handleUnregisterMessage(locationService, msg);
                break;
        }
    }
}
