import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest {
    /**
     * J6 on stage 1: its first text opens after the start pan and fire closes it; a held direction
     * (arrows and 2/4/6/8) moves the hero, the wall ring stops it, the camera follows, and leaving
     * the bottom rows ends the direction hint with its text.
     */
    @Test
    public void heroWalksWallsStopItCameraFollows() throws Exception {
        GameDriver.newGame();
        assertTrue("stage 1 text", GameDriver.waitSub(10, 5000));
        assertEquals(0, GameDriver.getInt("dialogSet"));
        assertEquals(0, GameDriver.getInt("cellX"));
        fireUntilPlay();
        assertEquals(Boolean.TRUE, GameDriver.get("showDirectionHint"));
        GameObject hero = (GameObject) GameDriver.get("player");

        int y0 = hero.posY;
        iApp.mg.keyPressed(GameDriver.UP);
        boolean hint = GameDriver.waitSub(10, 5000);
        iApp.mg.keyReleased(GameDriver.UP);
        assertTrue("hint text", hint);
        assertTrue(hero.posY < y0);
        assertEquals(3, GameDriver.getInt("cellX"));
        assertEquals(Boolean.FALSE, GameDriver.get("showDirectionHint"));
        fireUntilPlay();

        // The wall ring stops the hero less than one step (at most 6 px) before the wall.
        int y1 = hero.posY;
        GameDriver.hold('8', 2000);
        GameDriver.hold(GameDriver.DOWN, 500);
        int bottom = hero.posY + hero.height / 2;
        assertTrue("bottom wall " + bottom, hero.posY > y1 && bottom < 26 * 16 && bottom >= 26 * 16 - 6);

        GameDriver.hold(GameDriver.LEFT, 1500);
        GameDriver.hold('4', 500);
        int left = hero.posX;
        assertTrue("left wall " + left, left - hero.width / 2 >= 16 && left - hero.width / 2 < 16 + 6);

        assertEquals(0, GameDriver.getInt("camX"));
        GameDriver.hold('6', 2500);
        assertTrue(hero.posX > left + 120);
        assertTrue("camera follows", GameDriver.getInt("camX") < 0);
        assertEquals(11, GameDriver.sub());
    }

    private static void fireUntilPlay() throws Exception {
        for (int i = 0; i < 8 && GameDriver.sub() == 10; i++) {
            GameDriver.press(GameDriver.FIRE);
            Thread.sleep(100);
        }
        assertEquals(11, GameDriver.sub());
    }
}
