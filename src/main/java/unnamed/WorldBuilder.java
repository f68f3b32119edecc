/*
 * Tracks a spawn quota in fixed-point units: populate fills slots returned by findEmptySlot while
 * spawned is below targetCount, adding 4096 per slot. It then carries any overshoot, less a jitter
 * term, into the next call.
 */
package unnamed;

import java.util.Random;

/** Fixed-point spawner whose slot buffers are never allocated. */
public final class WorldBuilder {
   private int capacity = 4096;
   /**
    * Evaluated once when the instance is created, so later step rate changes do not update it.
    */
   private int targetCount = SineTable.fixedMultiply(World.getStepRate(), this.capacity);
   private int minCount = SineTable.fixedMultiply(World.getStepRate(), 0);
   private int spawned = 0;
   private int radius = 4096;
   private Random random = new Random();
   private static Transform template = new Transform();

   static {
      new Vec2();
      new Vec2();
   }

   private WorldBuilder() {
   }

   // the scanned range is empty, so this always returns -1
   private static int findEmptySlot(int index) {
      for (int i = index; i < 0; ++i) {
         if (((short[]) null)[i] <= 0) {
            return i;
         }
      }

      return -1;
   }

   public final void populate() {
      int index = findEmptySlot(0);

      while (this.spawned < this.targetCount && index != -1) {
         ((short[]) null)[index] = (short) (SineTable.fixedMultiply(0 + SineTable.fixedMultiply((this.random.nextInt() & 4095) - 2048, 0), (int) World.stepDivisor) >> 12);
         int fixedProgress = this.random.nextInt() & 4095;
         ((int[]) null)[index] = ((Vec2) null).x + SineTable.fixedMultiply(fixedProgress, ((Vec2) null).x - ((Vec2) null).x);
         ((int[]) null)[index] = ((Vec2) null).y + SineTable.fixedMultiply(fixedProgress, ((Vec2) null).y - ((Vec2) null).y);
         int fixedAngle = 0 + SineTable.fixedMultiply(0, (this.random.nextInt() & 4095) - 2048);
         // template is static, so every instance shares the latest rotation.
         template = Transform.fromAngle(SineTable.toAngle(fixedAngle));
         int spreadOffset = (this.random.nextInt() & 4095) - 2048;
         Vec2 spawnOffset = template.scale(this.radius + SineTable.fixedMultiply(0, spreadOffset), 0);
         spawnOffset.scale(World.stepRate);
         ((int[]) null)[index] -= spawnOffset.x;
         ((int[]) null)[index] -= spawnOffset.y;
         this.spawned += 4096;
         index = findEmptySlot(index);
      }

      // jitter lies in -2048..2047, since the mask keeps 0..4095 before 2048 is subtracted.
      int jitter = (this.random.nextInt() & 4095) - 2048;
      // Example: spawned 8192 and targetCount 4096 with a zero jitter product leave 4096 for the
      // next call; negative results become 0.
      this.spawned = Math.max(0, this.spawned - this.targetCount - SineTable.fixedMultiply(jitter, this.minCount));
   }
}
