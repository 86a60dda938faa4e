/*
 * Drives the menu with taps only and reads its state back through GameDriver. The right soft-key
 * corner answers the music prompt with no sound, a tap on the bar opens the entries, arrow taps
 * step the selected slot, and the bar or the left corner opens help. Each wait has a timeout, so a
 * check fails when its state does not arrive in time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTouchTest {
    /**
     * X positions of the bar and the two arrows, all tapped at the same y, ROW.
     */
    private static final int BAR = 120, LEFT_ARROW = 60, RIGHT_ARROW = 180, ROW = 290;

    /** J14: taps on the soft-key corners, the menu arrows and the menu bar, from the prompt to help and back. */
    @Test
    public void tapsDrivePromptMenuAndHelp() throws Exception {
        GameDriver.start();
        assertTrue(GameDriver.waitScreen(9, 10000));
        GameDriver.tap(230, 315);
        assertTrue("no music, menu", GameDriver.waitScreen(2, 10000));
        assertEquals(false, GameDriver.get("soundEnabled"));
        // Waits without asserting for introPhase3Done, so the bar tap lands after the intro.
        GameDriver.waitFor(() -> Boolean.TRUE.equals(GameDriver.get("introPhase3Done")), 10000);
        GameDriver.tap(BAR, ROW);
        assertTrue("a tap opens the entries", GameDriver.waitFor(() -> Boolean.TRUE.equals(GameDriver.get("animating")), 5000));
        assertTrue(tapTo(LEFT_ARROW, 6));
        // The right arrow goes from slot 6 to slot 0, so the slots wrap.
        assertTrue(tapTo(RIGHT_ARROW, 0));
        for (int slot = 1; slot <= 3; slot++) {
            assertTrue(tapTo(RIGHT_ARROW, slot));
        }
        GameDriver.tap(BAR, ROW);
        assertTrue("the bar chooses help", GameDriver.waitScreen(3, 5000));
        GameDriver.tap(10, 315);
        assertTrue("left corner turns the page", GameDriver.waitFor(() -> GameDriver.getInt("aboutPage") == 1, 3000));
        GameDriver.tap(230, 315);
        // Leaving help keeps slot 3, the entry the bar chose help from, selected.
        assertTrue("right corner goes back", GameDriver.waitFor(() -> GameDriver.screen() == 2 && GameDriver.menuSlot() == 3, 8000));
        GameDriver.tap(10, 315);
        assertTrue("left corner chooses help", GameDriver.waitScreen(3, 5000));
    }

    private static boolean tapTo(int x, final int slot) throws Exception {
        GameDriver.tap(x, ROW);
        return GameDriver.waitFor(() -> GameDriver.menuSlot() == slot, 5000);
    }
}
