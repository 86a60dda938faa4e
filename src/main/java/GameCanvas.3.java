import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int flowState = 1;
    private boolean initDone = false;
    private boolean loadDone = false;
    private int endingStep = 0;
    private int loadStep = 0;
    private int finalLevel = 10;
    private int loadProgress = 0;
    private Image markerImage;
    private byte[] resourceData;
    private int[] scoreTable;
    private boolean directTileDraw;
    private int[] collectedFlags;
    private int[] slotValues;
    private int[][] flyTargets;
    private Image recordImage;
    private int flyX;
    private int flyY;
    private int flyIndex;
    private boolean flying;
    private int flyRise;
    private int selectIndex;
    private Image[] pointIcons;
    private Image[] collectImages;
    private Image[] frameImages;
    private Image markIconImage;
    private Image effectImage;
    private boolean skillPanelShown;
    private Image backgroundImage;
    private int anchorX;
    private int anchorY;
    private int anchorStep;
    private Image menuBackground;
    private int bonusCount;
    private int eventValue;
    private int frameValue;
    private byte[][][] levelMarkers;
    private boolean showItemGain;
    private boolean showIconGain;
    public static boolean playerBlink = false;
    private SortDrawer[] allDrawers;
    private SortDrawer[] visibleDrawers;
    private int drawerCount;
    private int gainedItem;
    private int gainedIcon;
    private int gainIconX;
    private int gainTextX;
    private int gainBaseY;
    private String[] aboutLines;
    private boolean showDirectionHint;
    private int tipsScroll;
    private int iconRise;
    private int textRise;
    private int creditScroll;
    private boolean vsSelecting;
    private int vsIndex;
    private int panelWidth;
    private int panelHeight;
    private int pauseCursor;
    private int panelProgress;
    private boolean panelOpen;
    private String[] pauseItems;
    private String[] tipsLines;
    private String tipsTitle;
    private int[] vsIconX;
    private int[] vsIconY;
    private int[] vsCursorX;
    private int[] vsCursorY;
    private static int currentLevel = 0;
    private int menuLabelFrame;
    private boolean menuReady;
    private int mapCols;
    private int mapRows;
    private int tileWidth;
    private int tileHeight;
    private byte[][] mapData;
    static Image[] digitImages = null;
    private Image loadingImage;
    private Image[] menuImages;
    private Image[] arrowImages;
    private Image leftSoftKey;
    private Image rightSoftKey;
    private Image[] scrollArrows;
    private Image cursorImage;
    private Image[] gainIcons;
    private Image levelPanelImage;
    private Image levelStripImage;
    public static Font gameFont;
    private int screen;
    private static int gameState = -1;
    private static int frameCounter = 0;
    private int musicChoice;
    private int actorCount;
    private Actor player;
    private Actor[] actors;
    private boolean cameraEnabled;
    private int endingX;
    private int endingY;
    private Image endingImage;
    private int[] drawerX;
    private int drawerY;
    private boolean cameraPanning;
    private boolean panReturn;
    private boolean panArrived;
    private boolean panDone;
    private int panStartX;
    private int panStartY;
    private int panEndX;
    private int panEndY;
    private int panSpeed;
    private int panDirX;
    private int panDirY;
    private int panTargetX;
    private int panTargetY;
    private int panWait;
    private int aboutPageSize;
    private Actor endingHero;
    private Actor endingCompanion;
    private int collectedCount;
    private String[] endingLines;
    private int stageNumber;
    private int aboutPage;
    private boolean menuNpcShown;
    private boolean menuLogoShown;
    private boolean menuTitleShown;
    private int menuLogoY;
    private int menuNpcX;
    private int coinCount;
    private boolean showEffect;
    private int cameraX;
    private int cameraY;
    private Image tileImage;
    private Image stripBuffer;
    private Graphics stripGraphics;
    private int tileSize;
    private boolean redrawMap;
    private int viewCols;
    private int viewRows;
    private int lastTileX;
    private int lastTileY;

    /**
     * Dispatches on screen, with all coordinates fixed to a 240x320 display. Screens 1, 5, 11, 99
     * and 101 share the loading view; any other value draws only the soft keys.
     */
    protected final void paint(Graphics g) {
        g.setFont(gameFont);
        switch (this.screen) {
        case 0: {
            g.setColor(0xFFFFFF);
            // The white fill covers the whole screen, and the loading image is centered at (120,
            // 160).
            g.fillRect(0, 0, 240, 320);
            if (this.loadingImage != null) {
                g.drawImage(this.loadingImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
        }
        case 1: {
            drawLoading(g);
            break;
        }
        case 2: {
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(this.menuBackground, 0, 0, 0);
            // actors[0] is drawn until the NPC phase starts, and actors[1] only during that phase
            // until the logo appears.
            if (!this.menuNpcShown) {
                this.actors[0].render(g, this.cameraX, this.cameraY);
            }
            if (this.menuTitleShown && this.menuImages[5] != null) {
                g.drawImage(this.menuImages[5], 0, 64, 0);
            }
            if (this.menuLogoShown && this.menuImages[4] != null) {
                g.drawImage(this.menuImages[4], 20, this.menuLogoY, 0);
            }
            if (this.menuNpcShown) {
                if (!this.menuLogoShown) {
                    this.actors[1].render(g, this.cameraX, this.cameraY);
                }
                if (this.menuImages[3] != null) {
                    g.drawImage(this.menuImages[3], this.menuNpcX, 100, 0);
                }
            }
            if (this.menuTitleShown) {
                if (!this.menuReady) {
                    // blinking label while the menu is not ready
                    if (frameCounter % 16 <= 8) {
                        g.setClip(84, 280, 72, 20);
                        // menuLabelFrame picks one 20-pixel row of a vertical strip through the
                        // 72x20 clip. Frame 2 places the image at y 240, so rows 40 to 59 show.
                        g.drawImage(this.menuImages[1], 84, 280 - 20 * this.menuLabelFrame, 0);
                        GraphicsUtil.resetClip(g);
                    }
                } else {
                    g.drawImage(this.menuImages[6], 120, 274, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(84, 279, 72, 20);
                    g.drawImage(this.menuImages[1], 84, 279 - 20 * this.menuLabelFrame, 0);
                    GraphicsUtil.resetClip(g);
                    // The same image is shown twice through 19-pixel clips. At x 55 the left cell
                    // shows. Drawn at 147 and clipped from 166, it shows the cell 19 pixels
                    // further right.
                    g.setClip(55, 280, 19, 19);
                    g.drawImage(this.menuImages[2], 55, 280, Graphics.TOP | Graphics.LEFT);
                    g.setClip(166, 280, 19, 19);
                    g.drawImage(this.menuImages[2], 147, 280, Graphics.TOP | Graphics.LEFT);
                }
            }
            break;
        }
        case 3: {
            g.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.frameImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 10, 240, 19);
            // Only a 19-pixel band at y 10 of the title image is visible. This screen shows its
            // first band, and screen 4 draws it at y -9 to show the second band.
            g.drawImage(this.frameImages[0], 120, 10, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, 240, 320);
            g.setColor(0x0FF000);
            if (this.aboutLines != null) {
                // Paging rule: pages below length / aboutPageSize show aboutPageSize full lines,
                // and the last page shows length % aboutPageSize lines. With 10 lines and a page
                // size of 4, pages 0 and 1 show 4 lines each and page 2 shows 2. When the length
                // divides evenly, the page after the last full one shows nothing. aboutPageSize
                // must be non-zero, because this case runs outside the try block.
                if (this.aboutPage < this.aboutLines.length / this.aboutPageSize) {
                    for (int w = this.aboutPage * this.aboutPageSize; w < this.aboutPage * this.aboutPageSize
                            + this.aboutPageSize; w++) {
                        // Line y is 62 + 24 * (position on the page), so one line sits in each
                        // 24-pixel row.
                        g.drawString(this.aboutLines[w], 10, 22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40,
                                Graphics.TOP | Graphics.LEFT);
                        for (int k = 0; k < GameStrings.levelStates.length; k++) {
                            // levelStates holds line indices that get an icon. itemStock[k] picks
                            // a 1-based 24-pixel cell of markIconImage inside the 24x24 clip; for
                            // example, stock 3 shifts the image left by 48 pixels.
                            if (w == GameStrings.levelStates[k]) {
                                g.setClip(10, 22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40, 24, 24);
                                g.drawImage(this.markIconImage, 10 - (GameStrings.itemStock[k] - 1) * 24,
                                        22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40,
                                        Graphics.TOP | Graphics.LEFT);
                                GraphicsUtil.resetClip(g);
                            }
                        }
                    }
                } else {
                    for (int w = this.aboutPage * this.aboutPageSize; w < this.aboutPage * this.aboutPageSize
                            + this.aboutLines.length % this.aboutPageSize; w++) {
                        g.drawString(this.aboutLines[w], 10, 22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40,
                                Graphics.TOP | Graphics.LEFT);
                        for (int k = 0; k < GameStrings.levelStates.length; k++) {
                            if (w == GameStrings.levelStates[k]) {
                                g.setClip(10, 22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40, 24, 24);
                                g.drawImage(this.markIconImage, 10 - (GameStrings.itemStock[k] - 1) * 24,
                                        22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40,
                                        Graphics.TOP | Graphics.LEFT);
                                GraphicsUtil.resetClip(g);
                            }
                        }
                    }
                }
            }
            // The footer bar sits at y 291, just above the soft-key row.
            g.drawImage(this.frameImages[2], 0, 291, Graphics.TOP | Graphics.LEFT);
            break;
        }
        case 4: {
            g.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.recordImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.frameImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 10, 240, 19);
            g.drawImage(this.frameImages[0], 120, -9, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, 240, 320);
            g.drawImage(this.frameImages[2], 0, 291, Graphics.TOP | Graphics.LEFT);
            break;
        }
        case 5: {
            drawLoading(g);
            break;
        }
        case 6: {
            drawTaskResult(g);
            break;
        }
        case 8: {
            // camera pan: first along x, then along y, towards the target
            if (this.cameraPanning) {
                if (!this.cameraEnabled) {
                    this.cameraPanning = false;
                } else {
                    // The sign of panDirX/panDirY picks the direction, with zero treated as
                    // negative. The camera moves along x until it reaches the target and only then
                    // along y. Any overshoot is clamped onto the target, so the equality test
                    // below can become true. Panning advances once per paint, so its speed follows
                    // the repaint rate.
                    if (this.panDirX > 0) {
                        if (this.panDirY > 0) {
                            if (this.cameraX < this.panTargetX) {
                                this.cameraX += this.panSpeed;
                                if (this.cameraX > this.panTargetX) {
                                    this.cameraX = this.panTargetX;
                                }
                            } else if (this.cameraY < this.panTargetY) {
                                this.cameraY += this.panSpeed;
                                if (this.cameraY > this.panTargetY) {
                                    this.cameraY = this.panTargetY;
                                }
                            }
                        } else if (this.cameraX < this.panTargetX) {
                            this.cameraX += this.panSpeed;
                            if (this.cameraX > this.panTargetX) {
                                this.cameraX = this.panTargetX;
                            }
                        } else if (this.cameraY > this.panTargetY) {
                            this.cameraY -= this.panSpeed;
                            if (this.cameraY < this.panTargetY) {
                                this.cameraY = this.panTargetY;
                            }
                        }
                    } else {
                        if (this.panDirY > 0) {
                            if (this.cameraX > this.panTargetX) {
                                this.cameraX -= this.panSpeed;
                                if (this.cameraX < this.panTargetX) {
                                    this.cameraX = this.panTargetX;
                                }
                            } else if (this.cameraY < this.panTargetY) {
                                this.cameraY += this.panSpeed;
                                if (this.cameraY > this.panTargetY) {
                                    this.cameraY = this.panTargetY;
                                }
                            }
                        } else {
                            if (this.cameraX > this.panTargetX) {
                                this.cameraX -= this.panSpeed;
                                if (this.cameraX < this.panTargetX) {
                                    this.cameraX = this.panTargetX;
                                }
                            } else if (this.cameraY > this.panTargetY) {
                                this.cameraY -= this.panSpeed;
                                if (this.cameraY < this.panTargetY) {
                                    this.cameraY = this.panTargetY;
                                }
                            }
                        }
                    }
                    // If the pan is a round trip, the camera holds at the target. Once panWait has
                    // counted past 40 frames it starts moving back from the end point to the start
                    // point at speed 8. panWait is not reset here. A one-way pan just ends and
                    // sets panDone.
                    if (this.cameraX == this.panTargetX && this.cameraY == this.panTargetY) {
                        if (this.panReturn) {
                            this.panArrived = true;
                            if (++this.panWait > 40) {
                                startMove(this.panEndX, this.panEndY, this.panStartX, this.panStartY, 8, false);
                            }
                        } else {
                            this.panDone = true;
                            this.cameraPanning = false;
                        }
                    }
                }
            }
            // Anything thrown while drawing the play scene is printed and the rest of that frame's
            // overlays are skipped. The soft keys after the switch are still drawn.
            try {
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                if (!this.directTileDraw) {
                    // buffered map drawing; the buffer image and its graphics are null here,
                    // so any exception ends this frame's drawing in the catch below
                    if (this.redrawMap) {
                        ((Graphics) null).setColor(0);
                        ((Graphics) null).fillRect(0, 0, ((Image) null).getWidth(), ((Image) null).getHeight());
                        int startCol = -this.cameraX / this.tileSize;
                        int startRow = -this.cameraY / this.tileSize;
                        int endCol = startCol + this.viewCols + 1;
                        int endRow = startRow + this.viewRows + 1;
                        int tilesPerRow = this.tileImage.getWidth() / this.tileSize;
                        for (int row = startRow; row < endRow; row++) {
                            int drawY = (row - startRow) * this.tileSize;
                            if (row >= 0 && row < this.mapRows) {
                                for (int col = startCol; col < endCol; col++) {
                                    if (col >= 0 && col < this.mapCols) {
                                        int tile = Math.abs(this.mapData[col][row]);
                                        int drawX = (col - startCol) * this.tileSize;
                                        ((Graphics) null).setClip(drawX, drawY, this.tileWidth, this.tileHeight);
                                        if (tile != 0) {
                                            ((Graphics) null).drawImage(this.tileImage,
                                                    drawX - (tile - 1) % tilesPerRow * this.tileSize,
                                                    drawY - (tile - 1) / tilesPerRow * this.tileSize, 0);
                                        }
                                    }
                                }
                            }
                        }
                        this.lastTileX = startCol;
                        this.lastTileY = startRow;
                        ((Graphics) null).setClip(0, 0, 240, 320);
                        this.redrawMap = false;
                    } else {
                        int startCol = -this.cameraX / this.tileSize;
                        int startRow = -this.cameraY / this.tileSize;
                        int cols = this.viewCols + 1;
                        int rows = this.viewRows + 1;
                        int lastRow = startRow + rows - 1;
                        int lastCol = startCol + cols - 1;
                        int tilesPerRow = this.tileImage.getWidth() / this.tileSize;
                        ((Graphics) null).setClip(0, 0, ((Image) null).getWidth(), ((Image) null).getHeight());
                        if (this.lastTileX < startCol) {
                            for (int row = this.viewRows; row >= 0; row--) {
                                int stripY = row * this.tileWidth;
                                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                                this.stripGraphics.drawImage(null, -this.tileWidth, -stripY, 0);
                                ((Graphics) null).drawImage(this.stripBuffer, 0, stripY, 0);
                            }
                            ((Graphics) null).setColor(0);
                            if (lastCol >= 0 && lastCol < this.mapCols) {
                                for (int row = startRow; row < startRow + rows; row++) {
                                    if (row >= 0 && row < this.mapRows) {
                                        int tile = Math.abs(this.mapData[lastCol][row]);
                                        int drawY = (row - startRow) * this.tileSize;
                                        ((Graphics) null).setClip((lastCol - startCol) * this.tileSize, drawY,
                                                this.tileWidth, this.tileHeight);
                                        if (tile != 0) {
                                            ((Graphics) null).drawImage(this.tileImage,
                                                    (lastCol - startCol) * this.tileSize
                                                            - (tile - 1) % tilesPerRow * this.tileSize,
                                                    drawY - (tile - 1) / tilesPerRow * this.tileSize, 0);
                                        }
                                    }
                                }
                            }
                            this.lastTileX = startCol;
                        } else if (this.lastTileX > startCol) {
                            for (int row = this.viewRows; row >= 0; row--) {
                                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                                this.stripGraphics.drawImage(null, 0, -(row * this.tileSize), 0);
                                ((Graphics) null).drawImage(this.stripBuffer, this.tileWidth, row * this.tileSize, 0);
                            }
                            if (startCol >= 0 && startCol < this.mapCols) {
                                for (int row = startRow; row < startRow + rows; row++) {
                                    if (row >= 0 && row < this.mapRows) {
                                        int tile = Math.abs(this.mapData[startCol][row]);
                                        int drawY = (row - startRow) * this.tileSize;
                                        ((Graphics) null).setClip(0, drawY, this.tileWidth, this.tileHeight);
                                        if (tile != 0) {
                                            ((Graphics) null).drawImage(this.tileImage,
                                                    -((tile - 1) % tilesPerRow * this.tileSize),
                                                    drawY - (tile - 1) / tilesPerRow * this.tileSize, 0);
                                        }
                                    }
                                }
                            }
                            this.lastTileX = startCol;
                        } else if (this.lastTileY < startRow) {
                            for (int row = 1; row <= this.viewRows; row++) {
                                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                                this.stripGraphics.drawImage(null, 0, -row * this.tileHeight, 0);
                                ((Graphics) null).drawImage(this.stripBuffer, 0, (row - 1) * this.tileHeight, 0);
                            }
                            if (lastRow >= 0 && lastRow < this.mapRows) {
                                for (int col = startCol; col < startCol + cols; col++) {
                                    if (col >= 0 && col < this.mapCols) {
                                        int tile = Math.abs(this.mapData[col][lastRow]);
                                        int drawY = (lastRow - startRow) * this.tileSize;
                                        ((Graphics) null).setClip((col - startCol) * this.tileSize, drawY,
                                                this.tileWidth, this.tileHeight);
                                        if (tile != 0) {
                                            ((Graphics) null).drawImage(this.tileImage,
                                                    (col - startCol) * this.tileSize
                                                            - (tile - 1) % tilesPerRow * this.tileSize,
                                                    drawY - (tile - 1) / tilesPerRow * this.tileSize, 0);
                                        }
                                    }
                                }
                            }
                            this.lastTileY = startRow;
                        } else if (this.lastTileY > startRow) {
                            for (int row = this.viewRows; row >= 0; row--) {
                                this.stripGraphics.fillRect(0, 0, this.stripBuffer.getWidth(), this.stripBuffer.getHeight());
                                this.stripGraphics.drawImage(null, 0, -(row * this.tileSize), 0);
                                ((Graphics) null).drawImage(this.stripBuffer, 0, (row + 1) * this.tileSize, 0);
                            }
                            if (startRow >= 0 && startRow < this.mapRows) {
                                for (int col = startCol; col < startCol + cols; col++) {
                                    if (col >= 0 && col < this.mapCols) {
                                        int tile = Math.abs(this.mapData[col][startRow]);
                                        ((Graphics) null).setClip((col - startCol) * this.tileSize, 0,
                                                this.tileWidth, this.tileHeight);
                                        if (tile != 0) {
                                            ((Graphics) null).drawImage(this.tileImage,
                                                    (col - startCol) * this.tileSize
                                                            - (tile - 1) % tilesPerRow * this.tileSize,
                                                    -((tile - 1) / tilesPerRow * this.tileSize), 0);
                                        }
                                    }
                                }
                            }
                            this.lastTileY = startRow;
                        }
                    }
                    int offsetX = this.cameraX + -this.cameraX / this.tileSize * this.tileSize;
                    int offsetY = this.cameraY + -this.cameraY / this.tileSize * this.tileSize;
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(null, offsetX, offsetY, 0);
                } else {
                    g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // The camera is a translation, with screen position equal to world position
                    // plus cameraX. The first visible column is therefore -cameraX / tileSize. One
                    // extra column and row are covered to fill the partly visible edge tile.
                    int startCol = -this.cameraX / this.tileSize;
                    int startRow = -this.cameraY / this.tileSize;
                    int endCol = startCol + this.viewCols + 1;
                    int endRow = startRow + this.viewRows + 1;
                    int tilesPerRow = this.tileImage.getWidth() / this.tileSize;
                    // In Java the remainder takes the sign of the dividend, so a negative cameraX
                    // gives a negative sub-tile shift. For example, cameraX = -50 with tileSize 16
                    // gives startCol 3 and shiftX -2, so columns are drawn starting 2 pixels left
                    // of the screen edge.
                    int shiftX = this.cameraX % this.tileSize;
                    int shiftY = this.cameraY % this.tileSize;
                    for (int row = startRow; row < endRow; row++) {
                        int drawY = (row - startRow) * this.tileSize + shiftY;
                        if (row >= 0 && row < this.mapRows) {
                            for (int col = startCol; col < endCol; col++) {
                                if (col >= 0 && col < this.mapCols) {
                                    // mapData is indexed [col][row]. Tile values are 1-based: 0
                                    // means empty and is not drawn, so the background shows
                                    // through. A negative value draws the same tile as its
                                    // absolute value.
                                    int tile = Math.abs(this.mapData[col][row]);
                                    int drawX = (col - startCol) * this.tileSize + shiftX;
                                    if (tile != 0) {
                                        g.setClip(drawX, drawY, this.tileWidth, this.tileHeight);
                                        // Source cell for a 1-based tile in a sheet tilesPerRow
                                        // wide. With 8 tiles per row, tileSize 16 and tile 10, the
                                        // sheet is shifted by (16, 16), which shows the second
                                        // tile of the second row through the clip.
                                        g.drawImage(this.tileImage, drawX - (tile - 1) % tilesPerRow * this.tileSize,
                                                drawY - (tile - 1) / tilesPerRow * this.tileSize, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                // Only on the final level, the three markers of levelMarkers[currentLevel - 1] are
                // drawn. Coordinates are in tiles, and << 4 turns them into pixels (tile (5, 3)
                // becomes (80, 48)) before the -6/-12 anchor offset. This needs currentLevel >= 1
                // and at least three marker entries for that level.
                if (currentLevel == this.finalLevel) {
                    g.drawImage(this.markerImage, (this.levelMarkers[currentLevel - 1][0][0] << 4) + this.cameraX - 6,
                            (this.levelMarkers[currentLevel - 1][0][1] << 4) + this.cameraY - 12,
                            Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.markerImage, (this.levelMarkers[currentLevel - 1][1][0] << 4) + this.cameraX - 6,
                            (this.levelMarkers[currentLevel - 1][1][1] << 4) + this.cameraY - 12,
                            Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.markerImage, (this.levelMarkers[currentLevel - 1][2][0] << 4) + this.cameraX - 6,
                            (this.levelMarkers[currentLevel - 1][2][1] << 4) + this.cameraY - 12,
                            Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, 240, 320);

                // collect the visible actors and sort them by y for drawing order
                int tm = 0;
                // Both arrays are sized by actorCount, so actors must hold at least actorCount
                // entries. Only the first tm slots are filled.
                int[] indexs = new int[this.actorCount];
                int[] keys = new int[this.actorCount];
                for (int i = 0; i < keys.length; i++) {
                    if (this.isInView(this.actors[i]) && this.actors[i].m_isActive) {
                        keys[tm] = this.actors[i].m_nY;
                        indexs[tm] = i;
                        tm++;
                    }
                }
                // Exchange sort into ascending y, carrying the actor indices along with their
                // keys. Actors lower on screen are drawn later and so overlap the ones above them.
                for (int i = 0; i < tm; i++) {
                    for (int j = i + 1; j < tm; j++) {
                        if (keys[i] > keys[j]) {
                            int temp = keys[i];
                            keys[i] = keys[j];
                            keys[j] = temp;
                            int t = indexs[i];
                            indexs[i] = indexs[j];
                            indexs[j] = t;
                        }
                    }
                }
                for (int i = 0; i < tm; i++) {
                    // First of three drawing passes over the y-sorted actors. It skips types 0 to
                    // 4 and 71, which the later passes draw on top. It also needs the actor's tile
                    // position to lie within 0..240-tileSize and 0..320-tileSize.
                    if (this.actors[indexs[i]].m_nTileX >= 0 && this.actors[indexs[i]].m_nTileY >= 0
                            && this.actors[indexs[i]].m_nTileX < 240 - this.tileSize
                            && this.actors[indexs[i]].m_nTileY < 320 - this.tileSize
                            && this.actors[indexs[i]] != null
                            && this.actors[indexs[i]].m_isActive
                            && this.isInView(this.actors[indexs[i]])
                            && this.actors[indexs[i]].m_actorType != 0
                            && this.actors[indexs[i]].m_actorType != 1
                            && this.actors[indexs[i]].m_actorType != 2
                            && this.actors[indexs[i]].m_actorType != 3
                            && this.actors[indexs[i]].m_actorType != 4
                            && this.actors[indexs[i]].m_actorType != 71) {
                        // Types 30 to 36, 45 to 49 and 76 are drawn 16 pixels lower than their
                        // stored position; every other type uses the plain camera offset.
                        if (this.actors[indexs[i]].m_actorType != 30
                                && this.actors[indexs[i]].m_actorType != 31
                                && this.actors[indexs[i]].m_actorType != 32
                                && this.actors[indexs[i]].m_actorType != 33
                                && this.actors[indexs[i]].m_actorType != 34
                                && this.actors[indexs[i]].m_actorType != 35
                                && this.actors[indexs[i]].m_actorType != 36
                                && this.actors[indexs[i]].m_actorType != 45
                                && this.actors[indexs[i]].m_actorType != 46
                                && this.actors[indexs[i]].m_actorType != 47
                                && this.actors[indexs[i]].m_actorType != 48
                                && this.actors[indexs[i]].m_actorType != 49) {
                            if (this.actors[indexs[i]].m_actorType == 76) {
                                this.actors[indexs[i]].render(g, this.cameraX, this.cameraY + 16);
                            } else {
                                this.actors[indexs[i]].render(g, this.cameraX, this.cameraY);
                            }
                        } else {
                            this.actors[indexs[i]].render(g, this.cameraX, this.cameraY + 16);
                        }
                    }
                }
                // Second pass draws only types 0 to 4, so they always end up over the actors from
                // the first pass. Type 0 under playerBlink is drawn only when frameCounter % 3 ==
                // 0, which is one frame in three.
                for (int i = 0; i < tm; i++) {
                    if (this.actors[indexs[i]] != null
                            && this.actors[indexs[i]].m_isActive
                            && this.isInView(this.actors[indexs[i]])
                            && (this.actors[indexs[i]].m_actorType == 0
                                    || this.actors[indexs[i]].m_actorType == 1
                                    || this.actors[indexs[i]].m_actorType == 2
                                    || this.actors[indexs[i]].m_actorType == 3
                                    || this.actors[indexs[i]].m_actorType == 4)
                            && (this.actors[indexs[i]].m_actorType != 0 || !playerBlink || frameCounter % 3 == 0)) {
                        this.actors[indexs[i]].render(g, this.cameraX, this.cameraY);
                    }
                }
                // Third pass draws type 71 over everything else. An actor of that type whose
                // m_actorId is -1 is never drawn.
                for (int i = 0; i < tm; i++) {
                    if (this.actors[indexs[i]] != null
                            && this.actors[indexs[i]].m_isActive
                            && this.isInView(this.actors[indexs[i]])
                            && this.actors[indexs[i]].m_actorType == 71
                            && this.actors[indexs[i]].m_actorId != -1) {
                        this.actors[indexs[i]].render(g, this.cameraX, this.cameraY);
                    }
                }
                if (this.showEffect) {
                    // The effect plays in a 32x37 window above the player's feet. effectImage
                    // holds 7 frames of 32 pixels, each held for 2 paints; frameCounter 9 gives
                    // frame 4, which shifts the image 128 pixels.
                    g.setClip(this.cameraX + this.player.m_nX - 16, this.cameraY + this.player.m_nY - 37, 32, 37);
                    g.drawImage(this.effectImage, this.cameraX + this.player.m_nX - (frameCounter / 2 % 7 << 5) - 16,
                            this.cameraY + this.player.m_nY - 37, Graphics.TOP | Graphics.LEFT);
                }
                if (this.showDirectionHint) {
                    // The hint shows only on level 1 while the player is at or below row 20 of the
                    // map. Once that no longer holds it is switched off for good, and on level 1
                    // story page (0, 3) opens. The arrow offsets read digitImages[0], so that
                    // image must be loaded.
                    if (currentLevel == 1 && this.player.m_nY >= 20 * this.tileWidth) {
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 6,
                                this.player.m_nX + this.cameraX - digitImages[0].getWidth() / 2,
                                this.player.m_nY + this.cameraY - 60 - 20 + 10);
                        drawCenteredLabel(g, "2", this.player.m_nX + this.cameraX,
                                this.player.m_nY + this.cameraY - 60 + 10);
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 5,
                                this.player.m_nX + this.cameraX - digitImages[0].getWidth() / 2,
                                this.player.m_nY + this.cameraY - 20 + 20 + 10);
                        drawCenteredLabel(g, "8", this.player.m_nX + this.cameraX,
                                this.player.m_nY + this.cameraY - 20 + 10);
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 3,
                                this.player.m_nX + this.cameraX - 20 - 20 - digitImages[0].getWidth() / 2,
                                this.player.m_nY + this.cameraY - 40 + 10);
                        drawCenteredLabel(g, "4", this.player.m_nX + this.cameraX - 20,
                                this.player.m_nY + this.cameraY - 40 + 10);
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 0,
                                this.player.m_nX + this.cameraX + 20 + 20 - digitImages[0].getWidth() / 2,
                                this.player.m_nY + this.cameraY - 40 + 10);
                        drawCenteredLabel(g, "6", this.player.m_nX + this.cameraX + 20,
                                this.player.m_nY + this.cameraY - 40 + 10);
                    } else {
                        this.showDirectionHint = false;
                        if (currentLevel == 1) {
                            this.openStoryPage(0, 3);
                        }
                    }
                }
                g.setClip(0, 0, 240, 320);
                this.renderTiles(g);
                g.setClip(0, 0, 240, 320);
                // visibleDrawers is cleared, then packed with the visible drawers in their
                // original order. It must be at least as long as the number of visible drawers.
                // drawerX is indexed by packed slot, so a drawer's x depends on how many visible
                // drawers come before it.
                for (int i = 0; i < this.visibleDrawers.length; i++) {
                    this.visibleDrawers[i] = null;
                }
                int sc = 0;
                for (int j = 0; j < this.drawerCount; j++) {
                    if (this.allDrawers[j].m_isVisible) {
                        this.visibleDrawers[sc++] = this.allDrawers[j];
                    }
                }
                for (int i = 0; i < this.visibleDrawers.length; i++) {
                    if (this.visibleDrawers[i] != null) {
                        this.visibleDrawers[i].render(g, this.drawerX[i], this.drawerY);
                    }
                }
                this.renderHUD(g);
                if (gameState == 13) {
                    // Five versus icons are drawn, so vsIconX and vsIconY need at least five
                    // entries. The cursor shifts 1 pixel on alternate paints.
                    for (int i = 0; i < 5; i++) {
                        g.drawImage(null, this.vsIconX[i], this.vsIconY[i], 0);
                    }
                    if (this.vsSelecting) {
                        g.drawImage(null, this.vsCursorX[this.vsIndex] + frameCounter % 2,
                                this.vsCursorY[this.vsIndex] - frameCounter % 2, 0);
                    }
                }
                if (gameState == 18) {
                    // All panels are centered: (240 - panelWidth) / 2 by (320 - panelHeight) / 2.
                    this.drawPanel(g, (240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2, this.panelWidth,
                            this.panelProgress);
                    if (this.panelOpen) {
                        // The text clip leaves out the 22-pixel title row and a 20-pixel bottom
                        // margin, so scrolled lines never cover the title.
                        g.setClip((240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2 + 10 + 22, this.panelWidth,
                                this.panelHeight - 22 - 20);
                        for (int i = 0; i < this.tipsLines.length; i++) {
                            GraphicsUtil.drawOutlinedText(g, this.tipsLines[i], 120,
                                    (320 - this.panelHeight) / 2 + 10 + 22 + i * 22 + this.tipsScroll, 0, 0xFFE400,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                        GraphicsUtil.resetClip(g);
                        GraphicsUtil.drawOutlinedText(g, this.tipsTitle, 120, (320 - this.panelHeight) / 2 + 10, 0,
                                0xFFE400, Graphics.TOP | Graphics.HCENTER);
                        // The down arrow shows while the lines overflow the text area and
                        // tipsScroll is above -(length - 2) * 22. With panelHeight 150 the text
                        // area is 108 pixels tall. Seven lines need 132 pixels, so the arrow stays
                        // until tipsScroll reaches -110. The up arrow shows whenever the text has
                        // been scrolled at all.
                        if ((this.tipsLines.length - 1) * 22 > this.panelHeight - 22 - 20
                                && this.tipsScroll > -((this.tipsLines.length - 2) * 22)) {
                            g.drawImage(this.scrollArrows[0], 120, 320 - (320 - this.panelHeight) / 2 - 8,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.tipsScroll < 0) {
                            g.drawImage(this.scrollArrows[1], 120, (320 - this.panelHeight) / 2 + 5,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                // The skill panel appears only while the player still has skill points left.
                if (gameState == 17 && this.skillPanelShown && this.player.m_nSkillPoint > 0) {
                    GraphicsUtil.resetClip(g);
                    this.drawPanel(g, (240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2, this.panelWidth,
                            this.panelProgress);
                    if (this.panelOpen) {
                        g.setClip(80, 110, 80, 17);
                        // Same stage-group rows as the level panel below, but with an 80x17 clip
                        // whose top is at y 110.
                        if (this.stageNumber > 0 && this.stageNumber <= 4) {
                            g.drawImage(this.levelStripImage, 120, 110, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.stageNumber > 4 && this.stageNumber <= 7) {
                            g.drawImage(this.levelStripImage, 120, 93, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.stageNumber > 7 && this.stageNumber <= 10) {
                            g.drawImage(this.levelStripImage, 120, 76, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.stageNumber > 10 && this.stageNumber <= 13) {
                            g.drawImage(this.levelStripImage, 120, 59, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.stageNumber > 13 && this.stageNumber < 18) {
                            g.drawImage(this.levelStripImage, 120, 42, Graphics.TOP | Graphics.HCENTER);
                        }
                        GraphicsUtil.resetClip(g);
                        g.drawImage(this.pointIcons[0], 90, 140, Graphics.TOP | Graphics.LEFT);
                        GraphicsUtil.drawImageNumber(g, "* " + this.player.m_nSkillPoint, digitImages[3], 120, 145);
                        g.drawImage(this.gainIcons[2], 90, 170, Graphics.TOP | Graphics.LEFT);
                        GraphicsUtil.drawImageNumber(g, "* " + this.coinCount, digitImages[3], 120, 175);
                    }
                }
                if (gameState == 33) {
                    if (this.stageNumber < 18) {
                        g.drawImage(this.levelPanelImage, 51, 110, 0);
                    }
                    g.setClip(51, 138, 150, 17);
                    // Stage groups 1-4, 5-7, 8-10, 11-13 and 14-17 move the strip up 17 pixels
                    // each. This shows one 17-pixel row of levelStripImage through the clip. Stage
                    // 0 or 18 and above shows no row.
                    if (this.stageNumber > 0 && this.stageNumber <= 4) {
                        g.drawImage(this.levelStripImage, 120, 138, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.stageNumber > 4 && this.stageNumber <= 7) {
                        g.drawImage(this.levelStripImage, 120, 121, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.stageNumber > 7 && this.stageNumber <= 10) {
                        g.drawImage(this.levelStripImage, 120, 104, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.stageNumber > 10 && this.stageNumber <= 13) {
                        g.drawImage(this.levelStripImage, 120, 87, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.stageNumber > 13 && this.stageNumber < 18) {
                        g.drawImage(this.levelStripImage, 120, 70, Graphics.TOP | Graphics.HCENTER);
                    }
                    // first stage number of each group, to show the number within the group
                    int[] yms = {0, 0, 0, 0, 4, 4, 4, 7, 7, 7, 10, 10, 10, 13, 13, 13, 13, 0, 0, 0};
                    GraphicsUtil.resetClip(g);
                    if (this.stageNumber < 18) {
                        GraphicsUtil.drawImageNumber(g, (this.stageNumber - yms[this.stageNumber - 1]) + "",
                                digitImages[3], 115, 165);
                    }
                }
                if (this.showItemGain) {
                    // The start position is captured only while textRise is still 0. The text
                    // rises 2 pixels per paint and is hidden once past 16, which takes 9 paints.
                    // gainedItem is a 1-based index into itemNames and is cleared afterwards.
                    if (this.textRise == 0) {
                        this.gainTextX = 120;
                        this.gainBaseY = this.cameraY + this.player.m_nY + 20;
                    }
                    this.textRise += 2;
                    GraphicsUtil.drawOutlinedText(g, "获得" + GameStrings.itemNames[this.gainedItem - 1],
                            this.gainTextX, this.gainBaseY - this.textRise, 0, 0xFFE400, 0);
                    if (this.textRise > 16) {
                        this.showItemGain = false;
                        this.gainedItem = 0;
                    }
                }
                // collected item rises above the player, then flies to its slot
                if (this.flying && gameState != 10 && gameState != 16) {
                    if (this.flyRise < 16) {
                        if (this.flyRise == 0) {
                            this.flyX = this.cameraX + this.player.m_nX;
                            this.flyY = this.cameraY + this.player.m_nY - 37;
                        }
                        this.flyRise += 4;
                    } else {
                        if (this.flyTargets[this.flyIndex - 1][0] != this.flyX) {
                            if (Math.abs(this.flyTargets[this.flyIndex - 1][0] - this.flyX) <= 6) {
                                this.flyX = this.flyTargets[this.flyIndex - 1][0];
                            }
                            if (this.flyTargets[this.flyIndex - 1][0] < this.flyX) {
                                this.flyX -= 6;
                            }
                            if (this.flyTargets[this.flyIndex - 1][0] > this.flyX) {
                                this.flyX += 6;
                            }
                        }
                        if (this.flyTargets[this.flyIndex - 1][1] != this.flyY) {
                            if (Math.abs(this.flyTargets[this.flyIndex - 1][1] - this.flyY) <= 6) {
                                this.flyY = this.flyTargets[this.flyIndex - 1][1];
                            }
                            if (this.flyTargets[this.flyIndex - 1][1] < this.flyY) {
                                this.flyY -= 6;
                            }
                            if (this.flyTargets[this.flyIndex - 1][1] > this.flyY) {
                                this.flyY += 6;
                            }
                        }
                        // On arrival the slot is marked collected. flyIndex drops to 0, which also
                        // stops the drawing below. flyIndex is 1-based, into both flyTargets and
                        // collectedFlags.
                        if (this.flyTargets[this.flyIndex - 1][0] == this.flyX
                                && this.flyTargets[this.flyIndex - 1][1] == this.flyY) {
                            this.flying = false;
                            this.collectedFlags[this.flyIndex - 1] = 1;
                            this.flyIndex = 0;
                        }
                    }
                    if (this.flyIndex != 0) {
                        g.setClip(this.flyX, this.flyY, 22, 16);
                        // Column (flyIndex - 1) of 22 pixels picks the item. Rows of 16 pixels
                        // animate it, with 4 frames each held for 2 paints.
                        g.drawImage(this.collectImages[1], this.flyX - (this.flyIndex - 1) * 22,
                                this.flyY - (frameCounter / 2 % 4 << 4), Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (this.showIconGain) {
                    // gainBaseY is shared with the item text above. If both gains start together,
                    // the icon's capture overwrites the text's. gainedIcon is 1-based.
                    if (this.iconRise == 0) {
                        this.gainIconX = 90;
                        this.gainBaseY = this.cameraY + this.player.m_nY + 20;
                    }
                    this.iconRise += 2;
                    g.drawImage(this.gainIcons[this.gainedIcon - 1], this.gainIconX, this.gainBaseY - this.iconRise, 0);
                    if (this.iconRise > 16) {
                        this.showIconGain = false;
                    }
                }
                GraphicsUtil.resetClip(g);
                if (gameState == 10) {
                    g.setClip(0, 0, 240, 320);
                    this.drawDialog(g, 0, 130);
                    GraphicsUtil.resetClip(g);
                }
                if (gameState == 16) {
                    GraphicsUtil.resetClip(g);
                    this.drawPanel(g, (240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2, this.panelWidth,
                            this.panelProgress);
                    if (this.panelOpen) {
                        g.setColor(0xFFE400);
                        // Pause items are 27 pixels apart. The cursor follows pauseCursor on the
                        // same spacing and bobs 1 pixel on alternate paints.
                        for (int i = 0; i < this.pauseItems.length; i++) {
                            g.drawString(this.pauseItems[i], 120, (320 - this.panelHeight) / 2 + 10 + i * 27,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                        g.drawImage(this.cursorImage, (240 - this.panelWidth) / 2 + 10,
                                (320 - this.panelHeight) / 2 + 10 + 3 + this.pauseCursor * 27 - frameCounter % 2, 0);
                    }
                    GraphicsUtil.resetClip(g);
                }
                if (gameState == 27) {
                    this.drawBubble(g);
                }
                if (gameState == 23) {
                    this.drawResultScreen(g);
                }
                if (gameState == 24) {
                    this.drawEndingScreen(g);
                }
                if (gameState == 25) {
                    this.drawFailScreen(g);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        case 9: {
            String s = "开启音乐吗？";
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xFFFFFF);
            g.drawString(s, 120, 160, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xFFFFFF);
            // musicChoice 1 swaps which corner holds each answer label.
            if (this.musicChoice != 1) {
                g.drawString("是", 2, 298, 0);
                g.drawString("否", 218, 298, 0);
            }
            if (this.musicChoice == 1) {
                g.drawString("否", 2, 298, 0);
                g.drawString("是", 218, 298, 0);
            }
            break;
        }
        case 10: {
            drawScoreboard(g);
            break;
        }
        case 11: {
            drawLoading(g);
            break;
        }
        case 99: {
            drawLoading(g);
            break;
        }
        case 100: {
            drawPlayScene(g);
            break;
        }
        case 101: {
            drawLoading(g);
            break;
        }
        case 999: {
            try {
                if (this.endingStep == 0) {
                    this.drawResultScreen2(g);
                } else if (this.endingStep == 1) {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.endingImage, 120, 190, Graphics.BOTTOM | Graphics.HCENTER);
                    // In step 1 the companion is drawn under the hero, and step 2 reverses the
                    // order. The credits scroll only in step 1, through the 96-pixel band at y
                    // 200.
                    this.endingCompanion.render(g, this.endingX, this.endingY);
                    this.endingHero.render(g, 120, this.endingY);
                    g.drawImage(this.collectImages[0], 120, this.endingY - 100, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(0, 200, 240, 96);
                    for (int i = 0; i < this.endingLines.length; i++) {
                        GraphicsUtil.drawOutlinedText(g, this.endingLines[i], 10,
                                160 + i * 24 + 40 - this.creditScroll, 0, 0xDEB81D, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (this.endingStep == 2) {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.endingImage, 120, 190, Graphics.BOTTOM | Graphics.HCENTER);
                    this.endingHero.render(g, 120, this.endingY);
                    this.endingCompanion.render(g, this.endingX, this.endingY);
                    g.drawImage(this.collectImages[0], 120, this.endingY - 100, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(0, 200, 240, 96);
                    for (int i = 0; i < this.endingLines.length; i++) {
                        GraphicsUtil.drawOutlinedText(g, this.endingLines[i], 10, 160 + i * 24 + 40, 0, 0xDEB81D,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    for (int i = 0; i < this.collectedCount; i++) {
                        // The i-th collected item sits 26 pixels further right and shows column i
                        // of the 22-pixel strip. For i = 2, the clip starts at 122 and the image
                        // at 78, exposing pixels 44 to 65.
                        g.setClip(70 + i * 26, this.endingY - 100 + 7, 22, 16);
                        g.drawImage(this.collectImages[1], 70 - i * 22 + i * 26,
                                this.endingY - 100 + 7 - (frameCounter / 2 % 4 << 4), Graphics.TOP | Graphics.LEFT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        default:
            break;
        }

        // Many branches leave a clip set, so it is reset before the soft keys. The soft keys then
        // appear on every screen, 2 pixels in from the bottom corners.
        GraphicsUtil.resetClip(g);

        if (this.leftSoftKey != null) {
            g.drawImage(this.leftSoftKey, 2, 320 - this.leftSoftKey.getHeight() - 2, 0);
        }

        if (this.rightSoftKey != null) {
            g.drawImage(this.rightSoftKey, 240 - this.rightSoftKey.getWidth() - 2,
                    320 - this.rightSoftKey.getHeight() - 2, 0);
        }

        g.setColor(0xFF0000);
    }
}
