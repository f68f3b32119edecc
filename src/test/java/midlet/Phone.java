package midlet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the packed suite in MicroEmulator's headless phone, in this JVM (one test class a JVM), and
 * watches what it paints and prints, as a user would.
 */
final class Phone {

    /** Colours of the placeholder art. */
    static final int SAND = 0xEBD7A0, WOOD = 0x785028, COURT = 0x286E3C, OLD_METAL = 0x3C3C46, SPLASH = 0x4682C8;

    static final int RED_MARBLE = 0xDC2828, GREEN_MARBLE = 0x28B43C, BLUE_MARBLE = 0x2850DC, PURPLE_MARBLE = 0xA03CC8;

    static final int CHINESE_BALL = 0xE67814, COIN = 0xF0C828, TENNIS_BALL = 0xC8E63C, IRON_BALL = 0x9696A0;

    private static DisplayAccess display;

    private static volatile BufferedImage screen;

    private static volatile int frames;

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static void start() throws Exception {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(out) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                synchronized (printed) {
                    printed.write(b, off, len);
                }
            }
        });
        Headless.main(new String[] {"--rms", "memory", System.getProperty("suite.jar")});
        Field context = Common.class.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        ((EmulatorContext) context.get(MIDletBridge.getMicroEmulator())).getDisplayComponent()
                .addDisplayRepaintListener(image -> {
                    // The phone paints every frame into the same image, so each is kept as a copy.
                    BufferedImage painted = (BufferedImage) ((J2SEMutableImage) image).getImage();
                    screen = new BufferedImage(painted.getColorModel(), painted.copyData(null), false, null);
                    frames++;
                });
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int i = 0; current() == null; i++) {
            assertTrue("the MIDlet shows a screen", i < 100);
            Thread.sleep(50);
        }
        display.repaint();
        frame(1);
    }

    static DisplayAccess display() {
        return display;
    }

    static Displayable current() {
        return display.getCurrent();
    }

    static String[] commands() {
        java.util.Vector ui = display.getCurrentUI().getCommandsUI();
        String[] labels = new String[ui.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((CommandUI) ui.elementAt(i)).getCommand().getLabel();
        }
        return labels;
    }

    /**
     * Chooses a command of the current screen, as its soft key or menu does, and waits until the
     * phone has handled it: the screen changed, two more frames were painted or the MIDlet ended.
     */
    static void command(String label) throws InterruptedException {
        Displayable before = current();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        int painted = frames;
        java.util.Vector ui = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < ui.size(); i++) {
            Command command = ((CommandUI) ui.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                // from this thread, as MicroEmulator's soft keys call it from the window's thread
                display.commandAction(command, before);
                for (int wait = 0; current() == before && frames < painted + 2 && MIDletBridge.getCurrentMIDlet() == midlet; wait++) {
                    assertTrue(label + " is handled", wait < 300);
                    Thread.sleep(10);
                }
                return;
            }
        }
        fail("no command " + label + " on " + before);
    }

    /** The current screen's area of the display, once the phone has painted count more frames. */
    static BufferedImage frame(int count) throws InterruptedException {
        int until = frames + count;
        for (int i = 0; frames < until; i++) {
            assertTrue("the screen is painted", i < 400);
            Thread.sleep(10);
        }
        Rectangle area = (Rectangle) field(DeviceFactory.getDevice().getDeviceDisplay(), "displayPaintable");
        return screen.getSubimage(area.x, area.y, current().getWidth(), current().getHeight());
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The pixels of one colour: {count, mean x, mean y, least x, least y, greatest x, greatest y}.
     */
    static int[] spot(BufferedImage image, int rgb) {
        return spot(image, rgb, true);
    }

    /** The pixels other than the background: the balls. */
    static int[] balls(BufferedImage image, int background) {
        return spot(image, background, false);
    }

    private static int[] spot(BufferedImage image, int rgb, boolean same) {
        long count = 0, x = 0, y = 0;
        int[] found = {0, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int j = 0; j < image.getHeight(); j++) {
            for (int i = 0; i < image.getWidth(); i++) {
                if (((image.getRGB(i, j) & 0xFFFFFF) == rgb) == same) {
                    count++;
                    x += i;
                    y += j;
                    found[3] = Math.min(found[3], i);
                    found[4] = Math.min(found[4], j);
                    found[5] = Math.max(found[5], i);
                    found[6] = Math.max(found[6], j);
                }
            }
        }
        if (count > 0) {
            found[0] = (int) count;
            found[1] = (int) (x / count);
            found[2] = (int) (y / count);
        }
        return found;
    }

    /** The balls of the frame once they have stopped moving. */
    static int[] settled(int background) throws InterruptedException {
        int[] last = balls(frame(1), background);
        for (int i = 0; i < 40; i++) {
            int[] now = balls(frame(10), background);
            if (Math.abs(now[1] - last[1]) + Math.abs(now[2] - last[2]) <= 1) {
                return now;
            }
            last = now;
        }
        throw new AssertionError("the balls settle");
    }

    /** Waits up to the given time for the suite to print a line holding text; true if it did. */
    static boolean prints(String text, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (printed) {
                if (printed.toString().contains(text)) {
                    printed.reset();
                    return true;
                }
            }
        }
        return false;
    }
}
