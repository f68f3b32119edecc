/*
 * MIDlet entry point: the constructor publishes itself in instance, and startApp stores the
 * Display in display and shows a new MainMenu.
 */
package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMenu;

public class StartMidlet extends MIDlet {

	public static Display display = null;
	public static StartMidlet instance = null;

	public StartMidlet()
	{
		instance = this;
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

	protected void startApp()
	{
		display = Display.getDisplay(this);
		display.setCurrent(new MainMenu());
	}
}
