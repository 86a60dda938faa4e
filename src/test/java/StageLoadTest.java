import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageLoadTest {
    /** Every stage loads through loadStage: its map, the hero on a walkable start, its objects and its food. */
    @Test
    public void everyStageLoads() throws Exception {
        GameDriver.newGame();
        byte[] levels = (byte[]) GameDriver.get("levelStages");
        int[] cols = (int[]) GameDriver.get("startColumns");
        int[] rows = (int[]) GameDriver.get("startRows");
        byte first = levels[0];
        for (int stage = 1; stage <= 22; stage++) {
            // Stages 21 and 22 are in no level's slot: lend them the first one.
            levels[0] = stage > 20 ? (byte) stage : first;
            GameDriver.waitPlay();
            GameDriver.loadStage(stage);
            assertEquals(8, GameDriver.screen());
            assertEquals(stage, GameDriver.getInt("currentStage"));
            GameObject hero = (GameObject) GameDriver.get("player");
            assertNotNull(hero);
            GameObject[] objects = (GameObject[]) GameDriver.get("gameObjects");
            int count = GameDriver.getInt("objectCount");
            int expected = stage == 10 ? 2 : 1;
            String[] tables = {"levelSpriteData0", "coinLayouts", "levelSpriteData2", "itemLayouts", "doorLayouts", "keyLayouts", "enemyLayouts"};
            for (int t = 0; t < tables.length; t++) {
                byte[][][] rowsOf = (byte[][][]) GameDriver.get(tables[t]);
                if (stage <= rowsOf.length) {
                    expected += rowsOf[stage - 1].length;
                }
            }
            for (int i = 0; i < count; i++) {
                assertNotNull("stage " + stage + " object " + i, objects[i]);
            }
            // The food spawned from the map's markers comes on top; stage 22 is in no marker list.
            int food = count - GameDriver.tableObjects().length;
            assertTrue("stage " + stage + " food " + food, stage == 22 ? food == 0 : food >= 10);
            assertEquals("stage " + stage + " objects", expected, count - food);
            if (cols[stage - 1] >= 0) {
                assertEquals(cols[stage - 1] * 16, hero.posX);
                assertEquals(rows[stage - 1] * 16, hero.posY);
                assertTrue("stage " + stage, (Boolean) GameDriver.call("isPassable", hero.posX / 16, hero.posY / 16));
            }
        }
    }
}
