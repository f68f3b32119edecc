/*
 * A polygon shape in fixed point with 12 fractional bits. Building one stores the vertices and
 * runs computeEdges, which derives the distinct edge directions, bounding radius, area and
 * extents. Mass is set afterwards, because it depends on the area. Inverse mass and inverse
 * inertia carry 24 fractional bits, so a mass of one gives 1 << 24.
 */
package unnamed;

import java.util.Vector;

public class Level
{
	protected Vec2[] vertices;

	/**
	 * Holds a pair of vertex indices (i, previous vertex) for each distinct edge direction; unused
	 * trailing slots hold -1, and edgeCount counts the ints in use.
	 */
	int[] edgeIndices;

	int edgeCount = 0;

	private int radius;

	int fixedRadius;

	private int minExtent;

	int maxExtent;

	int fastSpeed;

	private long area = 0;

	protected int friction = 0;

	protected int restitution = 1024;

	private int mass = Level.ONE;

	long inverseMass = Level.U_ONE * Level.ONE;

	private int inertia = Level.ONE;

	long inverseInertia = Level.U_ONE * Level.ONE;

	int registryIndex = -1;

	private Copyable material = null;

	private final static int ONE = 1 << 12;

	private final static long U_ONE = 1L << 12;

	private final static int MAX_POLY_VERTEX_COUNT = 12;

	public static Level createRectangle(
		int width,
		int height)
	{
		width <<= 12;
		height <<= 12;

		Vec2[] v = new Vec2[4];
		v[0] = new Vec2(-width / 2, -height / 2);
		v[1] = new Vec2(-width / 2, height / 2);
		v[2] = new Vec2(width / 2, height / 2);
		v[3] = new Vec2(width / 2, -height / 2);
		return new Level(v);
	}

	public static Level createCircle(
		int diameter,
		int vcount)
	{
		Vec2[] v = new Vec2[vcount];
		// The vector (0, diameter << 12) is turned to (2i+1)/(2*vcount) of the 2*PI constant and
		// stored in reverse order; with vcount 4 that gives 1/8, 3/8, 5/8 and 7/8 of a turn.
		Vec2 a = new Vec2(0, diameter << 12);
		Transform t;
		for (int i = 0; i < vcount; ++i)
		{
			// 105414356 is 2 * PI in fixed point
			t =
				Transform.fromAngle(
					(int) (
						105414356L
					* ((i << 1) + 1) / (vcount << 1)));
			v[vcount - 1 - i] = t.transform(a);
		}
		return new Level(v);
	}	
	
	public Level(Vec2[] verts)
	{
		// More than 12 vertices leave the shape with no vertices or edges.
		if (verts.length > MAX_POLY_VERTEX_COUNT)
			return;
		vertices = verts;
		// Edges and area must exist before setMass, because applyMass branches on area.
		computeEdges();
		setMass(1);
	}

	public Level(Level other)
	{
		vertices = new Vec2[other.vertices.length];
		// The array is new, but its Vec2 elements are the source's own objects.
		System.arraycopy(other.vertices, 0, vertices, 0, vertices.length);
		friction = other.friction;
		restitution = other.restitution;
		computeEdges();
		// other.mass is already in fixed point, so applyMass is used instead of setMass.
		applyMass(other.mass);
		if (other.material != null)
			material = other.material.copy();
	}
	
	private void computeEdges()
	{
		Level p = this;
		int i;
		if (p.vertices.length <= 1)
		{
			p.edgeIndices = new int[0];
			p.edgeCount = 0;
		}
		else
		{
			p.edgeIndices = new int[p.vertices.length << 1];
			Vector verts = new Vector();
			Vec2 v, vi;
			for (i = 0, vi = p.vertices[p.vertices.length - 1];
				i < p.vertices.length;
				vi = p.vertices[i], ++i)
			{
				v = new Vec2(p.vertices[i]);
				v.subtract(vi);
				v.normalize();
				int j = 0;
				boolean unique = true;
				// skip edges parallel to one already recorded
				while (j < verts.size() && unique)
				{
					// Edges are unit vectors of length 4096, so |dot| above 4088 treats nearly
					// parallel and opposite edges as one direction. A rectangle yields edgeIndices
					// [0,3,1,0,-1,-1,-1,-1] and edgeCount 4.
					if (Math.abs(((Vec2) verts.elementAt(j)).dot(v)) > 4088)
						unique = false;
					++j;
				}
				if (unique)
				{
					p.edgeIndices[verts.size() << 1] = i;
					p.edgeIndices[(verts.size() << 1) + 1] =
						i
							== 0
						? (p.vertices.length - 1)
						: (i - 1);
					verts.addElement(v);
				}
			}
			p.edgeCount = verts.size() << 1;
			for (i = verts.size() << 1; i < p.edgeIndices.length; ++i)
				p.edgeIndices[i] = -1;
		}

		p.radius = 0;
		for (i = 0; i < vertices.length; ++i)
		{
			Vec2 v = vertices[i];
			// lengthSquared drops 24 bits and radius is in whole pixels, so both sides of the
			// comparison are in pixel units.
			if (v.lengthSquared() > p.radius * p.radius)
				p.radius = v.length() >> 12;
		}
		p.fixedRadius = p.radius << 12;

		p.computeArea();
		p.computeExtents();
	}

	private final void computeExtents()
	{
		// Both extents start at the diameter, so maxExtent never falls below it. Each edge
		// direction then gives the spread of the vertices' cross products with that edge.
		this.minExtent = this.maxExtent = this.fixedRadius << 1;
		int i;
		long maxv, minv;
		for (i = 0; i < this.edgeIndices.length; i += 2)
		{
			if (this.edgeIndices[i] < 0)
				break;
			Vec2 edge = new Vec2(this.vertices[this.edgeIndices[i]]);
			edge.subtract(this.vertices[this.edgeIndices[i + 1]]);
			edge.normalize();
			maxv = minv = this.vertices[0].cross(edge);
			for (int j = 1; j < this.vertices.length; ++j)
			{
				long c = this.vertices[j].cross(edge);
				if (c < minv)
					minv = c;
				else if (c > maxv)
					maxv = c;
			}
			if (this.maxExtent < maxv - minv)
				this.maxExtent = (int) (maxv - minv);
			if (this.minExtent > maxv - minv)
				this.minExtent = (int) (maxv - minv);
		}

		this.fastSpeed =
			(int) (
					this.minExtent
				* World.stepDivisor
				* 6144L
			>> 24);
	}

	public final void setFriction(int val)
	{
		// Converts a percentage to fixed point: 50 becomes 2048.
		this.friction = (val << 12) / 100;
	}

	public final void setRestitution(int val)
	{
		this.restitution = (val << 12) / 100;
	}

	public final void setMass(int val)
	{
		applyMass(val << 12);
	}

	private void applyMass(int val)
	{
		// A shape with zero area keeps its mass and gets zero inverse mass and inverse inertia.
		if (this.area == 0)
		{
			this.inertia = Level.ONE * Level.ONE + 1;
			this.inverseMass = 0;
			this.inverseInertia = 0;
		}
		else
		{
			this.mass = val;
			inverseMass = (Level.U_ONE * Level.U_ONE * Level.U_ONE) / val;
			updateInertia();
		}

	}

	private void updateInertia()
	{
		if (this.area == 0)
			return;
		// Example: mass 4096 and area 16384 give an inertia of 16384 / 6 = 2730. A zero inertia
		// gets Integer.MAX_VALUE as its inverse.
		this.inertia = (int) (((long) this.mass) * this.area >> 12) / 6;
		if (this.inertia == 0)
			this.inverseInertia = Integer.MAX_VALUE;
		else
			this.inverseInertia =
				(Level.U_ONE * Level.U_ONE * Level.U_ONE) / this.inertia;
	}

	private void computeArea()
	{
		this.area = 0;
		if (this.vertices.length == 1)
		{
			this.area = 105414356L * fixedRadius >> 24;
		}
		else if (this.vertices.length > 0)
		{
			for (int i = 0; i < this.vertices.length; ++i)
			{
				final Vec2 a = this.vertices[i];
				final Vec2 b =
					this.vertices[(i + 1) % this.vertices.length];
				// Shoelace sum: a 2-by-2 pixel rectangle gives four terms of 8192, which halve to
				// 16384, that is 4 in fixed point.
				this.area += b.cross(a);
			}

			this.area = Math.abs(this.area / 2);
		}
		updateInertia();
	}

	protected final void applyTransform(
		Vec2 pos,
		Transform xf,
		Vec2[] outverts)
	{
		// Results go into the caller's Vec2 objects; an array that is too short leaves them
		// untouched.
		if (outverts.length < this.vertices.length)
			return;

		for (int i = 0; i < this.vertices.length; ++i)
		{
			xf.transformInto(this.vertices[i], outverts[i]);
			outverts[i].add(pos);
		}
	}
}
