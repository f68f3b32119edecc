/*
 * Checks that a round prints its marbles track, that Sound On/Off stops it so nothing prints for a
 * second, and that a second press starts the track again at once.
 */
package midlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theRoundPlaysItsTrackAndSoundOnOffStopsItAndLetsItPlayAgain() throws Exception {
        Phone.start();
        Phone.command("Start");
        assertTrue("the marbles' track plays", Phone.prints("audio/x-midi, 4000 ms", 1000));
        Phone.command("Sound On/Off");
        assertFalse("silent while off", Phone.prints("Playing", 1000));
        Phone.command("Sound On/Off");
        assertTrue("stopped, so it starts again at once", Phone.prints("audio/x-midi, 4000 ms", 1000));
    }
}
