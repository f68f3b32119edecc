package unnamed;

import midlet.LowPassFilter;

/** Source of accelerometer readings, from the sensor or emulated by keys. */
abstract public class Accelerometer {
	public double axisX = 0, axisY = 0, axisZ = 0;
	public double magnitude = 0;
	public double sensitivity; 
	protected double filterWeight;
	LowPassFilter lowPassX = new LowPassFilter();
	LowPassFilter lowPassY = new LowPassFilter();
	protected int sampleCount;
	protected double scale;

	/** If this device supports accelerometers, creates an AccelerometerSensor, otherwise returns a KeyboardSensor. */
	public static Accelerometer create() {
		// Callers always get a source; key emulation is the fallback.
		if(isSupported())
			return new AccelerometerSensor();
		return new KeyboardSensor();
	}

	/** Returns whether this device reports a sensor API version. */
	public static boolean isSupported() {
		// Support means only that this system property exists; a null value counts as unsupported.
		return System.getProperty("microedition.sensor.version") != null;
	}

	abstract public void start();	

	abstract public void stop();

	abstract public void setRate(int miliseconds);

}
