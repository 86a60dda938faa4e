import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// Members used below but declared in the other source parts of this class:
//   private static String[] MAP_FILES
//   private static String[] TILE_IMAGES
//   private void changeScreen(int pendingScreen)
//   private void setScreen(int screen)
//   private static void stopMusic()
//   private void pauseGame()
//   private void saveProgress()
//   private int nextFrame()
//   private void resetSprites()
//   private void resetLevel()
//   private void placeTileSprites()
//   private void loadLevelSprites()
//   private void tileArea(int x, int y)
//   private boolean isSpawnClear(GameObject actor)
//   private void loadMap(String mapFile, String tileFile)
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int state = 1;
    private boolean paused = false;
    private boolean hardMode = false;
    private int counter = 0;
    /**
     * This is the stage number at which loadStage adds the boss actor and loads the hp images.
     */
    private int bossStage = 10;
    private Image background;
    private byte[] tileData;
    private boolean loaded;
    private int[] layerGroups;
    private int[] layerStates;
    private int levels;
    private int scrollX;
    private int scrollY;
    private Image[] bubbleImages;
    private int cursorX;
    private int cursorY;
    private Image[] buttonImages;
    private Image[] effectImages;
    private Image[] cmImages;
    private Image attackEffect;
    public static boolean bossDead = false;
    public static boolean gateOpen = false;
    public static boolean bonusTaken = false;
    public static boolean doorOpen = false;
    public static boolean gameOver2 = false;
    public static boolean hasMusicStage5 = false;
    public static boolean pauseRequested = false;
    private int cameraX;
    private Image bulletImage;
    private int[] collectedCounts;
    private int actorCount;
    private int coinLevel;
    private byte[] frameCounts;
    private byte[][] frameIndexes;
    private int dropCount;
    private Image shadowImage;
    private boolean running;
    private boolean collecting;
    private boolean canDoubleJump;
    public static boolean musicPlaying = false;
    private CounterWidget[] actors;
    private CounterWidget[] bosses;
    private int activeCount;
    private int hits;
    private int hits2;
    private int stageTimer;
    private int[] slotStatesA;
    private int[] slotValuesA;
    private int[] slotStatesB;
    private int[] slotValuesB;
    private int[] slotStatesC;
    private int[] slotValuesC;
    private int[] slotStatesD;
    private int[] slotValuesD;
    private int spawnX;
    private int spawnY;
    private boolean hintVisible;
    /**
     * Holds the value read from tileData for the current level. Stage 1 resets the run, and
     * bossStage adds the boss.
     */
    private static int currentStage = 0;
    static Image[] fontImages = null;
    private Image[] boxImages;
    private Image[] buttonFrames;
    private Image[] bulletFrames;
    private Image[] bossFrames;
    private Image[] bubbleImages2;
    private Image[] bossImages;
    private Image cursorIcon;
    private Image[] baoImages;
    private Image[] images;
    private Image cloudImage;
    private Image arrowImage;
    private static int currentScreen = -1;
    private int spriteCount;
    private Button[] slotsA;
    private Button[] slotsB;
    private Button[] slotsC;
    private Button[] slotsD;
    private GameObject player;
    private GameObject[] sprites;
    private Sprite[] spriteDefs;
    private Pickup[] pickups;
    private GameObject bossActor;
    private boolean stageEnded;
    private GameObject borderSprite;
    private GameObject auxActor;
    private GameObject bombActor;
    private boolean endingDone;
    private boolean hintWasVisible;
    private boolean interrupted;
    private boolean bonusActive;
    private int bonusCount;
    private int levelNumber;
    private int levelSkip;
    private int bombCount;

    // Empty slots get state -1, filled slots state 0 and the slot's value.
    private void resetSlots() {
        // Each state and value array must be at least as long as its matching slots array, because
        // it is indexed by that array's length.
        for (int i = 0; i < slotsA.length; i++) {
            if (slotsA[i] != null) {
                slotStatesA[i] = 0;
                slotValuesA[i] = slotsA[i].value;
            } else {
                slotStatesA[i] = -1;
                slotValuesA[i] = 0;
            }
        }
        for (int i = 0; i < slotsB.length; i++) {
            if (slotsB[i] != null) {
                slotStatesB[i] = 0;
                slotValuesB[i] = slotsB[i].value;
            } else {
                slotStatesB[i] = -1;
                slotValuesB[i] = 0;
            }
        }
        for (int i = 0; i < slotsC.length; i++) {
            if (slotsC[i] != null) {
                slotStatesC[i] = 0;
                slotValuesC[i] = slotsC[i].value;
            } else {
                slotStatesC[i] = -1;
                slotValuesC[i] = 0;
            }
        }
        for (int i = 0; i < slotsD.length; i++) {
            if (slotsD[i] != null) {
                slotStatesD[i] = 0;
                slotValuesD[i] = slotsD[i].value;
            } else {
                slotStatesD[i] = -1;
                slotValuesD[i] = 0;
            }
        }
    }

    protected final void hideNotify() {
        // On screen 11 the game switches to screen 16 instead of pausing. In every other case the
        // hint flag is saved before pauseGame runs, and interrupted is set.
        if (currentScreen == 11) {
            changeScreen(16);
        } else {
            hintWasVisible = hintVisible;
            interrupted = true;
            pauseGame();
        }
        // Music is stopped on both paths.
        stopMusic();
    }

    /**
     * Nothing here undoes hideNotify, so the canvas stays in whatever pause or screen hideNotify
     * left.
     */
    protected final void showNotify() {}

    private void updateActor(GameObject obj) {

        // Kinds 1 to 4 get identical handling. Dead actors and all other kinds are left untouched.
        if (obj.kind == 1
                && obj.alive
        ) {
            // Facing 0 selects state 1 and facing 1 selects state 0, while 2 and 3 keep their
            // number. A paused actor keeps its state but still moves or turns below.
            if (!obj.paused) {
                if (obj.facing == 0) {
                    obj.setState(1);
                }

                if (obj.facing == 1) {
                    obj.setState(0);
                }

                if (obj.facing == 2) {
                    obj.setState(2);
                }

                if (obj.facing == 3) {
                    obj.setState(3);
                }
            }

            // When isSpawnClear fails, the actor does not step this tick and reverses its facing
            // instead: 0 becomes 1, 1 becomes 0, 2 becomes 3 and 3 becomes 2. A facing outside 0
            // to 3 changes neither state nor facing.
            if (this.isSpawnClear(obj)) {
                obj.step();
            } else if (obj.facing == 0) {
                obj.facing = 1;
            } else if (obj.facing == 1) {
                obj.facing = 0;
            } else if (obj.facing == 2) {
                obj.facing = 3;
            } else if (obj.facing == 3) {
                obj.facing = 2;
            }
        }

        if (obj.kind == 2
                && obj.alive
        ) {
            if (!obj.paused) {
                if (obj.facing == 0) {
                    obj.setState(1);
                }

                if (obj.facing == 1) {
                    obj.setState(0);
                }

                if (obj.facing == 2) {
                    obj.setState(2);
                }

                if (obj.facing == 3) {
                    obj.setState(3);
                }
            }

            if (this.isSpawnClear(obj)) {
                obj.step();
            } else if (obj.facing == 0) {
                obj.facing = 1;
            } else if (obj.facing == 1) {
                obj.facing = 0;
            } else if (obj.facing == 2) {
                obj.facing = 3;
            } else if (obj.facing == 3) {
                obj.facing = 2;
            }
        }

        if (obj.kind == 3
                && obj.alive
        ) {
            if (!obj.paused) {
                if (obj.facing == 0) {
                    obj.setState(1);
                }

                if (obj.facing == 1) {
                    obj.setState(0);
                }

                if (obj.facing == 2) {
                    obj.setState(2);
                }

                if (obj.facing == 3) {
                    obj.setState(3);
                }
            }

            if (this.isSpawnClear(obj)) {
                obj.step();
            } else if (obj.facing == 0) {
                obj.facing = 1;
            } else if (obj.facing == 1) {
                obj.facing = 0;
            } else if (obj.facing == 2) {
                obj.facing = 3;
            } else if (obj.facing == 3) {
                obj.facing = 2;
            }
        }

        if (obj.kind == 4
                && obj.alive
        ) {
            if (!obj.paused) {
                if (obj.facing == 0) {
                    obj.setState(1);
                }
                if (obj.facing == 1) {
                    obj.setState(0);
                }

                if (obj.facing == 2) {
                    obj.setState(2);
                }

                if (obj.facing == 3) {
                    obj.setState(3);
                }
            }

            if (this.isSpawnClear(obj)) {
                obj.step();
            } else if (obj.facing == 0) {
                obj.facing = 1;
            } else if (obj.facing == 1) {
                obj.facing = 0;
            } else if (obj.facing == 2) {
                obj.facing = 3;
            } else if (obj.facing == 3) {
                obj.facing = 2;
            }
        }

    }

    /**
     * 切换关卡地图
     */
    private void loadStage() {

        stageEnded = false;
        stageTimer = 0;
        // levelNumber is 1-based, so level 3 reads tileData[2]. A levelNumber of 0 throws before
        // anything is reset.
        currentStage = tileData[levelNumber - 1];
        dropCount = 0;
        pauseRequested = false;

        // Stage 1 starts a new run. It clears the four layer groups and their states and sets
        // levels to 3, coinLevel to 1 and bombCount to 2. This must run before saveProgress below
        // so the fresh values are what gets saved.
        if (currentStage == 1) {
            layerGroups[0] = layerStates[0] = 0;
            layerGroups[1] = layerStates[1] = 0;
            layerGroups[2] = layerStates[2] = 0;
            layerGroups[3] = layerStates[3] = 0;
            endingDone = false;
            levels = 3;
            actorCount = 0;
            coinLevel = 1;
            bombCount = 2;
        }

        // endingDone is cleared again once all four layer groups equal 1, on any stage, not only
        // stage 1.
        if (layerGroups[0] == 1
                && layerGroups[1] == 1
                && layerGroups[2] == 1
                && layerGroups[3] == 1
        ) {
            endingDone = false;
        }
        // Bonus, hit and flag state is cleared on every stage load, not only on stage 1.
        bonusCount = 0;
        bonusActive = false;
        saveProgress();
        musicPlaying = false;
        collecting = false;
        hits = 0;
        hits2 = 0;
        canDoubleJump = false;

        bossDead = false;
        gateOpen = false;
        bonusTaken = false;
        doorOpen = false;
        gameOver2 = false;
        hasMusicStage5 = false;
        activeCount = 0;
        actors = null;

        for (int i = 0; i < bosses.length; ++i) {
            bosses[i] = null;
        }

        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = null;
        }

        nextFrame();

        for (int i = 0; i < spriteDefs.length; ++i) {
            spriteDefs[i] = null;
        }

        for (int i = 0; i < pickups.length; ++i) {
            pickups[i] = null;
        }

        nextFrame();
        cloudImage = null;
        cloudImage = GraphicsUtil.loadImage("/ui/mmm0.png");
        arrowImage = null;
        arrowImage = GraphicsUtil.loadImage("/ui/mmm1.png");

        // Each of these arrays is newly allocated, so its null checks always pass and the images
        // reload on every stage load.
        images = new Image[4];

        if (images[0] == null) {
            images[0] = GraphicsUtil.loadImage("/other/win0.png");
        }

        if (images[1] == null) {
            images[1] = GraphicsUtil.loadImage("/other/win1.png");
        }

        if (images[2] == null) {
            images[2] = GraphicsUtil.loadImage("/other/win3.png");
        }

        // Stages missing from all five lists keep whichever bulletImage was loaded last.
        if (currentStage == 1 || currentStage == 6 || currentStage == 14 || currentStage == 7 || currentStage == 10) {
            bulletImage = GraphicsUtil.loadImage("/other/m4.png");
        }

        if (currentStage == 2 || currentStage == 3 || currentStage == 16 || currentStage == 21) {
            bulletImage = GraphicsUtil.loadImage("/other/m0.png");
        }

        if (currentStage == 15 || currentStage == 8 || currentStage == 5 || currentStage == 9) {
            bulletImage = GraphicsUtil.loadImage("/other/m1.png");
        }

        if (currentStage == 4 || currentStage == 11 || currentStage == 17 || currentStage == 20) {
            bulletImage = GraphicsUtil.loadImage("/other/m2.png");
        }

        if (currentStage == 12 || currentStage == 13 || currentStage == 18 || currentStage == 19) {
            bulletImage = GraphicsUtil.loadImage("/other/m3.png");
        }

        bossImages = new Image[2];

        if (bossImages[0] == null) {
            bossImages[0] = GraphicsUtil.loadImage("/ui/flag.png");
        }

        if (bossImages[1] == null) {
            bossImages[1] = GraphicsUtil.loadImage("/ui/flag1.png");
        }

        bubbleImages2 = new Image[2];

        // Only stage 1 loads this image. On every other stage both entries stay null.
        if (currentStage == 1) {
            if (bubbleImages2[0] == null) {
                bubbleImages2[0] = GraphicsUtil.loadImage("/ui/finger0.png");
            }

        }

        bossFrames = new Image[3];

        if (bossFrames[0] == null) {
            bossFrames[0] = GraphicsUtil.loadImage("/ui/buff1.png");
        }

        if (bossFrames[1] == null) {
            bossFrames[1] = GraphicsUtil.loadImage("/ui/buff2.png");
        }

        if (bossFrames[2] == null) {
            bossFrames[2] = GraphicsUtil.loadImage("/ui/buff3.png");
        }

        bulletFrames = new Image[2];

        if (bulletFrames[1] == null) {
            bulletFrames[1] = GraphicsUtil.loadImage("/ui/life1.png");
        }

        nextFrame();

        // cursorIcon, and shadowImage further down, load only once and are kept across stages.
        if (cursorIcon == null) {
            Image cursorIcon = GraphicsUtil.loadImage("/spr/x.png");
            this.cursorIcon = cursorIcon;
        }

        baoImages = new Image[4];

        if (baoImages[0] == null) {
            baoImages[0] = GraphicsUtil.loadImage("/ui/bao1.png");
        }

        if (baoImages[1] == null) {
            baoImages[1] = GraphicsUtil.loadImage("/ui/bao4.png");
        }

        if (baoImages[2] == null) {
            baoImages[2] = GraphicsUtil.loadImage("/ui/bao3.png");
        }

        if (baoImages[3] == null) {
            baoImages[3] = GraphicsUtil.loadImage("/ui/bao4.png");
        }

        buttonImages = new Image[2];

        if (buttonImages[0] == null) {
            buttonImages[0] = GraphicsUtil.loadImage("/ui/heart0.png");
        }

        if (buttonImages[1] == null) {
            buttonImages[1] = GraphicsUtil.loadImage("/ui/heart1.png");
        }

        cmImages = null;
        cmImages = new Image[2];

        if (cmImages[0] == null) {
            cmImages[0] = GraphicsUtil.loadImage("/ui/cm0.png");
        }

        if (cmImages[1] == null) {
            cmImages[1] = GraphicsUtil.loadImage("/ui/cm1.png");
        }

        // effectImages is only replaced on the boss stage. On other stages the previous array, or
        // null, stays in place.
        if (currentStage == bossStage) {
            effectImages = new Image[6];
            if (effectImages[0] == null) {
                effectImages[0] = GraphicsUtil.loadImage("/ui/hp0.png");
            }

            if (effectImages[1] == null) {
                effectImages[1] = GraphicsUtil.loadImage("/ui/hp1.png");
            }

            if (effectImages[2] == null) {
                effectImages[2] = GraphicsUtil.loadImage("/ui/hp2.png");
            }

            if (effectImages[3] == null) {
                effectImages[3] = GraphicsUtil.loadImage("/ui/hp3.png");
            }

            if (effectImages[4] == null) {
                effectImages[4] = GraphicsUtil.loadImage("/ui/hpK.png");
            }

            if (effectImages[5] == null) {
                effectImages[5] = GraphicsUtil.loadImage("/ui/hpW.png");
            }
        }

        bubbleImages = new Image[2];

        if (bubbleImages[0] == null) {
            bubbleImages[0] = GraphicsUtil.loadImage("/ui/o0.png");
        }

        if (bubbleImages[1] == null) {
            bubbleImages[1] = GraphicsUtil.loadImage("/ui/o1.png");
        }

        attackEffect = GraphicsUtil.loadImage("/ui/cs.png");
        background = GraphicsUtil.loadImage("/spr/xj_fire1.png");
        if (shadowImage == null) {
            shadowImage = GraphicsUtil.loadImage("/spr/samllFood.png");
        }

        for (int i = 0; i < collectedCounts.length; ++i) {
            collectedCounts[i] = 0;
        }

        if (currentStage > 0 || currentStage <= 33) {
            spriteDefs[47] = new Sprite("/spr/role.sprite", "/spr/role.png");
            spriteDefs[11] = new Sprite("/spr/m0.sprite", "/spr/mY.png");
            spriteDefs[12] = new Sprite("/spr/m1.sprite", "/spr/mR.png");
            spriteDefs[13] = new Sprite("/spr/m1.sprite", "/spr/mE.png");
            spriteDefs[14] = new Sprite("/spr/m0.sprite", "/spr/mS.png");
            spriteDefs[16] = new Sprite("/spr/boss.sprite", "/spr/boss.png");
            spriteDefs[24] = new Sprite("/spr/boom.sprite", "/spr/boom.png");
            spriteDefs[29] = new Sprite("/spr/box.sprite", "/spr/box.png");
            spriteDefs[30] = new Sprite("/ui/bao.sprite", "/ui/bao1.png");
            spriteDefs[31] = new Sprite("/ui/bao.sprite", "/ui/bao4.png");
            spriteDefs[32] = new Sprite("/ui/bao.sprite", "/ui/bao3.png");
            spriteDefs[33] = new Sprite("/ui/bao.sprite", "/ui/bao4.png");
            spriteDefs[35] = new Sprite("/spr/key.sprite", "/spr/key1.png");
            spriteDefs[36] = new Sprite("/spr/key.sprite", "/spr/key2.png");
            spriteDefs[37] = new Sprite("/spr/key.sprite", "/spr/key3.png");
            spriteDefs[85] = new Sprite("/spr/door0.sprite", "/spr/door0.png");
            spriteDefs[86] = new Sprite("/spr/door1.sprite", "/spr/door1.png");
            spriteDefs[87] = new Sprite("/spr/door0.sprite", "/spr/d0.png");
            spriteDefs[88] = new Sprite("/spr/door0.sprite", "/spr/d1.png");
            spriteDefs[89] = new Sprite("/spr/door0.sprite", "/spr/d2.png");
            spriteDefs[40] = new Sprite("/spr/xj0.sprite", "/spr/xj0.png");
            spriteDefs[41] = new Sprite("/spr/xj1.sprite", "/spr/xj1.png");
            spriteDefs[42] = new Sprite("/spr/xj2.sprite", "/spr/xj2.png");
            spriteDefs[43] = new Sprite("/spr/xj0.sprite", "/spr/xj0.png");
            spriteDefs[44] = new Sprite("/spr/wall.sprite", "/spr/wall.png");
            spriteDefs[45] = new Sprite("/spr/xj4.sprite", "/spr/xj4.png");
            spriteDefs[46] = new Sprite("/spr/xj5.sprite", "/spr/xj5.png");
            spriteDefs[55] = new Sprite("/spr/wall.sprite", "/spr/wall.png");
            spriteDefs[56] = new Sprite("/spr/wall1.sprite", "/spr/wall1.png");
            spriteDefs[57] = new Sprite("/spr/tb2.sprite", "/spr/tb2.png");
            spriteDefs[58] = new Sprite("/spr/tb2.sprite", "/spr/tb3.png");
            spriteDefs[59] = new Sprite("/spr/tb2.sprite", "/spr/tb4.png");
            spriteDefs[80] = new Sprite("/spr/xj_fire.sprite", "/spr/xj_fire.png");
            spriteDefs[81] = new Sprite("/spr/xj_light.sprite", "/spr/xj_light.png");

            // Entry currentStage - 1 says how many f-frames to load, and slot 61 + i gets
            // /spr/f<index>.png. For example, a count of 3 with indexes {2, 5, 7} fills slots 61
            // to 63 with f2, f5 and f7. A count above 24 runs into slot 85 and overwrites the door
            // sprites set just above.
            for (int i = 0; i < frameCounts[currentStage - 1]; ++i) {
                spriteDefs[i + 61] = new Sprite("/spr/f0.sprite", "/spr/f" + frameIndexes[currentStage - 1][i] + ".png");
            }
        }

        nextFrame();
        // fontImages is static, so every instance sees the array loaded by the latest stage load.
        fontImages = new Image[7];
        if (fontImages[0] == null) {
            fontImages[0] = GraphicsUtil.loadImage("/ui/b0.png");
        }

        if (fontImages[1] == null) {
            fontImages[1] = GraphicsUtil.loadImage("/ui/b1.png");
        }

        if (fontImages[2] == null) {
            fontImages[2] = GraphicsUtil.loadImage("/ui/bn.png");
        }

        if (fontImages[3] == null) {
            fontImages[3] = GraphicsUtil.loadImage("/ui/bn2.png");
        }

        if (fontImages[4] == null) {
            fontImages[4] = GraphicsUtil.loadImage("/ui/bn1.png");
        }

        if (fontImages[5] == null) {
            fontImages[5] = GraphicsUtil.loadImage("/ui/bn3.png");
        }

        nextFrame();

        boxImages = new Image[3];

        // This loads /ui/k0.png to /ui/k2.png.
        for (int i = 0; i < boxImages.length; ++i) {
            if (boxImages[i] == null) {
                boxImages[i] = GraphicsUtil.loadImage("/ui/k" + i + ".png");
            }
        }

        nextFrame();
        buttonFrames = new Image[1];
        if (buttonFrames[0] == null) {
            buttonFrames[0] = GraphicsUtil.loadImage("/other/e0.png");
        }

        nextFrame();
        // MAP_FILES and TILE_IMAGES are indexed by the stage number itself, while frameCounts and
        // frameIndexes use stage - 1. Both tables need an entry at every stage number that
        // tileData can hold.
        this.loadMap(MAP_FILES[currentStage], TILE_IMAGES[currentStage]);
        nextFrame();

        // The player is created before the boss, so it is entered into sprites ahead of the boss
        // actor.
        this.player = new GameObject(0, this.spriteDefs[47]);
        this.sprites[this.spriteCount++] = this.player;
        if (currentStage == bossStage) {
            bossActor = new GameObject(6, this.spriteDefs[16]);
            this.sprites[this.spriteCount++] = bossActor;
            bossActor.posX = 176;
            bossActor.posY = 112;
            // On the boss stage the bomb count is always forced to 0.
            if (bombCount != 0) {
                bombCount = 0;
            }
        }

        // These three actors are rebuilt only on stage 1, and they must exist before resetLevel
        // runs.
        if (currentStage == 1) {
            borderSprite = null;
            auxActor = null;

            borderSprite = new GameObject(0, this.spriteDefs[47]);
            borderSprite.setState(0);
            auxActor = new GameObject(2, this.spriteDefs[11]);
            auxActor.setState(0);
            bombActor = new GameObject(14, this.spriteDefs[24]);
            bombActor.setState(0);
            this.resetLevel();
        }

        this.placeTileSprites();
        this.loadLevelSprites();

        try {
            // A levelSkip of 2 triggers a single resetSprites call and is then cleared, so the
            // next load does not repeat it.
            if (levelSkip == 2) {
                levelSkip = 0;
                this.resetSprites();
            }

            this.tileArea(this.spawnX, this.spawnY);

            this.player.stepX = 0;
            this.player.stepY = 0;
            // The player's points start each stage at the current levels value.
            this.player.points = levels;

            nextFrame();

            this.player.setFacing((byte) 1);
            this.player.setState(GameObject.INITIAL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nextFrame();
        // running is cleared before the switch to screen 8.
        this.running = false;
        this.setScreen(8);
    }
}
