/*
 * Rigid body for a fixed-point physics step: position with 12 fractional bits, an integer angle,
 * and linear and angular velocities plus separate bias velocities that resolve consumes. World
 * points, normalized quarter-turned edge vectors and an axis-aligned bounding box are derived from
 * the Level shape and cached; angle and position setters invalidate the caches and refresh the
 * bounds. Inactive or frozen bodies ignore forces, impulses and integration, and inactive ones
 * report zero inverse mass and inertia. A small contact buffer holds pairs that flushContacts
 * returns to World's shared pool.
 */
package unnamed;

public final class Body {

	protected Vec2 position = new Vec2();
	private Vec2 velocity = new Vec2();
	private Vec2 biasVelocity = new Vec2();
	private int angle = 0;
	private int angularVelocity = 0;
	private int biasAngularVelocity = 0;
	private Transform rotation = Transform.fromAngle(0);
	private boolean applyImpulses = true;
	boolean active = true;
	boolean fast = false;

	protected Level shape;
	private Vec2[] worldPoints;
	/**
	 * True means worldPoints is current; angle and position setters clear it to force recomputation.
	 */
	private boolean worldDirty = false;
	private Vec2[] edgePoints;
	private boolean edgesDirty = false;
	int minX = 0;
	int maxX = 0;
	int minY = 0;
	int maxY = 0;
	int contactCount = 0;
	private ContactPair[] contactBuf = new ContactPair[8];
	private boolean frozen = false;
	protected static int count = 0;

	public Body(int x, int y, Level shape, boolean active) {
		// Coordinates get 12 fractional bits, so x=3 becomes 12288; an inactive body also starts
		// frozen.
		this.position = new Vec2(x << 12, y << 12);
		this.shape = shape;
		initArrays();
		this.active = active;
		frozen = !active;
		updateBounds();
		count++;
	}

	private Body() {
		count++;
	}

	private void initArrays() {
		worldPoints = new Vec2[shape.vertices.length];
		for(int i=0; i<worldPoints.length; i++)
			worldPoints[i] = new Vec2();
		// edgeIndices holds index pairs, so each edge slot uses two entries of edgeCount.
		edgePoints = new Vec2[shape.edgeCount / 2];
		for(int i=0; i<edgePoints.length; i++)
			edgePoints[i] = new Vec2();
	}

	public final boolean isActive() {
		return active;
	}

	public final long getInverseMass() {
		return active ? shape.inverseMass : 0;
	}

	public final long getInverseInertia() {
		return active ? shape.inverseInertia : 0;
	}

	/**
	 * Writes into and returns dest, so callers can reuse one Vec2 instead of allocating.
	 */
	public final Vec2 getPointVelocity(Vec2 pos, Vec2 dest) {
		dest.set(pos);
		dest.rotateQuarterScaled(angularVelocity);
		dest.add(velocity);
		return dest;
	}

	public final Vec2 getPointBiasVelocity(Vec2 radius, Vec2 dest) {
		dest.set(radius);
		dest.rotateQuarterScaled(biasAngularVelocity);
		dest.add(biasVelocity);
		return dest;
	}

	public final Level getShape() {
		return shape;
	}

	public final Vec2[] getWorldPoints() {
		if(!worldDirty) {
			shape.applyTransform(position, rotation, worldPoints);
			worldDirty = true;
		}
		return worldPoints;
	}

	/**
	 * Refreshes world points first because edges are differences of them; the first negative edge
	 * index ends the list and later slots keep old values.
	 */
	public final Vec2[] getEdgePoints() {
		if(!edgesDirty) {
			getWorldPoints();
			for(int i=0; i<edgePoints.length; i++) {
				if(shape.edgeIndices[i << 1] < 0)
					break;
				edgePoints[i].setDifference(worldPoints[shape.edgeIndices[i << 1]], worldPoints[shape.edgeIndices[(i << 1) + 1]]);
				edgePoints[i].normalize();
				edgePoints[i].rotateQuarter();
			}
			edgesDirty = true;
		}
		return edgePoints;
	}

	public final int getAngle() {
		return angle;
	}

	public final Vec2 getPosition() {
		return position;
	}

	private void setAngleFromIndex(int i) {
		angle = SineTable.wrapAngle(i);
		rotation.setAngle(angle);
		worldDirty = false;
		edgesDirty = false;
		frozen = false;
		updateBounds();
	}

	/**
	 * The long product is needed because 360 * 52707178 exceeds int range; 90 becomes 26353589 and
	 * -90 wraps to 79060767. Unlike setAngleFromIndex this does not unfreeze the body.
	 */
	public final void setAngle(int a) {
		angle = (int) (a * 52707178L / 180);
		while(angle < 0) angle += 105414356;
		while(angle > 105414356) angle -= 105414356;
		rotation.setAngle(angle);
		worldDirty = false;
		edgesDirty = false;
		updateBounds();
	}

	/**
	 * Keeps the caller's Vec2 itself, so later integrate calls move that same object.
	 */
	public final void setPosition(Vec2 position) {
		this.position = position;
		worldDirty = false;
		edgesDirty = false;
		updateBounds();
	}

	public final void addForce(Vec2 force, int adjustment) {
		if(active && !frozen)
			velocity.addScaled(force, adjustment);
	}

	/**
	 * The angular change is the cross product times inverse inertia shifted by 12 bits; with
	 * applyImpulses false only linear velocity changes.
	 */
	public final void applyImpulse(Vec2 adjust, Vec2 radius) {
		if(active && !frozen) {
			if(applyImpulses)
				angularVelocity -= (int) ((radius.cross(adjust) * shape.inverseInertia) >> 12);
			velocity.addScaledFine(adjust, shape.inverseMass);
		}
	}

	public final void applyBiasImpulse(Vec2 force, Vec2 radius) {
		if(active && !frozen) {
			if(applyImpulses)
				biasAngularVelocity -= (int) ((radius.cross(force) * shape.inverseInertia) >> 12);
			biasVelocity.addScaledFine(force, shape.inverseMass);
		}
	}

	/**
	 * fast is recomputed here and World queues fast bodies without contacts for a second
	 * integration; with stepRate 204 a fast body advances by 102 per call.
	 */
	public final void integrate(int adjustment) {
		if(active && !frozen) {
			fast = velocity.length() > shape.fastSpeed;
			// Bodies whose velocity exceeds fastSpeed advance by half the adjustment this step.
			if(fast)
				adjustment /= 2;
			position.addScaled(velocity, adjustment);
			// The long product keeps angularVelocity * adjustment from overflowing before the
			// 12-bit shift.
			setAngleFromIndex(angle - (int) ((angularVelocity * (long) adjustment) >> 12));
		}
	}

	public final void resolve(int adjustment) {
		if(active && !frozen) {
			position.addScaled(biasVelocity, adjustment);
			setAngleFromIndex(angle - (int) ((biasAngularVelocity * (long) adjustment) >> 12));
			// The bias velocities are used up on each resolve; velocity and angularVelocity persist and
			// only dampVelocity reduces them.
			biasAngularVelocity = 0;
			biasVelocity.setXY(0, 0);
		}
	}

	/**
	 * Factors are 12-bit fixed point, so 0x1000 (1.0) or more leaves velocities untouched; 0xfeb
	 * keeps 4075/4096 of them per call.
	 */
	protected final void dampVelocity(int adjustment) {
		if(adjustment < 0x1000) {
			velocity.scale(adjustment);
			angularVelocity = (angularVelocity * adjustment) >> 12;
		}
	}

	/**
	 * Marking a pooled pair invalid stops the other body sharing it from pooling it again; pairs
	 * that do not fit the pool are just dropped from the buffer.
	 */
	protected final void flushContacts() {
		for(int i=0; i<contactCount; i++) {
			if((!contactBuf[i].invalid) && (World.poolCount < World.pool.length)) {
				World.pool[World.poolCount++] = contactBuf[i];
				contactBuf[i].invalid = true;
			}
			contactBuf[i] = null;
		}
		contactCount = 0;
	}

	/**
	 * Contacts beyond the 8 buffer slots are silently ignored.
	 */
	protected final void addContact(ContactPair c) {
		if(contactCount < contactBuf.length) {
			contactBuf[contactCount] = c;
			contactCount++;
		}
	}

	/**
	 * Stops at the first null slot and matches other on either side of the pair.
	 */
	protected final ContactPair findContact(Body other) {
		for(int i=0; i<contactBuf.length; i++) {
			if(contactBuf[i] == null)
				break;
			if(contactBuf[i].bodyB == other || contactBuf[i].bodyA == other)
				return contactBuf[i];
		}
		return null;
	}

	public final int getMinX() {
		return minX;
	}

	public final int getMaxX() {
		return maxX;
	}

	public final int getMinY() {
		return minY;
	}

	public final int getMaxY() {
		return maxY;
	}

	/**
	 * Recomputes world points before taking the min and max of their coordinates.
	 */
	private final void updateBounds() {
		getWorldPoints();
		// With fewer than two points, bounds are a square of shape.fixedRadius around position.
		if(worldPoints.length > 1) {
			minX = maxX = worldPoints[0].x;
			minY = maxY = worldPoints[0].y;
			for(int i=1; i<worldPoints.length; i++) {
				if(minX > worldPoints[i].x)
					minX = worldPoints[i].x;
				if(maxX < worldPoints[i].x)
					maxX = worldPoints[i].x;
				if(minY > worldPoints[i].y)
					minY = worldPoints[i].y;
				if(maxY < worldPoints[i].y)
					maxY = worldPoints[i].y;
			}
		} else {
			minX = position.x - shape.fixedRadius;
			minY = position.y - shape.fixedRadius;
			maxX = position.x + shape.fixedRadius;
			maxY = position.y + shape.fixedRadius;
		}
	}

}
