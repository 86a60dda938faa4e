import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossRouteTest {
    /** Level 17 cleared: the chapter-2 world map leads to the boss stage with no exception printed. */
    @Test
    public void chapterTwoMapLeadsToTheBossQuietly() throws Exception {
        GameDriver.newGameTextRead();
        GameDriver.playStage(13);
        assertEquals(17, GameDriver.getInt("levelNumber"));
        GameDriver.closeDialogs();
        // The exit door of stage 13 stands armed at (33, 17).
        GameDriver.moveTo(33, 17);
        assertTrue("tally", GameDriver.waitSub(23, 10000));
        assertTrue(GameDriver.waitFlag("bonusShown", 5000));
        java.io.ByteArrayOutputStream err = GameDriver.teeErr();
        GameDriver.press(GameDriver.FIRE);
        assertTrue("world map", GameDriver.waitScreen(999, 5000));
        assertEquals(2, GameDriver.getInt("chapter"));
        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameDriver.waitScreen(8, 20000));
        assertEquals(10, GameDriver.getInt("currentStage"));
        assertFalse(err.toString("UTF-8"), err.toString("UTF-8").contains("Exception"));
    }
}
