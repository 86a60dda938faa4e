import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J11: left soft in play opens the pause menu, resume returns to play; hiding the app in play
 * (MicroEmulator pauses the MIDlet when its window is minimised) opens it too, and it stays shown.
 */
public class PauseTest {
    @Test
    public void leftSoftPausesResumeReturnsHideNotifyPauses() throws Exception {
        GameDriver.newGameTextRead();
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue(GameDriver.waitSub(16, 5000));
        GameDriver.press(GameDriver.FIRE);
        assertTrue("resume", GameDriver.waitSub(11, 5000));
        org.microemu.MIDletBridge.getMIDletAccess(iApp.instance).pauseApp();
        assertEquals(8, GameDriver.screen());
        assertEquals(16, GameDriver.sub());
        org.microemu.MIDletBridge.getMIDletAccess(iApp.instance).startApp();
        Thread.sleep(300);
        assertEquals(16, GameDriver.sub());
    }
}
