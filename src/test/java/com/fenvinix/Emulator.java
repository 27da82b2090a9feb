package com.fenvinix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the real GameMidlet in MicroEmulator (headless, 240x320, record stores in memory) inside
 * the test's JVM. The game's classes and statics live in the MIDlet's class loader, so state is
 * read and keys are pressed through reflection.
 */
public class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7;
    /** Placeholder colours of the images the checks look at. */
    public static final int DARK = 0x3c3c3c, BLUE = 0x2850a0, CYAN = 0x3caaaa, YELLOW = 0xdcc83c,
            GREEN = 0x3c8c3c;

    public static final String GAME = "com.fenvinix.engine.GameScreen",
            CURSOR = "com.fenvinix.engine.BuildCursor", DATA = "com.fenvinix.engine.LevelData";

    public final MIDlet midlet;
    public final ClassLoader loader;

    public interface Check {
        boolean ok() throws Exception;
    }

    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
    }

    public static Emulator start() throws Exception {
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                        "--appclasspath", "target/classes", "com.fenvinix.title.GameMidlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m.getClass().getName().equals("com.fenvinix.title.GameMidlet")) {
                Emulator e = new Emulator(m);
                e.await("the canvas", () -> e.get("com.fenvinix.title.MainCanvas", "instance") != null);
                return e;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    public Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field of a game class. */
    public Object get(String cls, String name) throws Exception {
        return field(type(cls), name).get(null);
    }

    public int num(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    public boolean flag(String cls, String name) throws Exception {
        return ((Boolean) get(cls, name)).booleanValue();
    }

    public void set(String cls, String name, Object value) throws Exception {
        field(type(cls), name).set(null, value);
    }

    /** A field of an object. */
    public static Object read(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    public static void write(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> k = target.getClass(); k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public Object canvas() throws Exception {
        return get("com.fenvinix.title.MainCanvas", "instance");
    }

    /** Presses each key as the host does, waiting until a game loop has read it. */
    public void press(int... keys) throws Exception {
        for (int key : keys) {
            final Object canvas = canvas();
            call(canvas, "keyPressed", Integer.valueOf(key));
            await("key " + key + " read", () -> ((Integer) read(canvas, "pendingKey")).intValue() == 0);
            Thread.sleep(120);
        }
    }

    public void await(String what, Check check) throws Exception {
        await(what, 20000, check);
    }

    public void await(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Colour (0xRRGGBB) of a pixel of the canvas's off-screen buffer. */
    public int pixel(int x, int y) throws Exception {
        Image buffer = (Image) field(GameCanvas.class, "offscreenBuffer").get(canvas());
        int[] rgb = new int[1];
        buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The whole off-screen buffer. */
    public int[] screen() throws Exception {
        Image buffer = (Image) field(GameCanvas.class, "offscreenBuffer").get(canvas());
        int[] rgb = new int[buffer.getWidth() * buffer.getHeight()];
        buffer.getRGB(rgb, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight());
        return rgb;
    }

    /** Sound prompt answered "off", then the logos, until the title's menu shows. */
    public void toMenu() throws Exception {
        await("the sound prompt", () -> pixel(120, 160) == YELLOW);
        press(DOWN, FIRE);
        assertEquals(0, num("com.fenvinix.title.MainCanvas", "volume"));
        await("the title", () -> num("com.fenvinix.title.LoaderThread", "screenId") == 2
                && pixel(120, 100) == BLUE);
        // The title ignores keys for its first frames; '0' only leaves the title.
        await("the menu", () -> {
            press(48);
            return pixel(10, 250) == DARK;
        });
        // The menu takes no choice until its fade has drawn its last pass.
        polls(3);
    }

    /** From the title's menu: new game, splash skipped, until play takes keys. */
    public void newGame() throws Exception {
        toMenu();
        press(FIRE);
        await("the splash", () -> pixel(120, 160) == CYAN);
        press(SOFT_RIGHT);
        awaitPlay();
    }

    public void awaitPlay() throws Exception {
        await("play", () -> num(GAME, "screenState") == 1 && num(GAME, "frameCounter") > 0);
    }

    /** Puts the map cursor in the middle of lot z, as the arrow keys would. */
    public void cursorOn(int z) throws Exception {
        short[] lot = ((short[][]) get(DATA, "zones"))[z];
        Object map = get(GAME, "mapLayer");
        int x = ((Integer) call(map, "getX")).intValue() + lot[0] * 10 + lot[2] * 5;
        int y = ((Integer) call(map, "getY")).intValue() + lot[1] * 10 + lot[3] * 5;
        call(get(CURSOR, "cursor"), "setPosition", Integer.valueOf(x),
                Integer.valueOf(y));
        await("the cursor on lot " + z, () -> flag(CURSOR, "hovering")
                && num(CURSOR, "selectedIndex") == z);
    }

    /** Right soft key opens the menu strip; arrows pick the entry and fire opens it. */
    public void openMenuEntry(int index) throws Exception {
        press(SOFT_RIGHT);
        await("the menu strip", () -> num(GAME, "screenState") == 2);
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        // Fire is taken once the opening animation has reached its last frame.
        await("menu entry " + index, () -> {
            press(FIRE);
            return num(GAME, "screenState") == 3;
        });
        await("the entry drawn", () -> num("com.fenvinix.engine.menu.BuildMenu", "paintCount") > 0
                || index == 4);
    }

    /** Fire on an empty lot picks its type, fire again shows the offer, a third places it. */
    public void buildOnEmptyLot(int z) throws Exception {
        cursorOn(z);
        press(FIRE);
        await("the type picked", () -> num(CURSOR, "frameIndex") == 1);
        placeSelected(z);
    }

    /** With a building type chosen and the cursor on a matching lot: offer, then place. */
    public void placeSelected(int z) throws Exception {
        press(FIRE);
        await("the offer", () -> num("com.fenvinix.engine.menu.BuildMenu", "selectionFrames") > 0);
        press(FIRE);
        await("construction", () -> ((short[]) get(CURSOR, "workProgress"))[z] >= 0);
        // The price is taken after placeBuild, which sleeps once construction has started.
        frames(2);
    }

    /** Runs the construction timer of lot z to its last frame; the game then finishes it. */
    public void finishConstruction(int z, int frames) throws Exception {
        ((short[]) get(CURSOR, "workProgress"))[z] = (short) (frames - 1);
        await("lot " + z + " built", () -> ((short[]) get(CURSOR, "workProgress"))[z] == -1);
        frames(2);
    }

    /** Waits until the screen loop has read the keys n more times (every loop reads once a pass). */
    public void polls(int n) throws Exception {
        Object canvas = canvas();
        int end = ((Integer) read(canvas, "idleCount")).intValue() + n;
        await(n + " key polls", () -> ((Integer) read(canvas, "idleCount")).intValue() >= end);
    }

    /** Waits until the game has drawn n more frames. */
    public void frames(int n) throws Exception {
        int end = num(GAME, "frameCounter") + n;
        await(n + " frames", () -> num(GAME, "frameCounter") >= end);
    }

    /** Waits for the game to damage lot z (at the earliest 80 s into play). */
    public void awaitDamage(int z) throws Exception {
        await("damage on lot " + z, 150000, () -> ((boolean[]) get(DATA, "needsRepair"))[z]);
        frames(2);
    }

    /** No more earnings events (they only run while fewer than 100 walkers were sent). */
    public void stopEarnings() throws Exception {
        set(GAME, "walkerCount", Integer.valueOf(100000));
    }

    public int score() throws Exception {
        return num(GAME, "score");
    }

    public short tile(int row, int col) throws Exception {
        return ((short[][]) get(DATA, "tiles"))[row][col];
    }

    public int[][] table(String name) throws Exception {
        return (int[][]) get(DATA, name);
    }
}
