/*
 * Describes ball skins as resource paths plus bounce and friction. Each image is loaded lazily
 * through XorResourceStream on first request and then cached. A composite holds an array of
 * variants and a frame cursor: every getter forwards to the variant at frame, and nextFrame
 * advances it cyclically. The constants are static, so the frame of MARBLES is a single state seen
 * by all its users.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import midlet.SoundPlayer;

/**
 * A ball skin: images, background, sound, bounce and friction. With subTypes set, it is a composite
 * that forwards every query to the sub type at frame.
 */
public final class BallType {

	private String imagePath;

	private String rotatedImagePath;

	private String backgroundPath;

	private String soundPath;

	private int bounce;
	
	private int friction;

	private Image image;

	private Image rotatedImage;

	private Image backgroundImage;

	private BallType[] subTypes;

	/**
	 * Index into subTypes; it stays within 0 to length-1 because nextFrame wraps it.
	 */
	private int frame = 0;

	public static final BallType CHINESE_BALL =
		new BallType(
			"/chineseBall1.png",
			"/chineseBall1_rot45.png",
			"/wood2.png",
			"/Gu_Zheng.mid",
			10,
			1);

	public static final BallType COIN =
		new BallType(
			"/coin1_80.png",
			"/coin1_80_rot45.png",
			"/wood2.png",
			"/agracepipes.mid",
			10,
			1);

	public static final BallType TENNIS_BALL =
		new BallType(
			"/tenis_80.png",
			"/tenis_80_rot45.png",
			"/tenis_court.png",
			"/evergreen.mid",
			80,
			1);

	public static final BallType IRON_BALL =
		new BallType(
			"/ironball_80.png",
			"/ironball_80_rot45.png",
			"/bgOldMetal.png",
			"/stairhea.mid",
			10,
			1);

	/**
	 * Four variants share one background and sound; their frictions 1, 5, 20 and 10 follow frame order.
	 */
	public static final BallType MARBLES =
		new BallType(
			new BallType[] {
				new BallType(
					"/canica4_50.png",
					"/canica4_50_rot45.png",
					"/sand320.png",
					"/childsdream.mid",
					50,
					1),
				new BallType(
					"/canica2_60.png",
					"/canica2_60_rot45.png",
					"/sand320.png",
					"/childsdream.mid",
					50,
					5),
				new BallType(
					"/canica3_acerito_65.png",
					"/canica3_acerito_65_rot45.png",
					"/sand320.png",
					"/childsdream.mid",
					50,
					20),
				new BallType(
					"/canica1_100.png",
					"/canica1_100_rot45.png",
					"/sand320.png",
					"/childsdream.mid",
					50,
					10)});

	private BallType(
		String imagePath1,
		String rotImagePath,
		String backgroundImagePath,
		String soundPath1,
		int bounce,
		int friction)
	{
		imagePath = imagePath1;
		rotatedImagePath = rotImagePath;
		backgroundPath = backgroundImagePath;
		soundPath = soundPath1;
		this.bounce = bounce;
		this.friction = friction;
	}

	/**
	 * A composite has no paths, bounce or friction of its own; these fields are never read,
	 * because every getter checks subTypes first.
	 */
	private BallType(BallType[] types)
	{
		subTypes = types;
	}

	public final Image getImage()
	{
		if (subTypes != null)
		{
			return subTypes[frame].getImage();
		}
		// On IOException the field stays null, so null is returned and the next call tries the
		// load again; the two other image getters behave the same way.
		if (image == null)
		{
			try
			{
				image = Image.createImage(new XorResourceStream(imagePath));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return image;
	}

	public final Image getRotatedImage()
	{
		if (subTypes != null)
		{
			return subTypes[frame].getRotatedImage();
		}
		else if (rotatedImage == null)
		{
			try
			{
				rotatedImage = Image.createImage(new XorResourceStream(rotatedImagePath));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return rotatedImage;
	}

	public final Image getBackgroundImage()
	{
		if (subTypes != null)
		{
			return subTypes[frame].getBackgroundImage();
		}
		else if (backgroundImage == null)
		{
			try
			{
				backgroundImage = Image.createImage(new XorResourceStream(backgroundPath));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return backgroundImage;
	}

	public final void playSound()
	{
		if (subTypes != null)
		{
			// Sound goes through the shared SoundPlayer, which drops the request while another
			// track plays or while sound is disabled.
			subTypes[frame].playSound();
		}
		else
		{
			SoundPlayer.getInstance().play(soundPath);
		}
	}

	public final int getFriction()
	{
		if (subTypes != null)
		{
			// Reads the variant's field directly rather than calling its getter.
			return subTypes[frame].friction;
		}
		return friction;
	}

	public final int getBounce()
	{
		if (subTypes != null)
		{
			return subTypes[frame].bounce;
		}
		return bounce;
	}

	/**
	 * Leaves a plain type untouched; for a four-variant composite, frame runs 0, 1, 2, 3 and then
	 * back to 0.
	 */
	public final void nextFrame()
	{
		if (subTypes == null)
		{
			return;
		}
		frame ++;
		if (frame >= subTypes.length)
		{
			frame = 0;
		}
	}

	/**
	 * A composite with a single variant does not count as animated.
	 */
	public final boolean isAnimated()
	{
		if (subTypes != null && subTypes.length > 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * A plain type counts as one variant.
	 */
	public final int getSubTypeCount()
	{
		if (subTypes != null)
		{
			return subTypes.length;
		}
		return 1;
	}

	/**
	 * Returns the selected variant, or this for a plain type.
	 */
	public final BallType getCurrent()
	{
		if (subTypes != null)
		{
			return subTypes[frame];
		}
		return this;
	}
}
