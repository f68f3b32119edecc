/*
 * Checks LowPassFilter, which gives the mean of its last two samples, and then the running game,
 * where a system property supplies the accelerometer readings. A steady reading must press the
 * balls to a wall. A sudden change must kick them away from it.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccelerometerTest {

    @Test
    public void eachAxisIsTheMeanOfItsLastTwoReadings() {
        LowPassFilter filter = new LowPassFilter();
        // The first sample gives 2 on its own, with no 0 averaged in; then (2+4)/2 = 3 and (4+6)/2
        // = 5, so only the previous sample is kept.
        assertEquals(2, filter.addSample(2), 0);
        assertEquals(3, filter.addSample(4), 0);
        assertEquals(5, filter.addSample(6), 0);
    }

    @Test
    public void theReadingsDriveGravityAndAShakeKicksTheBalls() throws Exception {
        // Both properties are set before Phone.start, so the first round already runs with a
        // sensor; 19.6 on x drives the pile to the right wall.
        System.setProperty("microedition.sensor.version", "1.0");
        System.setProperty("accelerometer", "19.6,0,0");
        Phone.start();
        Phone.command("Start");
        Phone.command("Coins");
        int right = Phone.current().getWidth() - 1;
        int[] balls = Phone.settled(Phone.WOOD);
        // balls[5] is the greatest x of any pixel that is not wood, so the pile must reach within
        // one pixel of the right edge.
        assertTrue("against the right wall: " + balls[5], balls[5] >= right - 1);
        // Level again at once: the quick change kicks the balls off the wall, where level gravity alone leaves them.
        System.setProperty("accelerometer", "0,0,0");
        int[] kicked = Phone.balls(Phone.frame(60), Phone.WOOD);
        // balls[1] is the mean x of the ball pixels; 60 frames later it must lie more than 3
        // pixels left of where the pile settled.
        assertTrue("kicked off the wall: " + kicked[1] + " from " + balls[1], kicked[1] < balls[1] - 3);
    }
}
