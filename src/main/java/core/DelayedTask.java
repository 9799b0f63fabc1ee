/*
 * Runs one deferred action chosen by a type code and casts the stored target to the class that
 * action needs.
 */
package core;

import app.locservice.LocationService;
import support.LogManager;
import timer.ServiceTimer;

import java.lang.ref.WeakReference;

/** 2 logs a recorded launch, 3 runs the timer's first tick, 8 quits a destroyed service's looper. */
public class DelayedTask implements Runnable {
    private final int type;
    private final Object target;

    public DelayedTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        // Unknown codes do nothing, and a target of the wrong class throws ClassCastException.
        switch (type) {
            case 2:
                ((LogManager) target).log("launch recorded in firll.dat");
                break;
            case 3:
                ((ServiceTimer) target).tick();
                break;
            case 8:
                // A service that has already been collected turns the task into a no-op.
                LocationService service = ((WeakReference<LocationService>) target).get();
                if (service != null) {
                    service.looper.quit();
                }
                break;
        }
    }
}
