import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuExitSoundOffTest {
    /** J15: with music off (no at the prompt), the exit entry destroys the MIDlet with no exception. */
    @Test
    public void exitWithMusicOffDestroysTheMidlet() throws Exception {
        GameDriver.openMenu(false);
        assertTrue("music off", GameDriver.playerState() != Player.STARTED);
        ByteArrayOutputStream err = GameDriver.teeErr();
        assertTrue(GameDriver.menuStep(GameDriver.LEFT, 6));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue("destroyed", GameDriver.waitFor(GameDriver::destroyed, 8000));
        assertFalse(err.toString(), err.toString().contains("Exception"));
    }
}
