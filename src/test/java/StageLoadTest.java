import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageLoadTest {
    /** Every stage loads through loadStage: its map, the hero on a walkable start and its objects. */
    @Test
    public void everyStageLoads() throws Exception {
        GameDriver.newGame();
        byte[] levels = (byte[]) GameDriver.get("tileData");
        int[] cols = (int[]) GameDriver.get("bandStarts");
        int[] rows = (int[]) GameDriver.get("bandEnds");
        for (int stage = 1; stage <= 22; stage++) {
            int level = 0;
            while (level < levels.length && levels[level] != stage) {
                level++;
            }
            byte old = -1;
            if (level == levels.length) {
                // Stages 21 and 22 are in no level's slot: lend them the first one.
                level = 0;
                old = levels[0];
                levels[0] = (byte) stage;
            }
            GameDriver.waitPlay();
            GameDriver.press(GameDriver.LEFT_SOFT);
            assertTrue("pause on stage " + stage + " sub " + GameDriver.sub(), GameDriver.waitSub(16, 5000));
            GameDriver.set("levelNumber", level + 1);
            GameDriver.set("spawnX", cols[stage - 1]);
            GameDriver.set("spawnY", rows[stage - 1]);
            // The way bonus levels and the world map start a stage: 101, then loadStage on 7.
            GameDriver.changeScreen(101);
            assertTrue("stage " + stage, GameDriver.waitScreen(8, 20000));
            assertEquals(stage, GameDriver.getInt("currentStage"));
            GameObject hero = (GameObject) GameDriver.get("player");
            assertNotNull(hero);
            GameObject[] objects = (GameObject[]) GameDriver.get("gameObjects");
            int count = GameDriver.getInt("spriteCount");
            int expected = stage == 10 ? 2 : 1;
            String[] tables = {"levelSpriteData0", "coinLayouts", "levelSpriteData2", "itemLayouts", "doorLayouts", "keyLayouts", "enemyLayouts"};
            for (int t = 0; t < tables.length; t++) {
                byte[][][] rowsOf = (byte[][][]) GameDriver.get(tables[t]);
                if (stage <= rowsOf.length) {
                    expected += rowsOf[stage - 1].length;
                }
            }
            assertEquals("stage " + stage + " objects", expected, count);
            for (int i = 0; i < count; i++) {
                assertNotNull("stage " + stage + " object " + i, objects[i]);
            }
            if (cols[stage - 1] >= 0) {
                assertEquals(cols[stage - 1] * 16, hero.posX);
                assertEquals(rows[stage - 1] * 16, hero.posY);
                assertTrue("stage " + stage, (Boolean) GameDriver.call("isPassable", hero.posX / 16, hero.posY / 16));
            }
            if (old != -1) {
                levels[0] = old;
            }
        }
    }
}
