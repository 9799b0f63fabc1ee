/*
 * Keeps process-wide options as mutable static fields with starting defaults, such as proxyPort -1
 * and wifiTimeout at Integer.MAX_VALUE, and offers one helper for the external storage path.
 */
package config;

import android.os.Environment;

/** The process-wide options that binds and client registrations merge. */
public class Settings {
    public static String proxyHost, proxyUsername, proxyPassword, deviceId;
    public static int proxyPort = -1;
    public static String coorType = "";
    public static boolean simulateGps, isNeedNewRgc, isNeedAptag, isNeedAptagd, checkPer, beidouMode, ocsValid;
    public static float autoNotifyLocSensitivity = 0.5F;
    public static int wifiNum, gpsNum;
    public static float wifiSm, ncsr, cscr;
    public static double gpsSm;
    public static int wifiTimeout = Integer.MAX_VALUE;
    public static int iupl = -1, lpcsFlag = 1, onic = 1, nlcs = 0;
    public static int hpdts, oldts, cls, topCellNumber, locStrLength;
    public static int autoNotifyMaxInterval, autoNotifyMinDistance, autoNotifyMinTimeInterval;
    public static int[] ocs;

    /** The external storage directory's path while it is mounted, else null. */
    public static String getStoragePath() {
        // Anything other than MEDIA_MOUNTED gives null, including read-only, removed or unmounted
        // storage, so callers must check for null before building a file path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}
