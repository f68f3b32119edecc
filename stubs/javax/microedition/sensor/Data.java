/* Stand-in for the JSR-256 sensor API: the readings of one channel (see SensorManager). */
package javax.microedition.sensor;

public final class Data {

    private final double[] values;

    public Data(double[] values) {
        this.values = values;
    }

    public double[] getDoubleValues() {
        return values;
    }

    /** The accelerometer's channels hold doubles, so there are no int values to give. */
    public int[] getIntValues() {
        throw new IllegalStateException("the channel holds doubles");
    }
}
