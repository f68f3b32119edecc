/* Stand-in for the JSR-256 sensor API: one channel of the accelerometer (see SensorManager). */
package javax.microedition.sensor;

public final class ChannelInfo {

    public static final int TYPE_DOUBLE = 1;

    public static final int TYPE_INT = 2;

    public int getDataType() {
        return TYPE_DOUBLE;
    }

    /** Twice the earth's gravity either way, in steps of 0.01 m/s2. */
    public MeasurementRange[] getMeasurementRanges() {
        return new MeasurementRange[] {new MeasurementRange(-19.6, 19.6, 0.01)};
    }
}
