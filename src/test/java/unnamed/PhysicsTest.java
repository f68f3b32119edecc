/*
 * Builds a World with damping, downward gravity and four static walls around a 176 by 176 box, and
 * steps it directly. The tests check bouncing and resting, staying inside the walls under any
 * tilt, finding a moved ball, a tilted box falling flat, and energy not growing. Positions have 12
 * fractional bits and are divided by 4096 to give pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of the physics that the game screen rests on, in a walled box as GameCanvas builds it. */
public class PhysicsTest {

    private static final int WIDTH = 176, HEIGHT = 176, GRAVITY = 1000;

    /**
     * The step length as a plain number, from the 12 fractional bits of World.getStepRate; the
     * energy test divides each position change by it to get a speed.
     */
    private static final double STEP = World.getStepRate() / 4096.0;

    private final World world = new World();

    /** The four static 250-thick walls of GameCanvas.startGame, with gravity pulling down. */
    public PhysicsTest() {
        world.enableDamping();
        // Each wall is 250 thick and centred 125 outside the box (126 on the top and left), so its
        // inner face lies at the box edge. For example, the floor's centre at 176 + 125 puts its
        // top at 176.
        Level floor = Level.createRectangle(WIDTH, 250), side = Level.createRectangle(250, HEIGHT);
        floor.setRestitution(100);
        side.setRestitution(100);
        world.addBody(new Body(WIDTH / 2, HEIGHT + 125, floor, false));
        world.addBody(new Body(WIDTH / 2, -126, floor, false));
        world.addBody(new Body(-126, HEIGHT / 2, side, false));
        world.addBody(new Body(WIDTH + 125, HEIGHT / 2, side, false));
        world.setGravity(Vec2.fromPixels(0, GRAVITY));
    }

    private Body ball(int x, int y, int radius, int restitution) {
        Level shape = Level.createCircle(radius, 9);
        shape.setRestitution(restitution);
        // Balls pass true here, while the four walls of the constructor pass false.
        Body body = new Body(x, y, shape, true);
        world.addBody(body);
        return body;
    }

    private static double y(Body body) {
        // Converts the 12 fractional bits to pixels; y grows downward, so a smaller value is
        // higher.
        return body.getPosition().y / 4096.0;
    }

    @Test
    public void aDroppedBallReboundsByItsRestitutionAndComesToRestOnTheFloor() {
        Body[] balls = {ball(50, 40, 25, 10), ball(130, 40, 25, 80)};
        // the highest point (smallest y) that each reaches after it first touches the floor
        double[] peaks = {HEIGHT, HEIGHT};
        boolean[] landed = new boolean[2];
        for (int i = 0; i < 600; i++) {
            world.step();
            for (int b = 0; b < 2; b++) {
                // A ball counts as landed once its centre is below 146, within 5 pixels of
                // touching the floor at radius 25.
                landed[b] |= y(balls[b]) > HEIGHT - 30;
                if (landed[b]) {
                    peaks[b] = Math.min(peaks[b], y(balls[b]));
                }
            }
        }
        // Even the ball with restitution 80 must stay more than 20 pixels below its drop point at
        // y = 40.
        assertTrue("never back to its drop height: " + peaks[1], peaks[1] > 60);
        // Smaller y is higher, so the ball with restitution 80 must peak at least 10 pixels above
        // the one with 10.
        assertTrue("the bouncier ball rebounds higher: " + peaks[1] + " " + peaks[0], peaks[1] < peaks[0] - 10);
        double rest = y(balls[1]);
        world.step();
        // A radius-25 ball on the floor face at 176 has its centre at 151; one more step must then
        // move it by under 0.1 pixel.
        assertEquals("resting on the floor", HEIGHT - 25, rest, 3);
        assertEquals("still", rest, y(balls[1]), 0.1);
    }

    @Test
    public void aPileStaysInsideTheWallsWhateverWayTheBoxTilts() {
        int[] radii = {25, 30, 32, 50, 25, 30};
        // All six balls start on the same centre point, overlapping, so the world must push them
        // apart without losing any through a wall.
        for (int i = 0; i < radii.length; i++) {
            // GameCanvas spawns every ball at the centre, turned a little more each time.
            ball(WIDTH / 2, HEIGHT / 2, radii[i], 50).setAngle(360 * i / 5);
        }
        // Down, right, up, then down and left, for 200 steps each, each starting from wherever the
        // last tilt left the pile.
        int[][] tilts = {{0, GRAVITY}, {GRAVITY, 0}, {0, -GRAVITY}, {-GRAVITY, GRAVITY}};
        for (int[] tilt : tilts) {
            world.setGravity(Vec2.fromPixels(tilt[0], tilt[1]));
            for (int i = 0; i < 200; i++) {
                world.step();
            }
            Body[] bodies = world.getBodies();
            for (int i = 0; i < world.getBodyCount(); i++) {
                Vec2 p = bodies[i].getPosition();
                // Only bodies reporting isActive are checked. Their centres must be over 20 pixels
                // from each edge, less than the smallest radius of 25.
                if (bodies[i].isActive()) {
                    assertTrue("inside: " + p.toPixelX() + "," + p.toPixelY(),
                            p.toPixelX() > 20 && p.toPixelX() < WIDTH - 20 && p.toPixelY() > 20 && p.toPixelY() < HEIGHT - 20);
                }
            }
        }
    }

    @Test
    public void aBallThatTheFingerMovesIsFoundWhereItWasPut() {
        Body ball = ball(40, 40, 10, 50);
        // as GameCanvas.pointerDragged moves it, with no step between
        ball.setPosition(Vec2.fromPixels(130, 120));
        // toFixed shifts pixels left by 12 bits, the same fixed point as positions; the ball must
        // be found at once, with no step since setPosition.
        assertSame(ball, world.findBodyAt(SineTable.toFixed(130), SineTable.toFixed(120)));
    }

    @Test
    public void aTiltedBoxFallsFlat() {
        Level shape = Level.createRectangle(60, 30);
        shape.setRestitution(50);
        Body box = new Body(WIDTH / 2, 50, shape, true);
        // The box starts tilted, so it must tip onto a face; it gets 400 steps to settle.
        box.setAngle(30);
        world.addBody(box);
        for (int i = 0; i < 400; i++) {
            world.step();
        }
        // 26353589 is a quarter turn in the angle unit.
        int offQuarter = box.getAngle() % 26353589;
        // The angle's distance from the nearest quarter turn, on either side, must be under a
        // thirtieth of a quarter, about 3 degrees.
        assertTrue("flat: " + box.getAngle(), Math.min(offQuarter, 26353589 - offQuarter) < 26353589 / 30);
        // Lying on a 60-long side leaves half its 30 height above the floor, putting the centre at
        // 176 - 15 = 161.
        assertEquals("lying on a long side", HEIGHT - 15, y(box), 3);
    }

    @Test
    public void contactsUnderGravityDoNotGainEnergy() {
        // Four balls with restitution 100 drop and collide with each other and with the walls.
        Body[] balls = {ball(40, 30, 20, 100), ball(90, 60, 25, 100), ball(140, 40, 20, 100), ball(90, 130, 20, 100)};
        double[] lastX = new double[balls.length], lastY = new double[balls.length];
        double start = 0;
        for (int i = 0; i < balls.length; i++) {
            lastX[i] = balls[i].getPosition().x / 4096.0;
            lastY[i] = y(balls[i]);
            // Starting energy counts only GRAVITY times the height above the floor, for a unit
            // mass, as the balls start still.
            start += GRAVITY * (HEIGHT - lastY[i]);
        }
        for (int step = 0; step < 400; step++) {
            world.step();
            double energy = 0;
            for (int i = 0; i < balls.length; i++) {
                double x = balls[i].getPosition().x / 4096.0, y = y(balls[i]);
                // Speed is the position change over the last step divided by STEP; on the first
                // step it is measured from the start positions.
                double vx = (x - lastX[i]) / STEP, vy = (y - lastY[i]) / STEP;
                energy += (vx * vx + vy * vy) / 2 + GRAVITY * (HEIGHT - y);
                lastX[i] = x;
                lastY[i] = y;
            }
            // A 5% margin covers the error of estimating speed from positions; any larger rise
            // fails at that step.
            assertTrue("step " + step + ": " + energy + " > " + start, energy < start * 1.05);
        }
    }
}
