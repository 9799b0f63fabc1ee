/*
 * Logs lines under the tag LogManager and keeps the last text passed to applyConfig in a static.
 */
package support;

import android.util.Log;

public class LogManager {
    private static final LogManager instance = new LogManager();
    /** The config text read from config.dat. */
    public static String config;

    public static LogManager getInstance() {
        return instance;
    }

    public static void applyConfig(String text) {
        config = text;
    }

    public void log(String text) {
        Log.i("LogManager", text);
    }
}
