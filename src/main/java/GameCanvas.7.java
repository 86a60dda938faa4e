import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Layout assumes a 240x320 screen with its centre at (120,160). currentScreen, currentStage and
 * the action flags are static, so every instance shares them.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private boolean started = false;

    private boolean stopped = false;

    private int tickCount = 0;

    private int tickStep = 10;

    private Image bufferImage;

    private byte[] tileData;

    private int[] bandStarts;

    private int[] bandEnds;

    private int frameCount;

    private int stateTimer;

    private int coins3;

    private int animTick3;

    private int cameraX2;

    private int bossTimer;

    private int groupId;

    private int frameCount2;

    private Image[] effectFrames;

    public static String gameTitle = null;

    private int[] highScores;

    private String[] labels;

    private Image menuBackground;

    private Image buttonImage;

    private Image bannerImage2;

    private boolean inGame;

    private boolean advanceRequested;

    private int dialogLine;

    private boolean collecting;

    private int checkpointX;

    private int blinkX;

    private int blinkY;

    private int stepState;

    private int animStep;

    private int spawnX;

    private int spawnY;

    private int roundCount;

    private int barMax;

    private int barValue;

    private boolean barFull;

    private boolean barDone;

    private static int currentStage = 0;

    private int inputDelay;

    private String[] itemNames;

    static Image[] fontImages = null;

    private Image[] boxImages;

    private Image[] baoImages;

    private static int currentScreen = -1;

    private int charIndex;

    private static int animTick = 0;

    private static boolean exitRequested = false;

    /**
     * Handlers clear both flags once they act on them, so a single press is used only once.
     */
    private static boolean actionRequested = false;

    private static boolean actionHeld = false;

    private int bossX;

    private int bossY;

    private Sprite heroSprite;

    private Sprite borderSprite;

    private Sprite auxActor;

    private Sprite bombActor;

    private String[] errorMessages;

    private Image[] bossFrames2;

    private Image[] medalImages;

    private Image exitImage;

    private int[] bandTargetX;

    private int[] bandTargetY;

    private boolean hitFlag;

    private int levelNumber;

    private void drawResultScreen2(Graphics graphics) {
        // Any exception, such as a short image array, ends this frame's drawing with no error
        // shown.
        try {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(menuBackground, 120, 160, 3);
            graphics.setColor(0xFF0000);
            // Medal grid cell: with a 40 px wide medal, i is 50 and i3 is 95. The columns then sit
            // at 95 and 145, and the middle row at 120.
            int i = medalImages[0].getWidth() + 10;
            int i2 = medalImages[0].getHeight() + 8;
            int i3 = 120 - i / 2;
            int i4 = 160 - i2 - 40;
            graphics.drawImage(bossFrames2[1], i3 + i, i4, 3);
            graphics.drawImage(bossFrames2[2], i3 + (i / 2), i4 + i2, 3);
            graphics.drawImage(bossFrames2[3], i3, i4 + (i2 << 1), 3);
            graphics.drawImage(bossFrames2[4], i3 + i, i4 + (i2 << 1), 3);
            // Medals show once levelNumber passes 0, 4, 7, 10 and 13.
            if (levelNumber > 0) {
                graphics.drawImage(medalImages[0], i3, i4, 3);
            }
            if (levelNumber > 4) {
                graphics.drawImage(medalImages[1], i3 + i, i4, 3);
            }
            if (levelNumber > 7) {
                graphics.drawImage(medalImages[2], i3 + (i / 2), i4 + i2, 3);
            }
            if (levelNumber > 10) {
                graphics.drawImage(medalImages[3], i3, i4 + (i2 << 1), 3);
            }
            if (levelNumber > 13) {
                graphics.drawImage(medalImages[4], i3 + i, i4 + (i2 << 1), 3);
            }
            medalImages[0].getWidth();
            medalImages[0].getWidth();
            medalImages[0].getHeight();
            medalImages[0].getHeight();
            graphics.setColor(0xDEB81D);
            int[] iArr = bandTargetY;
            // The loop length comes from bandTargetY, so bandTargetX must be at least as long.
            for (int i7 = 0; i7 < iArr.length - 1; i7++) {
                graphics.drawLine(bandTargetX[i7], bandTargetY[i7], bandTargetX[i7 + 1], bandTargetY[i7 + 1]);
                graphics.drawLine(bandTargetX[i7] + 1, bandTargetY[i7] + 1, bandTargetX[i7 + 1] + 1, bandTargetY[i7 + 1] + 1);
            }
            int[] iArr2 = bandTargetY;
            for (int i8 = 0; i8 < iArr2.length; i8++) {
                drawSpriteFrame(graphics, exitImage, bandTargetX[i8], bandTargetY[i8], 1);
            }
            int[] iArr3 = bandTargetY;
            // The first levelNumber markers are drawn again with frame 0 on top of frame 1.
            for (int i9 = 0; i9 < iArr3.length && i9 < levelNumber; i9++) {
                drawSpriteFrame(graphics, exitImage, bandTargetX[i9], bandTargetY[i9], 0);
            }
            heroSprite.render(graphics, bossX, bossY);
            for (int i10 = 0; i10 < errorMessages.length; i10++) {
                GraphicsUtil.drawOutlinedText(graphics, errorMessages[i10], 10, (i4 + (i2 << 1)) + (i10 * 24) + 30, 0, 0xDEB81D, 20);
            }
        } catch (Exception e) {
        }
    }

    private void drawScoreboard(Graphics graphics) {
        graphics.drawImage(menuBackground, 0, 0, 20);
        graphics.drawImage(effectFrames[1], 0, 0, 20);
        // The clip keeps effectFrames[0] inside the strip from y 10 to 28. The full 240x320 clip
        // must come back before drawing the rows.
        graphics.setClip(0, 10, 240, 19);
        graphics.drawImage(effectFrames[0], 120, -28, 17);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x0FF000);
        for (int i = 0; i < highScores.length; i++) {
            // Row 10 starts 10 px further left to make room for its extra digit.
            if (i == 9) {
                GraphicsUtil.drawImageNumber(graphics, new StringBuffer().append("").append(i + 1).append("-").append(" ").append(highScores[i]).toString(), buttonImage, 20, 45 + (i * 25));
            } else {
                GraphicsUtil.drawImageNumber(graphics, new StringBuffer().append("").append(i + 1).append("-").append(" ").append(highScores[i]).toString(), buttonImage, 30, 45 + (i * 25));
            }
            // labels must have at least as many entries as highScores. Anchor 24 is RIGHT|TOP, so
            // each label ends at x 210.
            graphics.drawString(labels[i], 210, 45 + (i * 25), 24);
        }
        if (inGame && dialogLine != -1 && !advanceRequested) {
            graphics.drawImage(bannerImage2, 120, 107, 17);
            GraphicsUtil.drawOutlinedText(graphics, gameTitle, 120, 175, 0, 0xFFE400, 33);
        }
        graphics.drawImage(effectFrames[2], 0, 291, 20);
    }

    /**
     * Dialog text pages two lines at a time and inputDelay is the first line shown. With 5 lines
     * an action moves 0 to 2, then 2 to 4; at 4 the test 5 < 4 fails, so the next action closes
     * the dialog.
     */
    private void handleAdvance() {
        if (inputDelay + 1 < itemNames.length - 1) {
            if (actionRequested || actionHeld) {
                actionHeld = false;
                actionRequested = false;
                inputDelay += 2;
                animStep = 0;
                return;
            }
            return;
        }
        if (actionRequested || actionHeld) {
            actionHeld = false;
            actionRequested = false;
            inputDelay = 0;
            if (stepState == 1) {
                stepState = 2;
            }
            currentScreen = 11;
            roundCount++;
            resetLevel();
            checkpointX = 0;
            // For levels 19 and 20, tileData gives a 1-based stage number that indexes bandStarts
            // and bandEnds, so it must be at least 1.
            if (levelNumber == 19 || levelNumber == 20) {
                currentStage = tileData[levelNumber - 1];
                spawnX = bandStarts[currentStage - 1];
                spawnY = bandEnds[currentStage - 1];
                changeScreen(101);
            }
        }
    }

    // The border is drawn with the clamped size; the fill uses the requested size.
    private void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        int panelWidth = width;
        int panelHeight = height;
        // Sizes are clamped to 32..240 wide and 16..320 high in 16 px tiles. A 100 px width gives
        // 6 top tiles, with the right edge at x + 84.
        if (width < 32) {
            panelWidth = 32;
        } else if (width > 240) {
            panelWidth = 240;
        }
        if (height <= 16) {
            panelHeight = 16;
        } else if (height > 320) {
            panelHeight = 320;
        }
        for (int i = 0; i < panelWidth / 16; i++) {
            graphics.drawImage(boxImages[1], x + (i * 16), y, 20);
            // A panel only 16 px high draws its bottom edge at y + 8, overlapping the top edge.
            if (panelHeight == 16) {
                GraphicsUtil.drawTransformed(graphics, boxImages[1], (byte) 1, x + (i * 16), y + 8);
            } else {
                GraphicsUtil.drawTransformed(graphics, boxImages[1], (byte) 1, x + (i * 16), (y + panelHeight) - 16);
            }
        }
        for (int i2 = 0; i2 < panelHeight / 16; i2++) {
            graphics.drawImage(boxImages[2], x, y + (i2 << 4), 20);
            GraphicsUtil.drawTransformed(graphics, boxImages[2], (byte) 2, (x + panelWidth) - 16, y + (i2 << 4));
        }
        graphics.drawImage(boxImages[0], x, y, 20);
        GraphicsUtil.drawTransformed(graphics, boxImages[0], (byte) 2, (x + panelWidth) - 16, y);
        if (panelHeight == 16) {
            GraphicsUtil.drawTransformed(graphics, boxImages[0], (byte) 1, x, y + 8);
            GraphicsUtil.drawTransformed(graphics, boxImages[0], (byte) 3, (x + panelWidth) - 16, y + 8);
        } else {
            GraphicsUtil.drawTransformed(graphics, boxImages[0], (byte) 1, x, (y + panelHeight) - 16);
            GraphicsUtil.drawTransformed(graphics, boxImages[0], (byte) 3, (x + panelWidth) - 16, (y + panelHeight) - 16);
        }
        graphics.setColor(0x011C2D);
        // The fill is inset 10 px on every side, so a width below 20 gives a negative fill width.
        graphics.fillRect(x + 10, y + 10, width - 20, height - 20);
    }

    /**
     * These are the start positions for the stage 1 cutscene: coins3 and animTick3 place
     * borderSprite, cameraX2 and bossTimer place auxActor.
     */
    private void resetLevel() {
        coins3 = 50;
        animTick3 = 230;
        cameraX2 = 200;
        bossTimer = 230;
        hitFlag = false;
        animStep = 0;
        frameCount = 0;
    }

    private void drawDialog(Graphics graphics, int x, int y) {
        if (checkpointX > 0) {
            drawPanel(graphics, 0, 130, 240, 120);
        } else {
            drawPanel(graphics, 0, 130, 240, 60);
        }
        graphics.setColor(0xFFE400);
        // Must agree with handleAdvance: the last odd line is drawn alone, so itemNames[inputDelay
        // + 1] is never read past the end.
        if (inputDelay < itemNames.length - 1) {
            graphics.drawString(itemNames[inputDelay], 12, 137, 20);
            graphics.drawString(itemNames[inputDelay + 1], 12, 159, 20);
        } else {
            graphics.drawString(itemNames[inputDelay], 12, 137, 20);
        }
        if (checkpointX > 0) {
            drawRightLabel(graphics, "5", 0, 190);
        } else {
            drawRightLabel(graphics, "5", 0, 130);
        }
        // This is reset on every draw.
        collecting = false;
        if (currentStage == 1) {
            if (checkpointX == 2) {
                borderSprite.update();
                auxActor.update();
                borderSprite.setState(10);
                if (cameraX2 > 0 && !hitFlag) {
                    cameraX2 -= 3;
                    auxActor.setState(2);
                }
                // auxActor starts at x 200 and walks left 3 per frame, so it drops below 150 after
                // 17 frames. After that frameCount counts up, and at 20 resetLevel restarts the
                // scene.
                if (cameraX2 < 150) {
                    if (animStep == 0) {
                        blinkX = coins3 - 12;
                        blinkY = animTick3 - 40;
                    }
                    // The pop-up rises 2 px per frame and shows while animStep is below 16, which
                    // is 7 frames. Its start point is latched only while animStep is 0.
                    animStep += 2;
                    if (animStep < 16) {
                        graphics.drawImage(baoImages[checkpointX - 1], blinkX, blinkY - animStep, 0);
                    }
                    hitFlag = true;
                    frameCount++;
                    auxActor.setState(5);
                }
                if (frameCount == 20) {
                    resetLevel();
                }
                auxActor.render(graphics, cameraX2, bossTimer);
                borderSprite.render(graphics, coins3, animTick3);
            }
            if (checkpointX == 3) {
                borderSprite.update();
                auxActor.update();
                bombActor.update();
                if (!hitFlag) {
                    // borderSprite walks right 6 per frame from 50 and crosses 100 after 9 frames,
                    // at 104. Only then is bombActor launched from its position.
                    if (coins3 < 100) {
                        coins3 += 6;
                        borderSprite.setState(9);
                    } else {
                        borderSprite.setState(10);
                    }
                } else if (frameCount < 5) {
                    borderSprite.setState(10);
                } else {
                    coins3 += 6;
                    borderSprite.setState(9);
                    bombActor.alive = false;
                }
                if (coins3 > 100) {
                    if (animStep == 0) {
                        blinkX = coins3 - 12;
                        blinkY = animTick3 - 40;
                    }
                    animStep += 2;
                    if (animStep < 16) {
                        graphics.drawImage(baoImages[checkpointX - 1], blinkX, blinkY - animStep, 0);
                    }
                    if (!hitFlag) {
                        hitFlag = true;
                        groupId = coins3;
                        frameCount2 = animTick3;
                        bombActor.setState(1);
                        bombActor.alive = true;
                    }
                }
                // The bomb moves 5 per frame toward auxActor while auxActor moves 3 left, until
                // the two meet and the hit frames start counting.
                if (hitFlag) {
                    if (groupId <= cameraX2) {
                        groupId += 5;
                    }
                    if (groupId >= cameraX2) {
                        bombActor.setState(2);
                        auxActor.setState(5);
                        frameCount++;
                    }
                    bombActor.render(graphics, groupId, frameCount2);
                }
                if (cameraX2 >= groupId) {
                    cameraX2 -= 3;
                    auxActor.setState(2);
                }
                if (frameCount == 20) {
                    resetLevel();
                }
                auxActor.render(graphics, cameraX2, bossTimer);
                borderSprite.render(graphics, coins3, animTick3);
            }
            if (checkpointX == 1) {
                borderSprite.update();
                // Walks 3 per frame up to 100 and then 9 per frame. Past 200 it wraps back to 50
                // with animStep cleared, so this scene loops.
                if (coins3 < 100) {
                    coins3 += 3;
                    borderSprite.setState(9);
                } else {
                    coins3 += 9;
                    if (animStep == 0) {
                        blinkX = coins3 - 12;
                        blinkY = animTick3 - 40;
                    }
                    animStep += 2;
                    if (animStep < 16) {
                        graphics.drawImage(baoImages[checkpointX - 1], blinkX, blinkY - animStep, 0);
                    }
                    borderSprite.setState(15);
                }
                if (coins3 > 200) {
                    animStep = 0;
                    coins3 = 50;
                    borderSprite.setState(9);
                }
                borderSprite.render(graphics, coins3, animTick3);
            }
        }
    }

    private static void drawRightLabel(Graphics graphics, String text, int x, int y) {
        // animTick / 2 % 2 switches between frame 0 and frame 1 every two ticks, and the text
        // drops 2 px on frame 1. Both frames are placed using the width of frame 0.
        graphics.drawImage(fontImages[animTick / 2 % 2], (x + 240) - fontImages[0].getWidth() - 10 + 3, y + 33 + 6, 20);
        GraphicsUtil.drawImageNumberCentered(graphics, text, fontImages[2], (((x + 240) - fontImages[0].getWidth()) - 10) + 4 + 3, y + 33 + (2 * (animTick / 2 % 2)) + 2 + 6);
    }

    private static void drawCenteredLabel(Graphics graphics, String text, int x, int y) {
        graphics.drawImage(fontImages[animTick / 2 % 2], x - (fontImages[0].getWidth() / 2), y, 0);
        GraphicsUtil.drawImageNumberCentered(graphics, text, fontImages[2], x - (fontImages[0].getWidth() / 2) + 4, y + (2 * (animTick / 2 % 2)) + 2);
    }

    private void updateState() {
        // The bar grows 20 per call until it is clamped to barMax, so a barMax of 100 fills in 5
        // calls.
        if (!barDone) {
            barValue += 20;
            if (barValue > barMax) {
                barValue = barMax;
                barFull = true;
            }
        }
        if (exitRequested) {
            clearKeys();
            barDone = true;
            barFull = false;
        }
        // Once exit is requested the bar drains 30 per call; only when it hits 0 is the next
        // screen picked from the current one. Screen 21 and 23 to 29 match no branch, so the bar
        // stays at 0 and this check repeats every call.
        if (barDone) {
            barValue -= 30;
            if (barValue < 0) {
                barValue = 0;
                if (currentScreen <= 16) {
                    setScreen(11);
                    return;
                }
                if (currentScreen >= 30) {
                    setScreen(12);
                    return;
                }
                if (currentScreen > 16 && currentScreen <= 20) {
                    if (charIndex == 30) {
                        setScreen(30);
                    }
                    if (charIndex == 31) {
                        setScreen(31);
                    }
                    if (charIndex == 32) {
                        setScreen(32);
                    }
                    if (charIndex == 13) {
                        setScreen(13);
                    }
                    if (charIndex == 16) {
                        setScreen(16);
                    }
                    if (charIndex == 20) {
                        setScreen(16);
                    }
                    // From 18 this goes to 19, and from 19 to 14, so charIndex 14 passes through
                    // screen 19 first.
                    if (charIndex == 14) {
                        if (currentScreen == 19) {
                            setScreen(14);
                        }
                        if (currentScreen == 18) {
                            setScreen(19);
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (currentScreen == 22) {
                    if (charIndex == 30) {
                        setScreen(30);
                    }
                    if (charIndex == 31) {
                        setScreen(31);
                    }
                    if (charIndex == 32) {
                        setScreen(32);
                    }
                }
            }
        }
    }

}
