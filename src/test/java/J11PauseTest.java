import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J11: left soft in play opens the pause menu, resume returns to play, hideNotify in play pauses. */
public class J11PauseTest {
    @Test
    public void leftSoftPausesResumeReturnsHideNotifyPauses() throws Exception {
        GameDriver.newGame();
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue(GameDriver.waitSub(16, 5000));
        GameDriver.press(GameDriver.FIRE);
        assertTrue("resume", GameDriver.waitSub(11, 5000));
        iApp.mg.hideNotify();
        assertEquals(8, GameDriver.screen());
        assertEquals(16, GameDriver.sub());
    }
}
