import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {
    /** J10: bombs picked up and thrown with 5 cost the boss hp; at 0 come the bubble, the ending tally 24, the ending story and the high scores. */
    @Test
    public void bombsBringTheBossToZeroAndTheEnding() throws Exception {
        GameDriver.newGameTextRead();
        GameDriver.playStage(10);
        GameDriver.waitSub(10, 3000);
        GameDriver.closeDialogs();
        final GameObject boss = (GameObject) GameDriver.get("bossActor");
        GameObject hero = (GameObject) GameDriver.get("player");
        final GameObject[] objects = (GameObject[]) GameDriver.get("gameObjects");
        assertEquals(20, boss.points);
        // The hp left after 17 hits, to keep the test short.
        boss.points = 3;
        // On the boss's row, left of it, out of the way of the fireballs and the lightning.
        hero.posX = 140;
        hero.posY = 112;
        GameDriver.press(GameDriver.RIGHT);
        for (int tries = 0; tries < 10 && boss.points > 0; tries++) {
            final int hp = boss.points;
            GameDriver.waitFor(new GameDriver.Check() {
                public boolean holds() {
                    return !boss.paused;
                }
            }, 3000);
            if (GameDriver.getInt("bombCount") == 0) {
                for (int i = 0; i < objects.length && objects[i] != null; i++) {
                    if (objects[i].kind == 20 && objects[i].alive) {
                        objects[i].posX = hero.posX;
                        objects[i].posY = hero.posY;
                        break;
                    }
                }
                assertTrue("bomb picked up", GameDriver.waitFor(new GameDriver.Check() {
                    public boolean holds() throws Exception {
                        return GameDriver.getInt("bombCount") > 0;
                    }
                }, 6000));
            }
            GameDriver.press(53);
            assertTrue("hit " + tries, GameDriver.waitFor(new GameDriver.Check() {
                public boolean holds() {
                    return boss.points < hp;
                }
            }, 2000));
        }
        // A new bomb's beam takes a spent beam's slot and keeps that slot's index in prevState.
        for (int i = 0; i < objects.length && objects[i] != null; i++) {
            if (objects[i].kind == 14) {
                assertEquals(i, objects[i].prevState);
            }
        }
        assertTrue("ending tally", GameDriver.waitSub(24, 5000));
        GameDriver.waitFlag("doneShown", 8000);
        GameDriver.press(GameDriver.FIRE);
        assertTrue("ending story", GameDriver.waitScreen(100, 10000));
        assertTrue((Boolean) GameDriver.get("showingEnding"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("high scores", GameDriver.waitScreen(10, 10000));
    }
}
