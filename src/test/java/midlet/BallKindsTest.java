/*
 * Switches between the ball kinds' commands within one round. For each kind it waits for the
 * printed line with that kind's track length. It then checks that the kind's background covers
 * over half the frame and its ball colour over 1000 pixels.
 */
package midlet;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class BallKindsTest {

    @Test
    public void eachKindRestartsTheRoundWithItsBallsBackgroundAndTrack() throws Exception {
        Phone.start();
        Phone.command("Start");
        // The first round plays the 4000 ms marbles track; Phone.prints clears the captured output
        // on a match, so each later check sees only new lines.
        assertTrue("the marbles' track", Phone.prints("audio/x-midi, 4000 ms", 1000));
        // command, background, ball, length of the kind's track
        Object[][] kinds = {
            {"Chinese Balls", Phone.WOOD, Phone.CHINESE_BALL, 5000}, {"Coins", Phone.WOOD, Phone.COIN, 6000},
            {"Tennis", Phone.COURT, Phone.TENNIS_BALL, 7000}, {"OldMetal", Phone.OLD_METAL, Phone.IRON_BALL, 8000},
            {"Marbles", Phone.SAND, Phone.PURPLE_MARBLE, 4000}};
        for (Object[] kind : kinds) {
            Phone.command((String) kind[0]);
            // The wait is at most one second, shorter than the old track, so the new track must
            // start as soon as its kind is chosen.
            assertTrue(kind[0] + "'s track, at once as the old one stops", Phone.prints("audio/x-midi, " + kind[3] + " ms", 1000));
            BufferedImage frame = Phone.frame(2);
            assertTrue(kind[0] + "'s background", Phone.spot(frame, (Integer) kind[1])[0] > frame.getWidth() * frame.getHeight() / 2);
            assertTrue(kind[0] + "'s balls", Phone.spot(frame, (Integer) kind[2])[0] > 1000);
        }
        // The first round spawned the first three marbles; this one goes on with the fourth, then the first again.
        assertTrue("the marbles cycle", Phone.spot(Phone.frame(0), Phone.RED_MARBLE)[0] > 1000);
    }
}
