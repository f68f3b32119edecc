/*
 * Sweeps along x over pairs of bound points held in minBounds and maxBounds. collectContacts
 * tracks the entries whose x range can still reach the current body, tests y overlap, and appends
 * each contact found by PairSolver to the world's list. Separately, contacts stored with integer
 * keys are looked up by findContact, and compact releases them into World.pool. Since start only
 * moves forward, reset must run before each new sweep.
 */
package unnamed;

public final class ContactManager {
   private Body ground;
   private Level groundShape;
   /**
    * A null entry ends the list; the sweep reads minBounds x as an entry's left edge and maxBounds
    * x as its right edge.
    */
   protected Vec2[] minBounds = new Vec2[128];
   protected Vec2[] maxBounds = new Vec2[128];
   protected short[] stamps = new short[128];
   private int start = 0;
   /**
    * Slot list of live sweep entries, with -1 marking a free slot; activeCount is the used length
    * and activeTotal the count of live slots.
    */
   private int[] activeIndices = new int[32];
   private int activeCount = 0;
   private int activeTotal = 0;
   private int contactCount = 0;
   private ContactPair[] contacts = new ContactPair[32];
   private int[] contactKeys = new int[32];

   public ContactManager() {
      this.groundShape = new Level(new Vec2[0]);
      this.ground = new Body(0, 0, this.groundShape, false);
      Body.count--;
   }

   /**
    * Rewinds only the sweep state; the bounds and stored contacts are kept.
    */
   protected final void reset() {
      this.start = 0;
      this.activeIndices = new int[32];
      this.activeCount = 0;
      this.activeTotal = 0;
   }

   protected final void collectContacts(World world, Body body) {
      if (body.active) {
         int i;
         // drop entries whose bounds end before this body begins
         for (i = 0; i < this.activeCount; ++i) {
            if (this.activeIndices[i] != -1 && this.maxBounds[this.activeIndices[i]].x < body.minX) {
               --this.activeTotal;
               this.activeIndices[i] = -1;
            }
         }

         int slot = 0;
         // start is never rewound outside reset, so the sweep assumes entries are sorted by
         // minBounds x and bodies arrive in increasing x between resets.
         while (this.start < this.minBounds.length && this.minBounds[this.start] != null && this.minBounds[this.start].x < body.maxX) {
            if (this.maxBounds[this.start].x < body.minX) {
               ++this.start;
            } else {
               boolean noFreeSlot = true;

               // the free-slot search resumes where the previous one stopped
               for (; slot < this.activeCount; ++slot) {
                  if (this.activeIndices[slot] == -1) {
                     this.activeIndices[slot] = this.start;
                     ++this.activeTotal;
                     noFreeSlot = false;
                     break;
                  }
               }

               if (noFreeSlot) {
                  this.activeIndices = World.growIntArray(this.activeIndices, this.activeCount);
                  this.activeIndices[this.activeCount++] = this.start;
                  ++this.activeTotal;
               }

               // Packs the slots once fewer than half are live, e.g. activeCount 9 with
               // activeTotal 4 gives 9 > 8. The slot cursor may then exceed the new count, so the
               // next entry is appended.
               if (this.activeCount > (this.activeTotal << 1)) {
                  this.activeCount = World.compactIntArray(this.activeIndices, this.activeCount);
               }

               ++this.start;
            }
         }

         for (i = 0; i < this.activeCount; ++i) {
            // The y order within a pair is not assumed, hence the min and max over both points.
            if (this.activeIndices[i] >= 0 && body.minY <= Math.max(this.maxBounds[this.activeIndices[i]].y, this.minBounds[this.activeIndices[i]].y) && Math.min(this.minBounds[this.activeIndices[i]].y, this.maxBounds[this.activeIndices[i]].y) <= body.maxY) {
               ContactPair contact;
               if ((contact = PairSolver.collideWithSegment(body, this, this.activeIndices[i])) != null) {
                  world.contacts = World.growContactArray(world.contacts, world.contactCount);
                  world.contacts[world.contactCount] = contact;
                  ++world.contactCount;
               }
            }
         }

      }
   }

   protected final void addContact(ContactPair contact, int index) {
      this.contacts = World.growContactArray(this.contacts, this.contactCount);
      this.contactKeys = World.growIntArray(this.contactKeys, this.contactCount);
      this.contacts[this.contactCount] = contact;
      this.contactKeys[this.contactCount] = index;
      ++this.contactCount;
   }

   /**
    * Linear scan over the parallel arrays; bodyA may sit on either side of a stored pair, and the
    * first entry with a matching key wins.
    */
   protected final ContactPair findContact(Body bodyA, int index) {
      for (int i = 0; i < this.contactCount; ++i) {
         if (this.contacts[i] != null && (this.contacts[i].bodyB == bodyA || this.contacts[i].bodyA == bodyA) && index == this.contactKeys[i]) {
            return this.contacts[i];
         }
      }

      return null;
   }

   /** Returns released contacts to the shared pool and packs the remaining ones to the front. */
   protected final void compact() {
      int i;
      int count;
      // Only entries not yet invalid are nulled; each goes to the pool and is flagged invalid only
      // while the pool has room, otherwise it is just dropped. Entries already invalid stay.
      for (i = 0; i < this.contactCount; ++i) {
         if (this.contacts[i] != null && !this.contacts[i].invalid) {
            if (World.poolCount < World.pool.length) {
               World.pool[World.poolCount++] = this.contacts[i];
               this.contacts[i].invalid = true;
            }

            this.contacts[i] = null;
         }
      }

      ContactManager manager = this;
      count = this.contactCount;
      i = 0;

      // Two pointers: i stops at the first gap, last at the final entry, which moves into the gap
      // with its key, so order is not kept. Example: [A, null, B] becomes [A, B] with count 2.
      for (int last = manager.contactCount - 1; i < last; --last) {
         while (manager.contacts[i] != null && i < last) {
            ++i;
         }

         while (manager.contacts[last] == null && i < last) {
            --last;
         }

         if (i < last) {
            manager.contacts[i] = manager.contacts[last];
            manager.contacts[last] = null;
            manager.contactKeys[i] = manager.contactKeys[last];
            manager.contactKeys[last] = -1;
            count = last;
         }
      }

      while (count > 0 && manager.contacts[count - 1] == null) {
         --count;
      }

      manager.contactCount = count;
   }

   public final Body getGround() {
      return this.ground;
   }
}
