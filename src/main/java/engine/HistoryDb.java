package engine;

import android.database.sqlite.SQLiteDatabase;

import config.ConfigKeys;

/** The location history database, a file under ConfigKeys.dataPath. */
public class HistoryDb {
    private static final HistoryDb instance = new HistoryDb();
    public static String dbPath;
    public SQLiteDatabase db;

    public static HistoryDb getInstance() {
        dbPath = ConfigKeys.dataPath + "/hst.db";
        return instance;
    }
}
