/*
 * Holds one on-screen counter: an icon, a number beside it and the timing fields that go with it.
 * The widget draws only while visible is true.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CounterWidget {
    int duration = 0;
    int count = 0;
    boolean visible = false;
    Image icon = null;
    int effectId = 0;
    int startSecond = 0;
    int group = 0;

    public CounterWidget() {
        this.duration = 0;
        this.effectId = 0;
        this.startSecond = 0;
    }

    public final void render(Graphics graphics, int x, int y) {
        if (this.visible) {
            graphics.drawImage(this.icon, x, y, 0);
            // The count is drawn with digit image set 3, placed 43 pixels right of and 2 pixels
            // below the icon's anchor.
            GraphicsUtil.drawImageNumber(graphics, new StringBuffer().append("").append(this.count).toString(), GameCanvas.digitImages[3], x + 43, y + 2);
        }
    }
}
