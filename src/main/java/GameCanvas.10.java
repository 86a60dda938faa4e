import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Holds level, sprite and player state. The shown methods test tile passability and sprite overlap
 * and apply contact effects.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int menuState = 1;
    private int menuIndex = 0;
    private int coins2 = 0;
    private Image screenImage;
    private byte[] levelData;
    private int[] levelScores;
    private int currentMap;
    private int[] stageFlags;
    private int[] cooldowns;
    private int levelIndex;
    private int counter;
    private boolean cursorMoving;
    private int scrollY;
    private int scrollX;
    private int frameCounter;
    private boolean canAct;
    public static boolean bossDead = false;
    public static boolean gameOver2 = false;
    public static boolean hasKey2 = false;
    private int cameraX3;
    private int cameraX;
    private int cameraY;
    private static int frameTick = 0;
    public static int elapsedSeconds = 0;
    private int[] damageTable;
    private int[] collectedCounts;
    private int actorCount;
    private int coinLevel;
    private int bonusCount;
    /**
     * Indexed [currentStage-1][kind-51]; each value is a slot in damageTable.
     */
    private byte[][] frameIndexes;
    private int dropCount;
    /**
     * Indexed [currentStage-1][dropCount][0 or 1] for the respawn coordinates passed to
     * startLevel.
     */
    private int[][][] collisionGrid;
    private boolean collecting;
    private boolean gameOver3;
    private int climbSpeed;
    private int ammo;
    private boolean facingLeft;
    private boolean canDoubleJump;
    public static boolean musicPlaying = false;
    public static int delayedPickupFrame = 0;
    private Actor[] actors;
    private int activeCount;
    private int coins;
    private int lastPickup;
    private int checkpointX;
    private int bonusTimer;
    private int endFrame;
    private int menuX;
    private int menuY;
    private int fadeStep;
    private int flashTimer;
    private int animStep;
    private int bulletTimer;
    private static int currentStage = 0;
    private int mapWidth;
    private int mapHeight;
    private int tileWidth;
    private int tileHeight;
    private byte[][] collisionGrid2;
    private Image[] bossFrames;
    private int spriteCount;
    private GameObject player;
    private GameObject[] sprites;
    private Sprite[] spriteDefs;
    private Pickup[] pickups;
    private GameObject[] minionSprites;
    private Sprite[] bulletPool;
    private Pickup[] missiles;
    private boolean firstRun;
    private boolean inputLocked;
    private boolean cancelled;
    private int levelNumber;
    private int levelStartIndex;
    /**
     * 1 while a level-19/20 trip is pending return, 2 once returned.
     */
    private int levelSkip;
    private int ammo2;
    private int bombCount;
    private int bestScore2;
    /**
     * Counts contact calls on a mode-1 teleporter; the move starts at 25.
     */
    private int hitStreak;
    private boolean hitFlag2;
    private int cellSize;
    private int musicVolumeStep;
    private int musicPosition;

    /**
     * Tests nine points of the box whose top-left is (posX, posY): corners, edge midpoints and
     * centre. A single impassable tile under any point rejects the position.
     */
    private boolean canOccupy(int kind, GameObject gameObject, int posX, int posY) {
        if (!isPassable((posX + (gameObject.width >> 1)) / this.tileWidth, posY / this.tileHeight)) {
            return false;
        }
        if (!isPassable((posX + (gameObject.width >> 1)) / this.tileWidth, (posY + gameObject.height) / this.tileHeight)) {
            return false;
        }
        if (!isPassable(posX / this.tileWidth, (posY + (gameObject.height >> 1)) / this.tileHeight)) {
            return false;
        }
        if (!isPassable((posX + gameObject.width) / this.tileWidth, (posY + (gameObject.height >> 1)) / this.tileHeight)) {
            return false;
        }
        if (!isPassable(posX / this.tileWidth, posY / this.tileHeight)) {
            return false;
        }
        if (!isPassable((posX + gameObject.width) / this.tileWidth, posY / this.tileHeight)) {
            return false;
        }
        if (!isPassable((posX + gameObject.width) / this.tileWidth, (posY + gameObject.height) / this.tileHeight)) {
            return false;
        }
        if (!isPassable(posX / this.tileWidth, (posY + gameObject.height) / this.tileHeight)) {
            return false;
        }
        return isPassable((posX + (gameObject.width >> 1)) / this.tileWidth, (posY + (gameObject.height >> 1)) / this.tileHeight);
    }

    private boolean handleHit(GameObject gameObject) {
        if (this.inputLocked || gameObject == null) {
            return false;
        }
        // The probe box is built with posX/posY as the object's centre, then pushed one step along
        // the facing: 0 up, 1 down, 2 left, 3 right. Any other facing value tests the box in
        // place.
        int round = gameObject.posX - (gameObject.width >> 1);
        int round2 = gameObject.posY - (gameObject.height >> 1);
        switch (gameObject.facing) {
            case 0:
                round2 -= gameObject.stepY;
                break;
            case 1:
                round2 += gameObject.stepY;
                break;
            case 2:
                round -= gameObject.stepX;
                break;
            case 3:
                round += gameObject.stepX;
                break;
        }
        boolean handleHit = true;
        for (int i = 0; i < this.spriteCount; i++) {
            // A sprite is a candidate only if it is alive, in view, under 20 tiles away on each
            // axis (integer division, so under 320 px at 16 px tiles) and has a different
            // prevState. If the mover is itself in sprites, its own prevState keeps it from
            // matching itself.
            if (this.sprites[i].alive && isInView(this.sprites[i]) && (Math.abs(this.sprites[i].posX - gameObject.posX) / this.tileWidth) < 20 && (Math.abs(this.sprites[i].posY - gameObject.posY) / this.tileHeight) < 20 && this.sprites[i].prevState != gameObject.prevState) {
                if (this.sprites[i].containsPoint(round, round2)) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2)) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round, round2 + gameObject.height)) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2 + gameObject.height)) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2 + (gameObject.height >> 1))) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2)) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2 + gameObject.height)) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round, round2 + (gameObject.height >> 1))) {
                    handleHit = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2 + (gameObject.height >> 1))) {
                    handleHit = false;
                }
                // Only the first overlapping sprite in array order has its effects applied. The
                // branch always ends in return true, so later sprites are not examined on this
                // call.
                if (!handleHit) {
                    if (gameObject.kind == 0 && (this.sprites[i].kind == 75 || this.sprites[i].kind == 76 || this.sprites[i].kind == 77 || this.sprites[i].kind == 78 || this.sprites[i].kind == 79)) {
                        // On level 19 or 20 touching a teleporter returns at once and skips every
                        // effect below. The first touch restores the level saved in
                        // levelStartIndex. levelSkip becomes 2, so later touches only return.
                        if (this.levelNumber == 19 || this.levelNumber == 20) {
                            if (this.levelSkip == 1) {
                                this.levelNumber = this.levelStartIndex;
                                this.levelSkip = 2;
                                changeScreen(101);
                                this.firstRun = false;
                            }
                            return true;
                        }
                        this.firstRun = true;
                        if (this.sprites[i].mode == 1) {
                            // A mode-1 teleporter with both counterP and counterQ at -1 has no
                            // destination and ends the game instead.
                            if (this.sprites[i].counterP == -1 && this.sprites[i].counterQ == -1) {
                                this.gameOver3 = true;
                            } else {
                                this.hitFlag2 = true;
                                this.collecting = true;
                                musicPlaying = true;
                                delayedPickupFrame = elapsedSeconds;
                                this.currentMap = this.sprites[i].counterS;
                                this.hitStreak++;
                                // hitStreak counts contact calls while on a mode-1 teleporter, not
                                // separate visits. The move to cell (counterP, counterQ) *
                                // cellSize starts on the 25th call, and the count then restarts.
                                if (this.hitStreak >= 25) {
                                    this.player.stepX = 0;
                                    this.player.stepY = 0;
                                    clearKeys();
                                    this.hitStreak = 0;
                                    this.cancelled = true;
                                    startMove(this.sprites[i].posX, this.sprites[i].posY, this.sprites[i].counterP * this.cellSize, this.sprites[i].counterQ * this.cellSize, 8, false);
                                }
                            }
                        } else {
                            if (!this.sprites[i].blocked) {
                                openStoryPage(3, 0);
                            }
                            // blocked is set after the story page opens, so the page appears only
                            // on the first contact.
                            this.sprites[i].blocked = true;
                        }
                    } else {
                        this.firstRun = true;
                    }
                    // a gate marks or clears its tiles in the collision grid
                    if (gameObject.kind == 0 && this.sprites[i].kind == 34) {
                        // Cell coordinates use a fixed 16 px, not tileWidth/tileHeight. The gate
                        // covers two columns left of and including posX/16, and three rows up from
                        // posY/16. For example posX 48, posY 64 gives columns 2..3 and rows 2..4.
                        // posX below 16 or posY below 32 indexes outside the grid.
                        if (this.sprites[i].extraN == 0) {
                            this.collisionGrid2[this.sprites[i].posX / 16][this.sprites[i].posY / 16] = -100;
                            this.collisionGrid2[(this.sprites[i].posX / 16) - 1][this.sprites[i].posY / 16] = -100;
                            this.collisionGrid2[this.sprites[i].posX / 16][(this.sprites[i].posY / 16) - 1] = -100;
                            this.collisionGrid2[(this.sprites[i].posX / 16) - 1][(this.sprites[i].posY / 16) - 1] = -100;
                            this.collisionGrid2[this.sprites[i].posX / 16][(this.sprites[i].posY / 16) - 2] = -100;
                            this.collisionGrid2[(this.sprites[i].posX / 16) - 1][(this.sprites[i].posY / 16) - 2] = -100;
                        } else if (this.sprites[i].extraN == 1) {
                            this.collisionGrid2[this.sprites[i].posX / 16][this.sprites[i].posY / 16] = 0;
                            this.collisionGrid2[(this.sprites[i].posX / 16) - 1][this.sprites[i].posY / 16] = 0;
                            this.collisionGrid2[this.sprites[i].posX / 16][(this.sprites[i].posY / 16) - 1] = 0;
                            this.collisionGrid2[(this.sprites[i].posX / 16) - 1][(this.sprites[i].posY / 16) - 1] = 0;
                            this.collisionGrid2[this.sprites[i].posX / 16][(this.sprites[i].posY / 16) - 2] = 0;
                            this.collisionGrid2[(this.sprites[i].posX / 16) - 1][(this.sprites[i].posY / 16) - 2] = 0;
                        }
                    }
                    // musicPlaying is set on every hit and canAct while points remain, and either
                    // one blocks this branch. One contact therefore costs one point until they are
                    // cleared.
                    if (gameObject.kind == 0 && ((this.sprites[i].kind == 70 || this.sprites[i].kind == 71) && !musicPlaying && !this.canAct)) {
                        this.player.points--;
                        this.levelIndex = this.player.points;
                        musicPlaying = true;
                        delayedPickupFrame = elapsedSeconds;
                        bossDead = false;
                        if (this.actors != null) {
                            this.actors[0].visible = false;
                        }
                        if (this.player.points > 0) {
                            this.canAct = true;
                            setScreen(17);
                        }
                        if (this.player.points > 0) {
                            // Respawn position comes from
                            // collisionGrid[currentStage-1][dropCount]; currentStage must be at
                            // least 1 here. At zero points neither canAct nor the respawn is
                            // applied.
                            startLevel(this.collisionGrid[currentStage - 1][this.dropCount][0], this.collisionGrid[currentStage - 1][this.dropCount][1]);
                        }
                    }
                    // Same penalty as the hazards above, but with no respawn call: the player
                    // keeps its position. Kind 36 only hurts while extraN is 1.
                    if (gameObject.kind == 0 && ((this.sprites[i].kind == 30 || this.sprites[i].kind == 31 || this.sprites[i].kind == 32 || this.sprites[i].kind == 33 || this.sprites[i].kind == 35 || this.sprites[i].kind == 36) && this.sprites[i].extraN == 1 && !musicPlaying && !this.canAct)) {
                        this.player.points--;
                        this.levelIndex = this.player.points;
                        musicPlaying = true;
                        delayedPickupFrame = elapsedSeconds;
                        bossDead = false;
                        if (this.actors != null) {
                            this.actors[0].visible = false;
                        }
                        if (this.player.points > 0) {
                            this.canAct = true;
                            setScreen(17);
                        }
                    }
                    if (gameObject.kind == 0 && (this.sprites[i].kind == 47 || this.sprites[i].kind == 48 || this.sprites[i].kind == 49)) {
                        for (int i2 = 0; i2 < this.spriteCount; i2++) {
                            if (this.sprites[i2].alive && this.sprites[i2].kind == 36 && this.sprites[i2].extraN == 1 && this.sprites[i2].extraO == this.sprites[i].extraK) {
                                this.sprites[i2].flagB = true;
                                // Setting extraN to 0 switches this kind-36 hazard off, because
                                // the damage branch above needs extraN == 1. flagB records that it
                                // was already handled.
                                this.sprites[i2].extraN = 0;
                                this.sprites[i].setState(2);
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.sprites[i].posX, this.sprites[i].posY, this.sprites[i2].posX, this.sprites[i2].posY, 8, true);
                            }
                        }
                    }
                    if (gameObject.kind == 0 && this.sprites[i].kind == 45) {
                        for (int i3 = 0; i3 < this.spriteCount; i3++) {
                            if (this.sprites[i3].alive && this.sprites[i3].kind == 34 && !this.sprites[i3].flagB && this.sprites[i3].extraO == this.sprites[i].extraK) {
                                this.sprites[i3].flagB = true;
                                // extraN = 1 makes the next contact with this kind-34 gate clear
                                // its grid cells. The !flagB test lets each gate be opened only
                                // once.
                                this.sprites[i3].extraN = 1;
                                this.sprites[i].setState(2);
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.sprites[i].posX, this.sprites[i].posY, this.sprites[i3].posX, this.sprites[i3].posY, 8, true);
                            }
                        }
                    }
                    if (gameObject.kind == 0 && this.sprites[i].kind == 46) {
                        for (int i4 = 0; i4 < this.spriteCount; i4++) {
                            if (this.sprites[i4].alive && this.sprites[i4].kind == 35 && this.sprites[i4].extraN == 1 && this.sprites[i4].extraO == this.sprites[i].extraK) {
                                this.sprites[i].setState(1);
                                // Clearing extraN on the linked kind-35 sprite turns off its
                                // damage branch.
                                this.sprites[i4].extraN = 0;
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.sprites[i].posX, this.sprites[i].posY, this.sprites[i4].posX, this.sprites[i4].posY, 8, true);
                            }
                        }
                    }
                    if (gameObject.kind == 0 && (this.sprites[i].kind == 25 || this.sprites[i].kind == 26 || this.sprites[i].kind == 27)) {
                        this.sprites[i].alive = false;
                        for (int i5 = 0; i5 < this.spriteCount; i5++) {
                            if (this.sprites[i5].alive && (this.sprites[i5].kind == 75 || this.sprites[i5].kind == 76 || this.sprites[i5].kind == 77 || this.sprites[i5].kind == 78 || this.sprites[i5].kind == 79) && this.sprites[i5].counterS == this.sprites[i].extraJ) {
                                // Setting mode 1 arms each teleporter whose counterS matches this
                                // item's extraJ. Without it, touching the teleporter only opens
                                // the story page.
                                this.sprites[i5].mode = 1;
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.sprites[i].posX, this.sprites[i].posY, this.sprites[i5].posX, this.sprites[i5].posY, 8, true);
                            }
                        }
                    }
                    // Collectibles are ignored while gameOver2 is set. Their value is
                    // damageTable[frameIndexes[currentStage-1][kind-51]], so kinds 51..55 map to
                    // table slots per stage.
                    if (gameObject.kind == 0 && !gameOver2 && (this.sprites[i].kind == 51 || this.sprites[i].kind == 52 || this.sprites[i].kind == 53 || this.sprites[i].kind == 54 || this.sprites[i].kind == 55)) {
                        this.sprites[i].alive = false;
                        this.actorCount++;
                        this.ammo = this.damageTable[this.frameIndexes[currentStage - 1][this.sprites[i].kind - 51]];
                        // actorCount / (coinLevel * 200) > 0 is the same as actorCount >=
                        // coinLevel * 200. From coinLevel 1 the thresholds are 200, 400, 600...
                        // coinLevel rises even when points are capped at 5. A coinLevel of 0 would
                        // divide by zero.
                        if ((this.actorCount / (this.coinLevel * 200)) > 0) {
                            if (this.player.points < 5) {
                                this.player.points++;
                            }
                            this.coinLevel++;
                            this.levelIndex = this.player.points;
                        }
                        this.collectedCounts[this.sprites[i].kind - 51]++;
                        this.climbSpeed += this.ammo;
                    }
                    if (gameObject.kind == 0 && this.sprites[i].kind == 19) {
                        this.sprites[i].alive = false;
                        if (this.sprites[i].reserved >= 6) {
                            openStoryPage(4, 1);
                            GameCanvas gameCanvas = this;
                            // Before entering level 19 or 20, the sprite, definition and pickup
                            // arrays are copied into the parallel arrays. Only references are
                            // copied, and sprites of kind 0 are left out. The target arrays must
                            // be at least as long as the sources.
                            for (int i6 = 0; i6 < gameCanvas.sprites.length; i6++) {
                                if (gameCanvas.sprites[i6] != null && gameCanvas.sprites[i6].kind != 0) {
                                    gameCanvas.minionSprites[i6] = gameCanvas.sprites[i6];
                                }
                            }
                            for (int i7 = 0; i7 < gameCanvas.spriteDefs.length; i7++) {
                                if (gameCanvas.spriteDefs[i7] != null) {
                                    gameCanvas.bulletPool[i7] = gameCanvas.spriteDefs[i7];
                                }
                            }
                            for (int i8 = 0; i8 < gameCanvas.pickups.length; i8++) {
                                if (gameCanvas.pickups[i8] != null) {
                                    gameCanvas.missiles[i8] = gameCanvas.pickups[i8];
                                }
                            }
                            // The player cell is rounded to the nearest cell, with an exact half
                            // rounding down. At cellSize 16, posX 41 (remainder 9 > 8) gives 3 and
                            // posX 40 gives 2.
                            if (gameCanvas.player.posX % gameCanvas.cellSize > gameCanvas.cellSize / 2) {
                                gameCanvas.musicVolumeStep = (gameCanvas.player.posX / gameCanvas.cellSize) + 1;
                            } else {
                                gameCanvas.musicVolumeStep = gameCanvas.player.posX / gameCanvas.cellSize;
                            }
                            if (gameCanvas.player.posY % gameCanvas.cellSize > gameCanvas.cellSize / 2) {
                                gameCanvas.musicPosition = (gameCanvas.player.posY / gameCanvas.cellSize) + 1;
                            } else {
                                gameCanvas.musicPosition = gameCanvas.player.posY / gameCanvas.cellSize;
                            }
                            // levelSkip 1 tells the teleporter branch to return to
                            // levelStartIndex. Values of reserved from 8 up set this flag but keep
                            // the current levelNumber.
                            this.levelStartIndex = this.levelNumber;
                            this.levelSkip = 1;
                            if (this.sprites[i].reserved == 6) {
                                this.levelNumber = 19;
                            }
                            if (this.sprites[i].reserved == 7) {
                                this.levelNumber = 20;
                            }
                        }
                        // reserved 1..4 indexes cooldowns[reserved-1]; a reserved of 0 or below
                        // would index out of range. reserved 5 adds 5 toward the extra-life count
                        // above.
                        if (this.sprites[i].reserved < 5) {
                            this.counter = this.sprites[i].reserved;
                            this.cooldowns[this.counter - 1] = 1;
                            this.cursorMoving = true;
                            this.scrollY = 0;
                        } else if (this.sprites[i].reserved == 5) {
                            openStoryPage(4, 0);
                            this.actorCount += 5;
                        }
                    }
                    if (gameObject.kind == 0 && this.sprites[i].kind == 20) {
                        this.sprites[i].alive = false;
                        this.sprites[i].extraI = elapsedSeconds;
                        this.coins = this.sprites[i].reserved;
                        this.lastPickup = this.coins;
                        // Only the first bomb pickup resets coins2.
                        if (this.coins == 3) {
                            this.bombCount++;
                            if (this.bombCount == 1) {
                                this.coins2 = 0;
                            }
                        }
                        if (currentStage == 1) {
                            openStoryPage(1, this.coins - 1);
                        } else {
                            this.facingLeft = true;
                            this.bulletTimer = 0;
                        }
                        if (this.coins == 1) {
                            if (bossDead) {
                                // the sprite index is reused to find the first visible actor
                                i = 0;
                                while (true) {
                                    if (i >= this.activeCount) {
                                        break;
                                    }
                                    if (this.actors[i].visible) {
                                        if (this.actors[i].lastValue == 0) {
                                            this.actors[i].index = 10;
                                            this.actors[i].extra = elapsedSeconds;
                                        }
                                        break;
                                    }
                                    i++;
                                }
                            } else {
                                this.ammo2--;
                                // The pickup code is kept in checkpointX and coins is zeroed. That
                                // keeps the coins == 2 and coins == 4 checks below from firing on
                                // the same contact.
                                this.coins = 1;
                                this.checkpointX = this.coins;
                                this.coins = 0;
                                this.canDoubleJump = true;
                                this.animStep = 0;
                                addOverlay(this.bossFrames[0], 0, 10);
                            }
                        }
                        if (this.coins == 2) {
                            if (hasKey2) {
                                // the sprite index is reused to find the first visible actor
                                i = 0;
                                while (true) {
                                    if (i >= this.activeCount) {
                                        break;
                                    }
                                    if (this.actors[i].visible) {
                                        if (this.actors[i].lastValue == 6) {
                                            this.actors[i].index = 10;
                                            this.actors[i].extra = elapsedSeconds;
                                        }
                                        break;
                                    }
                                    i++;
                                }
                            } else {
                                this.lastPickup = 2;
                                addOverlay(this.bossFrames[2], 6, this.cameraX3);
                            }
                        }
                        if (this.coins == 4) {
                            this.lastPickup = 4;
                            this.bestScore2--;
                            this.coins = 4;
                            this.checkpointX = this.coins;
                            this.coins = 0;
                            this.canDoubleJump = true;
                            this.animStep = 0;
                            addOverlay(this.bossFrames[1], 1, 10);
                        }
                    }
                    // Enemies that resolveCollision has paused deal no contact damage. Unlike the
                    // hazards, these respawn the player.
                    if (gameObject.kind == 0 && ((this.sprites[i].kind == 1 || this.sprites[i].kind == 2 || this.sprites[i].kind == 3 || this.sprites[i].kind == 4) && !this.sprites[i].paused && !musicPlaying && !this.canAct)) {
                        this.player.points--;
                        this.levelIndex = this.player.points;
                        musicPlaying = true;
                        delayedPickupFrame = elapsedSeconds;
                        bossDead = false;
                        if (this.actors != null) {
                            this.actors[0].visible = false;
                        }
                        if (this.player.points > 0) {
                            this.canAct = true;
                            setScreen(17);
                        }
                        if (this.player.points > 0) {
                            startLevel(this.collisionGrid[currentStage - 1][this.dropCount][0], this.collisionGrid[currentStage - 1][this.dropCount][1]);
                        }
                    }
                    return true;
                }
            }
        }
        // Every non-null call while input is unlocked returns true, whether or not a sprite was
        // touched. Callers cannot tell a hit from a miss by the result; false means only locked
        // input or a null object.
        return true;
    }

    /**
     * Same probe box as handleHit, but with map bounds and tile checks first.
     */
    private boolean isSpawnClear(GameObject gameObject) {
        int round = gameObject.posX - (gameObject.width >> 1);
        int round2 = gameObject.posY - (gameObject.height >> 1);
        switch (gameObject.facing) {
            case 0:
                round2 -= gameObject.stepY;
                break;
            case 1:
                round2 += gameObject.stepY;
                break;
            case 2:
                round -= gameObject.stepX;
                break;
            case 3:
                round += gameObject.stepX;
                break;
        }
        // The box must lie fully inside the map in pixels, with a top edge of at least 30. All
        // nine probe points must also be on passable tiles.
        if (round < 0 || round2 < 30 || round + gameObject.width >= this.mapWidth * this.tileWidth || round2 + gameObject.height >= this.mapHeight * this.tileHeight || !isPassable((round + (gameObject.width >> 1)) / this.tileWidth, round2 / this.tileHeight) || !isPassable((round + (gameObject.width >> 1)) / this.tileWidth, (round2 + gameObject.height) / this.tileHeight) || !isPassable(round / this.tileWidth, (round2 + (gameObject.height >> 1)) / this.tileHeight) || !isPassable((round + gameObject.width) / this.tileWidth, (round2 + (gameObject.height >> 1)) / this.tileHeight) || !isPassable(round / this.tileWidth, round2 / this.tileHeight) || !isPassable((round + gameObject.width) / this.tileWidth, round2 / this.tileHeight) || !isPassable((round + gameObject.width) / this.tileWidth, (round2 + gameObject.height) / this.tileHeight) || !isPassable(round / this.tileWidth, (round2 + gameObject.height) / this.tileHeight) || !isPassable((round + (gameObject.width >> 1)) / this.tileWidth, (round2 + (gameObject.height >> 1)) / this.tileHeight)) {
            return false;
        }
        boolean clear = true;
        for (int i = 0; i < this.spriteCount; i++) {
            if (this.sprites[i].alive && isInView(this.sprites[i]) && (Math.abs(this.sprites[i].posX - gameObject.posX) / this.tileWidth) < 20 && (Math.abs(this.sprites[i].posY - gameObject.posY) / this.tileHeight) < 20 && this.sprites[i].prevState != gameObject.prevState) {
                if (this.sprites[i].containsPoint(round, round2)) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2)) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round, round2 + gameObject.height)) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2 + gameObject.height)) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2 + (gameObject.height >> 1))) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2)) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2 + gameObject.height)) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round, round2 + (gameObject.height >> 1))) {
                    clear = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2 + (gameObject.height >> 1))) {
                    clear = false;
                }
                // The first overlapping sprite decides the result: only kind 111 blocks. Any other
                // overlap returns true at once, so a kind-111 sprite later in the array is not
                // reached.
                if (!clear) {
                    if (this.sprites[i].kind == 111) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when the live object struck a kind 1..4 or 6 sprite, otherwise true.
     */
    private boolean resolveCollision(GameObject gameObject) {
        int round = gameObject.posX - (gameObject.width >> 1);
        int round2 = gameObject.posY - (gameObject.height >> 1);
        switch (gameObject.facing) {
            case 0:
                round2 -= gameObject.stepY;
                break;
            case 1:
                round2 += gameObject.stepY;
                break;
            case 2:
                round -= gameObject.stepX;
                break;
            case 3:
                round += gameObject.stepX;
                break;
        }
        boolean resolveCollision = true;
        for (int i = 0; i < this.spriteCount; i++) {
            // Only kinds 1..4 and 6 are tested, and only within 3 tiles on each axis, with the
            // same nine probe points as handleHit.
            if (this.sprites[i].alive && (this.sprites[i].kind == 1 || this.sprites[i].kind == 2 || this.sprites[i].kind == 3 || this.sprites[i].kind == 4 || this.sprites[i].kind == 6) && isInView(this.sprites[i]) && (Math.abs(this.sprites[i].posX - gameObject.posX) / this.tileWidth) < 3 && (Math.abs(this.sprites[i].posY - gameObject.posY) / this.tileHeight) < 3 && this.sprites[i].prevState != gameObject.prevState && this.sprites[i].kind != 0) {
                if (this.sprites[i].containsPoint(round, round2)) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2)) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round, round2 + gameObject.height)) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2 + gameObject.height)) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2 + (gameObject.height >> 1))) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2)) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round + (gameObject.width >> 1), round2 + gameObject.height)) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round, round2 + (gameObject.height >> 1))) {
                    resolveCollision = false;
                } else if (this.sprites[i].containsPoint(round + gameObject.width, round2 + (gameObject.height >> 1))) {
                    resolveCollision = false;
                }
                // A dead object that overlaps changes nothing. Because the flag is never reset,
                // later candidates skip the point tests but still need alive, so the method ends
                // with true.
                if (!resolveCollision) {
                    // Kind 6 loses a point only when not already paused; paused then blocks repeat
                    // damage. hitTimer 1 here versus 10 for kinds 1..4.
                    if (gameObject.alive && this.sprites[i].kind == 6) {
                        if (!this.sprites[i].paused) {
                            this.sprites[i].points--;
                            this.sprites[i].paused = true;
                            this.sprites[i].hitFrame = elapsedSeconds;
                            this.sprites[i].hitTimer = 1;
                        }
                        // The state < 2 guard applies the stop and the 48x32 resize once, even if
                        // several contacts follow.
                        if (gameObject.state < 2) {
                            gameObject.setState(2);
                            gameObject.stepX = 0;
                            gameObject.stepY = 0;
                            gameObject.width = 48;
                            gameObject.height = 32;
                        }
                        return false;
                    }
                    if (gameObject.alive && (this.sprites[i].kind == 1 || this.sprites[i].kind == 2 || this.sprites[i].kind == 3 || this.sprites[i].kind == 4)) {
                        if (gameObject.state < 2) {
                            gameObject.setState(2);
                            gameObject.stepX = 0;
                            gameObject.stepY = 0;
                            gameObject.width = 48;
                            gameObject.height = 32;
                        }
                        // Kinds 1..4 lose no points; they are set to state 5 and paused, and
                        // paused also turns off their contact damage in handleHit.
                        if (!this.sprites[i].paused) {
                            this.sprites[i].setState(5);
                            this.sprites[i].paused = true;
                            this.sprites[i].hitFrame = elapsedSeconds;
                            this.sprites[i].hitTimer = 10;
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
