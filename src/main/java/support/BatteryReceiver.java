/*
 * Writes each battery broadcast's values into the monitor passed at construction, overwriting the
 * previous reading.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Stores each BATTERY_CHANGED intent's level and plugged state in the monitor. */
public class BatteryReceiver extends BroadcastReceiver {
    private final BatteryMonitor monitor;

    public BatteryReceiver(int type, BatteryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the level extra resets level to -1.
        monitor.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Any non-zero plugged source counts as plugged, and a missing extra reads as unplugged.
        monitor.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
