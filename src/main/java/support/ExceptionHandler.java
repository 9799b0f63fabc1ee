package support;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

/**
 * Keeps an uncaught exception in <external storage>/traces/error_fs2.dat: marker 1326 at 280, the
 * length-prefixed stack trace at 308 (cut to end before 600) and the length-prefixed thread and
 * time at 600.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static ExceptionHandler instance;
    public int mode;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mode != 0) {
            return;
        }
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/traces/error_fs2.dat");
        file.getParentFile().mkdirs();
        try (RandomAccessFile record = new RandomAccessFile(file, "rw")) {
            record.seek(280);
            record.writeInt(1326);
            write(record, 308, trace.toString(), 600 - 312);
            write(record, 600, thread.getName() + " " + System.currentTimeMillis(), 2047);
        } catch (IOException e) {
        }
    }

    private static void write(RandomAccessFile record, long position, String text, int room) throws IOException {
        byte[] bytes = text.getBytes();
        int length = Math.min(bytes.length, room);
        record.seek(position);
        record.writeInt(length);
        record.write(bytes, 0, length);
    }

    /** Hands a stored crash to ErrorReporter; true when there was one. */
    public static boolean check(String trace, String info) {
        if (trace == null) {
            return false;
        }
        ErrorReporter.getInstance().report(trace, info);
        return true;
    }
}
