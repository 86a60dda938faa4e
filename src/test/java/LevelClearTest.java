import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelClearTest {
    /**
     * J9: the hero set on the exit of stage 6 (level 2, no key) shows the bubble and the tally;
     * fire leads through the world map to level 3 (stage 14), which then plays on.
     */
    @Test
    public void exitClearsTheStageAndTheNextOneLoads() throws Exception {
        GameDriver.newGameTextRead();
        // Level 2 starts the way the world map starts a level: 101, then loadStage on 7.
        GameDriver.pause();
        GameDriver.set("levelNumber", 2);
        GameDriver.set("spawnX", 3);
        GameDriver.set("spawnY", 13);
        GameDriver.changeScreen(101);
        assertTrue(GameDriver.waitScreen(8, 20000));
        assertTrue(GameDriver.waitPlay());
        assertEquals(6, GameDriver.getInt("currentStage"));

        // The exit door of stage 6 stands at (3, 21) and leads to -1, -1.
        GameDriver.moveTo(3, 21);
        assertTrue("bubble", GameDriver.waitSub(27, 5000));
        assertTrue("tally", GameDriver.waitSub(23, 5000));
        assertTrue(GameDriver.waitFlag("bonusShown", 5000));
        GameDriver.press(GameDriver.FIRE);
        assertTrue("world map", GameDriver.waitScreen(999, 5000));
        assertEquals(3, GameDriver.getInt("levelNumber"));
        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameDriver.waitScreen(8, 20000));
        GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() throws Exception {
                return GameDriver.sub() == 27 || GameDriver.sub() == 23
                        || GameDriver.sub() == 11 && !Boolean.TRUE.equals(GameDriver.get("cameraPanning"));
            }
        }, 20000);
        Thread.sleep(500);
        assertEquals("the next stage plays on", 11, GameDriver.sub());
        assertEquals(14, GameDriver.getInt("currentStage"));
        GameObject hero = (GameObject) GameDriver.get("player");
        assertEquals(15 * 16, hero.posX);
        assertEquals(29 * 16, hero.posY);
    }
}
