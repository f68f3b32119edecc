/*
 * Checks that Back from a tennis round returns to the main menu and that Start then resumes tennis
 * rather than the first kind. It also checks that Exit ends the MIDlet and its game loop. Whether
 * the loop still runs is judged by scanning every thread's stack for GameLoopCanvas.run.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BackAndExitTest {

    @Test
    public void backLeavesTheRoundStartResumesTheLastKindAndExitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.command("Start");
        Phone.command("Tennis");
        Phone.command("Back");
        assertEquals("unnamed.MainMenu", Phone.current().getClass().getName());
        Phone.command("Start");
        BufferedImage frame = Phone.frame(2);
        // Two frames after Start, the court colour must cover over half the screen and the tennis
        // ball colour over 1000 pixels.
        assertTrue("tennis again", Phone.spot(frame, Phone.COURT)[0] > frame.getWidth() * frame.getHeight() / 2);
        assertTrue("tennis again", Phone.spot(frame, Phone.TENNIS_BALL)[0] > 1000);
        assertTrue(loopRuns());
        Phone.command("Exit");
        assertNotEquals("midlet.StartMidlet", MIDletBridge.getCurrentMIDlet().getClass().getName());
        // Gives the loop thread time to leave run before the stacks are scanned again.
        Thread.sleep(600);
        assertFalse("the loop has stopped", loopRuns());
    }

    /**
     * True while any live thread has unnamed.GameLoopCanvas.run anywhere on its stack, so a loop
     * that is several calls deep still counts.
     */
    private static boolean loopRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getClassName().equals("unnamed.GameLoopCanvas") && call.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }
}
