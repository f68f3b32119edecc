/*
 * Drives the touch screen. A press on empty sand must grab nothing; a press on the red marble
 * grabs it, a drag carries it and a release flings it onward. The helper emptiest picks a point
 * far from every ball and edge, so the drags near it have room.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.microemu.DisplayAccess;

public class TouchTest {

    /** The point farthest from every ball and wall, on a grid of 4 pixels: {x, y, distance}. */
    private static int[] emptiest(BufferedImage frame) {
        // Every pixel that is not sand counts as a ball point, so a ball adds many points and
        // distances are measured to its nearest edge pixel.
        java.util.List<int[]> balls = new java.util.ArrayList<>();
        for (int j = 0; j < frame.getHeight(); j++) {
            for (int i = 0; i < frame.getWidth(); i++) {
                if ((frame.getRGB(i, j) & 0xFFFFFF) != Phone.SAND) {
                    balls.add(new int[] {i, j});
                }
            }
        }
        int[] best = new int[3];
        for (int y = 0; y < frame.getHeight(); y += 4) {
            for (int x = 0; x < frame.getWidth(); x += 4) {
                // room starts as the distance to the nearest frame edge; for example, x = 8 on a
                // 176-wide frame with y at the middle gives 8.
                int room = Math.min(Math.min(x, frame.getWidth() - x), Math.min(y, frame.getHeight() - y));
                for (int[] ball : balls) {
                    room = Math.min(room, (int) Math.hypot(ball[0] - x, ball[1] - y));
                }
                // The comparison is strict, so among equal distances the first point in row order
                // wins, and best stays {0, 0, 0} if no point has any room.
                if (room > best[2]) {
                    best = new int[] {x, y, room};
                }
            }
        }
        return best;
    }

    @Test
    public void pressingOnABallGrabsItDraggingMovesItAndReleasingFlingsIt() throws Exception {
        Phone.start();
        Phone.command("Start");
        int[] settled = Phone.settled(Phone.SAND);
        BufferedImage frame = Phone.frame(1);
        int[] red = Phone.spot(frame, Phone.RED_MARBLE), empty = emptiest(frame);
        DisplayAccess finger = Phone.display();

        finger.pointerPressed(empty[0], empty[1]);
        finger.pointerDragged(empty[0] + 5, empty[1]);
        finger.pointerReleased(empty[0] + 5, empty[1]);
        int[] balls = Phone.balls(Phone.frame(10), Phone.SAND);
        // The mean of all ball pixels may shift by at most one pixel, summed over x and y, in the
        // 10 frames after the empty press.
        assertTrue("nothing grabbed on empty space", Math.abs(balls[1] - settled[1]) + Math.abs(balls[2] - settled[2]) <= 1);

        // The marble's mean pixel is taken as its centre, and the press goes there.
        finger.pointerPressed(red[1], red[2]);
        finger.pointerDragged(empty[0] - 5, empty[1]);
        int[] dragged = Phone.spot(Phone.frame(2), Phone.RED_MARBLE);
        // The marble's mean x must be within 2 pixels of the finger, which is now 5 left of the
        // empty point.
        assertEquals("dragged along", empty[0] - 5, dragged[1], 2);
        assertEquals("dragged along", empty[1], dragged[2], 2);
        finger.pointerDragged(empty[0] + 5, empty[1]);
        finger.pointerReleased(empty[0] + 5, empty[1]);
        int[] flung = Phone.spot(Phone.frame(5), Phone.RED_MARBLE);
        // The last drag moved 10 pixels right, so 5 frames after the release the marble must be
        // more than 2 pixels past where the finger let go.
        assertTrue("flung on: " + flung[1] + " from " + (empty[0] + 5) + " with room " + empty[2], flung[1] > empty[0] + 7);
    }
}
