import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FoodTest {
    /**
     * J6 and J9: the hero walks over stage 1's food; the HUD count (foodEaten) and collectedCounts
     * rise, and after the exit the level tally adds the food's value to the score.
     */
    @Test
    public void eatenFoodCountsAndTheTallyAddsItsValue() throws Exception {
        GameDriver.newGameTextRead();
        final GameObject hero = (GameObject) GameDriver.get("player");
        assertEquals(0, GameDriver.getInt("foodEaten"));
        // From the start (3, 25) up to the food row 19, closing the direction hint on the way.
        while (hero.posY > 19 * 16 + 4) {
            iApp.mg.keyPressed(GameDriver.UP);
            GameDriver.waitFor(new GameDriver.Check() {
                public boolean holds() throws Exception {
                    return hero.posY <= 19 * 16 + 4 || GameDriver.sub() == 10;
                }
            }, 5000);
            iApp.mg.keyReleased(GameDriver.UP);
            GameDriver.closeDialogs();
        }
        GameDriver.hold(GameDriver.RIGHT, 1500);
        int eaten = GameDriver.getInt("foodEaten");
        assertTrue("eaten " + eaten, eaten >= 3);
        int[] counts = (int[]) GameDriver.get("collectedCounts");
        assertEquals(eaten, counts[0] + counts[1] + counts[2]);
        int value = GameDriver.getInt("foodScore");
        assertEquals(counts[0] * 10 + counts[1] * 12 + counts[2] * 14, value);
        assertEquals(0, GameDriver.getInt("currentScore"));

        // The key at (23, 21) opens the exit door at (11, 13).
        GameDriver.moveTo(23, 21);
        assertTrue("pan to the door", GameDriver.waitFlag("cameraPanning", 3000));
        assertTrue("back in play", GameDriver.waitPlay());
        GameDriver.moveTo(11, 13);
        assertTrue("bubble", GameDriver.waitSub(27, 5000));
        assertTrue("tally", GameDriver.waitSub(23, 5000));
        assertTrue(GameDriver.waitFlag("bonusShown", 5000));
        assertEquals(value, GameDriver.getInt("currentScore"));
    }
}
