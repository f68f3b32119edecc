/* Stand-in for the JSR-256 sensor API: the accelerometer's description (see SensorManager). */
package javax.microedition.sensor;

public final class SensorInfo {

    public String getUrl() {
        return "sensor:acceleration";
    }

    /** Three channels, x, y and z, alike: doubles in m/s2. */
    public ChannelInfo[] getChannelInfos() {
        ChannelInfo axis = new ChannelInfo();
        return new ChannelInfo[] {axis, axis, axis};
    }
}
