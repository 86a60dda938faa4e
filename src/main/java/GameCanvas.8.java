import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// This file shows one section of the GameCanvas class. It holds the per-frame
// state handling for the game's screens: input, sprite movement, collisions,
// level flow and the menus. Members used here but declared in other sections:
//   private void handleAdvance()
//   private void updateMenu()
//   private void tickBubble()
//   private void updateResult()
//   private void setScreen(int screen)
//   private void changeScreen(int screen)
//   private void openStoryPage(int page, int flag)
//   private void startMove(int fromX, int fromY, int toX, int toY, int steps, boolean flag)
//   addBeamSprite(int kind, int x, int y, int dx, int dy, int dir)
//   updateActor(GameObject actor)
//   private boolean canMoveSprite(GameObject sprite)
//   private boolean handleHit(GameObject sprite)
//   resolveCollision(GameObject sprite)
//   drawScene(int facing)
//   startLevel(int x, int y)
//   loadResources2()
//   private void copySlotData()
//   private void saveProgress()
//   private static void clearKeys()
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int phase = 1;
    private boolean paused;
    private boolean finished;
    private int chapter;
    private int hintLevel;
    private int coins2;
    private int speed = 8;
    /**
     * The stage whose number equals speed2 gets the drop and sweep schedule, kind 20 respawns, the
     * bomb cycle and the boss defeat check.
     */
    private int speed2 = 10;
    private int index;
    private Image background;
    private byte[] tileData;
    private int[] bandStarts;
    private int[] bandEnds;
    private int currentMap;
    private byte[][] mapLayers;
    private int[] enemyX;
    private int[] cooldowns;
    private Image backgroundImage;
    private int cursorX;
    private int cursorX2;
    private int counter;
    private int scrollY;
    private int coins3;
    private int cameraX2;
    private int bossTimer;
    private int frameCount2;
    private boolean canAct;
    public static boolean bossDead = false;
    public static boolean gateOpen = false;
    public static boolean bonusTaken = false;
    public static boolean doorOpen = false;
    public static boolean gameOver2 = false;
    public static boolean hasMusicStage5 = false;
    public static boolean hasKey2 = false;
    private int cameraX3;
    private int hudX2;
    private int hudY;
    private int offsetY;
    private int dragBaseX;
    private boolean inGame;
    private boolean advanceRequested;
    private int dialogLine;
    private static int frameCounter = 0;
    public static int elapsedSeconds = 0;
    private int actorCount;
    private int coinLevel;
    private int bestScore;
    private int dropCount;
    private int[][][] collisionGrid;
    private byte[][] bonusTable;
    private boolean collecting;
    private boolean gameOver3;
    private int climbSpeed;
    private int ammo;
    private boolean canDoubleJump;
    public static boolean musicPlaying = false;
    public static int delayedPickupFrame = 0;
    private CounterWidget[] actors;
    private int activeCount;
    private int coins;
    private int checkpointX;
    private int bestScore2;
    private int blinkX;
    private int blinkY;
    private int bonusTimer;
    private int endFrame;
    private int introStep;
    private int bonusTimer2;
    private int scrollOffset;
    private int spawnX;
    private int spawnY;
    private boolean hintVisible;
    private boolean fadeIn;
    private boolean fadeOut;
    private boolean hasSelection;
    private int bossHp;
    private int barMax;
    private int bossX2;
    private int bossY2;
    private int bossDir;
    private int aboutScroll;
    private int bossAttack;
    private int barValue;
    private boolean barFull;
    private boolean barDone;
    private String[] menuItems;
    private String[] optionItems;
    private String[] detailLabels;
    private String[] creditLines2;
    private int[] hudX;
    private int[] animDelays;
    private int[] animStart;
    private int[] animEnd;
    private int[] barX;
    private int[] barY;
    private static int currentStage = 0;
    private int animTick2;
    private int[] frameOrder;
    private int animIndex;
    private Image[] images;
    private static int currentScreen = -1;
    private int charIndex;
    private static int animTick = 0;
    private static boolean fireKeyPressed = false;
    private static boolean exitRequested = false;
    private static boolean actionRequested = false;
    private static boolean keyDown = false;
    private static boolean downHeld = false;
    private static boolean keyJump = false;
    private static boolean backHeld = false;
    private static boolean holdLock = false;
    private static boolean actionHeld = false;
    private int spriteCount;
    private Button[] slotsA;
    private Button[] slotsB;
    private Button[] slotsC;
    private Button[] slotsD;
    private int chestsOpened;
    private int menuFocus;
    private GameObject player;
    private GameObject[] sprites;
    private GameObject bossActor;
    private boolean drawingHud;
    private boolean drawingMenu;
    private boolean arrived;
    private boolean confirmed;
    private boolean cancelled;
    private int cameraTargetY;
    private boolean exitRequested2;
    private boolean dialogShown;
    private boolean bonusShown;
    private int introBarA;
    private int currentScore;
    private int introBarB;
    private boolean endingDone;
    private boolean burning;
    private int bonusCount;
    private boolean hasKey;
    private int levelNumber;
    private int levelStartIndex;
    private int levelSkip;
    private int bombCount;
    private boolean hitFlag2;
    private int cellSize;

    /** Per-frame logic dispatched by the current screen. */
    private void updateState() {
        int value;
        switch (currentScreen) {
            case 10: {
            if (!collecting) {
                // The advance handler runs only once collecting is clear.
                handleAdvance();
                return;
            }
            break;
            }
            case 11: {
            // The effect ends 3 seconds after delayedPickupFrame. The boss-stage start sets that
            // frame to now + 2, so the effect lasts 5 seconds. An expiring case 2 effect sets it
            // to now, which gives 3 seconds.
            if (musicPlaying && (value = 3 + delayedPickupFrame - elapsedSeconds) <= 0) {
                hitFlag2 = false;
                musicPlaying = false;
            }
            if (!bonusTaken) {
                // While bossDead is set, the acceleration ramp is skipped and the movement keys
                // below set the speed directly.
                if (bossDead) {
                    collecting = false;
                } else {
                    // With no direction held, both speeds drop to 0 and the ramp counters restart
                    // at 2. The next press accelerates from 2 again.
                    if (!keyDown && !downHeld && !keyJump && !backHeld) {
                        player.speedX = 0;
                        hudX2 = 2;
                        player.speedY = 0;
                        hudY = 2;
                        if (player.speedX == 0 && player.speedY == 0) {
                            burning = false;
                            collecting = false;
                        }
                    }
                    if (keyDown || downHeld) {
                        // Every third tick the speed takes hudY and hudY grows by one. From rest
                        // the speed runs 2, 3, 4, 5, 6, which takes five steps or about 15 ticks.
                        // With dragBaseX at 3 the limit is 3, so it stops after 2, 3.
                        if (player.speedY < 6 - dragBaseX && animTick % 3 == 0) {
                            player.speedY = hudY++;
                        }
                        // hasMusicStage5 lowers both ramp limits to 3 and caps the current speeds
                        // at 3.
                        if (hasMusicStage5) {
                            offsetY = 3;
                            dragBaseX = 3;
                            if (player.speedX > 3) {
                                player.speedX = 3;
                            }
                            if (player.speedY > 3) {
                                player.speedY = 3;
                            }
                        } else {
                            offsetY = 0;
                            dragBaseX = 0;
                        }
                        if (canMoveSprite(player)) {
                            drawScene(player.facing);
                        }
                    } else if (keyJump || backHeld) {
                        if (player.speedX < 6 - offsetY && animTick % 3 == 0) {
                            player.speedX = hudX2++;
                        }
                        if (hasMusicStage5) {
                            offsetY = 3;
                            dragBaseX = 3;
                            if (player.speedX > 3) {
                                player.speedX = 3;
                            }
                            if (player.speedY > 3) {
                                player.speedY = 3;
                            }
                        } else {
                            offsetY = 0;
                            dragBaseX = 0;
                        }
                        if (canMoveSprite(player)) {
                            drawScene(player.facing);
                        }
                    }
                    // doorOpen mirrors the facing: up gives 1, down 0, left 3, right 2. These are
                    // the opposite of the setFacing values used in the key handling below.
                    if (doorOpen) {
                        if (keyDown) {
                            player.facing = 1;
                        }
                        if (downHeld) {
                            player.facing = 0;
                        }
                        if (keyJump) {
                            player.facing = 3;
                        }
                        if (backHeld) {
                            player.facing = 2;
                        }
                    }
                    // Caps the speed at 6 and sets the ramp counter to 4.
                    if (player.speedY > 6) {
                        player.speedY = 6;
                        hudY = 4;
                    }
                    if (player.speedX > 6) {
                        player.speedX = 6;
                        hudX2 = 4;
                    }
                }
            }
            // Remember the nearest checkpoint of the current stage
            for (int i2 = 0; i2 < collisionGrid[currentStage - 1].length; i2++) {
                if (Math.abs(player.posX - (collisionGrid[currentStage - 1][i2][0] << 4)) <= 32 && Math.abs(player.posY - (collisionGrid[currentStage - 1][i2][1] << 4)) <= 32) {
                    dropCount = i2;
                }
            }
            // The opening story page shows once, on stage 1, and only when neither the HUD nor the
            // menu is drawing. introStep 1 blocks repeats.
            if (introStep == 0 && currentStage == 1 && !drawingHud && !drawingMenu) {
                openStoryPage(0, 0);
                introStep = 1;
            }
            // Entering the boss stage shows story page 4 once and starts the musicPlaying effect
            // for 5 seconds.
            if (currentStage == speed2 && bonusTimer2 == 0) {
                openStoryPage(4, 2);
                bonusTimer2 = 1;
                musicPlaying = true;
                delayedPickupFrame = elapsedSeconds + 2;
            }
            // These checks run in order, and each setScreen overrides the one before. A later
            // condition decides the target, and the pause key, checked last, wins. cameraTargetY
            // tells screen 27 which outcome to show.
            if (player.points <= 0) {
                setScreen(27);
                cameraTargetY = 2;
            }
            // Levels below 22 report outcome 3 and later levels report outcome 4, the same value
            // the boss kill below uses.
            if (gameOver3) {
                if (levelNumber < 22) {
                    setScreen(27);
                    cameraTargetY = 3;
                } else {
                    setScreen(27);
                    cameraTargetY = 4;
                }
            }
            if (currentStage == speed2 && bossActor.points <= 0) {
                setScreen(27);
                cameraTargetY = 4;
            }
            if (fireKeyPressed) {
                clearKeys();
                setScreen(16);
            }
            // Expire timed effects
            for (int i4 = 0; i4 < activeCount; i4++) {
                if (actors[i4].visible) {
                    actors[i4].count = (actors[i4].index + actors[i4].extra) - elapsedSeconds;
                    if (actors[i4].count < 0) {
                        actors[i4].visible = false;
                        switch (actors[i4].lastValue) {
                            case 0: {
                                if (bossDead) {
                                    bossDead = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 1: {
                                if (gateOpen) {
                                    gateOpen = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 2: {
                                if (bonusTaken) {
                                    bonusTaken = false;
                                    musicPlaying = true;
                                    delayedPickupFrame = elapsedSeconds;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 3: {
                                if (doorOpen) {
                                    doorOpen = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 4: {
                                if (gameOver2) {
                                    gameOver2 = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 5: {
                                if (hasMusicStage5) {
                                    hasMusicStage5 = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 6: {
                                if (hasKey2) {
                                    hasKey2 = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            default:
                                break;
                        }
                    }
                }
            }
            // hasKey2 is consumed in the same frame it is seen. Each live sprite of kind 1 to 4 is
            // paused with gridX as the duration (cameraX3) and gridY as the start second. The
            // sprite loop below lifts the pause.
            if (hasKey2) {
                hasKey2 = false;
                for (int i5 = 0; i5 < spriteCount; i5++) {
                    if (sprites[i5].alive && (sprites[i5].kind == 1 || sprites[i5].kind == 2 || sprites[i5].kind == 3 || sprites[i5].kind == 4)) {
                        sprites[i5].gridX = cameraX3;
                        sprites[i5].gridY = elapsedSeconds;
                        sprites[i5].setState(5);
                        sprites[i5].paused = true;
                    }
                }
            }
            if (currentStage == speed2) {
                for (int i6 = 0; i6 < spriteCount; i6++) {
                    // A dead kind 20 sprite comes back 5 seconds after the second stored in
                    // extraI.
                    if (!sprites[i6].alive && sprites[i6].kind == 20 && elapsedSeconds - sprites[i6].extraI >= 5) {
                        sprites[i6].alive = true;
                    }
                }
                // At seconds 6 and 16 of each 20-second cycle the 5-second rule also matches (6 %
                // 5 == 1), so index is set to 1 and then overwritten with 2. In those seconds the
                // sweep replaces the drop.
                if (elapsedSeconds % 5 == 1) {
                    index = 1;
                }
                if (elapsedSeconds % 20 == 6) {
                    index = 2;
                    hintLevel = 1;
                }
                if (elapsedSeconds % 20 == 16) {
                    index = 2;
                    hintLevel = 2;
                }
                if (coins2 % speed == 8 && !hasKey) {
                    if (bombCount > 0) {
                        bombCount--;
                        hasKey = true;
                    }
                } else if (coins2 % speed == 1) {
                    hasKey = false;
                }
            }
            handleHit(player);
            for (int i7 = 0; i7 < spriteCount; i7++) {
                // Only live sprites lying fully inside the 320 × 240 view are updated: offsets at
                // least 0 and one cell short of the far edge. Sprites outside keep their state
                // unchanged.
                if (sprites[i7].offsetY >= 0 && sprites[i7].offsetX >= 0 && sprites[i7].offsetY < 240 - cellSize && sprites[i7].offsetX < 320 - cellSize && sprites[i7].alive) {
                    sprites[i7].update();
                    // Every kind except 0 and 30 to 33 gets a second update() per frame. Its actor
                    // logic runs unless it is paused or the HUD is drawing, in which case only the
                    // pause countdown runs.
                    if (sprites[i7].kind != 0 && sprites[i7].kind != 30 && sprites[i7].kind != 31 && sprites[i7].kind != 32 && sprites[i7].kind != 33) {
                        sprites[i7].update();
                        if (!sprites[i7].paused && !drawingHud) {
                            updateActor(sprites[i7]);
                        } else {
                            int left;
                            // A frozen sprite resumes once gridX + gridY reaches elapsedSeconds.
                            // For example, frozen at second 10 with a duration of 4, it resumes at
                            // 14. Both fields are zeroed so the next freeze starts clean.
                            if ((left = sprites[i7].gridX + sprites[i7].gridY - elapsedSeconds) <= 0) {
                                sprites[i7].gridX = 0;
                                sprites[i7].gridY = 0;
                                sprites[i7].paused = false;
                            }
                        }
                    }
                    // Kind 70 cycle: extraN -1 waits for index 1, 0 plays the wind-up, and 1 falls
                    // 5 px per frame. After 160 px (32 frames) the sprite is parked 60 px above
                    // velocityY. The boss returns to state 0 once its animation reaches the last
                    // frame.
                    if (sprites[i7].kind == 70) {
                        if (index == 1 && sprites[i7].extraN == -1) {
                            sprites[i7].extraN = 0;
                            bossActor.setState(1);
                            sprites[i7].posY = sprites[i7].velocityY;
                        }
                        if (sprites[i7].extraN == 0) {
                            sprites[i7].setState(1);
                            if (sprites[i7].animator.frameIndex == sprites[i7].animator.getFrameCount() - 1) {
                                sprites[i7].setState(2);
                                sprites[i7].flagC = true;
                                sprites[i7].extraN = 1;
                            }
                        }
                        if (sprites[i7].extraN == 1) {
                            sprites[i7].posY += 5;
                            if (sprites[i7].posY - sprites[i7].velocityY >= 160) {
                                sprites[i7].extraN = -1;
                                sprites[i7].posY = sprites[i7].velocityY - 60;
                                sprites[i7].setState(0);
                            }
                            if (bossActor.animator.frameIndex == bossActor.animator.getFrameCount() - 1) {
                                bossActor.setState(0);
                            }
                        }
                    }
                    // Kind 71 sweeps: extraO 1 and 3 move right, 2 and 4 move left. hintLevel 1
                    // drives 1 and 2, and hintLevel 2 drives 3 and 4. On trigger each sprite is
                    // first shifted 32 px in its travel direction.
                    if (sprites[i7].kind == 71) {
                        if (index == 2 && sprites[i7].extraN == -1) {
                            sprites[i7].extraN = 0;
                            bossActor.setState(2);
                            if (sprites[i7].extraO == 1) {
                                sprites[i7].posX += 32;
                            }
                            if (sprites[i7].extraO == 2) {
                                sprites[i7].posX -= 32;
                            }
                            if (sprites[i7].extraO == 3) {
                                sprites[i7].posX += 32;
                            }
                            if (sprites[i7].extraO == 4) {
                                sprites[i7].posX -= 32;
                            }
                        }
                        if (sprites[i7].extraN == 0) {
                            sprites[i7].setState(1);
                            if (sprites[i7].animator.frameIndex == sprites[i7].animator.getFrameCount() - 1) {
                                sprites[i7].setState(2);
                                sprites[i7].flagC = true;
                                sprites[i7].extraN = 1;
                            }
                        }
                        if (sprites[i7].extraN == 1) {
                            if (hintLevel == 1) {
                                if (sprites[i7].extraO == 1) {
                                    sprites[i7].posX += 5;
                                    // Distance is measured from velocityX, and the trigger already
                                    // added 32. Starting from velocityX, a sweep covers 256 more
                                    // px, about 52 frames at 5 px, then snaps back to velocityX.
                                    if (sprites[i7].posX - sprites[i7].velocityX >= 288) {
                                        sprites[i7].extraN = -1;
                                        sprites[i7].posX = sprites[i7].velocityX;
                                        sprites[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                                if (sprites[i7].extraO == 2) {
                                    sprites[i7].posX -= 5;
                                    if (sprites[i7].velocityX - sprites[i7].posX >= 288) {
                                        sprites[i7].extraN = -1;
                                        sprites[i7].posX = sprites[i7].velocityX;
                                        sprites[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                            } else if (hintLevel == 2) {
                                if (sprites[i7].extraO == 3) {
                                    sprites[i7].posX += 5;
                                    if (sprites[i7].posX - sprites[i7].velocityX >= 288) {
                                        sprites[i7].extraN = -1;
                                        sprites[i7].posX = sprites[i7].velocityX;
                                        sprites[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                                if (sprites[i7].extraO == 4) {
                                    sprites[i7].posX -= 5;
                                    if (sprites[i7].velocityX - sprites[i7].posX >= 288) {
                                        sprites[i7].extraN = -1;
                                        sprites[i7].posX = sprites[i7].velocityX;
                                        sprites[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                            }
                        }
                    }
                    // Kinds 75 to 79 switch to state 1 once trigger is 1. While the HUD is
                    // drawing, this waits until arrived is set.
                    if (sprites[i7].kind == 75 || sprites[i7].kind == 76 || sprites[i7].kind == 77 || sprites[i7].kind == 78 || sprites[i7].kind == 79) {
                        if (!drawingHud) {
                            if (sprites[i7].trigger == 1) {
                                sprites[i7].setState(1);
                            }
                        } else if (arrived && sprites[i7].trigger == 1) {
                            sprites[i7].setState(1);
                        }
                        // The teleport needs both confirmed and cancelled, and the sprite must
                        // belong to currentMap. counterP and counterQ are scaled by cellSize.
                        // Clearing both flags means only the first matching sprite moves the
                        // player.
                        if (confirmed && cancelled && currentMap == sprites[i7].counterS) {
                            player.posX = sprites[i7].counterP * cellSize;
                            player.posY = sprites[i7].counterQ * cellSize;
                            confirmed = false;
                            cancelled = false;
                        }
                    }
                    // Kind 34 plays its opening once. After the last frame, flagC latches so state
                    // 1 is no longer re-entered.
                    if (sprites[i7].kind == 34) {
                        if (!drawingHud) {
                            if (sprites[i7].extraN == 1) {
                                if (!sprites[i7].flagC) {
                                    sprites[i7].setState(1);
                                }
                                if (sprites[i7].animator.frameIndex == sprites[i7].animator.getFrameCount() - 1) {
                                    sprites[i7].setState(2);
                                    sprites[i7].flagC = true;
                                }
                            }
                        } else if (arrived && sprites[i7].extraN == 1) {
                            if (!sprites[i7].flagC) {
                                sprites[i7].setState(1);
                            }
                            if (sprites[i7].animator.frameIndex == sprites[i7].animator.getFrameCount() - 1) {
                                sprites[i7].setState(2);
                                sprites[i7].flagC = true;
                            }
                        }
                    }
                    if (sprites[i7].kind == 36 && sprites[i7].extraN == 1) {
                        sprites[i7].setState(1);
                    }
                    // Kinds 35 and 36 play state 2 once during the HUD arrival and then rest in
                    // state 0. flagC latches this.
                    if (sprites[i7].kind == 36 && drawingHud && arrived) {
                        if (!sprites[i7].flagC) {
                            sprites[i7].setState(2);
                        }
                        if (sprites[i7].animator.frameIndex == sprites[i7].animator.getFrameCount() - 1) {
                            sprites[i7].setState(0);
                            sprites[i7].flagC = true;
                        }
                    }
                    if (sprites[i7].kind == 35) {
                        sprites[i7].update();
                        if (sprites[i7].flagB && sprites[i7].extraN == 1) {
                            sprites[i7].setState(1);
                        }
                    }
                    if (sprites[i7].kind == 35 && drawingHud && arrived) {
                        if (!sprites[i7].flagC) {
                            sprites[i7].setState(2);
                        }
                        if (sprites[i7].animator.frameIndex == sprites[i7].animator.getFrameCount() - 1) {
                            sprites[i7].setState(0);
                            sprites[i7].flagC = true;
                        }
                    }
                    // Kinds 30 to 33 are on for one second in each extraM-second cycle, when
                    // elapsedSeconds % extraM equals extraL. For example, extraM 4 and extraL 1
                    // are on at seconds 1, 5 and 9. extraM must not be 0.
                    if (sprites[i7].kind == 30 || sprites[i7].kind == 31 || sprites[i7].kind == 32 || sprites[i7].kind == 33) {
                        if (sprites[i7].extraL == elapsedSeconds % sprites[i7].extraM) {
                            sprites[i7].extraN = 1;
                            sprites[i7].setState(1);
                        } else {
                            sprites[i7].extraN = 0;
                            sprites[i7].setState(0);
                        }
                    }
                    // A colliding kind 14 sprite in state 0 or 1 advances up to three frames, then
                    // switches to state 2 with a 48 × 32 box. It is removed once state 2 reaches
                    // three frame advances.
                    if (sprites[i7].kind == 14) {
                        if (resolveCollision(sprites[i7]) && sprites[i7].state < 2) {
                            if (sprites[i7].animator.frameAdvances < 3) {
                                sprites[i7].advance();
                            } else {
                                sprites[i7].setState(2);
                                sprites[i7].width = 48;
                                sprites[i7].height = 32;
                            }
                        }
                        if (sprites[i7].state == 2 && sprites[i7].animator.frameAdvances == 3) {
                            sprites[i7].alive = false;
                        }
                    }
                }
            }
            // Resetting index means the drop and sweep triggers only fire on frames where the
            // schedule above set it.
            index = -1;
            if (!bonusTaken) {
                if (actionRequested || actionHeld) {
                    actionHeld = false;
                    actionRequested = false;
                    bonusCount = 2;
                    // bonusCount was just set to 2, so whether a shot happens depends only on
                    // bombCount. Each shot costs one bomb.
                    if (bonusCount == 2 && bombCount > 0) {
                        bombCount--;
                        coins = 3;
                        bestScore2 = coins;
                        coins = 0;
                        canDoubleJump = false;
                        // The beam follows facing: 0 up, 1 down, 2 left, 3 right, with a velocity
                        // of 20. Vertical beams start 15 px above the player. The last argument is
                        // 0 for vertical beams and 1 for horizontal ones.
                        if (player.facing == 0) {
                            addBeamSprite(14, player.posX, player.posY - 15, 0, -20, 0);
                        }
                        if (player.facing == 1) {
                            addBeamSprite(14, player.posX, player.posY - 15, 0, 20, 0);
                        }
                        if (player.facing == 2) {
                            addBeamSprite(14, player.posX, player.posY, -20, 0, 1);
                        }
                        if (player.facing == 3) {
                            addBeamSprite(14, player.posX, player.posY, 20, 0, 1);
                        }
                    }
                }
                // Keys are checked in the order up, down, left, right, and the first held key
                // wins. Each branch breaks out of the switch, which also ends the method.
                if (!holdLock) {
                    if (keyDown) {
                        player.setFacing((byte) 0);
                        if (doorOpen) {
                            player.facing = 1;
                        }
                        // While bossDead is set, movement uses a fixed speed of 9 (6 with
                        // hasMusicStage5) instead of the ramp, and the run animations play.
                        if (bossDead) {
                            player.speedX = 9;
                            player.speedY = 9;
                            if (hasMusicStage5) {
                                player.speedX = 6;
                                player.speedY = 6;
                            }
                            if (canMoveSprite(player)) {
                                drawScene(player.facing);
                            }
                        }
                        player.setState(bossDead ? GameObject.STATE_RUN_UP : GameObject.STATE_WALK_UP);
                        break;
                    } else if (downHeld) {
                        player.setFacing((byte) 1);
                        if (doorOpen) {
                            player.facing = 0;
                        }
                        if (bossDead) {
                            player.speedX = 9;
                            player.speedY = 9;
                            if (hasMusicStage5) {
                                player.speedX = 6;
                                player.speedY = 6;
                            }
                            if (canMoveSprite(player)) {
                                drawScene(player.facing);
                            }
                        }
                        player.setState(bossDead ? GameObject.STATE_RUN_DOWN : 0);
                        break;
                    } else if (keyJump) {
                        player.setFacing((byte) 2);
                        if (doorOpen) {
                            player.facing = 3;
                        }
                        if (bossDead) {
                            player.speedX = 9;
                            player.speedY = 9;
                            if (hasMusicStage5) {
                                player.speedX = 6;
                                player.speedY = 6;
                            }
                            if (canMoveSprite(player)) {
                                drawScene(player.facing);
                            }
                        }
                        player.setState(bossDead ? GameObject.STATE_RUN_LEFT : GameObject.STATE_WALK_LEFT);
                        break;
                    } else if (backHeld) {
                        player.setFacing((byte) 3);
                        if (doorOpen) {
                            player.facing = 2;
                        }
                        if (bossDead) {
                            player.speedX = 9;
                            player.speedY = 9;
                            if (hasMusicStage5) {
                                player.speedX = 6;
                                player.speedY = 6;
                            }
                            if (canMoveSprite(player)) {
                                drawScene(player.facing);
                            }
                        }
                        player.setState(bossDead ? GameObject.STATE_RUN_RIGHT : GameObject.STATE_WALK_RIGHT);
                        break;
                    } else if (actionRequested) {
                        clearKeys();
                        break;
                    } else {
                        // Speeds are zeroed only in the bossDead mode. The ramp mode is already
                        // reset above when no key is held.
                        if (bossDead) {
                            player.speedX = 0;
                            player.speedY = 0;
                        }
                        if (player.facing == 0) {
                            player.setState(GameObject.STATE_IDLE_UP);
                            break;
                        } else if (player.facing == 1) {
                            player.setState(GameObject.STATE_IDLE_DOWN);
                            break;
                        } else if (player.facing == 2) {
                            player.setState(GameObject.STATE_IDLE_LEFT);
                            break;
                        } else {
                            if (player.facing == 3) {
                                player.setState(GameObject.STATE_IDLE_RIGHT);
                                break;
                            }
                        }
                    }
                }
            } else {
                collecting = false;
                player.setState(GameObject.STATE_STUNNED);
            }
            return;
            }
            case 12: {
            updateMenu();
            // Three tabs wrap within 0..2 and map one to one onto screens 30, 31 and 32.
            if (keyJump) {
                clearKeys();
                bossX2--;
                if (bossX2 < 0) {
                    bossX2 = 2;
                }
            }
            if (backHeld) {
                clearKeys();
                bossX2++;
                if (bossX2 > 2) {
                    bossX2 = 0;
                }
            }
            if (!fireKeyPressed && !actionRequested) {
                break;
            }
            clearKeys();
            switch (bossX2) {
                case 0: {
                    setScreen(30);
                    break;
                }
                case 1: {
                    setScreen(31);
                    break;
                }
                case 2: {
                    setScreen(32);
                    break;
                }
                default:
                    break;
            }
            return;
            }
            case 13: {
            // bossHp selects one of five slots. Up and left step forward, down and right step
            // back, and both wrap within 0..4.
            if (keyDown) {
                clearKeys();
                bossHp++;
                if (bossHp > 4) {
                    bossHp = 0;
                }
            } else if (downHeld) {
                clearKeys();
                bossHp--;
                if (bossHp < 0) {
                    bossHp = 4;
                }
            } else if (keyJump) {
                clearKeys();
                bossHp++;
                if (bossHp > 4) {
                    bossHp = 0;
                }
            } else if (backHeld) {
                clearKeys();
                bossHp--;
                if (bossHp < 0) {
                    bossHp = 4;
                }
            }
            // Slide the panels in
            if (fadeIn) {
                barY[0] += 20;
                if (barY[0] > animDelays[0]) {
                    barY[0] = animDelays[0];
                }
                barX[1] += 12;
                if (barX[1] > hudX[1]) {
                    barX[1] = hudX[1];
                }
                barY[2] -= 20;
                if (barY[2] < animDelays[2]) {
                    barY[2] = animDelays[2];
                }
                barY[3] -= 20;
                if (barY[3] < animDelays[3]) {
                    barY[3] = animDelays[3];
                }
                barX[4] -= 12;
                if (barX[4] < hudX[4]) {
                    barX[4] = hudX[4];
                }
                if (barY[0] == animDelays[0] && barX[1] == hudX[1] && barY[2] == animDelays[2] && barY[3] == animDelays[3] && barX[4] == hudX[4]) {
                    hasSelection = true;
                    collecting = false;
                }
            }
            // On exit every panel snaps to rest before the slide-out, so it always starts from the
            // same place. Selection is cleared.
            if (exitRequested && !fadeOut) {
                clearKeys();
                for (int i8 = 0; i8 < barX.length; i8++) {
                    barX[i8] = hudX[i8];
                }
                for (int i9 = 0; i9 < barY.length; i9++) {
                    barY[i9] = animDelays[i9];
                }
                fadeOut = true;
                fadeIn = false;
                hasSelection = false;
            }
            // Slide the panels out, then go back to the game
            if (fadeOut) {
                // This is the reverse of the slide-in. Vertical panels head for animEnd and
                // horizontal ones for animStart, and the game resumes once all five arrive.
                barY[0] -= 20;
                if (barY[0] < animEnd[0]) {
                    barY[0] = animEnd[0];
                }
                barX[1] -= 12;
                if (barX[1] < animStart[1]) {
                    barX[1] = animStart[1];
                }
                barY[2] += 20;
                if (barY[2] > animEnd[2]) {
                    barY[2] = animEnd[2];
                }
                barY[3] += 20;
                if (barY[3] > animEnd[3]) {
                    barY[3] = animEnd[3];
                }
                barX[4] += 12;
                if (barX[4] > animStart[4]) {
                    barX[4] = animStart[4];
                }
                if (barY[0] == animEnd[0] && barX[1] == animStart[1] && barY[2] == animEnd[2] && barY[3] == animEnd[3] && barX[4] == animStart[4]) {
                    setScreen(11);
                }
            }
            if (!fireKeyPressed && !actionRequested) {
                break;
            } else {
                clearKeys();
                // charIndex records which screen opened detail screen 19, and that screen decides
                // what its actions do. An empty slot keeps the player here.
                charIndex = currentScreen;
                if (slotsD[bossHp] != null) {
                    setScreen(19);
                    return;
                }
                break;
            }
            }
            case 14: {
            updateMenu();
            if (keyDown) {
                clearKeys();
                aboutScroll--;
                if (aboutScroll < 0) {
                    aboutScroll = optionItems.length - 1;
                }
            }
            if (downHeld) {
                clearKeys();
                aboutScroll++;
                if (aboutScroll > optionItems.length - 1) {
                    aboutScroll = 0;
                }
            }
            if (!fireKeyPressed && !actionRequested) {
                break;
            }
            clearKeys();
            charIndex = currentScreen;
            setScreen(19);
            return;
            }
            case 15: {
            updateMenu();
            // Scrolling applies only when the text is taller than the view. Lines are 22 px apart
            // and barMax - 42 px are visible. With barMax 240 (198 px visible), 10 lines (198 px)
            // do not scroll but 11 lines (220 px) do. The offset stays within -(lines - 2) * 22 ..
            // 0, and keys are not cleared, unlike menu moves.
            if ((creditLines2.length - 1) * 22 > barMax - 22 - 20) {
                if (keyDown) {
                    scrollOffset -= 5;
                    if (scrollOffset < -((creditLines2.length - 2) * 22)) {
                        scrollOffset = -((creditLines2.length - 2) * 22);
                    }
                }
                if (downHeld) {
                    scrollOffset += 5;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                        return;
                    }
                }
            }
            break;
            }
            case 16: {
            updateMenu();
            if (keyDown) {
                clearKeys();
                bossAttack--;
                if (bossAttack < 0) {
                    bossAttack = menuItems.length - 1;
                }
            }
            if (downHeld) {
                clearKeys();
                bossAttack++;
                if (bossAttack > menuItems.length - 1) {
                    bossAttack = 0;
                }
            }
            if (fireKeyPressed || actionRequested) {
                clearKeys();
                switch (bossAttack) {
                    case 0:
                        barDone = true;
                        barFull = false;
                        // barDone is always true at this point. Resuming happens only when
                        // subtracting 30 takes barValue below zero. For example, 50 becomes 20 and
                        // stays here, while 20 becomes -10, is clamped to 0, and returns to screen
                        // 11 if currentScreen is at most 16.
                        if (barDone) {
                            barValue -= 30;
                            if (barValue < 0) {
                                barValue = 0;
                                if (currentScreen <= 16) {
                                    setScreen(11);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (hintVisible) {
                            hintVisible = false;
                            break;
                        }
                        hintVisible = true;
                        break;
                    case 2:
                        charIndex = currentScreen;
                        setScreen(18);
                        break;
                    case 3:
                        animIndex = 0;
                        changeScreen(1);
                        break;
                    default:
                        break;
                }
            }
            // Item 1's label and frameOrder[5] are rewritten every frame from hintVisible, so the
            // menu always shows the toggle. frameOrder needs at least six entries.
            if (hintVisible) {
                menuItems[1] = "\u58f0\u97f3\u5f00\u542f";
                animTick2 = 5;
                frameOrder[animTick2] = 5;
                return;
            }
            menuItems[1] = "\u58f0\u97f3\u5173\u95ed";
            animTick2 = 5;
            frameOrder[animTick2] = 6;
            return;
            }
            case 17: {
            // The bar fills by 20 per frame up to barMax while the player has points, so barMax
            // 200 takes 10 frames.
            if (canAct && player.points > 0 && !barFull) {
                barValue += 20;
                if (barValue > barMax) {
                    barValue = barMax;
                    barFull = true;
                }
            }
            if (actionRequested) {
                actionHeld = false;
                actionRequested = false;
                canAct = false;
                barFull = false;
                setScreen(11);
                if (player.points > 0) {
                    // The restart uses the checkpoint last recorded by the screen 11 loop. With no
                    // points left, only the screen change happens.
                    startLevel(collisionGrid[currentStage - 1][dropCount][0], collisionGrid[currentStage - 1][dropCount][1]);
                    return;
                }
            }
            break;
            }
            case 18: {
            updateMenu();
            // This is the same scroll rule as screen 15 with the keys swapped: down moves the
            // offset negative.
            if ((creditLines2.length - 1) * 22 > barMax - 22 - 20) {
                if (downHeld) {
                    scrollOffset -= 5;
                    if (scrollOffset < -((creditLines2.length - 2) * 22)) {
                        scrollOffset = -((creditLines2.length - 2) * 22);
                    }
                }
                if (keyDown) {
                    scrollOffset += 5;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                        return;
                    }
                }
            }
            break;
            }
            case 19: {
            updateMenu();
            // bossDir wraps over detailLabels. Option 0 opens screen 18, and option 1 acts on the
            // screen stored in charIndex.
            if (keyDown) {
                clearKeys();
                bossDir--;
                if (bossDir < 0) {
                    bossDir = detailLabels.length - 1;
                }
            }
            if (downHeld) {
                clearKeys();
                bossDir++;
                if (bossDir > detailLabels.length - 1) {
                    bossDir = 0;
                }
            }
            if (!fireKeyPressed && !actionRequested) {
                break;
            }
            clearKeys();
            if (bossDir == 0) {
                setScreen(18);
            }
            if (bossDir == 1) {
                if (charIndex == 30) {
                    copySlotData();
                    setScreen(22);
                }
                if (charIndex == 31) {
                    copySlotData();
                    setScreen(22);
                }
                if (charIndex == 32) {
                    copySlotData();
                    setScreen(22);
                }
                if (charIndex == 13) {
                    // Use one of the selected item and close the gaps in the slot lists
                    int value2 = -1;
                    // A quantity above 1 only decrements. Exactly 1 removes the item, compacts the
                    // list and recounts. A quantity of 0 or less changes nothing.
                    if (slotsD[bossHp] != null) {
                        if (slotsD[bossHp].quantity > 1) {
                            slotsD[bossHp].quantity--;
                        } else if (slotsD[bossHp].quantity == 1) {
                            slotsD[bossHp] = null;
                            for (int i10 = 0; i10 < slotsD.length; i10++) {
                                if (slotsD[i10] == null) {
                                    value2 = i10;
                                }
                                // Each pass that has seen a null moves the next entry down into it
                                // and nulls the old place. The gap moves one slot per pass until
                                // it reaches the end. value2 holds the last null index found.
                                if (value2 != slotsD.length - 1 && value2 >= 0) {
                                    slotsD[value2] = slotsD[value2 + 1];
                                    slotsD[value2 + 1] = null;
                                }
                            }
                            menuFocus = 0;
                            for (int i11 = 0; i11 < slotsD.length; i11++) {
                                if (slotsD[i11] != null) {
                                    menuFocus++;
                                }
                            }
                        }
                    }
                    // slotsC is compacted the same way, starting with value2 carried over from the
                    // slotsD pass. chestsOpened then counts the occupied entries.
                    for (int i12 = 0; i12 < slotsC.length; i12++) {
                        if (slotsC[i12] == null) {
                            value2 = i12;
                        }
                        if (value2 != slotsC.length - 1 && value2 >= 0) {
                            slotsC[value2] = slotsC[value2 + 1];
                            slotsC[value2 + 1] = null;
                        }
                    }
                    chestsOpened = 0;
                    for (int i13 = 0; i13 < slotsC.length; i13++) {
                        if (slotsC[i13] != null) {
                            chestsOpened++;
                        }
                    }
                    setScreen(11);
                    copySlotData();
                    setScreen(13);
                }
                if (charIndex == 14) {
                    setScreen(11);
                    return;
                }
            }
            break;
            }
            case 20: {
            updateMenu();
            if ((creditLines2.length - 1) * 22 > barMax - 22 - 20) {
                if (keyDown) {
                    scrollOffset -= 5;
                    if (scrollOffset < -((creditLines2.length - 2) * 22)) {
                        scrollOffset = -((creditLines2.length - 2) * 22);
                    }
                }
                if (downHeld) {
                    scrollOffset += 5;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                }
            }
            // Fire saves progress here. The scroll above follows the screen 15 rule.
            if (fireKeyPressed) {
                clearKeys();
                saveProgress();
                return;
            }
            break;
            }
            case 22: {
            updateMenu();
            if ((creditLines2.length - 1) * 22 > barMax - 22 - 20) {
                if (keyDown) {
                    scrollOffset -= 5;
                    if (scrollOffset < -((creditLines2.length - 2) * 22)) {
                        scrollOffset = -((creditLines2.length - 2) * 22);
                    }
                }
                if (downHeld) {
                    scrollOffset += 5;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                        return;
                    }
                }
            }
            break;
            }
            case 23: {
            try {
                // After more than 10 ticks the tally starts, and animTick restarts for later use.
                if (animTick > 10 && !exitRequested2) {
                    exitRequested2 = true;
                    animTick = 0;
                }
                if (exitRequested2 && !dialogShown) {
                    // The tally counts up in tenths: climbSpeed 500 climbs by 50 per frame and is
                    // added to currentScore once reached. introBarB then counts up to currentScore
                    // the same way. A climbSpeed of 0 completes at once.
                    if (introBarA < climbSpeed) {
                        introBarA += climbSpeed / 10;
                    } else {
                        introBarA = climbSpeed;
                        dialogShown = true;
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
                    }
                }
                if (actionRequested || actionHeld) {
                    clearKeys();
                    if (bonusShown) {
                        // Levels below 21 advance. levelSkip 1 jumps once to levelStartIndex and
                        // becomes 2, which routes to screen 101 instead of a resource reload.
                        // chapter switches at levels 5 and 18.
                        if (levelNumber < 21) {
                            levelNumber++;
                            if (levelSkip == 1) {
                                levelNumber = levelStartIndex;
                                levelSkip = 2;
                            }
                            endingDone = false;
                            if (levelNumber == 5) {
                                chapter = 1;
                            } else if (levelNumber == 18) {
                                chapter = 2;
                            }
                            if (levelSkip == 2) {
                                changeScreen(101);
                            } else {
                                images = null;
                                loadResources2();
                                changeScreen(999);
                            }
                            climbSpeed = 0;
                            // tileData maps the 1-based level to a 1-based stage, and the stage
                            // picks the spawn tile from bandStarts and bandEnds.
                            currentStage = tileData[levelNumber - 1];
                            spawnX = bandStarts[currentStage - 1];
                            spawnY = bandEnds[currentStage - 1];
                            break;
                        }
                        // From level 21 on, resources reload and screen 999 opens without
                        // advancing levelNumber.
                        loadResources2();
                        changeScreen(999);
                    }
                }
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            }
            case 24: {
            tickBubble();
            return;
            }
            case 25: {
            if (animTick > 10 && !exitRequested2) {
                exitRequested2 = true;
                animTick = 0;
            }
            // This is the same tally as screen 23, but confirming returns straight to the game.
            if (exitRequested2 && !dialogShown) {
                if (introBarA < climbSpeed) {
                    introBarA += climbSpeed / 10;
                } else {
                    introBarA = climbSpeed;
                    dialogShown = true;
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
                }
            }
            if (actionRequested || actionHeld) {
                clearKeys();
                if (bonusShown) {
                    clearKeys();
                    inGame = true;
                    advanceRequested = false;
                    changeScreen(11);
                }
            }
            return;
            }
            case 27: {
                updateResult();
            break;
            }
            case 30:
            case 31:
            case 32: {
            updateMenu();
            // Six slots sit in two rows of three. Left and right wrap within 0..5, and up and down
            // move by 3 and wrap by 6, so 1 up gives 4 and 4 down gives 1.
            if (keyJump) {
                clearKeys();
                bossY2--;
                if (bossY2 < 0) {
                    bossY2 = 5;
                }
            }
            if (backHeld) {
                clearKeys();
                bossY2++;
                if (bossY2 > 5) {
                    bossY2 = 0;
                }
            }
            if (keyDown) {
                clearKeys();
                bossY2 -= 3;
                if (bossY2 < 0) {
                    bossY2 += 6;
                }
            }
            if (downHeld) {
                clearKeys();
                bossY2 += 3;
                if (bossY2 > 5) {
                    bossY2 -= 6;
                }
            }
            if (!fireKeyPressed && !actionRequested) {
                break;
            }
            clearKeys();
            charIndex = currentScreen;
            // The detail screen opens only for an occupied slot in the list that belongs to the
            // current tab.
            if (currentScreen == 30 && slotsA[bossY2] != null) {
                setScreen(19);
            }
            if (currentScreen == 31 && slotsB[bossY2] != null) {
                setScreen(19);
            }
            if (currentScreen == 32 && slotsC[bossY2] != null) {
                setScreen(19);
                return;
            }
            break;
            }
            case 33: {
            // After 20 ticks the game resumes. A stage whose bonus entry is not -1 pans from its
            // spawn tile to that tile in 8 steps, with both tiles scaled by cellSize.
            if (animTick >= 20) {
                setScreen(11);
                if (bonusTable[currentStage - 1][0] != -1) {
                    startMove(bandStarts[currentStage - 1] * cellSize, bandEnds[currentStage - 1] * cellSize, bonusTable[currentStage - 1][0] * cellSize, bonusTable[currentStage - 1][1] * cellSize, 8, true);
                    return;
                }
            }
            break;
            }
            default: {
                break;
            }
        }
    }
}
