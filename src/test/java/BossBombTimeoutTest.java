import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossBombTimeoutTest {
    /** Fault 1: on the boss stage a bomb not thrown vanishes 8 s after it is picked up, not before. */
    @Test
    public void bombNotThrownVanishesAfterEightSeconds() throws Exception {
        GameDriver.newGameTextRead();
        GameDriver.playStage(10);
        GameDriver.waitSub(10, 3000);
        GameDriver.closeDialogs();
        GameObject hero = (GameObject) GameDriver.get("player");
        GameObject box = GameDriver.tableObjects()[2];
        assertEquals(20, box.kind);
        hero.posX = 140;
        hero.posY = 112;
        box.posX = hero.posX;
        box.posY = hero.posY;
        assertTrue("picked up", GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() throws Exception {
                return GameDriver.getInt("bombCount") == 1;
            }
        }, 3000));
        GameDriver.Check gone = new GameDriver.Check() {
            public boolean holds() throws Exception {
                return GameDriver.getInt("bombCount") == 0;
            }
        };
        // Back to its place, where it comes back after 5 s.
        box.posX = box.velocityX;
        box.posY = box.velocityY;
        assertFalse("kept 6.5 s", GameDriver.waitFor(gone, 6500));
        assertTrue("gone by 10.5 s", GameDriver.waitFor(gone, 4000));
    }
}
