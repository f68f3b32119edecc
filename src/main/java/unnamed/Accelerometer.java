package unnamed;

import midlet.LowPassFilter;

/** Source of accelerometer readings, from the sensor or emulated by keys. */
abstract public class Accelerometer {
	public double axisX = 0, axisY = 0, deltaX = 0;
	public double deltaY = 0;
	public double maxValue; 
	protected double minValue;
	LowPassFilter lowPassX = new LowPassFilter();
	LowPassFilter lowPassY = new LowPassFilter();
	protected int dataType;
	protected double resolution;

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

	abstract public void update();	

	abstract public void open();

	abstract public void keyPressed(int keyCode);

}
