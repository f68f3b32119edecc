/*
 * Stand-in for the JSR-256 sensor API, which neither MicroEmulator nor a served package has. It
 * stands for the phone's accelerometer; only what AccelerometerSensor calls is here.
 */
package javax.microedition.sensor;

public final class SensorManager {

    /** The phone has one sensor, the accelerometer; any other quantity finds none. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (!"acceleration".equals(quantity)) {
            return new SensorInfo[0];
        }
        return new SensorInfo[] {new SensorInfo()};
    }
}
