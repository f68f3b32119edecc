/*
 * Builds the About form with the title, the version read from the MIDlet's MIDlet-Version property
 * and credits; when no sensor API is reported it adds key-emulation instructions. Back replaces
 * the screen with a new MainMenu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import midlet.StartMidlet;

public final class AboutScreen extends Form implements CommandListener {

	private static final Command backCommand = new Command("Back", Command.BACK, 0);

	public AboutScreen() {
		super("About Us");
		append("Gravity Fun!");
		append("Version: "+ StartMidlet.instance.getAppProperty("MIDlet-Version"));
		append("Maplewood Games");
		append("Author: www.gamedev.example");
		// Same check Accelerometer.create uses to fall back to keyboard emulation.
		if(!Accelerometer.isSupported()) {
			append("\n");
			append("Your phone doesn't have an accelerometer. You can emulate it with the following keys: Up,Down,Left,Right or 2,8,4,6");
			append("Cheat your friends and get fun!");
		}
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c == backCommand)
			Display.getDisplay(StartMidlet.instance).setCurrent(new MainMenu());
	}

}
