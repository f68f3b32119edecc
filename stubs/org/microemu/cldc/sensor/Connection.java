/*
 * Stand-in for the phone's "sensor:" protocol (JSR-256): MicroEmulator's Connector opens a
 * "sensor:" URL through this class, which stands for the accelerometer of
 * javax.microedition.sensor.
 */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public final class Connection implements ClosedConnection, SensorConnection {

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    /**
     * Reads one buffer of each channel from the system property "accelerometer" ("x,y,z" in
     * m/s2; level when it is not set), as it stands at the call.
     */
    public Data[] getData(int bufferSize) {
        String[] axes = System.getProperty("accelerometer", "0,0,0").split(",");
        Data[] data = new Data[3];
        for (int i = 0; i < data.length; i++) {
            double[] values = new double[bufferSize];
            java.util.Arrays.fill(values, Double.parseDouble(axes[i].trim()));
            data[i] = new Data(values);
        }
        return data;
    }

    public void close() {
    }
}
