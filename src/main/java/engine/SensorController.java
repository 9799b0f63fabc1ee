/*
 * start must run after f_2.g holds a context, because it fetches the SensorManager from it. stop
 * unregisters this listener from every sensor in one call and does nothing before start.
 */
package engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.location.f_2;

/** Keeps the latest direction (when needDirect) and pressure readings of the sensors the device has. */
public class SensorController implements SensorEventListener {
    public boolean needDirect;
    public float direction, pressure;
    private SensorManager manager;

    public void start() {
        manager = (SensorManager) f_2.g.getSystemService(Context.SENSOR_SERVICE);
        // needDirect is read only here, so changing it later has no effect until the next start.
        if (needDirect) {
            register(Sensor.TYPE_ORIENTATION);
        }
        register(Sensor.TYPE_PRESSURE);
    }

    private void register(int type) {
        Sensor sensor = manager.getDefaultSensor(type);
        // A sensor the device lacks is skipped, and its field keeps its last value, 0 at first.
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (manager != null) {
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any event that is not a pressure event is taken as orientation, since only those two
        // types are ever registered.
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            pressure = event.values[0];
        } else {
            direction = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
