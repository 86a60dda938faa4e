import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuExitSoundOnTest {
    /** J15: with music on, the exit entry stops the Player and MicroEmulator destroys the MIDlet, with no exception. */
    @Test
    public void exitWithMusicOnDestroysTheMidlet() throws Exception {
        GameDriver.openMenu(true);
        assertTrue("music on", GameDriver.waitPlayer(Player.STARTED, 5000));
        ByteArrayOutputStream err = GameDriver.teeErr();
        assertTrue(GameDriver.menuStep(GameDriver.LEFT, 6));
        GameDriver.press(GameDriver.FIRE);
        assertTrue("destroyed", GameDriver.waitFor(GameDriver::destroyed, 8000));
        assertTrue("music stopped", GameDriver.playerState() != Player.STARTED);
        assertFalse(err.toString(), err.toString().contains("Exception"));
    }
}
