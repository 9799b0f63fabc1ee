/*
 * Provides the single shared SensorController object as a static constant.
 */
package engine;

public class ScanManager extends SensorController {
    public static final ScanManager instance = new ScanManager();
}
