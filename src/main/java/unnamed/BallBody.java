/*
 * A copied Level shape carrying the ball type used to draw it.
 */
package unnamed;

public final class BallBody extends Level {

	private BallType ballType;

	public BallBody(Level levelToBeCopied, BallType ballType1)
	{
		super(levelToBeCopied);
		ballType = ballType1;

	}

	public final BallType getBallType()
	{		
		return ballType;
	}
}
