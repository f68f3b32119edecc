/*
 * Returns the mean of the last two samples, held in a ring buffer whose running sum drops the
 * overwritten slot; feeding 4, 6 and 10 returns 4, 5 and 8.
 */
package midlet;

public final class LowPassFilter
{
	private double[] samples;

	private int count;

	private int capacity;

	private int index;

	private double sum = 0;

	public LowPassFilter()
	{
		capacity = 2;
		samples = new double[capacity];
	}

	public final double addSample(double value)
	{
		if (count == 0)
		{
			sum = 0;
		}
		sum -= samples[index];
		samples[index] = value;
		sum += value;
		++count;
		if (count > capacity)
		{
			count = capacity;
		}
		++index;
		if (index == capacity)
		{
			index = 0;
		}
		return sum / count;
	}
}
