import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoThenMusicPromptThenMenu() throws Exception {
        GameDriver.start();
        assertEquals(0, GameDriver.screen());
        assertTrue("music prompt", GameDriver.waitScreen(9, 8000));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("menu shows", GameDriver.waitScreen(2, 8000));
    }
}
