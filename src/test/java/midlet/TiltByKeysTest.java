package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TiltByKeysTest {

    /** MicroEmulator's codes for the arrow keys and the select key. */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    @Test
    public void numberAndArrowKeysTiltTheBoxAndTheBallsSettleInsideTheWalls() throws Exception {
        Phone.start();
        Phone.command("Start");
        // Two coins leave room beside them, so the wall they lie against shows.
        Phone.command("Coins");
        int whole = Phone.settled(Phone.WOOD)[0];
        int right = Phone.current().getWidth() - 1, bottom = Phone.current().getHeight() - 1;
        // key, then the walls the balls must lie against in x and in y (-1, 0 or 1)
        int[][] cases = {
            {Canvas.KEY_NUM8, 0, 1}, {UP, 0, -1}, {DOWN, 0, 1}, {Canvas.KEY_NUM2, 0, -1},
            {Canvas.KEY_NUM6, 1, 0}, {LEFT, -1, 0}, {RIGHT, 1, 0}, {Canvas.KEY_NUM4, -1, 0},
            {Canvas.KEY_NUM1, -1, -1}, {Canvas.KEY_NUM9, 1, 1}, {Canvas.KEY_NUM3, 1, -1}, {Canvas.KEY_NUM7, -1, 1}};
        for (int[] tilt : cases) {
            Phone.display().keyPressed(tilt[0]);
            int[] balls = Phone.settled(Phone.WOOD);
            String seen = "key " + tilt[0] + ": balls from " + balls[3] + "," + balls[4] + " to " + balls[5] + "," + balls[6];
            for (int axis = 0; axis < 2; axis++) {
                int least = balls[3 + axis], greatest = balls[5 + axis], wall = axis == 0 ? right : bottom;
                assertTrue(seen, tilt[1 + axis] >= 0 || least <= 1 && greatest < wall - 8);
                assertTrue(seen, tilt[1 + axis] <= 0 || greatest >= wall - 1 && least > 8);
            }
            assertTrue(seen + ", all inside: " + balls[0] + " of " + whole, balls[0] > whole * 9 / 10);
        }
        for (int level : new int[] {Canvas.KEY_NUM5, FIRE}) {
            Phone.display().keyPressed(Canvas.KEY_NUM9);
            Phone.settled(Phone.WOOD);
            Phone.display().keyPressed(level);
            // Level, a coin lifted out of the corner stays where it is put.
            Phone.display().pointerPressed(right - 40, bottom - 40);
            Phone.display().pointerDragged(45, 45);
            Phone.display().pointerReleased(45, 45);
            assertEquals("level after " + level, Phone.COIN, Phone.frame(60).getRGB(45, 45) & 0xFFFFFF);
        }
    }
}
