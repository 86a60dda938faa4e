/*
 * Checks that a save survives into a fresh JVM. The first run uses a file-backed record store in a
 * new temp directory, plays level 1 until it is cleared, and reads level and score back from
 * record 1 of ssz. main then runs in a child JVM on that directory, continues, and prints a RESULT
 * line that the first run matches.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J12: a stage load saves the level to "ssz"; continue in a new MIDlet run resumes there. */
public class SaveContinueTest {
    @Test
    public void stageLoadSavesAndContinueResumesInANewRun() throws Exception {
        File home = Files.createTempDirectory(new File("target").toPath(), "rms").toFile();
        GameDriver.startWithFileRms(home);
        toMenu();
        // No save yet: continue (slot 1) does nothing and throws nothing.
        GameDriver.press(GameDriver.RIGHT);
        // Slot 1 is now selected; stderr is captured just before fire, so only that press is
        // checked.
        ByteArrayOutputStream err = GameDriver.teeErr();
        GameDriver.press(GameDriver.FIRE);
        Thread.sleep(500);
        assertFalse(err.toString(), err.toString().contains("at GameCanvas."));
        assertEquals(2, GameDriver.screen());
        // New game, then level 1 cleared (gameOver3: the hero reached the exit): loading level 2 saves it.
        GameDriver.press(GameDriver.LEFT);
        // Left moved back to slot 0, new game; right soft then skips the story (100) to the world
        // map (999).
        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameDriver.waitScreen(100, 10000));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.waitScreen(999, 10000));
        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameDriver.waitPlay());
        GameDriver.set("currentScore", 700);
        GameDriver.set("gameOver3", true);
        // Sub 23 follows the clear, and fire is pressed until the world map (999) comes back for
        // level 2.
        assertTrue(GameDriver.waitSub(23, 10000));
        assertTrue(GameDriver.pressUntilScreen(GameDriver.FIRE, 999, 20000));
        GameDriver.press(GameDriver.FIRE);
        assertTrue(GameDriver.waitPlay());
        assertEquals(2, GameDriver.getInt("levelNumber"));
        // false opens the store without creating it, so a missing save throws here.
        RecordStore rs = RecordStore.openRecordStore("ssz", false);
        // Record 1 starts with the level number and then the score, each a 4-byte int.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        assertEquals(2, in.readInt());
        assertEquals(700, in.readInt());
        rs.closeRecordStore();

        String out = GameDriver.runInNewJvm(SaveContinueTest.class, home.getPath(), 50000);
        // The expected stage is level 2's entry in levelStages, index 1.
        assertTrue(out, out.contains("RESULT level 2 stage " + ((byte[]) GameDriver.get("levelStages"))[1] + " score 700"));
    }

    /**
     * Answers the music prompt with right soft, waits for the intro to finish, then presses fire
     * on the menu.
     */
    private static void toMenu() throws Exception {
        assertTrue(GameDriver.waitScreen(9, 10000));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.waitScreen(2, 10000));
        GameDriver.waitFlag("introPhase3Done", 10000);
        GameDriver.press(GameDriver.FIRE);
    }

    /** The second MIDlet run, with the record store of the first: continue, world map, play. */
    public static void main(String[] args) throws Exception {
        try {
            GameDriver.startWithFileRms(new File(args[0]));
            toMenu();
            GameDriver.press(GameDriver.RIGHT);
            GameDriver.press(GameDriver.FIRE);
            GameDriver.waitScreen(999, 10000);
            GameDriver.press(GameDriver.FIRE);
            GameDriver.waitPlay();
            System.out.println("RESULT level " + GameDriver.getInt("levelNumber") + " stage " + GameDriver.getInt("currentStage")
                    + " score " + GameDriver.getInt("currentScore"));
        } finally {
            // Runs whether or not a step throws, so the child JVM always exits; the RESULT line is
            // printed only when every step returns.
            System.exit(0);
        }
    }
}
