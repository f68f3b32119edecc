/*
 * Title canvas. It paints a black screen with the splash image centred and the game name and
 * MIDlet-Version above it, and offers Start and About commands. Start switches to the GameCanvas
 * singleton and starts its loop; About shows a new AboutScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.StartMidlet;

public final class MainMenu extends BaseCanvas implements CommandListener
{
	private Image splashImage;

	private static final Command startCommand   =
		new Command("Start", Command.OK, 0);

	private static final Command aboutCommand   =
		new Command("About Us", Command.BACK, 0);

	public MainMenu()
	{
		addCommand(startCommand);
		addCommand(aboutCommand);
	}

	protected final void paint(Graphics g)
	{

		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The splash is loaded once and cached. If loading fails the field stays null and the next
		// paint tries again; the stream is closed either way.
		if (splashImage == null)
		{
			XorResourceStream splash = new XorResourceStream("/splash.png");
			try
			{
				splashImage =
					Image.createImage(splash);
			}
			catch (IOException e)
			{
			}
			splash.close();
		}
		g.drawImage(
			splashImage,
			getWidth() / 2,
			getHeight() / 2,
			Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xFFFFFF);

		int fontHeight = g.getFont().getHeight();

		// The two text lines sit one and two font heights from the top.
		g.drawString(
			"Gravity Fun!",
			getWidth() / 2,
			fontHeight,
			Graphics.HCENTER | Graphics.TOP);
		g.drawString(
			"Version "
				+ StartMidlet.instance.getAppProperty("MIDlet-Version"),
			getWidth() / 2,
			fontHeight << 1,
			Graphics.HCENTER | Graphics.TOP);
	}

	public final void commandAction(Command cmd, Displayable dsp)
	{
		// BaseCanvas handling runs first, before either command is checked.
		super.commandAction(cmd, dsp);
		if (cmd == startCommand)
		{
			// The game canvas is made current before startLoop() is called on it.
			StartMidlet.display.setCurrent(GameCanvas.getInstance());
			GameCanvas.getInstance().startLoop();
		}

		if (cmd == aboutCommand)
		{
			Display.getDisplay(StartMidlet.instance).setCurrent(
				new AboutScreen());
		}
	}
}
