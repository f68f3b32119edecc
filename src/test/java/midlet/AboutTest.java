/*
 * Opens the About Us form from the main menu and joins the text of its string items with '|'
 * between them. It then checks that the text holds the version, the vendor and the key help, and
 * that Back returns to the main menu.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutUsShowsVersionVendorAndKeyHelpAndBackReturnsToAMainMenu() throws Exception {
        Phone.start();
        Phone.command("About Us");
        Form about = (Form) Phone.current();
        assertEquals("About Us", about.getTitle());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < about.size(); i++) {
            text.append(((StringItem) about.get(i)).getText()).append('|');
        }
        // The test needs the match at an index above 0, so at least one item's text must come
        // before the version line.
        assertTrue(text.toString(), text.indexOf("Version: " + System.getProperty("project.version") + "|Maplewood Games|") > 0);
        // No sensor property is set in this test class's JVM, so the form must show the key help
        // for a phone with no sensor API.
        assertTrue("key help without a sensor API: " + text, text.indexOf("Up,Down,Left,Right or 2,8,4,6") > 0);
        Phone.command("Back");
        assertEquals("unnamed.MainMenu", Phone.current().getClass().getName());
    }
}
