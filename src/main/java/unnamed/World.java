/*
 * Runs a fixed-point physics step over bodies kept sorted by bounding-box minX. step integrates
 * and damps the bodies between firstActive and lastActive, detects collisions, integrates fast
 * uncontacted bodies again and runs a waking detection pass, then prepares contacts, adds gravity,
 * iterates the velocity solver and applies bias corrections. Collision detection sweeps along x
 * with a window of bodies whose ranges may still overlap. ContactPairs are recycled through a
 * static pool that Body.flushContacts refills.
 */
package unnamed;

import java.util.Vector;

public class World {
	private static int frameCounter = 0;
	private Vec2 gravity = new Vec2(0, 100 << 12);
	private int damping = 0x1000;
	static int stepRate = 204;
	/**
	 * Equals 16777216 / 204, which is 82241 in integer division.
	 */
	static long stepDivisor = ((1 << 16) << 8) / stepRate;
	
	private static int iterations = 10;
	private BodyRegistry registry = new BodyRegistry();
	private Body[] bodies = new Body[128];
	private int cullLeft = Integer.MIN_VALUE, cullRight = Integer.MAX_VALUE;
	private int bodyCount = 0;
	private Body[] activeBodies = new Body[128];
	private int fastCount = 0;
	private Body[] fastBodies = new Body[16];
	private int firstActive = 0;
	private int lastActive = bodyCount;
	private ContactManager islandBuilder = new ContactManager();
	int contactCount = 0;
	ContactPair[] contacts = new ContactPair[128];
	static int poolCount = 0;
	static ContactPair[] pool = new ContactPair[32];
	private Vector<Object> listeners = new Vector<Object>();
	static int iteration = 0;

	public World() {
		new VectorHolder();
	}

	public static int getStepRate() {
		return stepRate;
	}

	public final void addBody(Body body) {
		// Grows by 32 slots when full, registers the body's shape, then restores minX order.
		activeBodies = growBodyArray(activeBodies, bodyCount);
		activeBodies[bodyCount++] = body;
		registry.register(body.shape);
		sortBodies();
	}

	/**
	 * Each grow helper returns a copy 32 slots larger once length reaches capacity, otherwise the
	 * same array, so callers must store the result.
	 */
	static final int[] growIntArray(int[] old, int length) {
		if(old.length <= length) {
			int[] t = new int[old.length + 32];
			System.arraycopy(old, 0, t, 0, old.length);
			return t;
		}
		return old;
	}

	private static Body[] growBodyArray(Body[] old, int length) {
		if(old.length <= length) {
			Body[] t = new Body[old.length + 32];
			System.arraycopy(old, 0, t, 0, old.length);
			return t;
		}
		return old;
	}

	static final ContactPair[] growContactArray(ContactPair[] old, int length) {
		if(old.length <= length) {
			ContactPair[] t = new ContactPair[old.length + 32];
			System.arraycopy(old, 0, t, 0, old.length);
			return t;
		}
		return old;
	}

	/**
	 * Returns the first body in minX order whose bounding box contains the point, or null; its
	 * edge and world caches are refreshed first.
	 */
	public final Body findBodyAt(int x, int y) {
		Body r = null;
		Body[] bodies = activeBodies;
		int bodyCount = this.bodyCount;
		for(int i=0; i<bodyCount; i++) {
			Body body = bodies[i];
			if(x >= body.getMinX() && x <= body.getMaxX() && y >= body.getMinY() && y <= body.getMaxY()) {
				body.getEdgePoints();
				body.getWorldPoints();
				r = body;
				break;
			}
		}
		return r;
	}

	public final void setGravity(Vec2 gravity) {
		this.gravity = gravity;
	}

	public final void enableDamping() {
		// 0xfeb in 12-bit fixed point keeps about 99.5% of velocity per step; the default 0x1000
		// disables damping.
		this.damping = 0xfeb;
	}

	public final void step() {
		frameCounter++;
		Body[] bodies = activeBodies;
		for(int i=firstActive; i<lastActive; i++) {
			bodies[i].integrate(stepRate);
			bodies[i].dampVelocity(damping);
		}
		for(int i=0; i<listeners.size(); i++)
			((WorldBuilder) listeners.elementAt(i)).populate();
		// Full pass: rebuilds contacts and the fast-body list from the integrated positions.
		detectCollisions(false);
		for(int i=0; i<fastCount; i++)
			fastBodies[i].integrate(stepRate);
		// The waking pass runs only while frameCounter is below 4096, and in it only fast bodies
		// join the sweep window.
		detectCollisions((frameCounter & 0xfffff000) == 0);
		for(int i=0; i<contactCount; i++)
			contacts[i].computeJacobian();
		for(int i=firstActive; i<lastActive; i++)
			bodies[i].addForce(gravity, stepRate);
		for(int i=0; i<listeners.size(); i++)
			listeners.elementAt(i);
		for(int i=0; i<listeners.size(); i++)
			listeners.elementAt(i);
		for(int i=0; i<contactCount; i++)
			contacts[i].updateBounds();
		// Every contact is solved once per iteration, 10 iterations per step.
		for(iteration=0; iteration<iterations; iteration++)
			for(int i=0; i<contactCount; i++)
				contacts[i].solveVelocity();
		for(int i=firstActive; i<lastActive; i++) {
			bodies[i].resolve(stepRate);
		}
	}

	private void detectCollisions(boolean waking) {
		// A non-waking pass discards earlier contacts and the fast-body list; a waking pass appends
		// after initialContactCount.
		if(!waking) {
			for(int i=0; i<contactCount; i++)
				contacts[i] = null;
			contactCount = 0;
			fastCount = 0;
		}
		// immobileCount is the used length of the window; widest counts its non-null entries.
		int immobileCount = 0;
		int j = 0;
		int initialContactCount = contactCount;
		islandBuilder.reset();
		sortBodies();
		Body body;
		int widest = 0;
		for(int i=firstActive; i<lastActive; i++) {
			body = activeBodies[i];
			int left = body.minX;
			boolean newBody = !waking || body.fast;
			if(newBody)
				islandBuilder.collectContacts(this, body);
			for(j=0; j<immobileCount; j++) {
				if(bodies[j] == null) {
					if(newBody) {
						bodies[j] = body;
						widest++;
						newBody = false;
					}
				} else if(bodies[j].maxX < left) {
					widest--;
					bodies[j] = null;
				} else if(body.minY <= bodies[j].maxY && bodies[j].minY <= body.maxY) {
					ContactPair p;
					if((body.active || bodies[j].active) && (p = PairSolver.collide(body, bodies[j])) != null) {
						contacts = growContactArray(contacts, contactCount);
						contacts[contactCount++] = p;
					}
				}
			}
			if(newBody) {
				bodies = growBodyArray(bodies, immobileCount);
				bodies[immobileCount++] = body;
				widest++;
			}
			// Compacts once more than half the window slots are null, e.g. 10 slots holding 4 live
			// entries.
			if(immobileCount > (widest << 1)) {
				// move the remaining bodies to the front and drop the empty tail
				Body[] bodies = this.bodies;
				int n = immobileCount;
				for(int k=0, l=n-1; k<l; l--) {
					while(bodies[k] != null && k < l) k++;
					while(bodies[l] == null && k < l) l--;
					if(k < l) {
						bodies[k] = bodies[l];
						bodies[l] = null;
					}
					if(bodies[l] == null) n = l;
				}
				while(n > 0 && bodies[n-1] == null) n--;
				immobileCount = n;
			}
		}
		if(!waking) {
			islandBuilder.compact();
			for(int i=firstActive; i<lastActive; i++)
				activeBodies[i].flushContacts();
		}
		// Only contacts added in this call are revalidated and registered on both bodies, except
		// pairs involving the ground body.
		Body ground = islandBuilder.getGround();
		for(int i=initialContactCount; i<contactCount; i++) {
			ContactPair p = contacts[i];
			p.invalid = false;
			if(p.bodyA != ground && p.bodyB != ground) {
				p.bodyA.addContact(p);
				p.bodyB.addContact(p);
			}
		}
		// Fast bodies with no registered contacts are queued for step's second integration.
		if(!waking)
			for(int i=firstActive; i<lastActive; i++)
				if(activeBodies[i].fast && activeBodies[i].contactCount == 0) {
					fastBodies = growBodyArray(fastBodies, fastCount);
					fastBodies[fastCount++] = activeBodies[i];
				}
	}

	/**
	 * Moves every non -1 entry before the -1 entries; [5,-1,7] with top 3 becomes [5,7,-1] and
	 * returns 2, and with no move top is returned.
	 */
	static final int compactIntArray(int[] array, int top) {
		int i=0, j=top-1;
		int k = top;
		for(; i<j; j--) {
			while(array[i] != -1 && i < j) i++;
			while(array[j] == -1 && i < j) j--;
			if(i < j) {
				array[i] = array[j];
				array[j] = -1;
				k = j;
			}
		}
		return k; 
	}
	
	/**
	 * Insertion sort stays cheap when bodies barely change order between steps; firstActive and
	 * lastActive then bound bodies overlapping cullLeft..cullRight, and the int-extreme defaults
	 * leave practically every body in range.
	 */
	private final void sortBodies() {
		for(int i=1; i<bodyCount; i++) {
			Body t = activeBodies[i];
			int j = i-1;
			while(j >= 0 && activeBodies[j].minX > t.minX) {
				activeBodies[j+1] = activeBodies[j];
				j--;
			}
			activeBodies[j+1] = t;
		}
		firstActive = -1;
		lastActive = bodyCount;
		for(int i=0; i<bodyCount; i++) {
			if(firstActive < 0 && activeBodies[i].maxX > cullLeft)
				firstActive = i;
			if(activeBodies[i].minX < cullRight)
				lastActive = i+1;
		}
		if(firstActive < 0) firstActive = 0;
	}

	public final int getBodyCount() {
		return bodyCount;
	}

	/**
	 * Returns the internal array itself; only the first getBodyCount entries are set.
	 */
	public final Body[] getBodies() {
		return activeBodies;
	}
}
