/*
 * Emulates an accelerometer with keys. open fixes a double-valued range of -19 to 19, and each key
 * press drives one or both axes to an end of that range, with the diagonals on 1, 3, 7 and 9.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.sensor.ChannelInfo;

final class KeyboardSensor extends Accelerometer {

	public final void open()
	{
		this.dataType = ChannelInfo.TYPE_DOUBLE;
		this.maxValue = 19;
		this.minValue = -19;
		this.resolution = 0.01;
	}

	/**
	 * There is nothing to poll: the axis values change only in keyPressed and persist until the
	 * next key.
	 */
	public final void update()
	{
	}

	// simulates tilt from arrow and number keys
	public final void keyPressed(int input)
	{
		switch (input)
		{
		case Canvas.UP :
		case Canvas.KEY_NUM2 :
			{
				this.axisY = this.maxValue;
				break;
			}
		case Canvas.DOWN :
		case Canvas.KEY_NUM8 :
			{
				this.axisY = this.minValue;
				break;
			}

		case Canvas.LEFT :
		case Canvas.KEY_NUM4 :
			{
				this.axisX = this.minValue;
				break;
			}
		case Canvas.RIGHT :
		case Canvas.KEY_NUM6 :
			{
				this.axisX = this.maxValue;
				break;
			}

		case Canvas.KEY_NUM1 :
			{
				this.axisX = this.minValue;
				this.axisY = this.maxValue;
				break;
			}
		case Canvas.KEY_NUM3 :
			{
				this.axisX = this.maxValue;
				this.axisY = this.maxValue;
				break;
			}
		case Canvas.KEY_NUM7 :
			{
				this.axisX = this.minValue;
				this.axisY = this.minValue;
				break;
			}

		case Canvas.KEY_NUM9 :
			{
				this.axisX = this.maxValue;
				this.axisY = this.minValue;
				break;
			}

		case Canvas.FIRE :
		case Canvas.KEY_NUM5 :
			{
				// Fire or 5 sets both axes to the resolution, 0.01, a near-level tilt.
				this.axisX = this.resolution;
				this.axisY = this.resolution;
			}
		}
	}

}
