import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CounterWidget {
    int index = 0;
    int count = 0;
    boolean visible = false;
    Image icon = null;
    int lastValue = 0;
    int extra = 0;
    int group = 0;

    public CounterWidget() {
        this.index = 0;
        this.lastValue = 0;
        this.extra = 0;
    }

    /**
     * Draws nothing while hidden.
     */
    public final void render(Graphics graphics, int x, int y) {
        if (this.visible) {
            graphics.drawImage(this.icon, x, y, 0);
            // count is drawn as digit images 43 px right of and 2 px below the icon.
            GraphicsUtil.drawImageNumber(graphics, new StringBuffer().append("").append(this.count).toString(), GameCanvas.digitImages[3], x + 43, y + 2);
        }
    }
}
