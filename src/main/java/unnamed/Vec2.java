/*
 * Mutable 2D vector arithmetic in which 4096 means one pixel. Most operations change the vector in
 * place. Products of two fixed values are widened to long and shifted back by 12, or by 24 for
 * scale factors with 24 fractional bits. isLeftOf and segmentIntersection work in the same two
 * static scratch vectors, so their calls must not overlap.
 */
package unnamed;

/**
 * A fixed-point 2D vector with 12 fractional bits.
 */
public final class Vec2 {

   public int x = 0;

   public int y = 0;

   public Vec2()
   {
   }

   public Vec2(int x1, int y1)
   {
      this.x = x1;
      this.y = y1;
   }

   public Vec2(Vec2 v)
   {
      this.x = v.x;
      this.y = v.y;
   }

   public static Vec2 fromPixels(int x, int y)
   {
      // Example: (3, 4) pixels become (12288, 16384).
      return new Vec2(x << 12, y << 12);
   }

   public final void set(Vec2 v)
   {
      this.x = v.x;
      this.y = v.y;
   }

   public final void setXY(int x1, int y1)
   {
      this.x = x1;
      this.y = y1;
   }

   public final void setDifference(Vec2 v1, Vec2 v2)
   {
      this.x = v1.x - v2.x;
      this.y = v1.y - v2.y;
   }

   public final boolean equals(Object o)
   {
      if (o instanceof Vec2)
      {
         if (this.x == ((Vec2) o).x
            && this.y == ((Vec2) o).y)
            return true;
         return false;
      }
      else
         return false;
   }

   public final void add(Vec2 v1)
   {
      this.x += v1.x;
      this.y += v1.y;
   }

   public final void addScaled(Vec2 v, long s)
   {
      // s has 12 fractional bits: s = 2048 adds half of v.
      this.x += (int) ((s * v.x) >> 12);
      this.y += (int) ((s * v.y) >> 12);
   }

   public final void addScaledFine(Vec2 v, long s)
   {
      this.x += (int) ((s * v.x) >> 24);
      this.y += (int) ((s * v.y) >> 24);
   }

   public final void subtract(Vec2 v1)
   {
      this.x -= v1.x;
      this.y -= v1.y;
   }

   public final void scale(long s)
   {
      this.x = (int) ((s * this.x) >> 12);
      this.y = (int) ((s * this.y) >> 12);
   }

   public final void negate()
   {
      this.x = -this.x;
      this.y = -this.y;
   }

   public final void divide(int s)
   {
      // s is in fixed point, so divide(8192) halves the vector; an s of zero throws
      // ArithmeticException.
      this.x = (int) ((((long) this.x) << 12) / s);
      this.y = (int) ((((long) this.y) << 12) / s);
   }

   public final void halve()
   {
      // Integer division rounds toward zero, so -3 becomes -1.
      this.x /= 2;
      this.y /= 2;
   }

   public final void rotateQuarter()
   {
      int t = this.x;
      this.x = this.y;
      this.y = -t;
   }

   public final int lengthSquared()
   {
      // Returns whole pixels squared, with the 24 fractional bits dropped: (12288, 16384) gives
      // 25.
      return (int) (((((long) this.x) * this.x)
               + (((long) this.y) * this.y)) >> 24);
   }

   public final long dot(Vec2 v1)
   {
      return (((long) this.x) * v1.x + ((long) this.y) * v1.y) >> 12;
   }

   public final long cross(Vec2 v1)
   {
      // Keeps 12 fractional bits: (4096, 0) crossed with (0, 4096) gives 4096, and swapping the
      // operands flips the sign.
      return (((long) this.x) * v1.y - ((long) this.y) * v1.x) >> 12;
   }

   /**
    * s has 24 fractional bits; (x, y) becomes (y, -x) scaled by it.
    */
   public final void rotateQuarterScaled(long s)
   {
      long old_x = this.x;
      this.x = (int) ((s * this.y) >> 24);
      this.y = -(int) ((s * old_x) >> 24);
   }
	
   public final boolean isLeftOf(Vec2 p1, Vec2 p2)
   {
      scratchA.setDifference(p2, p1);
      scratchB.setDifference(this, p1);
      // Collinear points give zero and therefore false.
      return scratchA.cross(scratchB) > 0;
   }

   public static boolean segmentIntersection(
         Vec2 a1,
         Vec2 a2,
         Vec2 b1,
         Vec2 b2,
         Vec2 p)
   {
      Vec2 edgeA = scratchA;
      edgeA.setDifference(a2, a1);

      Vec2 edgeB = scratchB;
      edgeB.setDifference(b2, b1);

      long denom = edgeB.cross(edgeA);
      if (denom == 0)
         return false;

      long num = a1.cross(edgeA) - b1.cross(edgeA);
      long num2 = a1.cross(edgeB) - b1.cross(edgeB);
      // num and num2 are the two segment parameters multiplied by denom; both must lie between 0
      // and denom inclusive, with the comparisons mirrored when denom is negative.
      if ((denom > 0 && (num < 0 || num > denom || num2 < 0 || num2 > denom))
              || (denom < 0
                  && (num > 0 || num < denom || num2 > 0 || num2 < denom)))
         return false;

      Vec2 projA = new Vec2();
      projA.x = a1.x + (int) (num2 * edgeA.x / denom);
      projA.y = a1.y + (int) (num2 * edgeA.y / denom);
      Vec2 projB = new Vec2();
      projB.x = b1.x + (int) (num * edgeB.x / denom);
      projB.y = b1.y + (int) (num * edgeB.y / denom);
      // p is the average of the point computed on each segment and is written only when true is
      // returned. Example: (0,0)-(2,0) against (1,-1)-(1,1) in pixels gives denom -16384, num and
      // num2 -8192, and p = (4096, 0).
      p.x = projA.x + projB.x;
      p.y = projA.y + projB.y;
      p.halve();
      return true;
   }

   public final void clampToZero()
   {
      this.x = Math.max(this.x, 0);
      this.y = Math.max(this.y, 0);
   }

   private static Vec2 scratchA   = new Vec2();
   private static Vec2 scratchB   = new Vec2();

	public final int toPixelX()
   {
      // Negative values add 4095 before the shift so that it rounds toward zero: -1 maps to 0 and
      // -4097 to -1, where a bare shift would give -1 and -2.
      if (this.x >= 0)
         return this.x >> 12;
      else
         return (this.x + 4096 - 1) >> 12;
   }

   public final int toPixelY()
   {
      if (this.y >= 0)
         return this.y >> 12;
      else
         return (this.y + 4096 - 1) >> 12;
   }

   /**
    * Length, refined by one Newton step from the approximation.
    *
    * @return int
    */
   public final int length()
   {
      int div;
      int ll1 = (this.x < 0) ? -this.x : this.x;
      int ll2 = (this.y < 0) ? -this.y : this.y;
      if (ll1 < ll2)
      {
         int t = ll1 ^ ll2;
         ll2 ^= t;
         ll1 ^= t;
      }
      // The estimate combines the larger component ll1 and the smaller ll2, ordered by the XOR
      // swap. For (12288, 16384) it gives 20640, and the step ((x*x + y*y) / div + div) / 2 brings
      // that to 20480, exactly 5 pixels. A zero vector returns 0 before any division.
      div = ll2 + (ll2 >> 1);
      div = ll1 - (ll1 >> 5) - (ll1 >> 7) + (div >> 2) + (div >> 6);

      if (div == 0)
         return 0;
      return (int) ((((long) this.x) * this.x +
                 ((long) this.y) * this.y) / div + div) / 2;
   }

   /**
    * Approximate length with bounded error.
    *
    * @return int
    */
   public final int approximateLength()
   {
      int div;
      int ll1 = (this.x < 0) ? -this.x : this.x;
      int ll2 = (this.y < 0) ? -this.y : this.y;
      if (ll1 < ll2)
      {
         int t = ll1 ^ ll2;
         ll2 ^= t;
         ll1 ^= t;
      }
      div = ll2 + (ll2 >> 1);
      div = ll1 - (ll1 >> 5) - (ll1 >> 7) + (div >> 2) + (div >> 6);
      // For (12288, 16384) this returns 20640, where the true length is 20480.
      return div;
   }

   /**
    * Scales the vector to unit length; a zero vector is left as is.
    */
   public final void normalize()
   {
      int n = length();
      if (n == 0)
         return;
      // The result has a length of about 4096: (12288, 16384) becomes (2457, 3276).
      this.x = (int) ((((long) this.x) << 12) / n);
      this.y = (int) ((((long) this.y) << 12) / n);
   }
}
