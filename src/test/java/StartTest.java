import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /** J1: the logo (0), the music prompt (9), which waits for an answer, then the menu loads (1) and shows (2). */
    @Test
    public void logoThenMusicPromptThenMenu() throws Exception {
        GameDriver.start();
        assertEquals(0, GameDriver.screen());
        assertNotNull("logo", GameDriver.get("splashImage"));
        assertTrue("music prompt", GameDriver.waitScreen(9, 8000));
        Thread.sleep(1000);
        assertEquals("the prompt waits for an answer", 9, GameDriver.screen());
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("menu shows", GameDriver.waitScreen(2, 8000));
        assertNotNull("menu loaded", ((Object[]) GameDriver.get("menuImages"))[1]);
    }
}
