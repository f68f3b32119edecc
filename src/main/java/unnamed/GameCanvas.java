package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import midlet.BoardRenderer;
import midlet.SoundPlayer;
import midlet.StartMidlet;

/** Interactive gameplay canvas that owns the physics world and handles input. */
public final class GameCanvas extends GameLoopCanvas {

    /**
     * Every game-type command is an OK command at priority 0, so the device decides how they are
     * arranged.
     */
    private static final Command marblesCommand = new Command("Marbles", Command.OK, 0);
    private static final Command chineseBallsCommand = new Command("Chinese Balls", Command.OK, 0);
    private static final Command coinsCommand = new Command("Coins", Command.OK, 0);
    private static final Command tennisCommand = new Command("Tennis", Command.OK, 0);
    private static final Command oldMetalCommand = new Command("OldMetal", Command.OK, 0);
    private static final Command backCommand = new Command("Back", Command.BACK, 0);

    private BoardRenderer world;
    private int ballVertexCount = 9;
    private static GameCanvas instance;
    private BallType gameType;
    private Body grabbedBody;
    private int dragStartX;
    private int dragStartY;

    /** Clears the screen and, once a world exists, steps and renders it. */
    protected final synchronized void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (world != null) {
            // Gravity follows device tilt. Each axis is scaled by 1000/maxValue, so an axisX
            // equal to maxValue gives an x gravity of 1000. The Y axis is negated.
            world.setGravity(Vec2.fromPixels(
                    (int) (accelerometer.axisX * 1000.0 / accelerometer.maxValue),
                    (int) -(accelerometer.axisY * 1000.0 / accelerometer.maxValue)));

            // A shake, meaning |deltaX| above a third of maxValue, kicks every active body by
            // (2*deltaX, 2*deltaY). Each value is cast to int before the shift.
            if (Math.abs(accelerometer.deltaX) > (accelerometer.maxValue / 3.0)) {
                Body[] bodies = world.getBodies();

                for (int i = 0; i < world.getBodyCount(); i++) {
                    if (bodies[i].isActive()) {
                        bodies[i].applyImpulse(
                                Vec2.fromPixels((int) accelerometer.deltaX << 1, (int) accelerometer.deltaY << 1),
                                Vec2.fromPixels(0, 0));
                    }
                }
            }

            // The world steps before it renders, so each frame shows the state after this step.
            world.step();
            world.render(g, getWidth(), getHeight());
        }
    }


    /**
     * This is a singleton reached through getInstance(). gameType stays null until a command picks
     * one.
     */
    private GameCanvas() {
        new Random(System.currentTimeMillis());
        gameType = null;
        new Vector();
        addCommand(chineseBallsCommand);
        addCommand(marblesCommand);
        addCommand(coinsCommand);
        addCommand(tennisCommand);
        addCommand(oldMetalCommand);
        addCommand(backCommand);
    }

    /** Creates the game world, spawns objects, and adds surrounding boundaries. */
    private synchronized void startGame(BallType gameType) {
        // Synchronized with paint and showNotify: MicroEmulator's soft keys call commandAction on
        // another thread than theirs.
        // Sounds from the previous round are stopped before the world is rebuilt.
        SoundPlayer.getInstance().stop();

        if (gameType == null) {
            gameType = BallType.MARBLES;
        }

        this.gameType = gameType;
        // Each start replaces the whole world, dropping all earlier bodies.
        world = new BoardRenderer();
        world.setBallType(gameType);
        world.enableDamping();

        // targetObjects only spreads the starting angles. It does not limit how many bodies spawn.
        final int targetObjects;
        if (world.getBallType().isAnimated()) {
            targetObjects = world.getBallType().getSubTypeCount();
        } else {
            // For example, a 240x320 screen with a 16x16 level image gives 19200/256+1 = 76.
            targetObjects = getWidth() * getHeight() / 4
                    / (world.getBallType().getImage().getWidth()
                            * world.getBallType().getImage().getHeight())
                    + 1;
        }

        int totalSpawned = 0;
        int index = 0;

        // spawn until the sprites cover about a third of the screen
        while (totalSpawned < getWidth() * getHeight() / 3) {
            final Level shape;

            shape = new BallBody(Level.createCircle(world.getBallType().getCurrent().getImage().getWidth() / 2 + 1, ballVertexCount),
                    world.getBallType().getCurrent());
            shape.setRestitution(world.getBallType().getCurrent().getBounce());
            shape.setFriction(world.getBallType().getCurrent().getFriction());

            final Body dynamic;

            dynamic = new Body(getWidth() / 2, getHeight() / 2, shape, true);

            // Angles step by 360/(targetObjects+1). If more bodies spawn than targetObjects, later
            // angles pass 360.
            dynamic.setAngle(360 * index / (targetObjects + 1));
            world.addBody(dynamic);
            index++;
            // The loop stops once the summed sprite area reaches a third of the screen. A 240x320
            // screen with 16x16 sprites stops after 100 bodies, all starting at the centre.
            totalSpawned += world.getBallType().getCurrent().getImage().getWidth()
                    * world.getBallType().getCurrent().getImage().getHeight();
            world.getBallType().nextFrame();
        }

        // Four static 250-thick walls, centred just outside the screen, enclose the play area.
        Level boundaryShape;
        boundaryShape = Level.createRectangle(getWidth(), 250);
        boundaryShape.setRestitution(100);

        Level sideWallShape;
        sideWallShape = Level.createRectangle(250, getHeight());
        sideWallShape.setRestitution(100);

        // The floor's centre sits 125 below the bottom edge, half the wall thickness.
        Body floor = new Body(getWidth() / 2, getHeight() + 125, boundaryShape, false);
        Body ceiling = new Body(getWidth() / 2, -126, boundaryShape, false);
        Body leftWall = new Body(-126, getHeight() / 2, sideWallShape, false);
        Body rightWall = new Body(getWidth() + 125, getHeight() / 2, sideWallShape, false);

        world.addBody(floor);
        world.addBody(ceiling);
        world.addBody(leftWall);
        world.addBody(rightWall);
    }

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }

        return instance;
    }


    /**
     * The game restarts every time the canvas is shown, using the last chosen type. Null means
     * marbles.
     */
    protected final synchronized void showNotify() {
        super.showNotify();
        startGame(gameType);
    }

    /**
     * Lookup uses toFixed-converted coordinates, while moving a grabbed body converts pixels with
     * Vec2.fromPixels.
     */
    protected final void pointerDragged(int x, int y) {
        if (grabbedBody != null) {
            grabbedBody.setPosition(Vec2.fromPixels(x, y));
        } else {
            grabbedBody = world.findBodyAt(SineTable.toFixed(x), SineTable.toFixed(y));
        }

        // A dragStartX of 0 means "unset", so a drag starting at x 0 is recorded at the next move.
        if (dragStartX == 0) {
            dragStartX = x;
            dragStartY = y;
        }
    }


    protected final void pointerPressed(int x, int y) {
        grabbedBody = world.findBodyAt(SineTable.toFixed(x), SineTable.toFixed(y));
    }


    /** Flings the grabbed body with twice the drag distance. */
    protected final void pointerReleased(int x, int y) {
        // The fling is twice the drag distance. A drag from (40,50) to (70,30) gives an impulse of
        // (60,-40).
        if (dragStartX != 0 && grabbedBody != null) {
            grabbedBody.applyImpulse(Vec2.fromPixels(x - dragStartX << 1, y - dragStartY << 1), Vec2.fromPixels(0, 0));
        }

        // Grab and drag start are cleared on every release, even when nothing was flung.
        grabbedBody = null;
        dragStartX = 0;
        dragStartY = 0;
    }


    public final void commandAction(Command command, Displayable displayable) {
        // The base class handles exit and sound first.
        super.commandAction(command, displayable);
        if (command == chineseBallsCommand) {
            startGame(BallType.CHINESE_BALL);
        }

        if (command == marblesCommand) {
            startGame(BallType.MARBLES);
        }

        if (command == coinsCommand) {
            startGame(BallType.COIN);
        }

        if (command == tennisCommand) {
            startGame(BallType.TENNIS_BALL);
        }

        if (command == oldMetalCommand) {
            startGame(BallType.IRON_BALL);
        }

        if (command == backCommand) {
            // Back shows a new MainMenu. The singleton keeps its world.
            Display.getDisplay(StartMidlet.instance).setCurrent(new MainMenu());
        }

    }
}
