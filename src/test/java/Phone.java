/*
 * Starts MicroEmulator's Headless host once per JVM and gives tests access to the Bowling MIDlet
 * running in it. midlet starts the emulator on first use and returns the current MIDlet, canvas
 * finds the BowlingCanvas shown on its display, and atMainMenu steers whatever screen is up back
 * to the main menu. press calls keyPressed and then keyReleased directly on the calling thread.
 * get, set and call use reflection on members declared in BowlingCanvas to reach private state,
 * and await polls a condition every 10 ms for up to a minute.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the Bowling MIDlet in MicroEmulator's Headless host (record store in memory), as the
 * emulator starts it, and drives it through its canvas's own key handlers.
 */
final class Phone {

    /**
     * Keypad keys are the character codes of the digits 5, 2 and 8; the soft keys use the negative
     * codes -6 and -7, which MenuCanvas.mapSoftKey maps to 0 and 1.
     */
    static final int FIRE = '5';
    static final int UP = '2';
    static final int DOWN = '8';
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /**
     * Guarded by the synchronized midlet method, so Headless.main runs once even though several
     * test classes share the emulator.
     */
    private static boolean started;

    private Phone() {
    }

    static synchronized Bowling midlet() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            // The system class loader lets the tests' Bowling and BowlingCanvas types match the
            // running MIDlet's, so the instanceof checks and field reads work; the 178 by 208
            // screen is the size the MenuCanvas test also uses.
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "178", "208", "Bowling"});
            started = true;
        }
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        // Returns null when no MIDlet, or a different one, is current, for example after the
        // MIDlet has exited.
        return current instanceof Bowling ? (Bowling) current : null;
    }

    /** Starts the MIDlet again, as the emulator does; the record store stays. */
    static Bowling restart() {
        // Makes sure the emulator has started before getMicroEmulator is asked for it.
        midlet();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return midlet();
    }

    static BowlingCanvas canvas() {
        Bowling midlet = midlet();
        Object current = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
        return current instanceof BowlingCanvas ? (BowlingCanvas) current : null;
    }

    /** The running game's canvas on the main menu with the first row selected. */
    static BowlingCanvas atMainMenu() throws Exception {
        // Restarts only when no game canvas is showing, for example after the exit test has ended
        // the MIDlet.
        if (canvas() == null) {
            restart();
        }
        await("the canvas", () -> canvas() != null);
        BowlingCanvas canvas = canvas();
        await("the main menu", () -> {
            // Every poll presses again if needed: LEFT_SOFT leaves the game (5) or score (13)
            // screen, and RIGHT_SOFT leaves other screens from 3 to 999, while screens 1 and 2 and
            // those from 1000 up are left to move on by themselves.
            if (canvas.screen == 5 || canvas.screen == 13) {
                press(canvas, LEFT_SOFT);
            } else if (canvas.screen != 4 && canvas.screen > 2 && canvas.screen < 1000) {
                press(canvas, RIGHT_SOFT);
            }
            return canvas.screen == 4;
        });
        set(canvas, "mainCursor", 0);
        return canvas;
    }

    static void press(BowlingCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static Object get(Object target, String name) throws Exception {
        // The field is looked up in BowlingCanvas whatever the target's class, so only fields
        // declared there, not inherited ones, can be reached.
        Field field = BowlingCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = BowlingCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object call(Object target, String name) throws Exception {
        Method method = BowlingCanvas.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
