import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WidgetScanTest {
    /** Fault 2: a second speed box while speed is on renews its icon and costs no life. */
    @Test
    public void secondSpeedBoxRenewsTheSpeedAndCostsNoLife() throws Exception {
        GameDriver.newGameTextRead();
        // Stage 6: enemies in slots 1-4, speed boxes in 5 and 7, a sleep box in 6.
        GameDriver.playStage(6);
        GameObject hero = (GameObject) GameDriver.get("player");
        final GameObject[] objects = GameDriver.tableObjects();
        // Sleep takes icon slot 0, speed slot 1; the sleep icon goes first.
        for (final int box : new int[] {6, 5}) {
            objects[box].posX = hero.posX + 10;
            objects[box].posY = hero.posY;
            assertTrue(GameDriver.waitFor(new GameDriver.Check() {
                public boolean holds() {
                    return !objects[box].alive;
                }
            }, 3000));
        }
        final CounterWidget[] icons = (CounterWidget[]) GameDriver.get("allDrawers");
        assertEquals(0, icons[1].effectId);
        assertTrue(GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() {
                return !icons[0].visible;
            }
        }, 10000));
        assertTrue(icons[1].visible && icons[1].count < 9);
        objects[7].posX = hero.posX + 10;
        objects[7].posY = hero.posY;
        assertTrue(GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() {
                return !objects[7].alive;
            }
        }, 3000));
        Thread.sleep(300);
        assertEquals("lives", 3, hero.points);
        assertEquals(11, GameDriver.sub());
        assertTrue("speed renewed", icons[1].visible && icons[1].count >= 9);
    }
}
