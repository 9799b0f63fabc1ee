/*
 * report is synchronized, so concurrent first calls start only one thread. Each report posts code
 * 1 carrying the trace and the info joined by a newline.
 */
package support;

import android.os.Handler;
import android.os.HandlerThread;

import net.ReportHandler;

/** Hands stored crashes to a ReportHandler on a thread that the first report starts. */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();
    public boolean initialized;
    public Handler handler;

    public static ErrorReporter getInstance() {
        return instance;
    }

    public synchronized void report(String trace, String info) {
        // Clearing initialized from outside, as the tests do, makes the next report start a fresh
        // thread and handler.
        if (!initialized) {
            HandlerThread thread = new HandlerThread("ErrorReporter");
            thread.start();
            handler = new ReportHandler(thread.getLooper());
            initialized = true;
        }
        handler.obtainMessage(1, trace + "\n" + info).sendToTarget();
    }
}
