package unnamed;

import javax.microedition.lcdui.CommandListener;

/** Base canvas that runs a small animation loop on a background thread. */
public abstract class GameLoopCanvas extends BaseCanvas implements Runnable, CommandListener {
    /**
     * running is static, so one stop() ends every loop. Constructing any GameLoopCanvas sets it
     * true again.
     */
    private static boolean running;
    protected Accelerometer accelerometer;
    private boolean started;
    private boolean visible;

    /** Stops every active game loop by flipping the shared running flag. */
    public static void stop() {
        running = false;
    }

    /** Repeats the render loop until the shared stop flag is switched off. */
    public void run() {
        while (running) {
            // While hidden, the loop polls every 500 ms instead of painting.
            if (!visible) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                repaint();
                // serviceRepaints makes paint finish before accelerometer.update() and the 10 ms sleep.
                serviceRepaints();
                this.accelerometer.update();

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public GameLoopCanvas() {
        running = true;
        this.accelerometer = Accelerometer.create();
        this.accelerometer.open();
        // BaseCanvas already adds exitCommand, and MIDP ignores adding the same command twice.
        addCommand(BaseCanvas.exitCommand);
        setCommandListener(this);
    }

    /** Starts the loop thread once. */
    public final void startLoop() {
        // Without the started flag, each call would launch another loop thread.
        if (!this.started) {
            new Thread(this).start();
            this.started = true;
        }

    }

    protected void hideNotify() {
        this.visible = false;
    }

    protected void showNotify() {
        // visible gates painting in run().
        this.visible = true;
    }


    protected void keyPressed(int keyCode) {
        System.out.println("key: " + keyCode);
        this.accelerometer.keyPressed(keyCode < 0 ? getGameAction(keyCode) : keyCode);

    }
}
