/*
 * Singleton with no state, reached through getInstance().
 */
package record;

public class LaunchRecord {
    private static final LaunchRecord instance = new LaunchRecord();

    public static LaunchRecord getInstance() {
        return instance;
    }
}
