package unnamed;

/**
 * Fixed-point trigonometry and conversions. Angles have 24 fractional bits (a full turn is
 * 105414356), pixels become 12-bit fixed point and table sines have 15 fractional bits.
 */
public final class SineTable {

	/** sin(i / 256) for i = 0..1608, so index angle >> 16 reads the sine of angle. */
	public static final short[] sineTable = new short[1609];

	static
	{
		for (int i = 0; i < sineTable.length; i++)
		{
			// 1.0 itself does not fit a short, so the peak is kept at 32767.
			sineTable[i] =
				(short) Math.min(32767, (int) Math.floor(Math.sin(i / 256.0) * 32768 + 0.5));
		}
	}

	/** Wraps an angle into 0..105414356, as Body.setAngle does. */
	public static int wrapAngle(int a)
	{
		while (a < 0)
			a += 105414356;
		while (a > 105414356)
			a -= 105414356;
		return a;
	}

	public static int toFixed(int pixels)
	{
		return pixels << 12;
	}

	/** Product of two values with 12 fractional bits. */
	public static int fixedMultiply(int a, int b)
	{
		return (int) (((long) a * b) >> 12);
	}

	/** Radians with 12 fractional bits to the angle unit, which has 24. */
	public static int toAngle(int a)
	{
		return wrapAngle(a << 12);
	}
}
