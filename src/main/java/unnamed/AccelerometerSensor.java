/*
 * Reads tilt from a hardware acceleration sensor. open looks up every acceleration sensor, records
 * the first channel's data type and first measurement range into fields from Accelerometer, and
 * connects to it. Each update call then reads one sample and smooths the x and y channels through
 * lowPassX and lowPassY.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

final class AccelerometerSensor extends Accelerometer {

	private SensorConnection sensorConn   = null;

	public final void open()

	{

		SensorInfo[] smds = SensorManager.findSensors("acceleration", null);

		if (smds == null)

		{

			return;

		}

		// Each sensor found replaces the connection to the one before, so the last one listed is
		// the one read.
		for (int i = 0; i < smds.length; i++)

		{

			System.out.println(
				"Sensor: "
					+ smds[i].getUrl());

			ChannelInfo c =
				smds[i].getChannelInfos()[0];

			/*
				Data type of the first channel, for example
				ChannelInfo.TYPE_DOUBLE.
				*/
			dataType = c.getDataType();

			System.out.println(
				"data type: "
					+ dataType);

			MeasurementRange mr =
				c.getMeasurementRanges()[0];

			// The range bounds are truncated to int.
			maxValue = (int) mr.getLargestValue();

			System.out.println(
				"largest range: "
					+ maxValue);

			minValue = (int) mr.getSmallestValue();

			System.out.println(
				"smallest range: "
					+ minValue);

			resolution = mr.getResolution();

			System.out.println(
				"resolution: "
					+ resolution);

			try
			{

				if (sensorConn != null)
				{
					sensorConn.close();
				}
				sensorConn =
					(SensorConnection)
						Connector.open(
						smds[i].getUrl());

			}

			catch (IOException ex)

			{

				ex.printStackTrace();

			}

		}

	}

	public final void keyPressed(int keyCode)
	{

	}

	public final void update()
	{
		Data[] data;

		// With no sensor connected there is nothing to read.
		if (sensorConn == null)
		{
			return;
		}
		try
		{
			// Channels 0 and 1 hold x and y; channel 2 is fetched and discarded. Only the double
			// path updates deltaX and deltaY, as the change in the filtered value. Any other data
			// type leaves the axes unchanged.
			data = sensorConn.getData(1);
			switch (dataType)
			{
				case ChannelInfo.TYPE_INT :
				{
					axisX =
						(int) lowPassX.addSample(data[0].getIntValues()[0]);
					axisY =
						(int) lowPassY.addSample(data[1].getIntValues()[0]);
					data[2].getIntValues();
					break;
				}
				case ChannelInfo.TYPE_DOUBLE :
				{
					double lastAxisX = axisX;
					double lastAxisY = axisY;
					axisX =
						lowPassX.addSample(data[0].getDoubleValues()[0]);
					axisY =
						lowPassY.addSample(data[1].getDoubleValues()[0]);
					data[2].getDoubleValues();
					deltaX = axisX - lastAxisX;
					deltaY = axisY - lastAxisY;
					break;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
