package support;

import android.database.sqlite.SQLiteDatabase;

import config.ConfigKeys;

/** The galdata and locStateData database, a file under ConfigKeys.dataPath. */
public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();
    public static String dbPath;
    public SQLiteDatabase db;

    public static CrashReporter getInstance() {
        dbPath = ConfigKeys.dataPath + "/gal.db";
        return instance;
    }
}
