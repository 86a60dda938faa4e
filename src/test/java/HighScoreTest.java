/*
 * Plays a new game straight to its end with a score of 500, fills in and confirms the name form by
 * reflection, then checks the name and score in the canvas's tables and in the first record of
 * "record117". The helper shown polls the Display, so each screen change is awaited.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J13: a ranking score gets the name typed into NameInputForm, in the table and in "record117". */
public class HighScoreTest {
    @Test
    public void rankingScoreKeepsTheNameEntered() throws Exception {
        GameDriver.newGameTextRead();
        GameDriver.set("currentScore", 500);
        ((GameObject) GameDriver.get("player")).points = 0;
        assertTrue(GameDriver.waitSub(25, 10000));
        // Fire is repeated because the tally takes it only after counting up.
        assertTrue(GameDriver.pressUntilScreen(GameDriver.FIRE, 10, 20000));
        assertEquals(0, GameDriver.getInt("scoreRank"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("name form", shown(NameInputForm.class));
        Displayable form = Display.getDisplay(iApp.instance).getCurrent();
        Field field = NameInputForm.class.getDeclaredField("nameField");
        field.setAccessible(true);
        ((TextField) field.get(form)).setString(" Ann ");
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // Invokes commandAction directly with the form's OK command instead of pressing a key.
        for (Object c : (java.util.Vector<?>) commands.invoke(form)) {
            if (((Command) c).getCommandType() == Command.OK) {
                ((NameInputForm) form).commandAction((Command) c, form);
            }
        }
        assertTrue("back to the game", shown(GameCanvas.class));
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.waitScreen(2, 10000));
        assertEquals("Ann", ((String[]) GameDriver.get("names"))[0]);
        assertEquals(500, ((int[]) GameDriver.get("highScores"))[0]);
        RecordStore rs = RecordStore.openRecordStore("record117", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        assertEquals(500, in.readInt());
        // Record 1 holds an int score first, then nine ints this test skips, then the first name
        // in readUTF's format.
        in.skipBytes(9 * 4);
        assertEquals("Ann", in.readUTF());
        rs.closeRecordStore();
    }

    private static boolean shown(final Class<?> type) throws Exception {
        return GameDriver.waitFor(new GameDriver.Check() {
            public boolean holds() {
                return type.isInstance(Display.getDisplay(iApp.instance).getCurrent());
            }
        }, 5000);
    }
}
