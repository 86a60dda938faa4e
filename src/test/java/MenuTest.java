import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    /** J2: any key opens the entries, right/6 and left/4 cycle the seven slots and wrap, 5 chooses: new game opens the story. */
    @Test
    public void entriesCycleAndNewGameOpensTheStory() throws Exception {
        GameDriver.openMenu(false);
        assertEquals(0, GameDriver.menuSlot());
        // new game, continue, scores, help, about, sound (6 = "on" while music is off), exit
        int[] entries = {0, 1, 2, 3, 4, 6, 7};
        for (int i = 1; i <= 7; i++) {
            assertTrue("right to slot " + i % 7, GameDriver.menuStep(i % 2 == 0 ? GameDriver.RIGHT : 54, i % 7));
            assertEquals(entries[i % 7], GameDriver.getInt("menuEntry"));
        }
        assertTrue("left wraps", GameDriver.menuStep(52, 6));
        assertTrue(GameDriver.menuStep(GameDriver.RIGHT, 0));
        GameDriver.press(53);
        assertTrue("story", GameDriver.waitFor(() -> GameDriver.screen() == 99 || GameDriver.screen() == 100, 8000));
    }
}
