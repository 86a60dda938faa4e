/*
 * Opens the menu with music off, enters help from slot 3 with fire, turns every page and returns,
 * then enters about from slot 4 with left soft and returns. System.err is copied throughout, so
 * any printed exception fails the test.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MenuHelpAboutTest {
    /** J3: help turns its pages with left soft and wraps, right soft returns to its slot; about shows and returns. */
    @Test
    public void helpPagesWrapAndAboutReturns() throws Exception {
        GameDriver.openMenu(false);
        ByteArrayOutputStream err = GameDriver.teeErr();
        for (int slot = 1; slot <= 3; slot++) {
            assertTrue(GameDriver.menuStep(GameDriver.RIGHT, slot));
        }
        GameDriver.press(GameDriver.FIRE);
        assertTrue("help", GameDriver.waitScreen(3, 5000));
        // The page count is the line count divided by the page size, rounded up: 25 lines of 10
        // give 24 / 10 + 1 = 3.
        int pages = (((String[]) GameDriver.get("aboutLines")).length - 1) / GameDriver.getInt("aboutPageSize") + 1;
        assertTrue("pages: " + pages, pages > 1);
        for (int i = 1; i <= pages; i++) {
            // i % pages makes the last press expect page 0, so with 3 pages the test waits for 1,
            // 2, then 0, the wrap.
            final int page = i % pages;
            GameDriver.press(GameDriver.LEFT_SOFT);
            assertTrue("page " + page, GameDriver.waitFor(() -> GameDriver.getInt("aboutPage") == page, 3000));
            Thread.sleep(100);
        }
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("back from help", GameDriver.waitFor(() -> GameDriver.screen() == 2 && GameDriver.menuSlot() == 3, 8000));
        assertTrue(GameDriver.menuStep(GameDriver.RIGHT, 4));
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue("about", GameDriver.waitScreen(4, 5000));
        Thread.sleep(200);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("back from about", GameDriver.waitFor(() -> GameDriver.screen() == 2 && GameDriver.menuSlot() == 4, 8000));
        assertFalse(err.toString(), err.toString().contains("Exception"));
    }
}
