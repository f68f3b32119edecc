/*
 * Starts the suite and checks its first screen: the main menu, a MIDlet-Version equal to the
 * build's version, a splash centred across the width, and the four commands in order.
 */
package midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LaunchTest {

    @Test
    public void theMainMenuShowsTheSplashAndTheVersionWithItsCommands() throws Exception {
        Phone.start();
        assertEquals("unnamed.MainMenu", Phone.current().getClass().getName());
        assertEquals(System.getProperty("project.version"), MIDletBridge.getAppProperty("MIDlet-Version"));
        int[] splash = Phone.spot(Phone.frame(0), Phone.SPLASH);
        assertTrue("splash shown", splash[0] > 1000);
        // splash[1] is the mean x of the splash colour, which may lie up to 2 pixels from half the
        // screen width.
        assertEquals("centred", Phone.current().getWidth() / 2, splash[1], 2);
        assertArrayEquals(new String[] {"Sound On/Off", "Exit", "Start", "About Us"}, Phone.commands());
    }
}
