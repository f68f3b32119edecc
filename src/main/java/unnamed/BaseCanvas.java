/*
 * Adds the sound toggle and exit commands to every subclass canvas and makes the canvas their
 * listener; exit clears the shared game loop flag and ends the sound player before destroying the
 * MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import midlet.SoundPlayer;
import midlet.StartMidlet;

/** Canvas base that provides the exit and sound commands. */
public abstract class BaseCanvas extends Canvas implements CommandListener {
    /** Command that exits the application. */
    public static final Command exitCommand = new Command("Exit", Command.BACK, 0);
    private static final Command soundCommand = new Command("Sound On/Off", Command.EXIT, 0);

    public BaseCanvas() {
        addCommand(soundCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    /** Handles the exit and sound commands. */
    public void commandAction(Command command, Displayable d) {
        if (command == exitCommand) {
            MIDlet app = StartMidlet.instance;
            // The loop flag is cleared before notifyDestroyed, so any GameLoopCanvas run loop
            // stops after its current pass.
            GameLoopCanvas.stop();
            SoundPlayer.getInstance().terminate();
            app.notifyDestroyed();
        }

        if (command == soundCommand) {
            // Reads the current state and stores its negation, so each press flips it.
            SoundPlayer.getInstance().setEnabled(!SoundPlayer.getInstance().isEnabled());
        }
    }
}
