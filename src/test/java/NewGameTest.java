/*
 * Records the order of screens a new game passes through by sampling them on a second thread. It
 * then checks that order, the hero's start tile and how far the camera travels during the start
 * pan.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NewGameTest {
    /**
     * J5: the menu's new game goes story (99, 100, skipped), world map (999), preload (101), stage
     * load (7), banner (8/33), a camera pan from the start tile to the exit tile, and play (8/11) on
     * stage 1.
     */
    @Test
    public void newGameReachesPlayOnStageOne() throws Exception {
        // Synchronized because the sampler thread appends while the test thread reads after the
        // interrupt.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        // [0] and [1] hold the camera during the banner (8/33) and are overwritten on each sample,
        // so the last one wins. [2] and [3] hold the camera once the pan has arrived.
        final int[] cam = new int[4];
        Thread watch = new Thread(new Runnable() {
            public void run() {
                boolean arrived = false;
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        int top = GameDriver.screen();
                        String s = top == 8 ? "8/" + GameDriver.sub() : String.valueOf(top);
                        // Appends only on a change, so seen lists distinct consecutive states.
                        if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) {
                            seen.add(s);
                        }
                        if (top == 8 && GameDriver.sub() == 33) {
                            cam[0] = GameDriver.getInt("camX");
                            cam[1] = GameDriver.getInt("camY");
                        }
                        if (!arrived && Boolean.TRUE.equals(GameDriver.get("cameraPanning")) && Boolean.TRUE.equals(GameDriver.get("arrived"))) {
                            arrived = true;
                            cam[2] = GameDriver.getInt("camX");
                            cam[3] = GameDriver.getInt("camY");
                            seen.add("at exit");
                        }
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // the game is between states; sample again
                    }
                }
            }
        });
        // Daemon, so the sampler never keeps the JVM running.
        watch.setDaemon(true);
        watch.start();
        GameDriver.newGame();
        // newGame has returned, and the interrupt ends the sampler through its sleep or its loop
        // check.
        watch.interrupt();
        assertTrue("play", GameDriver.waitPlay());
        assertEquals(1, GameDriver.getInt("levelNumber"));
        assertEquals(1, GameDriver.getInt("currentStage"));
        GameObject hero = (GameObject) GameDriver.get("player");
        // Tile (3, 25) at 16 px per tile gives 48 and 400.
        assertEquals(3 * 16, hero.posX);
        assertEquals(25 * 16, hero.posY);
        String[] order = {"99", "100", "999", "101", "7", "8/33", "8/11", "at exit"};
        int at = -1;
        for (int i = 0; i < order.length; i++) {
            // Searches only past the last match, so order must appear as a subsequence. If 99 is
            // at index 2, next is 2, at becomes 2, and 100 is looked for from index 3.
            int next = seen.subList(at + 1, seen.size()).indexOf(order[i]);
            assertTrue(order[i] + " after " + (i > 0 ? order[i - 1] : "start") + " in " + seen, next >= 0);
            at += next + 1;
        }
        // The camera moved by the distance from the start tile (3, 25) to the exit tile (11, 13).
        assertEquals((3 - 11) * 16, cam[2] - cam[0]);
        assertEquals((25 - 13) * 16, cam[3] - cam[1]);
    }
}
