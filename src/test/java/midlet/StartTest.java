/*
 * Starts a round and checks that the game canvas is shown. After 30 frames, sand must cover over
 * half the screen and each of the red, green and blue marbles over 1000 pixels.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class StartTest {

    @Test
    public void startOpensTheGameWithMarblesOnSandAndTheLoopRunning() throws Exception {
        Phone.start();
        Phone.command("Start");
        assertEquals("unnamed.GameCanvas", Phone.current().getClass().getName());
        // the loop paints frame after frame by itself
        BufferedImage frame = Phone.frame(30);
        assertTrue("sand", Phone.spot(frame, Phone.SAND)[0] > frame.getWidth() * frame.getHeight() / 2);
        for (int marble : new int[] {Phone.RED_MARBLE, Phone.GREEN_MARBLE, Phone.BLUE_MARBLE}) {
            assertTrue(Integer.toHexString(marble), Phone.spot(frame, marble)[0] > 1000);
        }
    }
}
