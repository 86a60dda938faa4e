import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int state = 1;
	private int subState = 0;
	private int frame = 0;
	private int speed2 = 10;
	private int timer = 0;
	private Image bufferImage;
	private int[] enemyX;
	private int[] cellFlags;
	private int[][] buttonPositions;
	private Image backgroundImage;
	private int tickCount;
	private Image[] bubbleImages;
	private Image menuBackground;
	private Image[] buttonImages;
	private Image[] effectImages;
	private Image[] doorFrames;
	private Image[] cmImages;
	private Image[] sceneFrames;
	private Image sceneImage;
	private boolean inGame;
	private boolean advanceRequested;
	private int[] damageTable;
	private int[] collectedCounts;
	private int actorCount;
	private byte[] frameCounts;
	private byte[][] frameIndexes;
	private Image shadowImage;
	private boolean collecting;
	private int climbSpeed;
	private String[] creditLines;
	private int scrollOffset2;
	private static int currentStage = 0;
	private int loadProgress;
	static Image[] fontImages = null;
	private Image[] cachedFrames;
	private Image[] bulletFrames;
	private Image[] images;
	private static int animIndex = -1;
	private static int animTick = 0;
	private static boolean actionRequested = false;
	private static boolean actionHeld = false;
	private GameObject player;
	private Sprite[] spriteDefs;
	private GameObject bossActor;
	private Image backgroundImage2;
	private GameObject doorSprite;
	private GameObject cursorSprite;
	private int keyPressCount;
	private int blueKeys;
	private int girlX;
	private int girlY;
	private int bossX;
	private int bossY;
	private Image arrowImage2;
	private int hoverIndex;
	private int pageIndex;
	private boolean drawingHud;
	private boolean drawingMenu;
	private boolean arrived;
	private boolean confirmed;
	private int aimAngle;
	private int aimPower;
	private int helpScroll;
	private int dialogChoice;
	private int gridSize;
	private int attackDamage;
	private int defense;
	private int cameraX;
	private int cameraY;
	private int cameraTargetX;
	private int cameraTargetY;
	private int effectTick;
	private int bonusGold;
	private boolean gameOver;
	private int cellX;
	private boolean exitRequested2;
	private boolean dialogShown;
	private boolean bonusShown;
	private boolean doneShown;
	private int introBarA;
	private int currentScore;
	private int introBarB;
	private GameObject heroSprite;
	private int bombCount;
	private int camX;
	private int camY;

    // The outline is always drawn in black; outlineColor is not used.
    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
        graphics.setColor(0);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    private void drawPlayScene(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Anchor 40 is bottom-right, so the label sits against the lower-right corner of the
        // 240x320 screen.
        drawOutlinedText(graphics, "跳过", 238, 318, 0xFF0000, 0, 40);
        graphics.drawImage(arrowImage2, 120, 190, 33);
        if (!gameOver) {
            doorSprite.render(graphics, keyPressCount, blueKeys);
        }
        heroSprite.render(graphics, bossX, bossY);
        graphics.setClip(hoverIndex, pageIndex, 30, 33);
        // backgroundImage2 is a strip of 30-px frames shown through a 30x33 clip. The frame
        // changes every 3 ticks and cycles through 0, 1, 2. For example, animTick 7 shifts the
        // strip by 60.
        graphics.drawImage(backgroundImage2, hoverIndex - (30 * (animTick / 3 % 3)), pageIndex, 20);
        graphics.setClip(0, 0, 240, 320);
        if (!gameOver) {
            cursorSprite.render(graphics, girlX, girlY);
        }
        graphics.setClip(0, 200, 240, 96);
        for (int i = 0; i < creditLines.length; i++) {
            // Lines are 21 px apart, starting at y 290. Raising scrollOffset2 moves them all up
            // together, and the clip shows only y 200 to 296.
            drawOutlinedText(graphics, creditLines[i], 121, (290 + (i * 21)) - scrollOffset2, 0xFFFF00, 0, 17);
        }
    }

    private void drawTaskResult(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        if (currentStage == 0) {
            graphics.setClip(10, 30, 220, 260);
            for (int i = 0; i < creditLines.length; i++) {
                graphics.setColor(0x7E1717);
                // The darker copy is drawn 1 px right and down first, so it shows as a shadow
                // behind the main text.
                graphics.drawString(creditLines[i], 121, (290 + (i * 21)) - scrollOffset2 + 1, 17);
                graphics.setColor(0xEA4B4B);
                graphics.drawString(creditLines[i], 120, 290 + (i * 21) - scrollOffset2, 17);
            }
            GraphicsUtil.resetClip(graphics);
        }
        if (currentStage == 7) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString("任务结束！", 120, 160, 17);
        }
    }

	private void startMove(int currentState, int lastLevel, int levelid, int positionId, int gotoaddlevel,
			boolean tempNotSave) {
		gridSize = 8;
		aimAngle = currentState;
		aimPower = lastLevel;
		helpScroll = levelid;
		dialogChoice = positionId;
		drawingHud = true;
		drawingMenu = tempNotSave;
		arrived = false;
		confirmed = false;
		// Both are deltas from the target to the start. For example, currentState 5 and levelid 2
		// give 3, which is added to camX.
		attackDamage = currentState - levelid;
		defense = lastLevel - positionId;
		cameraX = camX + attackDamage;
		cameraY = camY + defense;
		cameraTargetX = 0;
	}

    private void drawBubble(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        switch (cameraTargetY) {
            case 1:
                // (effectTick%10)<<1 bobs the bubble 0 to 18 px in steps of 2. Case 2 uses %20, so
                // it moves 1 px per tick over about the same range.
                graphics.drawImage(bubbleImages[0], player.posX + camX, player.posY + camY - 39 - ((effectTick % 10) << 1), 17);
                return;
            case 2:
                graphics.drawImage(bubbleImages[1], player.posX + camX, player.posY + camY - 39 - (effectTick % 20), 17);
                return;
            case 3:
                graphics.drawImage(bubbleImages[0], player.posX + camX, player.posY + camY - 39 - ((effectTick % 10) << 1), 17);
                return;
            case 4:
                graphics.drawImage(bubbleImages[0], player.posX + camX, player.posY + camY - 39 - ((effectTick % 10) << 1), 17);
                return;
            default:
                return;
        }
    }

    private void tickBubble() {
        effectTick++;
        // Fires only on the tick effectTick equals 20. Case 1 and unknown values change nothing.
        if (effectTick == 20) {
            switch (cameraTargetY) {
                case 1:
                default:
                    return;
                case 2:
                    setScreen(25);
                    return;
                case 3:
                    setScreen(23);
                    return;
                case 4:
                    setScreen(24);
                    break;
            }
        }
    }

    private void drawResultItems(Graphics graphics) {
        // frameCounts and frameIndexes are read at currentStage - 1, so currentStage must be at
        // least 1 here.
        for (int i = 0; i < frameCounts[currentStage - 1]; i++) {
            graphics.setClip(57, 94 + (i * 30), 20, 20);
            // shadowImage is a strip of 20-px icons. Shifting it left by index*20 inside the 20x20
            // clip shows one icon.
            graphics.drawImage(shadowImage, 57 - (frameIndexes[currentStage - 1][i] * 20), 94 + (i * 30), 20);
            GraphicsUtil.resetClip(graphics);
            graphics.drawImage(fontImages[5], 77, 108 + (i * 30) + bonusGold, 20);
            GraphicsUtil.drawImageNumberOffset(graphics, "" + collectedCounts[i], fontImages[4], 85, 106 + (i * 30) + bonusGold);
            // The total is count times the table value for the icon. For example, a count of 3 and
            // a value of 50 gives 150.
            GraphicsUtil.drawImageNumber(graphics, "" + (collectedCounts[i] * damageTable[frameIndexes[currentStage - 1][i]]), fontImages[3], 101, 100 + (i * 30) + bonusGold);
        }
        graphics.setClip(0, 0, 240, 320);
        if (exitRequested2) {
            GraphicsUtil.drawImageNumber(graphics, ":" + introBarA, fontImages[3], 85, 222);
        }
        if (dialogShown) {
            GraphicsUtil.drawImageNumber(graphics, ":" + introBarB, fontImages[3], 85, 245);
        }
        // Shown while (animTick/4)%2 is 1: on for 4 ticks, then off for 4.
        if (bonusShown && animIndex != 24 && (animTick / 4) % 2 == 1) {
            GraphicsUtil.drawTwoToneText(graphics, "按5键继续...", 120, 280, 0xFF7E00, 0xFFE400, 17);
        }
    }

    private void drawResultScreen(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        graphics.drawImage(images[0], 120, 160, 3);
        graphics.setClip(57, 60, 126, 38);
        graphics.drawImage(images[2], 120, 22, 17);
        graphics.setClip(0, 0, 240, 320);
        drawResultItems(graphics);
    }

    private void drawEndingScreen(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        if (!doneShown) {
            graphics.drawImage(images[0], 120, 160, 3);
            graphics.setClip(57, 60, 126, 38);
            graphics.drawImage(images[2], 120, 60, 17);
            graphics.setClip(0, 0, 240, 320);
            drawResultItems(graphics);
            return;
        }
        graphics.drawImage(images[1], 120, 160, 3);
        if (doneShown && (animTick / 4) % 2 == 1) {
            GraphicsUtil.drawTwoToneText(graphics, "按5键继续...", 120, 280, 0xFF7E00, 0xFFE400, 17);
        }
    }

    /**
     * Runs the result tally in stages, each starting only after the one before: wait more than 10
     * ticks, count introBarA up to climbSpeed, count introBarB up to currentScore, then wait 30
     * more ticks before a key can leave the screen.
     */
    private void updateResult() {
        if (animTick > 10 && !exitRequested2) {
            exitRequested2 = true;
            animTick = 0;
        }
        if (exitRequested2 && !dialogShown) {
            // The step is a tenth of the target and may pass it, so the else branch sets the exact
            // value. For example, with climbSpeed 95 the step is 9, so after 11 steps the value is
            // 99 and is then set to 95.
            if (introBarA < climbSpeed) {
                introBarA += climbSpeed / 10;
            } else {
                introBarA = climbSpeed;
                dialogShown = true;
                // This runs only once, because dialogShown is set in the same branch and closes
                // it.
                currentScore += introBarA;
            }
        }
        if (dialogShown && !bonusShown) {
            if (introBarB < currentScore) {
                introBarB += currentScore / 10;
            } else {
                introBarB = currentScore;
                bonusShown = true;
                collecting = false;
                // cellX is reused here as the delay counter that doneShown waits on.
                cellX = 0;
            }
        }
        if (bonusShown && !doneShown) {
            cellX++;
            if (cellX > 30) {
                doneShown = true;
            }
        }
        // Keys are cleared even before doneShown, so presses made during the count-up are dropped,
        // not kept for later.
        if (actionRequested || actionHeld) {
            clearKeys();
            if (doneShown) {
                clearKeys();
                inGame = true;
                advanceRequested = false;
                // The result and fail screens read images[0..2], so they must not be drawn after
                // this point.
                images = null;
                gameOver = true;
                changeScreen(99);
            }
        }
    }

    private void drawFailScreen(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        graphics.drawImage(images[0], 120, 160, 3);
        graphics.setClip(57, 60, 126, 38);
        // The clip shows a 38-px-high band of images[2]. The y offset picks the band: here 60 -
        // (-54) = 114 px down, 38 px down on the result screen and the top on the ending screen.
        graphics.drawImage(images[2], 120, -54, 17);
        graphics.setClip(0, 0, 240, 320);
        drawResultItems(graphics);
    }

    private void drawHud(Graphics graphics) {
        graphics.drawImage(bulletFrames[1], 0, 0, 0);
        GraphicsUtil.drawImageNumberCentered(graphics, "" + bombCount, fontImages[4], 190, 3);
        for (int i = 0; i < player.points; i++) {
            graphics.drawImage(buttonImages[1], 40 + (i * 24), 8, 20);
            if (i <= player.points - 1) {
                graphics.drawImage(buttonImages[0], 41 + (i * 24), 9, 20);
            }
        }
        if (currentStage == speed2) {
            graphics.drawImage(effectImages[4], 5, 40, 20);
            if (bossActor.points > 0) {
                // The bands assume enemyX is descending. The highest band uses effectImages[0]. At
                // or below enemyX[3] no bar is drawn. Each point adds 5 px upward from y 139.
                if (bossActor.points > enemyX[0]) {
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[0], 11, 139 - (i * 5), 20);
                    }
                } else if (bossActor.points > enemyX[1] && bossActor.points <= enemyX[0]) {
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[1], 11, 139 - (i * 5), 20);
                    }
                } else if (bossActor.points > enemyX[2] && bossActor.points <= enemyX[1]) {
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[2], 11, 139 - (i * 5), 20);
                    }
                } else if (bossActor.points > enemyX[3] && bossActor.points <= enemyX[2]) {
                    if (animTick % 3 == 0) {
                        graphics.drawImage(effectImages[5], 11, 44, 20);
                    }
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[3], 11, 139 - (i * 5), 20);
                    }
                }
            }
        }
        graphics.drawImage(cmImages[0], 124, 292, 20);
        for (int i = 0; i < cellFlags.length; i++) {
            if (cellFlags[i] == 1) {
                graphics.setClip(buttonPositions[i][0], buttonPositions[i][1], 22, 16);
                // cmImages[1] holds one 22-px column per cell and 4 rows of 16 px. (animTick/2)%4
                // shifted by 4 picks the row, changing every 2 ticks.
                graphics.drawImage(cmImages[1], buttonPositions[i][0] - (i * 22), buttonPositions[i][1] - (((animTick / 2) % 4) << 4), 20);
            }
        }
        // The count is shown modulo 200, so 205 shows as 5.
        GraphicsUtil.drawImageNumber(graphics, "*" + (actorCount % 200), fontImages[3], 196, 18);
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawLoading(Graphics graphics) {
        graphics.drawImage(menuBackground, 0, 0, 0);
        heroSprite.render(graphics, 120, 160);
        GraphicsUtil.drawTransformed(graphics, doorFrames[0], (byte) 5, 66, 180);
        for (int i = 0; i < 20; i++) {
            // 2*loadProgress+1 of the 20 segments are lit, 5 px apart. For example, loadProgress 3
            // lights 7 segments with doorFrames[2]. From loadProgress 6, doorFrames[4] is always
            // used.
            if (i <= loadProgress << 1) {
                if (loadProgress < 6) {
                    GraphicsUtil.drawTransformed(graphics, doorFrames[(loadProgress / 2) + 1], (byte) 5, 71 + (i * 5), 186);
                } else {
                    GraphicsUtil.drawTransformed(graphics, doorFrames[4], (byte) 5, 71 + (i * 5), 186);
                }
            }
        }
        GraphicsUtil.drawTwoToneText(graphics, "加载中...", 120, 200, 0x1D4F69, 0x53EDFF, 17);
    }

    private void loadResources() {
        // Any exception is printed and swallowed. Loading stops at the failing step, and the
        // fields after it stay as they were left above.
        try {
            cachedFrames = null;
            sceneImage = null;
            sceneFrames = null;
            backgroundImage = null;
            // Old references are cleared before the new loads, so the old images can be freed
            // first.
            spriteDefs[0] = null;
            spriteDefs[1] = null;
            heroSprite = null;
            spriteDefs[0] = new Sprite("/spr/role.sprite", "/spr/role.png");
            heroSprite = new GameObject(0, spriteDefs[0]);
            heroSprite.setState(9);
            menuBackground = GraphicsUtil.loadImage("/menu/m0.png");
            doorFrames = new Image[5];
            if (doorFrames[0] == null) {
                doorFrames[0] = GraphicsUtil.loadImage("/ui/hpK.png");
            }
            if (doorFrames[1] == null) {
                doorFrames[1] = GraphicsUtil.loadImage("/ui/hp3.png");
            }
            if (doorFrames[2] == null) {
                doorFrames[2] = GraphicsUtil.loadImage("/ui/hp2.png");
            }
            if (doorFrames[3] == null) {
                doorFrames[3] = GraphicsUtil.loadImage("/ui/hp1.png");
            }
            if (doorFrames[4] == null) {
                doorFrames[4] = GraphicsUtil.loadImage("/ui/hp0.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseResources() {
        doorFrames = null;
        menuBackground = null;
        heroSprite = null;
    }
}
