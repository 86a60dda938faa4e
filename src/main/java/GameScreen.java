import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements Runnable, PlayerListener {

    private int gameMode = 1;
    private int frameCounter = 0;
    private int tickCounter = 0;
    private Image screenImage;
    private byte[] tileData;
    private int[] bandStarts;
    private int[] bandEnds;
    private boolean levelLoaded;
    private int[] cellFlags;
    private int[] cooldowns;
    private int levelIndex;
    private int ticks;
    private int delay;
    private int offsetX;
    private int offsetY;
    private int limit;
    private int step;
    private int total;
    private int round;
    private int cursor;

    public static boolean bossDead = false;
    public static boolean gateOpen = false;
    public static boolean bonusTaken = false;
    public static boolean doorOpen = false;
    public static boolean gameOver2 = false;
    public static boolean hasMusicStage5 = false;
    public static boolean hasKey2 = false;

    private int animDelay;
    private boolean inGame;
    private int blinkTimer;
    public static int elapsedSeconds = 0;
    private int bestScore;

    private CounterWidget[] enemies;
    private byte[][][] levelSpriteData0;
    private byte[][][] coinLayouts;
    private byte[][][] levelSpriteData2;
    private byte[][][] itemLayouts;
    private byte[][][] doorLayouts;
    private byte[][][] keyLayouts;
    private byte[][][] enemyLayouts;

    private boolean collecting;
    private boolean gameOver3;
    private int climbSpeed;
    private CounterWidget[] actors;
    private int activeCount;
    private int hudX;
    private int hudY;
    private int menuX;
    private int menuY;
    private int textX;
    private int textY;
    private int barWidth;
    private int barHeight;
    private int barFill;
    private boolean confirmPending;
    private int bandStart;
    private int bandEnd;
    private boolean hintVisible;
    /**
     * Stages are numbered from 1 and tables are read at currentStage - 1, so the initial 0 matches
     * no stage.
     */
    private static int currentStage = 0;
    private int animFrame;
    private int animTick2;
    private int[] frameOrder;
    private boolean animating;
    private int animIndex;
    private int mapWidth;
    private int mapHeight;
    private int tileWidth;
    private int tileHeight;
    private byte[][] collisionGrid2;
    private iApp midlet;

    private static boolean fireKeyPressed = false;
    private static boolean actionRequested = false;
    private static boolean keyJump = false;
    private static boolean backHeld = false;
    private static boolean keyBack = false;

    private int spriteCount;
    private GameObject player;
    private GameObject[] sprites;
    private SpriteDef[] spriteDefs;
    private int introBarA;
    private int currentScore;
    private int introBarB;
    private GameObject heroSprite;
    private boolean cheatEnabled;
    private int comboMultiplier;
    private boolean endingDone;
    private boolean fromMenu;
    private boolean forceSkip;
    private int levelNumber;
    private boolean doorLocked;
    private boolean introPhase2Done;
    private boolean introPhase3Done;
    private int checkpointIndex;
    private int introOffset;
    private int collisionDir;
    private int bombCount;
    private Player musicPlayer;
    private boolean hasSave;

    // Spawns the current stage's objects from its layout tables.
    private void placeLevelObjects() {
        // Each table has its own try, so a failure in one ends only that table's loop. Objects
        // already added stay, and later tables still load. Tables are read at currentStage - 1, so
        // stage 0 loads nothing.
        try {
            for (int i = 0; i < levelSpriteData0[currentStage - 1].length; i++) {
                // Row layout is col, row, facing, kind offset, and the kind is 1 + offset. For
                // example, offset 4 gives kind 5 and sprite def 15.
                addSprite(1 + levelSpriteData0[currentStage - 1][i][3], levelSpriteData0[currentStage - 1][i][2], levelSpriteData0[currentStage - 1][i][0], levelSpriteData0[currentStage - 1][i][1]);
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < coinLayouts[currentStage - 1].length; i++) {
                byte col = coinLayouts[currentStage - 1][i][0];
                byte row = coinLayouts[currentStage - 1][i][1];
                byte variant = coinLayouts[currentStage - 1][i][2];
                // Coins pick their def by variant while the kind stays 20. For example, variant 1
                // gives def 30.
                GameObject spr = new GameObject(20, spriteDefs[variant + 20 - 1 + 10]);
                spr.setFacing((byte) 2);
                // Spawn points are tile top-left corners in pixels. For example, column 3 with
                // 16-pixel tiles gives x 48.
                spr.posX = col * tileWidth;
                spr.posY = row * tileHeight;
                spr.velocityX = spr.posX;
                spr.velocityY = spr.posY;
                // prevState records the object's index in sprites.
                spr.prevState = spriteCount;
                spr.subtype = variant;
                sprites[spriteCount] = spr;
                spriteCount++;
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < levelSpriteData2[currentStage - 1].length; i++) {
                byte col = levelSpriteData2[currentStage - 1][i][0];
                byte row = levelSpriteData2[currentStage - 1][i][1];
                byte variant = levelSpriteData2[currentStage - 1][i][2];
                GameObject spr = new GameObject(19, spriteDefs[29]);
                spr.setFacing((byte) 2);
                spr.posX = col * tileWidth;
                spr.posY = row * tileHeight;
                spr.velocityX = spr.posX;
                spr.velocityY = spr.posY;
                spr.prevState = spriteCount;
                spr.subtype = variant;
                sprites[spriteCount] = spr;
                spriteCount++;
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < doorLayouts[currentStage - 1].length; i++) {
                // Door rows are col, row, exit col, exit row, exit dir, exit stage, and kind
                // offset from 75.
                int type = 75 + doorLayouts[currentStage - 1][i][6];
                byte col = doorLayouts[currentStage - 1][i][0];
                byte row = doorLayouts[currentStage - 1][i][1];
                byte exitCol = doorLayouts[currentStage - 1][i][2];
                byte exitRow = doorLayouts[currentStage - 1][i][3];
                byte exitDir = doorLayouts[currentStage - 1][i][4];
                byte exitStage = doorLayouts[currentStage - 1][i][5];
                GameObject spr = new GameObject(type, spriteDefs[type + 10]);
                spr.setFacing((byte) 2);
                spr.posX = col * tileWidth;
                spr.posY = row * tileHeight;
                spr.velocityX = spr.posX;
                spr.velocityY = spr.posY;
                spr.prevState = spriteCount;
                spr.exitCol = exitCol;
                spr.exitRow = exitRow;
                spr.exitDir = exitDir;
                spr.exitStage = exitStage;
                sprites[spriteCount] = spr;
                spriteCount++;
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < enemyLayouts[currentStage - 1].length; i++) {
                // Enemy rows keep the kind offset at index 5 and the bottom range at index 6,
                // after the other range values.
                int type = 30 + enemyLayouts[currentStage - 1][i][5];
                byte col = enemyLayouts[currentStage - 1][i][0];
                byte row = enemyLayouts[currentStage - 1][i][1];
                byte rangeLeft = enemyLayouts[currentStage - 1][i][2];
                byte rangeTop = enemyLayouts[currentStage - 1][i][3];
                byte rangeRight = enemyLayouts[currentStage - 1][i][4];
                byte rangeBottom = enemyLayouts[currentStage - 1][i][6];
                GameObject spr = new GameObject(type, spriteDefs[type + 10]);
                spr.setFacing((byte) 2);
                spr.posX = col * tileWidth;
                spr.posY = row * tileHeight;
                spr.velocityX = spr.posX;
                spr.velocityY = spr.posY;
                spr.prevState = spriteCount;
                spr.rangeLeft = rangeLeft;
                spr.rangeTop = rangeTop;
                spr.rangeRight = rangeRight;
                spr.rangeBottom = rangeBottom;
                sprites[spriteCount] = spr;
                spriteCount++;
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < itemLayouts[currentStage - 1].length; i++) {
                // Item rows are col, row, variant, and kind offset from 25. The def index adds the
                // variant too, so offset 1 with variant 2 gives kind 26 and def 38.
                int type = 25 + itemLayouts[currentStage - 1][i][3];
                byte col = itemLayouts[currentStage - 1][i][0];
                byte row = itemLayouts[currentStage - 1][i][1];
                byte variant = itemLayouts[currentStage - 1][i][2];
                GameObject spr = new GameObject(type, spriteDefs[type + variant + 10]);
                spr.setFacing((byte) 2);
                spr.posX = col * tileWidth;
                spr.posY = row * tileHeight;
                spr.velocityX = spr.posX;
                spr.velocityY = spr.posY;
                spr.prevState = spriteCount;
                spr.itemVariant = variant;
                sprites[spriteCount] = spr;
                spriteCount++;
            }
        } catch (Exception e) {
            // Only this table reports its failure; the others end silently.
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < keyLayouts[currentStage - 1].length; i++) {
                // Key rows are col, row, an index 2 that is not read here, key id, and kind offset
                // from 45. Kind 45 starts in state 3.
                int type = 45 + keyLayouts[currentStage - 1][i][4];
                byte col = keyLayouts[currentStage - 1][i][0];
                byte row = keyLayouts[currentStage - 1][i][1];
                byte keyId = keyLayouts[currentStage - 1][i][3];
                GameObject spr = new GameObject(type, spriteDefs[type + 10]);
                spr.setFacing((byte) 2);
                spr.posX = col * tileWidth;
                spr.posY = row * tileHeight;
                spr.velocityX = spr.posX;
                spr.velocityY = spr.posY;
                spr.prevState = spriteCount;
                spr.keyId = keyId;
                if (type == 45) {
                    spr.setState(3);
                }
                sprites[spriteCount] = spr;
                spriteCount++;
                // Keys count toward bestScore like addSprite spawns; coins, doors, enemies and
                // items do not.
                bestScore++;
            }
        } catch (Exception e) {
        }
    }

    // Places objects 51..55 on grid cells holding the marker tiles of the current stage's tile set.
    private void spawnTileObjects() {
        // bestScore restarts here, so it counts only addSprite and key spawns made after this
        // call.
        bestScore = 0;
        // Each of stages 1..21 falls in exactly one of the three lists, and each list has its own
        // marker tiles. Marker base + k spawns kind 51 + k, so tile 75 in stage 2 spawns kind 53.
        // Stages outside 1..21 spawn nothing. The grid is indexed [col][row].
        if (currentStage == 1 || currentStage == 5 || currentStage == 6 || currentStage == 7 || currentStage == 8 || currentStage == 9 || currentStage == 14 || currentStage == 15) {
            for (int col = 0; col < mapWidth; col++) {
                for (int row = 0; row < mapHeight; row++) {
                    if (collisionGrid2[col][row] == 65) {
                        addSprite(51, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 66) {
                        addSprite(52, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 67) {
                        addSprite(53, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 68) {
                        addSprite(54, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 69) {
                        addSprite(55, (byte) 2, col, row);
                    }
                }
            }
        }
        if (currentStage == 2 || currentStage == 3 || currentStage == 4 || currentStage == 11 || currentStage == 16 || currentStage == 17 || currentStage == 20 || currentStage == 21) {
            for (int col = 0; col < mapWidth; col++) {
                for (int row = 0; row < mapHeight; row++) {
                    if (collisionGrid2[col][row] == 73) {
                        addSprite(51, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 74) {
                        addSprite(52, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 75) {
                        addSprite(53, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 76) {
                        addSprite(54, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 77) {
                        addSprite(55, (byte) 2, col, row);
                    }
                }
            }
        }
        if (currentStage == 10 || currentStage == 12 || currentStage == 13 || currentStage == 18 || currentStage == 19) {
            for (int col = 0; col < mapWidth; col++) {
                for (int row = 0; row < mapHeight; row++) {
                    if (collisionGrid2[col][row] == 81) {
                        addSprite(51, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 82) {
                        addSprite(52, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 83) {
                        addSprite(53, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 84) {
                        addSprite(54, (byte) 2, col, row);
                    }
                    if (collisionGrid2[col][row] == 85) {
                        addSprite(55, (byte) 2, col, row);
                    }
                }
            }
        }
    }

    private void updateMenu() {
        // Intro phase 1 moves sprite 0 up 20 pixels per call until it is above y = -100.
        // collecting stays true until the last intro phase ends.
        if (!doorLocked) {
            collecting = true;
            sprites[0].update();
            sprites[0].posY -= 20;
            if (sprites[0].posY < -100) {
                doorLocked = true;
            }
        }
        if (doorLocked && !introPhase2Done) {
            sprites[1].update();
            sprites[1].posX += 10;
            introOffset = (sprites[1].posX - 226) - 40;
            // Sprite 1 moves 10 pixels per call, and introOffset is its x minus 266. Reaching 13
            // caps the offset and ends this phase.
            if (introOffset >= 13) {
                introOffset = 13;
                introPhase2Done = true;
                checkpointIndex = 45;
            }
        }
        if (introPhase2Done && !introPhase3Done) {
            // This counts 45 down by 10: 35, 25, 15, then 5 is clamped to 15 and the intro ends,
            // so this phase lasts four calls.
            checkpointIndex -= 10;
            if (checkpointIndex < 15) {
                checkpointIndex = 15;
                introPhase3Done = true;
                collecting = false;
            }
        }
        if (introPhase3Done) {
            boolean z = hasSave;
            // Slot 1 is forced back to entry 1 every frame, whatever was written there before.
            frameOrder[1] = 1;
            // This is a one-shot that reopens the menu on slot comboMultiplier, which must be a
            // valid frameOrder index.
            if (cheatEnabled) {
                animating = true;
                animTick2 = comboMultiplier;
                animFrame = frameOrder[animTick2];
                cheatEnabled = false;
            }
            if (!animating) {
                if (keyBack) {
                    clearKeys();
                    animating = true;
                    animTick2 = 0;
                    animFrame = frameOrder[animTick2];
                    // With forceSkip, slot 5's entry and the music state are set from fromMenu
                    // when the menu opens. The fromMenu branch returns at once.
                    if (forceSkip) {
                        if (fromMenu) {
                            animTick2 = 5;
                            frameOrder[animTick2] = 5;
                            forceSkip = false;
                            startMusic();
                            hintVisible = true;
                            return;
                        }
                        animTick2 = 5;
                        frameOrder[animTick2] = 6;
                        forceSkip = false;
                        stopMusic();
                        hintVisible = false;
                    }
                }
            } else {
                // The cursor wraps over slots 0..6 in both directions.
                if (keyJump) {
                    clearKeys();
                    animTick2--;
                    if (animTick2 < 0) {
                        animTick2 = 6;
                    }
                    animFrame = frameOrder[animTick2];
                }
                if (backHeld) {
                    clearKeys();
                    animTick2++;
                    if (animTick2 > 6) {
                        animTick2 = 0;
                    }
                    animFrame = frameOrder[animTick2];
                }
                if (actionRequested || fireKeyPressed) {
                    clearKeys();
                    switch (animFrame) {
                        case 0:
                            changeScreen(99);
                            levelIndex = 3;
                            break;
                        case 1:
                            gameOver3 = false;
                            confirmPending = false;
                            GameScreen self = this;
                            try {
                                RecordStore store;
                                // Record 1 holds three ints in the order level number, score, bomb
                                // count, and the writer must use the same order. With no records,
                                // the current field values are kept.
                                if ((store = RecordStore.openRecordStore("ssz", true)).getNumRecords() > 0) {
                                    ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
                                    DataInputStream stream1 = new DataInputStream(stream);
                                    self.levelNumber = stream1.readInt();
                                    self.currentScore = stream1.readInt();
                                    self.bombCount = stream1.readInt();
                                    stream1.close();
                                    stream.close();
                                }
                                store.closeRecordStore();
                            } catch (Exception e) {
                                System.out.println("Can't load Role RMS");
                            }
                            levelIndex = 3;
                            bombCount = 2;
                            if (levelNumber == 18) {
                                bombCount = 0;
                            }
                            // Unlocks grow with the level. Up to 7, none of the four
                            // cellFlags/cooldowns entries is set; 8..10 sets the first, 11..13 the
                            // first two, 14..17 the first three, and 18 all four. Levels above 18
                            // leave them unchanged.
                            if (levelNumber <= 7) {
                                int[] flags = this.cellFlags;
                                cooldowns[0] = 0;
                                flags[0] = 0;
                                int[] flags1 = this.cellFlags;
                                cooldowns[1] = 0;
                                flags1[1] = 0;
                                int[] flags2 = this.cellFlags;
                                cooldowns[2] = 0;
                                flags2[2] = 0;
                                int[] flags3 = this.cellFlags;
                                cooldowns[3] = 0;
                                flags3[3] = 0;
                            } else if (levelNumber <= 10) {
                                int[] flags = this.cellFlags;
                                cooldowns[0] = 1;
                                flags[0] = 1;
                                int[] flags1 = this.cellFlags;
                                cooldowns[1] = 0;
                                flags1[1] = 0;
                                int[] flags2 = this.cellFlags;
                                cooldowns[2] = 0;
                                flags2[2] = 0;
                                int[] flags3 = this.cellFlags;
                                cooldowns[3] = 0;
                                flags3[3] = 0;
                            } else if (levelNumber <= 13) {
                                int[] flags = this.cellFlags;
                                cooldowns[0] = 1;
                                flags[0] = 1;
                                int[] flags1 = this.cellFlags;
                                cooldowns[1] = 1;
                                flags1[1] = 1;
                                int[] flags2 = this.cellFlags;
                                cooldowns[2] = 0;
                                flags2[2] = 0;
                                int[] flags3 = this.cellFlags;
                                cooldowns[3] = 0;
                                flags3[3] = 0;
                            } else if (levelNumber <= 17) {
                                int[] flags = this.cellFlags;
                                cooldowns[0] = 1;
                                flags[0] = 1;
                                int[] flags1 = this.cellFlags;
                                cooldowns[1] = 1;
                                flags1[1] = 1;
                                int[] flags2 = this.cellFlags;
                                cooldowns[2] = 1;
                                flags2[2] = 1;
                                int[] flags3 = this.cellFlags;
                                cooldowns[3] = 0;
                                flags3[3] = 0;
                            }
                            if (levelNumber == 18) {
                                int[] flags = this.cellFlags;
                                cooldowns[0] = 1;
                                flags[0] = 1;
                                int[] flags1 = this.cellFlags;
                                cooldowns[1] = 1;
                                flags1[1] = 1;
                                int[] flags2 = this.cellFlags;
                                cooldowns[2] = 1;
                                flags2[2] = 1;
                                int[] flags3 = this.cellFlags;
                                cooldowns[3] = 1;
                                flags3[3] = 1;
                            }
                            endingDone = false;
                            // levelNumber counts from 1 and must be at least 1 here. tileData maps
                            // it to a stage, and bandStarts/bandEnds are then indexed by that
                            // stage. This line is outside the try, so a bad value throws out of
                            // updateMenu.
                            currentStage = tileData[levelNumber - 1];
                            bandStart = bandStarts[currentStage - 1];
                            bandEnd = bandEnds[currentStage - 1];
                            // Level 18 goes straight to screen 101 without loading resources.
                            if (levelNumber == 18) {
                                changeScreen(101);
                            } else {
                                loadResources2();
                                changeScreen(999);
                            }
                            introBarA = 0;
                            introBarB = 0;
                            climbSpeed = 0;
                            break;
                        case 2:
                            inGame = false;
                            changeScreen(11);
                            break;
                        case 3:
                            changeScreen(3);
                            break;
                        case 4:
                            changeScreen(4);
                            break;
                        case 5:
                            // Slot 5's entry alternates between 5 and 6 on every press.
                            // hintVisible doubles as the music switch: true starts music, false
                            // stops it.
                            hintVisible = !hintVisible;
                            animTick2 = 5;
                            frameOrder[animTick2] = 6;
                            if (!hintVisible) {
                                stopMusic();
                                break;
                            } else {
                                startMusic();
                                break;
                            }
                        case 6:
                            hintVisible = !hintVisible;
                            animTick2 = 5;
                            frameOrder[animTick2] = 5;
                            if (!hintVisible) {
                                stopMusic();
                                break;
                            } else {
                                startMusic();
                                break;
                            }
                        case 7:
                            // The player is stopped and released only while music is on.
                            if (hintVisible) {
                                try {
                                    musicPlayer.stop();
                                } catch (MediaException e) {
                                }
                                musicPlayer.deallocate();
                                musicPlayer.close();
                            }
                            try {
                                midlet.destroyApp(false);
                                break;
                            } catch (Exception e) {
                                break;
                            }
                    }
                    // Read again after the switch because cases 5 and 6 move the cursor to slot 5
                    // and rewrite that slot's entry.
                    animFrame = frameOrder[animTick2];
                }
            }
        }
    }

    private int nextFrame() {
        if (heroSprite != null) {
            heroSprite.setState(9);
            heroSprite.update();
        }
        animIndex++;
        // serviceRepaints makes the paint finish before the count is returned.
        repaint();
        serviceRepaints();
        return animIndex;
    }

    private void addSprite(int spriteId, byte facing, int col, int row) {
        // Sprite defs are indexed kind + 10, so kind 51 uses def 61.
        GameObject spr = new GameObject(spriteId, spriteDefs[spriteId + 10]);
        spr.setFacing(facing);
        spr.posX = col * tileWidth;
        spr.posY = row * tileHeight;
        spr.velocityX = spr.posX;
        spr.velocityY = spr.posY;
        spr.prevState = spriteCount;
        sprites[spriteCount] = spr;
        spriteCount++;
        bestScore++;
    }

    private void addOverlay(Image img, int actorIndex, int speed) {
        boolean reused = false;
        CounterWidget widget = new CounterWidget();
        widget.index = speed;
        widget.icon = img;
        widget.group = 0;
        widget.lastValue = actorIndex;
        widget.extra = elapsedSeconds;
        widget.visible = true;
        switch (actorIndex) {
            case 0:
                bossDead = true;
                break;
            case 1:
                gateOpen = true;
                break;
            case 2:
                bonusTaken = true;
                break;
            case 3:
                doorOpen = true;
                break;
            case 4:
                gameOver2 = true;
                break;
            case 5:
                hasMusicStage5 = true;
                break;
            case 6:
                hasKey2 = true;
                break;
        }
        // actorIndex 0..6 also raises the matching static flag. enemies[actorIndex] keeps only the
        // latest widget for that index.
        enemies[actorIndex] = widget;
        // The actors list is created on first use with room for 10, and a hidden widget's slot is
        // reused before the list grows.
        if (actors == null) {
            actors = new CounterWidget[10];
        }
        for (int i = 0; i < activeCount; i++) {
            if (!actors[i].visible) {
                actors[i] = widget;
                reused = true;
                break;
            }
        }
        if (!reused) {
            actors[activeCount] = widget;
            activeCount++;
        }
    }

    private void addBeamSprite(int powerLevel, int startX, int startY, int dirX, int dirY, int stateValue) {
        boolean reused = false;
        GameObject spr = new GameObject(14, spriteDefs[14 + 10]);
        spr.posX = startX;
        spr.posY = startY;
        spr.setState(stateValue);
        spr.setStep(dirX, dirY);
        spr.alive = true;
        // A dead beam's slot (kind 14) is reused before sprites grows, so repeated shots take no
        // new slots while old beams are dead.
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i].kind == 14 && !sprites[i].alive) {
                sprites[i] = spr;
                sprites[i].prevState = spriteCount;
                reused = true;
                break;
            }
        }
        if (!reused) {
            spr.prevState = spriteCount;
            sprites[spriteCount++] = spr;
        }
    }

    private void movePlayerByTiles(int cols, int rows) {
        // Whole-tile distances are covered in stepX/stepY increments and can overshoot. For
        // example, 2 columns of 16 pixels at stepX 5 makes calls at x = 0, 5, ..., 30, seven in
        // all. stepX and stepY must be positive or the loop never ends, and zero or negative
        // counts make no calls. All horizontal moves finish before any vertical one.
        for (int x = 0; x < cols * tileWidth; x += player.stepX) {
            movePlayer(3);
        }
        for (int y = 0; y < rows * tileHeight; y += player.stepY) {
            movePlayer(1);
        }
    }

    private boolean canStep(GameObject obj) {
        // posX/posY are treated as the centre and the box's top-left corner is derived from them.
        // For example, posX 40 with width 16 gives x 32.
        int x = obj.posX - (obj.width >> 1);
        int y = obj.posY - (obj.height >> 1);
        // Direction codes are 0 up, 1 down, 2 left and 3 right. Any other value tests the current
        // box without moving it.
        switch (obj.direction) {
            case 0:
                y -= obj.stepY;
                break;
            case 1:
                y += obj.stepY;
                break;
            case 2:
                x -= obj.stepX;
                break;
            case 3:
                x += obj.stepX;
                break;
            default:
                break;
        }
        // The box must stay inside the map and at least 30 pixels below its top. Right and bottom
        // limits are exclusive, so a box ending exactly on the map edge is refused.
        if (x >= 0 && y >= 30 && x + obj.width < mapWidth * tileWidth && y + obj.height < mapHeight * tileHeight) {
            // collisionDir encodes direction * 3 plus the attempt (0 straight, 1 first nudge, 2
            // second nudge), giving 0..11. For example, moving left (2) after the nudge 10 pixels
            // up gives 7.
            collisionDir = 0;
            // Tries the straight step first, then the same step nudged 10 pixels to either side.
            switch (obj.direction) {
                case 0:
                    if (isAreaFree(0, obj, x, y)) {
                        collisionDir = 0;
                        return true;
                    }
                    if (isAreaFree(0, obj, x - 10, y)) {
                        collisionDir = 1;
                        return true;
                    }
                    if (isAreaFree(0, obj, x + 10, y)) {
                        collisionDir = 2;
                        return true;
                    }
                    break;
                case 1:
                    if (isAreaFree(0, obj, x, y)) {
                        collisionDir = 3;
                        return true;
                    }
                    if (isAreaFree(0, obj, x - 10, y)) {
                        collisionDir = 4;
                        return true;
                    }
                    if (isAreaFree(0, obj, x + 10, y)) {
                        collisionDir = 5;
                        return true;
                    }
                    break;
                case 2:
                    if (isAreaFree(0, obj, x, y)) {
                        collisionDir = 6;
                        return true;
                    }
                    if (isAreaFree(0, obj, x, y - 10)) {
                        collisionDir = 7;
                        return true;
                    }
                    if (isAreaFree(0, obj, x, y + 10)) {
                        collisionDir = 8;
                        return true;
                    }
                    break;
                case 3:
                    if (isAreaFree(0, obj, x, y)) {
                        collisionDir = 9;
                        return true;
                    }
                    if (isAreaFree(0, obj, x, y - 10)) {
                        collisionDir = 10;
                        return true;
                    }
                    if (isAreaFree(0, obj, x, y + 10)) {
                        collisionDir = 11;
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // A blocked step inside the bounds leaves collisionDir at 0, the same code as a
            // straight upward success, so callers must check the return value before reading it.
            return false;
        }
        // Out of bounds returns without touching collisionDir, which keeps its previous value.
        return false;
    }
}
