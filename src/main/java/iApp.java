import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Creates the game canvas once and shows it on the first start. Later starts call showNotify, and
 * a pause calls hideNotify.
 */
public class iApp extends MIDlet {
    private static Display display;
    public static GameCanvas mg;
    public static iApp instance;

    public iApp() {
        instance = this;
        Display.getDisplay(this);
        mg = new GameCanvas(this);
    }

    protected void pauseApp() {
        mg.hideNotify();
    }

    protected void startApp() {
        // display is still null only on the first start. That is when the canvas is made current,
        // and every later start is treated as a resume.
        if (display == null) {
            display = Display.getDisplay(this);
            display.setCurrent(mg);
        } else {
            mg.showNotify();
        }
    }

    protected void destroyApp(boolean z) {
        notifyDestroyed();
    }
}
