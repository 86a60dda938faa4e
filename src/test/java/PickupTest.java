/*
 * Moves the sleep box onto the hero and closes the pickup text. It then checks the icon, the two
 * paused objects, the game second at which the first one wakes, and the icon's removal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest {
    /** J8: the sleep pickup shows its text and icon, stops the enemies for 6 s, then the icon goes. */
    @Test
    public void sleepStopsTheEnemiesForSixSeconds() throws Exception {
        GameDriver.newGameTextRead();
        GameObject hero = (GameObject) GameDriver.get("player");
        final GameObject[] objects = GameDriver.tableObjects();
        // The test relies on table slot 4 holding the kind-20 box with reserved 2, and on slots 1
        // and 2 being the objects it pauses.
        GameObject box = objects[4];
        assertEquals(20, box.kind);
        assertEquals(2, box.reserved);
        // Placing the box 10 px from the hero lets the game's own collision pick it up.
        box.posX = hero.posX + 10;
        box.posY = hero.posY;
        assertTrue("pickup text", GameDriver.waitSub(10, 3000));
        assertTrue(((String[]) GameDriver.get("itemNames"))[0].startsWith("获得昏睡道具"));
        GameDriver.closeDialogs();
        assertTrue(GameDriver.waitSub(11, 3000));
        final CounterWidget icon = ((CounterWidget[]) GameDriver.get("allDrawers"))[0];
        assertTrue(icon.visible);
        assertEquals(6, icon.effectId);
        assertTrue(objects[1].paused && objects[2].paused);
        int start = icon.startSecond;
        assertTrue(GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() {
                return !objects[1].paused;
            }
        }, 10000));
        int woke = GameDriver.getInt("elapsedSeconds");
        // Seconds are whole, so a wake 6 or 7 seconds after startSecond passes.
        assertTrue("woke at second " + (woke - start), woke - start >= 6 && woke - start <= 7);
        assertFalse(objects[2].paused);
        assertTrue(GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() {
                return !icon.visible;
            }
        }, 3000));
    }
}
