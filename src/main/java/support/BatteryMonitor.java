package support;

import android.content.BroadcastReceiver;

public class BatteryMonitor {
    private static final BatteryMonitor instance = new BatteryMonitor();
    public BroadcastReceiver receiver;
    public int level = -1;
    public boolean plugged;

    public static BatteryMonitor instance() {
        return instance;
    }
}
