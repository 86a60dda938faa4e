/*
 * Name entry form with one text field of at most five characters and OK and BACK commands,
 * listening to its own commands. Both commands return the display to iApp.mg; only OK first stores
 * the field text in GameCanvas.playerName.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class NameInputForm extends Form implements CommandListener {
    private TextField nameField = new TextField("请输入", "", 5, TextField.ANY);
    
    public NameInputForm() {
        super("请输入姓名");
        Alert alert = new Alert("", "输入不能为空", null, AlertType.INFO);
        setCommandListener(this);
        addCommand(new Command("确认", Command.OK, 1));
        addCommand(new Command("返回", Command.BACK, 1));
        append(nameField);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            // trim() strips leading and trailing spaces, so blank input is stored as an empty
            // string.
            GameCanvas.playerName = nameField.getString().trim();
            Display.getDisplay(iApp.instance).setCurrent(iApp.mg);
        } 
            
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(iApp.instance).setCurrent(iApp.mg);
        }   
    }
}
