/*
 * 2x2 fixed-point matrix whose entries carry fracBits fractional bits, 15 by default and 24 from
 * the int constructor, which leaves all entries zero; fromAngle and setAngle fill it as a rotation
 * from SineTable values.
 */
package unnamed;

/** 2x2 fixed-point transformation matrix */
public final class Transform {
	public long m00 = 0, m10 = 0;
	public long m01 = 0, m11 = 0;
	private int fracBits = 15; //used for decimals

	public Transform() {}

	public Transform(int a) {
		this.fracBits = 24;
	}

	public Transform(Transform t) {
		m00 = t.m00;
		m10 = t.m10;
		m01 = t.m01;
		m11 = t.m11;
		fracBits = t.fracBits;
	}

	public static Transform fromAngle(int a) {
		Transform t = new Transform();
		t.setAngle(a);
		return t;
	}
	
	/**
	 * Cosine is read from the sine table at a shifted index, wrapped once when it passes 1608.
	 */
	public final void setAngle(int a) {
		int cos = (a + 26353589) >> 16;
		if(cos > 1608)
			cos -= 1608;
		short cosine = SineTable.sineTable[cos];
		short sine = SineTable.sineTable[a >> 16];
		m00 = cosine;
		m01 = -sine;
		m10 = sine;
		m11 = cosine;
	}

	public final Vec2 transform(Vec2 v) {
		Vec2 result = new Vec2();
		int f = fracBits;
		result.x = (int) (((m00 * v.x) >> f) + ((m01 * v.y) >> f));
		result.y = (int) (((m10 * v.x) >> f) + ((m11 * v.y) >> f));
		return result;
	}
	
	public final Vec2 scale(int s, int a){
		Vec2 v = new Vec2();
		int f = fracBits;
		v.x = (int) (((m00 * s) >> f) + ((0 * a) >> f));
		v.y = (int) (((m10 * s) >> f) + ((0 * a) >> f));
		return v;
	}

	public final void transformInto(Vec2 v, Vec2 result) {
		int f = fracBits;
		result.x = (int) (((m00 * v.x) >> f) + ((m01 * v.y) >> f));
		result.y = (int) (((m10 * v.x) >> f) + ((m11 * v.y) >> f));
	}
	
	/**
	 * Swaps the diagonal, negates the rest and divides by the fixed-point determinant; a zero
	 * determinant leaves the zero matrix. Identity at 15 bits gives c = 32768 and entries stay
	 * 32768.
	 */
	public final void invert() {
		int f = fracBits;
		long c = ((m00 * m11) - (m10 * m01)) >> f;
		if(c == 0) {
			m00 = m10 = m01 = m11 = 0;
			return;
		}
		m00 ^= m11;  m11 ^= m00;  m00 ^= m11;
		m10 = -m10;
		m01 = -m01;
		m00 = (m00 << f) / c;
		m10 = (m10 << f) / c;
		m01 = (m01 << f) / c;
		m11 = (m11 << f) / c;
	}

}
