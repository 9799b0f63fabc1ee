/*
 * One shared object holding lifecycle flags, the first-location data and the latest location, read
 * through getInstance().
 */
package engine;

import android.location.Location;

public class LocConfig {
    private static final LocConfig instance = new LocConfig();
    public boolean started, paused, firstLocEnabled, running, stopping, stopped;
    public long firstLocTime;
    public Location firstLocAddress, lastLocation;

    public static LocConfig getInstance() {
        return instance;
    }
}
