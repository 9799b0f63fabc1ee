/*
 * start creates and starts a new HandlerThread, sets scanning, and posts one WifiManager scan
 * request to that thread's looper.
 */
package engine;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.location.f_2;

/** Asks the WifiManager for a scan on a thread of its own. */
public class WifiScanner {
    private static final WifiScanner instance = new WifiScanner();
    public HandlerThread thread;
    public Handler handler;
    public boolean scanning;

    public static WifiScanner getInstance() {
        return instance;
    }

    public void start() {
        thread = new HandlerThread("WifiScanner");
        thread.start();
        handler = new Handler(thread.getLooper());
        scanning = true;
        // Posting keeps the scan call off the caller's thread, and f_2.g is read when the task
        // runs, not when it is posted.
        handler.post(() -> ((WifiManager) f_2.g.getSystemService(Context.WIFI_SERVICE)).startScan());
    }
}
