/*
 * Plays to the score screen with zero points and checks the rank is -1. It fails if a GameCanvas
 * stack trace reaches stderr after left soft, and right soft must then bring back the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** A score that does not rank: left soft on the table writes no name (names[-1]) and leaves normally. */
public class NoRankTest {
    @Test
    public void leftSoftWithAScoreThatDoesNotRank() throws Exception {
        GameDriver.newGameTextRead();
        ((GameObject) GameDriver.get("player")).points = 0;
        assertTrue(GameDriver.waitSub(25, 10000));
        assertTrue(GameDriver.pressUntilScreen(GameDriver.FIRE, 10, 20000));
        assertEquals(-1, GameDriver.getInt("scoreRank"));
        // Captures stderr only from here, so earlier output cannot fail the check.
        ByteArrayOutputStream err = GameDriver.teeErr();
        GameDriver.press(GameDriver.LEFT_SOFT);
        Thread.sleep(300);
        assertFalse(err.toString(), err.toString().contains("at GameCanvas."));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.waitScreen(2, 10000));
    }
}
