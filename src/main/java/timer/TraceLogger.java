/*
 * Singleton with no state, reached through getInstance().
 */
package timer;

public class TraceLogger {
    private static final TraceLogger instance = new TraceLogger();

    public static TraceLogger getInstance() {
        return instance;
    }
}
