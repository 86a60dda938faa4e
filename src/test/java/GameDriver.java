import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/**
 * Starts iApp in-process under MicroEmulator's Headless runner and drives the running GameCanvas
 * with the keys a player presses. Private state is read and set by reflection.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private GameDriver() {
    }

    /** Starts the MIDlet once per JVM and returns its canvas. */
    static GameCanvas start() throws Exception {
        return start("memory");
    }

    /** Starts the MIDlet once per JVM under Headless with the given record store (memory or file). */
    private static synchronized GameCanvas start(final String rms) throws Exception {
        if (iApp.mg == null) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "iApp"});
                }
            });
            t.setDaemon(true);
            t.start();
            long end = System.currentTimeMillis() + 20000;
            while (iApp.mg == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
        return iApp.mg;
    }

    static Object get(String name) throws Exception {
        return field(name).get(iApp.mg);
    }

    static int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        field(name).set(iApp.mg, value);
    }

    static Object call(String name) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(iApp.mg);
    }

    static Object call(String name, int a, int b) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name, int.class, int.class);
        m.setAccessible(true);
        return m.invoke(iApp.mg, a, b);
    }

    static void changeScreen(int top) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod("changeScreen", int.class);
        m.setAccessible(true);
        m.invoke(iApp.mg, top);
    }

    /** newGame(), then stage 1's first text read and closed with fire: play goes on. */
    static void newGameTextRead() throws Exception {
        newGame();
        waitSub(10, 5000);
        closeDialogs();
    }

    /** Waits for play (sub-screen 11) with the stage-start camera pan over, when keys count. */
    static boolean waitPlay() throws Exception {
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                return screen() == 8 && sub() == 11 && !Boolean.TRUE.equals(get("cameraPanning"));
            }
        }, 20000);
    }

    /** From the start: music off, menu, new game, story skipped, world map, play on stage 1. */
    static void newGame() throws Exception {
        openMenu(false);
        press(FIRE);
        waitScreen(100, 10000);
        press(RIGHT_SOFT);
        waitScreen(999, 10000);
        press(FIRE);
        waitPlay();
    }

    private static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static int screen() throws Exception {
        return getInt("screen");
    }

    static int sub() throws Exception {
        return getInt("currentScreen");
    }

    /** Holds a key for a few frames, then lets it go. */
    static void press(int key) throws Exception {
        hold(key, 150);
    }

    static void hold(int key, long ms) throws Exception {
        iApp.mg.keyPressed(key);
        Thread.sleep(ms);
        iApp.mg.keyReleased(key);
        Thread.sleep(60);
    }

    static void tap(int x, int y) throws Exception {
        iApp.mg.pointerPressed(x, y);
        Thread.sleep(150);
        iApp.mg.pointerReleased(x, y);
        Thread.sleep(60);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to ms for the check to hold; returns whether it did. */
    static boolean waitFor(Check check, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (check.holds()) {
                return true;
            }
            Thread.sleep(10);
        }
        return check.holds();
    }

    static boolean waitScreen(final int top, long ms) throws Exception {
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                return screen() == top;
            }
        }, ms);
    }

    /** Waits up to ms for the boolean field name to be true. */
    static boolean waitFlag(final String name, long ms) throws Exception {
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                return Boolean.TRUE.equals(get(name));
            }
        }, ms);
    }

    static boolean waitSub(final int sub, long ms) throws Exception {
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                return screen() == 8 && sub() == sub;
            }
        }, ms);
    }

    /**
     * From the start: answers the music prompt (yes = left soft, no = right soft), waits for the
     * menu's intro and opens the entries with '#', which does nothing else. The cursor is on slot 0.
     */
    static void openMenu(boolean music) throws Exception {
        start();
        waitScreen(9, 10000);
        press(music ? LEFT_SOFT : RIGHT_SOFT);
        waitScreen(2, 10000);
        waitFlag("introPhase3Done", 10000);
        press(35);
        waitFlag("animating", 5000);
    }

    /** The main menu's cursor slot, 0..6. */
    static int menuSlot() throws Exception {
        return getInt("menuIndex");
    }

    /** Presses key once and waits for the menu cursor to reach slot. */
    static boolean menuStep(int key, final int slot) throws Exception {
        press(key);
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                return menuSlot() == slot;
            }
        }, 5000);
    }

    /** The state of the music Player (mediaPlayer), or -1 while there is none. */
    static int playerState() throws Exception {
        javax.microedition.media.Player p = (javax.microedition.media.Player) get("mediaPlayer");
        return p == null ? -1 : p.getState();
    }

    static boolean waitPlayer(final int state, long ms) throws Exception {
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                return playerState() == state;
            }
        }, ms);
    }

    /** Whether MicroEmulator has destroyed iApp: its destroyed flag is set and its context is gone. */
    static boolean destroyed() throws Exception {
        Field f = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return Boolean.TRUE.equals(f.get(iApp.instance))
                && org.microemu.MIDletBridge.getMIDletContext(iApp.instance) == null;
    }

    /**
     * Like start(), but with MicroEmulator's file record store (the one its window uses by default)
     * kept under home/.microemulator, so a later MIDlet run with the same home finds the stores.
     */
    static GameCanvas startWithFileRms(java.io.File home) throws Exception {
        System.setProperty("user.home", home.getAbsolutePath());
        return start("file");
    }

    /**
     * A new MIDlet run: runs main(arg) of the given test class in a new JVM with this classpath and
     * returns what it printed (killed after ms).
     */
    static String runInNewJvm(Class<?> main, String arg, long ms) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", cp, main.getName(), arg);
        pb.redirectErrorStream(true);
        final Process p = pb.start();
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] b = new byte[4096];
                    for (int n; (n = p.getInputStream().read(b)) > 0;) {
                        synchronized (out) {
                            out.write(b, 0, n);
                        }
                    }
                } catch (java.io.IOException e) {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!p.waitFor(ms, java.util.concurrent.TimeUnit.MILLISECONDS)) {
            p.destroyForcibly();
        }
        reader.join(2000);
        synchronized (out) {
            return out.toString("UTF-8");
        }
    }

    /** From now on System.err is also copied into the returned buffer, to find printed exceptions. */
    static java.io.ByteArrayOutputStream teeErr() {
        final java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        final java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                err.write(b);
                copy.write(b);
            }

            public void write(byte[] b, int off, int len) {
                err.write(b, off, len);
                copy.write(b, off, len);
            }
        }, true));
        return copy;
    }

    /** Presses key until the top screen is top (a tally takes fire only once it has counted up). */
    static boolean pressUntilScreen(final int key, final int top, long ms) throws Exception {
        return waitFor(new Check() {
            public boolean holds() throws Exception {
                if (screen() != top) {
                    press(key);
                }
                return screen() == top;
            }
        }, ms);
    }

    /** Closes the dialogs (sub-screen 10) that are open, page by page, with fire. */
    static void closeDialogs() throws Exception {
        Thread.sleep(200);
        for (int i = 0; i < 20 && sub() == 10; i++) {
            press(FIRE);
            Thread.sleep(200);
        }
    }

    /**
     * The stage's objects in their slots, less the food (kinds 51-55) that spawnTileObjects puts
     * after the hero and before the objects of the level tables.
     */
    static GameObject[] tableObjects() throws Exception {
        GameObject[] all = (GameObject[]) get("gameObjects");
        java.util.List<GameObject> kept = new java.util.ArrayList<GameObject>();
        for (int i = 0; i < getInt("objectCount"); i++) {
            if (all[i].kind < 51 || all[i].kind > 55) {
                kept.add(all[i]);
            }
        }
        return kept.toArray(new GameObject[0]);
    }

    /** From play: opens the pause menu (sub-screen 16) with left soft. */
    static void pause() throws Exception {
        press(LEFT_SOFT);
        if (!waitSub(16, 5000)) {
            throw new AssertionError("pause");
        }
    }

    /** From play: the pause menu, the hero set on cell (col, row) by restartLevel, then fire resumes. */
    static void moveTo(int col, int row) throws Exception {
        pause();
        call("restartLevel", col, row);
        press(FIRE);
    }

    /** From play: the pause menu, then the stage started the way bonus levels start one (101). */
    static void playStage(int stage) throws Exception {
        loadStage(stage);
        waitPlay();
    }

    /** From play: the pause menu, then 101, which has loadStage load the stage on 7; returns on 8. */
    static void loadStage(int stage) throws Exception {
        byte[] levels = (byte[]) get("levelStages");
        int level = 0;
        while (levels[level] != stage) {
            level++;
        }
        closeDialogs();
        press(LEFT_SOFT);
        waitSub(16, 5000);
        set("levelNumber", level + 1);
        set("spawnX", ((int[]) get("startColumns"))[stage - 1]);
        set("spawnY", ((int[]) get("startRows"))[stage - 1]);
        changeScreen(101);
        waitScreen(8, 20000);
    }
}
