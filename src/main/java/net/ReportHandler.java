/*
 * Used with the looper of ErrorReporter's thread, so code 2 ends that thread; other codes are
 * ignored.
 */
package net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/** 1 logs a crash report, 2 quits the looper. */
public class ReportHandler extends Handler {
    public ReportHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // msg.obj must be a String, or this cast throws.
            Log.i("ErrorReporter", (String) msg.obj);
        } else if (msg.what == 2) {
            getLooper().quit();
        }
    }
}
