/*
 * Starts the menu with music on, then switches the music off and on through the sound entry,
 * checking both the Player's state and the entry id menuEntry that the slot shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuSoundTest {
    /** J4: yes at the prompt starts the music Player; the menu's sound entry stops it and starts it again. */
    @Test
    public void promptAndSoundEntrySwitchThePlayer() throws Exception {
        GameDriver.openMenu(true);
        assertTrue("started by yes", GameDriver.waitPlayer(Player.STARTED, 5000));
        // Left from slot 0 wraps to 6, and one more left reaches the sound entry in slot 5.
        assertTrue(GameDriver.menuStep(GameDriver.LEFT, 6));
        assertTrue(GameDriver.menuStep(GameDriver.LEFT, 5));
        assertEquals("sound entry while music is on", 5, GameDriver.getInt("menuEntry"));
        GameDriver.press(GameDriver.FIRE);
        assertTrue("stopped by the entry", GameDriver.waitPlayer(Player.PREFETCHED, 5000));
        assertEquals(6, GameDriver.getInt("menuEntry"));
        GameDriver.press(GameDriver.FIRE);
        assertTrue("started again", GameDriver.waitPlayer(Player.STARTED, 5000));
        assertEquals(5, GameDriver.getInt("menuEntry"));
    }
}
