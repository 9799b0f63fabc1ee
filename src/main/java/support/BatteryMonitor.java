/*
 * Holds the receiver and the last battery reading: level starts at -1 and plugged starts at false.
 */
package support;

public class BatteryMonitor {
    private static final BatteryMonitor instance = new BatteryMonitor();
    public BatteryReceiver receiver;
    public int level = -1;
    public boolean plugged;

    public static BatteryMonitor instance() {
        return instance;
    }
}
