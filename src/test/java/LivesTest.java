import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LivesTest {
    /** J7: each enemy touch costs a life and fire puts the hero back at the checkpoint; the last life ends in the tally 25, then the high scores. */
    @Test
    public void enemyTouchCostsALifeAndTheLastLeadsToTheGameOverTally() throws Exception {
        GameDriver.newGameTextRead();
        final GameObject hero = (GameObject) GameDriver.get("player");
        GameObject enemy = GameDriver.tableObjects()[1];
        assertEquals(1, enemy.kind);
        // Stage 1 starts on its first checkpoint; walk off it before the first touch.
        int checkpointX = hero.posX, checkpointY = hero.posY;
        GameDriver.hold(GameDriver.RIGHT, 800);
        assertTrue(hero.posX > checkpointX);
        for (int lives = 3; lives > 0; lives--) {
            assertEquals(lives, hero.points);
            // A touch costs nothing until the blink of the last one (3 s) is over.
            GameDriver.waitFor(new GameDriver.Check() {
                public boolean holds() throws Exception {
                    return GameDriver.sub() == 11 && !Boolean.TRUE.equals(GameDriver.get("playerBlink"));
                }
            }, 6000);
            enemy.posX = hero.posX + 10;
            enemy.posY = hero.posY;
            if (lives > 1) {
                assertTrue("life-lost panel", GameDriver.waitSub(17, 3000));
                assertEquals(lives - 1, hero.points);
                Thread.sleep(500);
                GameDriver.press(GameDriver.FIRE);
                assertTrue(GameDriver.waitSub(11, 3000));
                assertEquals(checkpointX, hero.posX);
                assertEquals(checkpointY, hero.posY);
            }
        }
        assertTrue("bubble", GameDriver.waitSub(27, 3000));
        assertEquals(0, hero.points);
        assertTrue("game-over tally", GameDriver.waitSub(25, 5000));
        GameDriver.waitFlag("bonusShown", 5000);
        GameDriver.press(GameDriver.FIRE);
        assertTrue("high scores", GameDriver.waitScreen(10, 10000));
    }
}
