/*
 * Keeps one shared holder for a context and a start time, read through instance().
 */
package client;

import android.content.Context;

public class LocClientManager {
    private static final LocClientManager instance = new LocClientManager();
    public Context context;
    public long startTime;

    public static LocClientManager instance() {
        return instance;
    }
}
