/*
 * Draws one frame of the board. It tiles the board ball type's background over the view, then
 * draws every body centred on its pixel position, snapped to one of eight orientations. A body
 * whose shape is a BallBody is drawn with that shape's ball type; any other body uses the board's.
 */
package midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BallBody;
import unnamed.BallType;
import unnamed.Body;
import unnamed.World;

public final class BoardRenderer extends World
{

	/**
	 * Must be set before render, which reads it for the background, for non-ball bodies and for
	 * sound.
	 */
	private BallType ballType;

	public final void render(
		Graphics g,
		int viewWidth,
		int viewHeight)
	{
		Image img = ballType.getBackgroundImage();
		// Tiling starts at the top-left and runs past the view, so the tiles on the right and
		// bottom edges are clipped.
		for (int y = 0; y < viewHeight; y += img.getHeight())
			for (int x = 0; x < viewWidth; x += img.getWidth())
			{
				g.drawImage(
					img,
					x,
					y,
					Graphics.LEFT | Graphics.TOP);
			}

		int bodyCount = getBodyCount();
		Body[] bodyArray = getBodies();

		g.setColor(0x0000FF);
		Body currentBody;
		for (int i = 0; i < bodyCount; i++)
		{
			currentBody = bodyArray[i];

			int xPos = currentBody.getPosition().toPixelX();
			int yPos = currentBody.getPosition().toPixelY();

			// pick one of eight orientations: a quarter-turn transform,
			// optionally combined with the image pre-rotated by 45 degrees
			int angle = currentBody.getAngle();
			// delta, step and eighthTurn are 1/16, 1/4 and 1/8 of the wrap bound 0x06487ED4.
			// Adding delta first rounds the angle to the nearest eighth. Example: an angle of 1/8
			// becomes 3/16, so rotationIndex 0 and rotationFraction 1 select the 45-degree image
			// with no transform.
			int delta = 0x03243F6A / 8;
			angle += delta;
			if (angle > 0x06487ED4)
			{
				angle -= 0x06487ED4;
			}
			int step = 0x01921FB5;
			int rotationIndex = angle / step;

			int rotationFraction = (angle - rotationIndex * step);
			int eighthTurn = 0x03243F6A / 4;
			rotationFraction /= eighthTurn;

			int rotationOffset = Sprite.TRANS_NONE;

			Image image2draw = null;
			BallType ballType2draw = null;

			if (currentBody.getShape() instanceof BallBody)
			{
				ballType2draw =
					((BallBody) currentBody.getShape()).getBallType();
			}
			else
			{
				ballType2draw = ballType;
			}

			image2draw = ballType2draw.getImage();

			if (rotationFraction == 0)
			{
				if (rotationIndex == 1)
				{
					rotationOffset = Sprite.TRANS_ROT90;
				}
				else if (rotationIndex == 2)
				{
					rotationOffset = Sprite.TRANS_ROT180;
				}
				else if (rotationIndex == 3)
				{
					rotationOffset = Sprite.TRANS_ROT270;
				}
			}
			else if (rotationFraction == 1)
			{
				image2draw = ballType2draw.getRotatedImage();

				if (rotationIndex == 0)
				{
					rotationOffset = Sprite.TRANS_NONE;
				}
				else if (rotationIndex == 1)
				{
					rotationOffset = Sprite.TRANS_ROT90;
				}
				else if (rotationIndex == 2)
				{
					rotationOffset = Sprite.TRANS_ROT180;
				}
				else
				{
					rotationOffset = Sprite.TRANS_ROT270;
				}
			}

			g.drawRegion(
				image2draw,
				0,
				0,
				image2draw.getWidth(),
				image2draw.getHeight(),
				rotationOffset,
				xPos,
				yPos,
				Graphics.HCENTER | Graphics.VCENTER);
		}

		g.setColor(0x0000FF);

		// SoundPlayer drops requests while a track plays, so calling this every frame starts the
		// track again only after it has ended.
		ballType.playSound();
	}

	public final BallType getBallType()
	{
		return ballType;
	}

	public final void setBallType(BallType ballType1)
	{
		ballType = ballType1;
	}
}
