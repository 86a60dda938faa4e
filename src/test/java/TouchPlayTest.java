import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J14 in play: the soft-key corners, pause items, help scroll bands and score boxes act as their keys. */
public class TouchPlayTest {
    @Test
    public void tapsInPlayActAsKeys() throws Exception {
        GameDriver.newGameTextRead();
        GameDriver.tap(10, 315);
        assertTrue("left corner pauses", GameDriver.waitSub(16, 5000));
        GameDriver.tap(125, 140);
        assertEquals("sound item", true, GameDriver.get("soundEnabled"));
        GameDriver.tap(125, 165);
        assertTrue("help item", GameDriver.waitSub(18, 5000));
        iApp.mg.pointerPressed(120, 218);
        Thread.sleep(500);
        iApp.mg.pointerReleased(120, 218);
        assertTrue("down band scrolls", GameDriver.getInt("scrollOffset") < 0);
        GameDriver.tap(230, 315);
        assertTrue("right corner leaves help", GameDriver.waitSub(16, 5000));
        GameDriver.tap(125, 115);
        assertTrue("resume item", GameDriver.waitSub(11, 5000));
        // The score screen: the right box takes the name, the left box saves and leaves.
        GameDriver.set("currentScore", 500);
        ((GameObject) GameDriver.get("player")).points = 0;
        assertTrue(GameDriver.waitSub(25, 10000));
        assertTrue(GameDriver.pressUntilScreen(GameDriver.FIRE, 10, 20000));
        GameDriver.tap(180, 210);
        assertEquals(true, GameDriver.get("nameEntered"));
        GameDriver.tap(50, 210);
        assertTrue(GameDriver.waitScreen(2, 10000));
        assertEquals("玩家", ((String[]) GameDriver.get("names"))[0]);
        assertEquals(500, ((int[]) GameDriver.get("highScores"))[0]);
    }
}
