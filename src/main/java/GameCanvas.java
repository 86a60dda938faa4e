import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * One object serves as the drawing surface, the Runnable for the thread held in thread, and the
 * PlayerListener for media events, so all three roles share the fields below.
 * <p>
 * Full-screen game canvas. The constructor starts a background thread with this object as its
 * Runnable, and the canvas also receives media player events. The per-level tables below all use
 * the same outer index, one row per level.
 * <p>
 * Layout assumes a 240x320 screen with its centre at (120,160). currentScreen, currentStage and
 * the action flags are static, so every instance shares them.
 * <p>
 * 游戏画布：界面状态切换、关卡地图资源加载以及精灵帧绘制
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
   private int phase = 1;
   private boolean paused = false;
   private boolean finished = false;
   // 地图画面的阶段
   private int chapter = 0;
   private int hintLevel = 0;
   private int bombSeconds = 0;
   private int speed = 8;
   /**
    * The stage whose number equals bossStage gets the drop and sweep schedule, kind 20 respawns, the
    * bomb cycle and the boss defeat check.
    * This is the stage number at which loadStage adds the boss actor and loads the hp images.
    */
   private int bossStage = 10;
   private int index = 0;
   private Image markerImage;
   // 每一关对应的场景编号
   private byte[] levelStages;
   private int[] startColumns;
   private int[] startRows;
   private int currentMap;
   private boolean directTileDraw;
   // map file for each level, indexed by level number
   private static String[] mapPaths = new String[]{"--", "/map/map1.map", "/map/x4-cd.map", "/map/map1-cd-pt1.map", "/map/x5-cb.map", "/map/map4-ck-pt4.map", "/map/map2.map", "/map/x2-gb.map", "/map/x3-ck.map", "/map/xjf1-ck.map", "/map/boss-gb.map", "/map/x9-cb-pt9.map", "/map/x10-cf1-pt10.map", "/map/x11-cf1-pt11.map", "/map/zx1-gb.map", "/map/zx2-ck.map", "/map/zx3-cd.map", "/map/zx4-cb.map", "/map/zx5-cf.map", "/map/zx6-cf.map", "/map/jf3-cb.map", "/map/jf2-cd.map", "/map/x10-cf1-pt10.map"};
   /**
    * mapPaths above has 23 entries. Slot 0 is the "--" placeholder, so real levels are numbered 1
    * to 22. Level 22 loads the same map file as level 12.
    */
   private byte[][] mapLayers;
   private byte blockTile;
   // tileset image for each level, indexed by level number
   private static String[] tilesetPaths = new String[]{"--", "/map/gb.png", "/map/cd.png", "/map/cd.png", "/map/cb.png", "/map/ck.png", "/map/gb.png", "/map/gb.png", "/map/ck.png", "/map/ck.png", "/map/gb.png", "/map/cb.png", "/map/cf1.png", "/map/cf1.png", "/map/gb.png", "/map/ck.png", "/map/cd.png", "/map/cb.png", "/map/cf1.png", "/map/cf1.png", "/map/cb.png", "/map/cd.png", "/map/cf1.png"};
   /**
    * tilesetPaths above must stay parallel to mapPaths. Both have 23 entries and are indexed by
    * the same level number. Adding a level means adding one entry to each table. Levels 12 and 22
    * share both map and tileset.
    */
   private int demoHitFrames;
   private int[] bossHpBands;
   private int[] cellFlags;
   private int[] cooldowns;
   private int[][] flyTargets;
   private int lives;
   private Image aboutImage;
   private int flyX;
   private int flyY;
   private int flyIndex;
   private boolean flying;
   private int flyRise;
   private Image[] bubbleImages;
   private int demoHeroX;
   private int demoHeroY;
   private int demoEnemyX;
   private int demoEnemyY;
   private int demoBombX;
   private int demoBombY;
   private Image loadingBackground;
   private Image[] buttonImages;
   private Image[] effectImages;
   private Image[] doorFrames;
   private Image[] cmImages;
   private Image[] helpImages;
   private Image helpImage;
   private Image attackEffect;
   private boolean canAct;
   /**
    * These public static flags are shared by every GameCanvas instance and outlive any one
    * instance. Re-creating the canvas does not reset them; only an explicit assignment does.
    */
   public static boolean speedBoost = false;
   public static boolean timeStopped = false;
   public static boolean immobilized = false;
   public static boolean controlsReversed = false;
   public static boolean foodBlocked = false;
   public static boolean slowed = false;
   public static boolean pauseRequested = false;
   public static boolean sleepPending = false;
   private int sleepSeconds;
   private Image bulletImage;
   private int rampX;
   private int rampY;
   private int rampLimitX;
   private int rampLimitY;
   /**
    * Static and null until assigned elsewhere, so readers must allow for null.
    */
   public static String playerName = null;
   private static NameInputForm nameInputForm = null;
   private int[] highScores;
   private String[] names;
   private Image panelImage;
   private Image buttonBarImage;
   private Image rankingImage;
   private boolean scoreEntryEnabled;
   private boolean nameEntered;
   private int scoreRank;
   /**
    * Static counters belong to the class, not the instance, so their values carry over if a new
    * canvas is created.
    */
   /**
    * frameTick and elapsedSeconds are static and are reset to 0 when entering states 1, 7, 11 and
    * 101.
    */
   private static int frameTick = 0;
   public static int elapsedSeconds = 0;
   private int[] foodPoints;
   private int[] collectedCounts;
   private int foodEaten;
   private int coinLevel;
   private int spawnCount;
   private CounterWidget[] effectWidgets;
   private byte[] foodCounts;
   /**
    * Indexed [currentStage-1][kind-51]; each value is a slot in foodPoints.
    */
   private byte[][] foodIds;
   private byte[][][] levelSpriteData0;
   private byte[][][] coinLayouts;
   private byte[][][] levelSpriteData2;
   private int dropCount;
   /**
    * Indexed [currentStage-1][dropCount][0 or 1] for the respawn coordinates passed to
    * restartLevel.
    */
   private int[][][] checkpoints;
   private byte[][][] itemLayouts;
   private byte[][] exitCells;
   private byte[][][] doorLayouts;
   private byte[][][] keyLayouts;
   private byte[][][] enemyLayouts;
   private Image shadowImage;
   private boolean overlayActive;
   private boolean isFalling;
   private boolean gameOver3;
   private int foodScore;
   private int foodValue;
   private boolean showItemGain;
   private boolean canDoubleJump;
   public static boolean playerBlink = false;
   public static int blinkStart = 0;
   private CounterWidget[] allDrawers;
   private CounterWidget[] visibleDrawers;
   private int activeCount;
   private int coins;
   private int lastPickup;
   private int gainedIcon;
   private int blinkX;
   private int blinkY;
   private int gainBaseY;
   private int endFrame;
   private int stepState;
   private int bonusTimer2;
   private String[] aboutLines;
   private boolean showDirectionHint;
   private int[] slotStatesA;
   private int[] slotValuesA;
   private int[] slotStatesB;
   private int[] slotValuesB;
   private int[] slotStatesC;
   private int[] slotValuesC;
   private int[] slotStatesD;
   private int[] slotValuesD;
   private int scrollOffset;
   private boolean dragging;
   private boolean pendingLoad;
   private int animStep;
   private int textRise;
   private boolean resetting;
   private int comboCountUnused;
   private int comboTimerUnused;
   private int spawnX;
   private int spawnY;
   private int roundCount;
   private int worldTimer;
   private String[] storyLines;
   private int textScrollY;
   private boolean soundEnabled;
   private boolean fadeIn;
   private boolean fadeOut;
   private boolean hasSelection;
   private int slotCursor;
   private int panelWidth;
   private int panelHeight;
   private int bossX2;
   private int bossY2;
   private int bossDir;
   private int aboutScroll;
   private int selectedIndex;
   private int barValue;
   private boolean slideOpening;
   private boolean slideClosing;
   private String[] pauseItems;
   private String[] optionItems;
   private String[] detailLabels;
   private String[] creditLines2;
   private String infoTitle;
   private int[] columnX;
   private int[] rowY;
   private int[] iconRestX;
   private int[] iconRestY;
   private int[] iconStartX;
   private int[] iconStartY;
   private int[] iconX;
   private int[] iconY;
   private int[] cursorX;
   private int[] cursorY;
   /**
    * Static, like the counters above, so the stage number survives a new canvas instance.
    */
   /**
    * Holds the value read from levelStages for the current level. Stage 1 resets the run, and
    * bossStage adds the boss.
    * Stages are numbered from 1 and tables are read at currentStage - 1, so the initial 0 matches
    * no stage.
    */
   private static int currentStage = 0;
   private int menuEntry;
   private int menuIndex;
   private int[] menuOptions;
   private boolean animating;
   private int loadProgress;
   private int inputDelay;
   private String[] itemNames;
   private int[] header;
   private byte[] mapFileData;
   private byte[] dataBuffer;
   private int cacheSize;
   private int mapW;
   private int mapH;
   private int tileWidth;
   private int tileHeight;
   private byte[][] imageBytes;
   private byte[][] collisionGrid2;
   /**
    * Shared by all instances and null until some code assigns the array.
    */
   static Image[] digitImages = null;
   private Image[] boxImages;
   private Image[] buttonFrames;
   private Image splashImage;
   private Image[] menuImages;
   private Image[] buffImages;
   private Image[] arrowImages;
   private Image[] scrollArrows;
   private Image leftSoftLabel;
   private Image rightSoftLabel;
   private Image menuImage;
   private Image frameImage;
   private Image okLabel;
   private Image backLabel;
   private Image menuLabel;
   private Image[] bossFramesUnused;
   private Image cursorIcon;
   private Image[] baoImages;
   private Image[] images;
   private Image[] explosionFrames;
   private Image levelPanelImage;
   private Image levelStripImage;
   private int dialogSet;
   /**
    * Public static, so other classes can read it directly. It stays null until assigned.
    */
   /**
    * Shared by all instances. It stays null until the first GameCanvas is constructed.
    */
   public static Font smallPlainFont;
   private int screen;
   /**
    * Starts at -1 rather than 0 before any key is recorded.
    */
   /**
    * A value of -1 means no screen has been set yet, so the first openStoryPage call is never
    * blocked. The field is static, so every instance shares it.
    */
   private static int currentScreen = -1;
   private int returnScreen;
   // 计数器
   private static int animTick = 0;
   // 帧间隔
   private static int frameDelay = 50;
   private iApp app;
   private Thread thread;
   private int volumeStep;
   /**
    * Key flags are static, so a flag set while one canvas was active is still set for the next
    * until cleared.
    */
   private static boolean keyLeftSoft = false;
   private static boolean keyRightSoft = false;
   /**
    * Handlers clear both flags once they act on them, so a single press is used only once.
    */
   private static boolean keyFire = false;
   private static boolean keyUp = false;
   private static boolean keyDown = false;
   private static boolean keyLeft = false;
   private static boolean keyRight = false;
   private static boolean keyStar = false;
   private static boolean anyKeyDown = false;
   private static boolean keyCenter = false;
   private int objectCount;
   /**
    * The score is static, so it is not reset when a new canvas is constructed.
    */
   private static int pickupCount;
   private CounterWidget[] slotsA;
   private CounterWidget[] slotsB;
   private CounterWidget[] slotsC;
   private CounterWidget[] slotsD;
   private CounterWidget playerEntity;
   private CounterWidget bossEntity;
   private CounterWidget keyEntity;
   private int chestsOpened;
   private int menuFocus;
   private GameObject player;
   private GameObject[] gameObjects;
   private Sprite[] spriteDefs;
   private Object[] pickups;
   private GameObject bossActor;
   private GameObject[] savedObjects;
   private Sprite[] savedSpriteDefs;
   private Object[] savedPickups;
   private boolean firstRun;
   private Image portraitImage;
   private GameObject leadEnemy;
   private GameObject wingEnemy;
   private int leadEnemyX;
   private int leadEnemyY;
   private int wingEnemyX;
   private int wingEnemyY;
   private int heroX;
   private int heroY;
   private Image storyImage;
   private Image arrowImage3;
   private int chaseLimitX;
   private int pageIndex;
   private int storyStep;
   private int[] drawerX;
   private int drawerY;
   private boolean cameraPanning;
   private boolean panReturn;
   private boolean arrived;
   private boolean panDone;
   private boolean cancelled;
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
   private int cameraTargetY;
   private int effectTick;
   private int bonusGold;
   private boolean showingEnding;
   private int cellX;
   private int aboutPageSize;
   private int bonusCountUnused;
   private boolean exitRequested2;
   private boolean dialogShown;
   private boolean bonusShown;
   private boolean doneShown;
   private int introBarA;
   private int currentScore;
   private int introBarB;
   private GameObject mapMarker;
   private GameObject heroSprite;
   private GameObject demoHero;
   private GameObject demoEnemy;
   private GameObject demoBomb;
   private int mapFrame;
   private int mapTimer;
   private String[] levelStory;
   private String[] endingLines;
   // story text shown between chapters
   private static String[] storyTexts = new String[]{"\u82cf\u73ca\u8fdb\u5165\u5e9f\u5f03\u7684\u53e4\u5821\uff0c\u5bfb\u627e\u6770\u65af\u7684\u8e2a\u5f71\u3002\u8fd9\u91cc\u662f\u9f20\u738b\u7684\u8001\u5de2\uff0c\u6770\u65af\u5e94\u8be5\u4f1a\u88ab\u6293\u5230\u8fd9\u91cc\u3002",
         "\u82cf\u73ca\u56db\u5904\u6253\u542c\u56db\u8272\u5b9d\u77f3\u7684\u4e0b\u843d\uff0c\u5979\u4ece\u9f39\u9f20\u90a3\u91cc\u5f97\u77e5\u9ec4\u5b9d\u77f3\u5728\u4e00\u5ea7\u9634\u6697\u7684\u4ed3\u5e93\u4e2d\uff0c\u56e0\u6b64\u5979\u8fdb\u5165\u4e86\u9634\u6697\u4ed3\u5e93\u3002",
         "\u82cf\u73ca\u5728\u5f97\u5230\u4e86\u9ec4\u5b9d\u77f3\u540e\uff0c\u53c8\u5f97\u77e5\u7ea2\u8272\u5b9d\u77f3\u9057\u5931\u5728\u5e7d\u6df1\u7684\u4e1b\u6797\u4e2d\uff0c\u82cf\u73ca\u968f\u540e\u8fdb\u5165\u4e86\u4e1b\u6797\u3002",
         "\u82cf\u73ca\u5728\u5f97\u5230\u4e86\u4e24\u9897\u5b9d\u77f3\u540e\uff0c\u4fe1\u5fc3\u5927\u589e\uff0c\u5979\u53c8\u987a\u7740\u6d88\u606f\u6765\u5230\u4e00\u5ea7\u534e\u4e3d\u7684\u5e84\u56ed\u3002",
         "\u82cf\u73ca\u5728\u5e84\u56ed\u4e2d\u5f97\u5230\u4e86\u7b2c\u4e09\u9897\u5b9d\u77f3\uff0d\u84dd\u5b9d\u77f3\uff0c\u5979\u53c8\u8fdb\u5165\u4e86\u4e00\u6240\u7e41\u5fd9\u7684\u53a8\u623f\uff0c\u5f00\u59cb\u5bfb\u627e\u6700\u540e\u4e00\u9897\u5b9d\u77f3\u3002",
         "\u82cf\u73ca\u51e0\u4e4e\u627e\u904d\u4e86\u6574\u4e2a\u53e4\u5821\u4e2d\uff0c\u4f46\u5e76\u6ca1\u6709\u627e\u5230\u6770\u65af\uff0c\u6700\u540e\u5979\u6765\u5230\u4e00\u6247\u7279\u6b8a\u7684\u95e8\u524d\u3002\u5979\u542c\u8bf4\u8fc7\u8fd9\u9053\u95e8\uff0c\u8fd9\u9053\u5468\u56f4\u6709\u56db\u4e2a\u51f9\u5b54\u7684\u95e8\u5fc5\u987b\u901a\u8fc7\u56db\u9897\u4e0d\u540c\u989c\u8272\u7684\u77f3\u5934\u624d\u80fd\u5f00\u542f\u3002\u4e8e\u662f\u82cf\u73ca\u5f00\u59cb\u4e86\u5bfb\u627e\u56db\u8272\u5b9d\u77f3\u4e4b\u65c5\u3002",
         "\u82cf\u73ca\u96c6\u9f50\u4e86\u56db\u8272\u5b9d\u77f3\uff0c\u8fdb\u5165\u53e4\u5821\u5c06\u56db\u8272\u5b9d\u77f3\u5b89\u653e\u5728\u95e8\u7684\u56db\u4e2a\u51f9\u5b54\u4e2d\uff0c\u5927\u95e8\u7f13\u7f13\u7684\u5f00\u542f\u3002"};
   /**
    * storyTexts above has 7 entries, valid indexes 0 to 6, and unlike the path tables it has no
    * placeholder in slot 0. The text is written as Unicode escapes, so the source file stays ASCII
    * whatever encoding the compiler assumes.
    */
   private Image[] expressionImages;
   private Image[] medalImages;
   private Image exitImage;
   private int[] mapPathX;
   private int[] mapPathY;
   private boolean returnedToMenu;
   private int comboMultiplier;
   private boolean endingDone;
   private boolean soundWasEnabled;
   private boolean resumePending;
   private boolean hitFlag;
   private boolean burning;
   private int loadStep;
   private boolean hasKey;
   private int levelNumber;
   private int aboutPage;
   private int levelStartIndex;
   /**
    * 1 while a level-19/20 trip is pending return, 2 once returned.
    */
   private int levelSkip;
   private boolean doorLocked;
   private boolean introPhase2Done;
   private boolean introPhase3Done;
   private int checkpointIndex;
   private int introOffset;
   private int collisionDir;
   private int itemsCollected;
   private int bombCount;
   private int blinkTimer;
   /**
    * Counts contact calls on a mode-1 teleporter; the move starts at 25.
    */
   private int hitStreak;
   private boolean hitFlag2;
   private int camX;
   private int camY;
   private Image tileImage;
   private int lineCount;
   private String[] credits;
   private int[] creditsY;
   private Image stripBuffer;
   private Image maskImage;
   private Graphics stripGraphics;
   private int tileSize;
   private boolean mapDirty;
   private int viewCols;
   private int viewRows;
   private int lastTileX;
   private int lastTileY;
   /**
    * Inside playerUpdate the parameter named player hides this field. Code in that method must
    * write this.player to reach the field.
    */
   private Player mediaPlayer;
   private InputStream musicStream;
   private boolean hasSave;
   private int savedX;
   private int savedY;

   /**
    * PlayerListener callback. The Player reports each event by name in status, such as "started",
    * "stopped" or "error". Neither the player nor the event argument is read here. status is
    * dereferenced with no null check, so a null status would throw NullPointerException.
    */
   public final void playerUpdate(Player player, String status, Object event) {
      if (!status.equals("deviceUnavailable") && !status.equals("deviceAvailable") && !status.equals("error") && !status.equals("started")) {
         status.equals("stopped");
      }
   }


    public GameCanvas(iApp app) {
        // Each level number from 1 to 20 appears exactly once, followed by three -1 entries. Keep
        // that rule when reordering.
        levelStages = new byte[]{1, 6, 14, 7, 15, 8, 5, 2, 16, 3, 4, 17, 11, 18, 19, 12, 13, 10, 9, 20, -1, -1, -1};
        // startColumns and startRows are paired by index, so both must keep the same length: 22
        // entries, each array ending in -1. Index 0 gives column 3, row 25.
        startColumns = new int[]{3, 19, 5, 3, 21, 3, 11, 27, 3, 9, 3, 3, 17, 15, 17, 13, 15, 27, 19, 9, 3, -1};
        startRows = new int[]{25, 17, 25, 5, 23, 13, 15, 35, 21, 17, 17, 31, 23, 29, 33, 13, 25, 27, 31, 5, 5, -1};
        currentMap = 0;
        directTileDraw = true;
        // The chapters differ in size: the second has five levels and the rest have four. Together
        // they list 1 to 21 once each. Any walk over a chapter must use that row's own length, not
        // a fixed four.
        mapLayers = new byte[][]{{15, 8, 5, 9}, {1, 6, 14, 7, 10}, {2, 3, 16, 21}, {4, 11, 17, 20}, {12, 13, 18, 19}};
        blockTile = 0;
        demoHitFrames = 0;
        // The boss bar's hit-point bands, descending. At or below the last one no bar is drawn.
        bossHpBands = new int[]{10, 5, 2, 0};
        cellFlags = new int[]{0, 0, 0, 0};
        cooldowns = new int[]{0, 0, 0, 0};
        // The four slots share y 299, and x steps by 26 from 132: 132, 158, 184, 210.
        flyTargets = new int[][]{{132, 299}, {158, 299}, {184, 299}, {210, 299}};
        lives = 0;
        aboutImage = null;
        flyX = 0;
        flyY = 0;
        flyIndex = 0;
        flying = false;
        flyRise = 0;
        bubbleImages = null;
        demoHeroX = 0;
        demoHeroY = 0;
        demoEnemyX = 0;
        demoEnemyY = 0;
        demoBombX = 0;
        demoBombY = 0;
        canAct = false;
        sleepSeconds = 6;
        rampX = 0;
        rampY = 0;
        rampLimitX = 0;
        rampLimitY = 0;
        // Ten scores in descending order, paired by index with the ten names below. Moving a score
        // means moving its name at the same index.
        highScores = new int[]{900, 830, 740, 685, 525, 425, 325, 225, 0, 0};
        names = new String[]{"\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0",
                "\u65e0"};
        panelImage = null;
        buttonBarImage = null;
        rankingImage = null;
        scoreEntryEnabled = false;
        nameEntered = false;
        scoreRank = 0;
        foodPoints = new int[]{10, 12, 14, 16, 18, 30, 35, 30, 35, 40, 40};
        collectedCounts = new int[]{0, 0, 0, 0, 0};
        foodEaten = 0;
        coinLevel = 1;
        spawnCount = 0;
        // effectWidgets and visibleDrawers both hold ten entries.
        effectWidgets = new CounterWidget[10];
        // One count per row of foodIds; both have 22 rows.
        foodCounts = new byte[]{3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        // Each row is padded to five entries with -1. The count at the same index in
        // foodCounts says how many leading entries are real: row 0 is {0, 1, 2, -1, -1} with
        // count 3, and row 1 is {0, 1, -1, -1, -1} with count 2. Adding a layer means raising the
        // count too.
        foodIds = new byte[][]{{0, 1, 2, -1, -1}, {0, 1, -1, -1, -1}, {1, 2, -1, -1, -1}, {3, 4, -1, -1, -1},
                {1, 2, -1, -1, -1}, {0, 1, -1, -1, -1}, {0, 1, -1, -1, -1}, {1, 2, -1, -1, -1}, {1, 2, -1, -1, -1},
                {0, 1, -1, -1, -1}, {2, 3, -1, -1, -1}, {3, 4, -1, -1, -1}, {3, 4, -1, -1, -1}, {0, 1, -1, -1, -1},
                {1, 2, -1, -1, -1}, {2, 3, -1, -1, -1}, {1, 2, -1, -1, -1}, {2, 3, -1, -1, -1}, {2, 3, -1, -1, -1},
                {3, 4, -1, -1, -1}, {2, 3, -1, -1, -1}, {3, 4, -1, -1, -1}};
        // Four bytes per entry. Rows 8 and 9 and the last three rows are empty, so any loop over a
        // level's entries must handle a length of 0.
        levelSpriteData0 = new byte[][][]{{{27, 5, 3, 0}, {23, 9, 2, 1}},
                {{3, 5, 3, 0}, {3, 15, 3, 1}, {15, 23, 1, 2}, {35, 19, 0, 3}, {35, 5, 2, 0}, {35, 35, 2, 2},
                {25, 35, 3, 0}}, {{5, 5, 3, 0}, {25, 17, 0, 1}, {15, 9, 2, 2}, {15, 17, 1, 3}, {9, 25, 0, 0}},
                {{13, 5, 3, 0}, {37, 5, 1, 1}, {21, 35, 0, 0}, {19, 21, 2, 1}},
                {{19, 19, 2, 0}, {19, 5, 3, 2}, {39, 5, 2, 3}, {33, 25, 0, 0}, {41, 33, 0, 1}, {41, 11, 1, 2}},
                {{23, 13, 0, 0}, {23, 5, 1, 1}, {23, 23, 2, 2}, {11, 23, 3, 3}},
                {{29, 25, 0, 0}, {15, 27, 3, 1}, {23, 21, 2, 2}, {13, 29, 1, 3}, {27, 35, 0, 1}, {27, 29, 1, 2}},
                {{25, 19, 3, 0}, {5, 21, 3, 1}}, new byte[0][], new byte[0][],
                {{21, 11, 3, 0}, {19, 21, 2, 1}, {23, 31, 3, 2}, {27, 27, 2, 3}, {23, 23, 3, 0}, {31, 17, 3, 1},
                {31, 21, 3, 2}, {15, 35, 2, 3}, {7, 31, 0, 0}},
                {{15, 15, 2, 0}, {15, 23, 2, 1}, {19, 9, 3, 2}, {19, 25, 3, 3}, {25, 13, 1, 0}},
                {{11, 5, 2, 0}, {15, 9, 2, 1}, {31, 9, 1, 2}, {21, 25, 3, 3}},
                {{11, 29, 0, 0}, {7, 25, 1, 1}, {9, 15, 2, 2}, {17, 13, 0, 3}, {23, 29, 0, 0}, {27, 25, 1, 1}},
                {{3, 31, 3, 0}, {35, 31, 2, 1}, {17, 21, 0, 2}, {21, 15, 1, 3}},
                {{3, 9, 3, 0}, {21, 9, 2, 1}, {15, 23, 2, 2}, {21, 23, 3, 3}, {15, 29, 3, 0}},
                {{11, 17, 2, 0}, {27, 21, 3, 1}, {27, 9, 1, 2}},
                {{25, 21, 3, 0}, {27, 17, 1, 1}, {11, 9, 1, 2}, {3, 15, 0, 3}, {23, 19, 2, 0}},
                {{19, 27, 3, 0}, {11, 29, 3, 1}, {3, 33, 3, 3}, {3, 5, 1, 0}, {23, 15, 3, 1}, {19, 5, 1, 2}},
                new byte[0][], new byte[0][], new byte[0][]};
        // Three bytes per entry. Several levels have an empty row, meaning no boxes.
        coinLayouts = new byte[][][]{{{3, 7, 1}, {11, 5, 2}, {7, 11, 3}},
                {{19, 5, 3}, {9, 11, 3}, {35, 9, 2}, {3, 21, 1}, {11, 31, 3}, {21, 35, 2}},
                {{23, 13, 2}, {25, 23, 3}, {17, 17, 3}, {15, 11, 3}}, {{7, 5, 3}, {35, 13, 2}, {31, 21, 3}},
                {{13, 15, 2}, {23, 5, 3}, {37, 23, 2}}, {{7, 5, 1}, {21, 13, 2}, {31, 7, 1}, {21, 23, 2}},
                {{25, 15, 3}, {25, 25, 3}, {17, 19, 3}, {37, 11, 1}, {11, 29, 2}, {25, 35, 2}},
                {{35, 21, 2}, {15, 23, 3}}, new byte[0][], {{3, 13, 3}, {19, 13, 3}, {3, 17, 3}, {19, 17, 3}},
                {{43, 15, 2}, {9, 25, 2}, {3, 33, 2}, {43, 21, 2}}, {{11, 15, 2}, {11, 23, 2}, {33, 9, 3}},
                new byte[0][], {{31, 5, 1}}, {{15, 15, 2}, {23, 21, 3}, {3, 27, 1}, {29, 13, 1}}, {{21, 31, 2}},
                {{15, 17, 1}}, new byte[0][], new byte[0][], new byte[0][], new byte[0][]};
        // Only four levels have a switch, with one entry each; every other row is empty.
        levelSpriteData2 = new byte[][][]{new byte[0][], new byte[0][], {{9, 19, 2}}, new byte[0][], {{7, 27, 1}}, new byte[0][],
                new byte[0][], new byte[0][], new byte[0][], new byte[0][], {{7, 31, 3}}, new byte[0][], {{37, 17, 4}},
                new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][],
                new byte[0][]};
        dropCount = 0;
        // Cells are int pairs here, unlike the byte tables beside it. Levels with no coins have an
        // empty row.
        checkpoints = new int[][][]{{{3, 25}, {3, 7}, {7, 11}},
                {{19, 17}, {19, 7}, {3, 13}, {3, 19}, {13, 35}, {33, 19}, {23, 7}, {19, 33}, {35, 33}, {29, 23}},
                {{5, 7}, {21, 11}, {21, 23}, {27, 17}, {17, 15}},
                {{13, 9}, {21, 7}, {25, 13}, {35, 13}, {35, 21}, {29, 21}, {23, 35}, {9, 17}, {3, 23}, {3, 29}},
                {{3, 5}, {3, 9}, {3, 19}, {11, 5}, {11, 9}, {13, 31}, {11, 17}, {15, 17}, {19, 7}, {19, 21}, {23, 35},
                {25, 25}, {33, 11}, {37, 11}, {39, 7}, {39, 9}, {39, 33}},
                {{5, 5}, {21, 13}, {23, 25}, {23, 27}, {11, 25}, {11, 27}, {11, 29}},
                {{27, 15}, {25, 25}, {15, 19}, {3, 13}, {3, 21}, {11, 29}, {25, 35}},
                {{35, 33}, {35, 21}, {31, 27}, {23, 29}, {15, 23}, {19, 15}, {15, 11}}, new int[0][], {{9, 17}},
                {{3, 11}, {27, 7}, {21, 9}, {13, 15}, {19, 21}, {27, 33}, {27, 29}, {27, 25}, {43, 13}, {15, 35},
                {39, 27}, {43, 35}, {31, 21}, {31, 11}},
                {{3, 25}, {3, 11}, {7, 5}, {7, 19}, {7, 29}, {17, 19}, {31, 13}, {9, 25}, {27, 5}, {29, 17}},
                {{15, 31}, {5, 25}, {3, 15}, {3, 7}, {11, 7}, {13, 13}, {31, 19}, {29, 31}, {31, 23}, {33, 31},
                {37, 31}, {31, 9}, {25, 5}, {37, 5}, {21, 23}},
                {{13, 27}, {9, 27}, {7, 19}, {3, 5}, {21, 5}, {29, 27}, {25, 27}},
                {{13, 33}, {5, 13}, {7, 13}, {9, 13}, {15, 5}, {15, 15}, {15, 23}, {23, 23}, {23, 11}, {25, 7},
                {35, 27}},
                {{15, 11}, {3, 5}, {25, 17}, {33, 17}, {29, 19}, {33, 27}, {29, 27}, {21, 31}, {15, 31}, {7, 21},
                {3, 17}, {9, 15}, {21, 11}, {33, 5}},
                {{7, 23}, {5, 21}, {15, 17}, {11, 15}, {7, 11}, {3, 13}, {21, 25}, {29, 25}, {23, 11}, {29, 11},
                {19, 9}, {19, 15}},
                {{33, 23}, {33, 17}, {29, 5}, {25, 9}, {29, 23}, {23, 23}, {13, 27}, {9, 19}, {5, 5}, {13, 5}, {15, 17},
                {23, 17}},
                {{21, 33}, {31, 29}, {19, 19}, {31, 25}, {15, 15}, {11, 9}, {5, 17}, {13, 21}, {11, 25}, {13, 31},
                {27, 13}, {21, 5}}, new int[0][], new int[0][]};
        // Four bytes per entry. Seven levels have keys, two of them with two keys each; the rest
        // are empty rows.
        itemLayouts = new byte[][][]{{{23, 21, 0, 0}}, new byte[0][], {{27, 19, 0, 0}, {11, 25, 1, 0}}, new byte[0][],
                {{9, 27, 1, 0}}, new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][],
                {{7, 11, 0, 0}}, new byte[0][], {{13, 21, 0, 0}, {7, 15, 1, 0}}, new byte[0][], new byte[0][],
                {{3, 11, 0, 0}}, new byte[0][], {{15, 11, 0, 1}}, new byte[0][], new byte[0][], new byte[0][],
                new byte[0][]};
        // One cell per level, 22 rows. Index 9 holds -1, -1 instead of a cell; doorLayouts has an
        // empty row at that same index.
        exitCells = new byte[][]{{11, 13}, {31, 27}, {9, 13}, {28, 22}, {29, 9}, {3, 21}, {37, 23}, {11, 5}, {21, 21},
                {-1, -1}, {11, 29}, {33, 31}, {33, 17}, {19, 29}, {21, 33}, {21, 5}, {23, 21}, {17, 13}, {29, 9},
                {13, 5}, {19, 21}, {19, 21}};
        // Seven bytes per entry. Some entries carry -1, -1 in the third and fourth bytes where the
        // others hold a second cell pair. For example, level 1's first entry pairs 15, 9 with 17,
        // 19.
        doorLayouts = new byte[][][]{{{11, 13, -1, -1, 0, 0, 2}},
                {{15, 9, 17, 19, 1, 0, 1}, {11, 27, 21, 19, 1, 1, 1}, {31, 9, 19, 21, 1, 2, 1},
                {31, 27, -1, -1, 1, 3, 0}}, {{27, 9, 17, 13, 0, 0, 2}, {9, 13, -1, -1, 0, 1, 0}},
                {{3, 35, 33, 35, 1, 0, 1}, {37, 33, -1, -1, 1, 0, 0}}, {{29, 9, -1, -1, 0, 1, 0}},
                {{3, 21, -1, -1, 1, 1, 0}}, {{25, 19, 37, 17, 1, 1, 1}, {37, 23, -1, -1, 1, 1, 0}},
                {{11, 5, -1, -1, 1, 1, 0}}, {{21, 21, -1, -1, 1, 1, 0}}, new byte[0][],
                {{17, 13, 31, 35, 0, 0, 2}, {17, 19, 3, 21, 1, 1, 1}, {35, 27, 21, 17, 1, 2, 1},
                {11, 29, -1, -1, 1, 3, 0}}, {{33, 31, -1, -1, 1, 0, 0}},
                {{19, 31, 7, 21, 1, 2, 1}, {35, 21, 13, 13, 1, 3, 1}, {3, 29, 31, 19, 0, 0, 2},
                {17, 5, 31, 23, 0, 1, 3}, {33, 17, -1, -1, 1, 4, 0}}, {{19, 29, -1, -1, 1, 0, 0}},
                {{21, 33, -1, -1, 1, 0, 0}},
                {{15, 5, 21, 19, 0, 0, 2}, {21, 5, -1, -1, 1, 1, 0}, {15, 19, 23, 13, 1, 2, 1}},
                {{11, 7, 5, 19, 1, 0, 1}, {7, 5, 19, 25, 1, 1, 1}, {23, 21, -1, -1, 1, 2, 0}},
                {{19, 23, 5, 27, 0, 0, 3}, {17, 13, -1, -1, 1, 1, 0}},
                {{7, 5, 19, 19, 1, 0, 1}, {3, 31, 29, 17, 1, 1, 1}, {29, 9, -1, -1, 1, 2, 0}},
                {{13, 5, -1, -1, 1, 0, 0}}, {{19, 21, -1, -1, 1, 0, 0}}, new byte[0][]};
        // Five bytes per entry. Levels without traps have an empty row.
        keyLayouts = new byte[][][]{new byte[0][], {{27, 27, 5, 0, 1}}, new byte[0][], {{11, 31, 4, 1, 0}, {37, 27, 5, 2, 1}},
                new byte[0][], new byte[0][], new byte[0][], {{9, 17, 4, 0, 0}, {31, 31, 5, 0, 1}}, new byte[0][],
                new byte[0][], new byte[0][],
                {{15, 13, 4, 0, 2}, {15, 25, 4, 1, 4}, {19, 25, 4, 2, 3}, {23, 11, 4, 3, 2}},
                {{25, 27, 6, 0, 2}, {37, 21, 6, 1, 3}, {19, 19, 6, 2, 4}}, new byte[0][], new byte[0][],
                {{15, 25, 5, 0, 1}, {21, 25, 5, 1, 1}}, {{27, 5, 4, 0, 0}, {23, 7, 4, 1, 0}, {11, 5, 5, 2, 1}},
                {{29, 17, 6, 0, 2}, {23, 5, 6, 1, 4}}, {{23, 23, 6, 0, 2}, {5, 5, 6, 1, 4}}, new byte[0][],
                new byte[0][]};
        // Seven bytes per entry, one row per level. An empty row means the level has none.
        enemyLayouts = new byte[][][]{{{3, 17, 2, 4, 0, 1, 0}},
                {{23, 23, 2, 4, 1, 5, 0}, {19, 13, 1, 3, 0, 0, 0}, {19, 9, 1, 3, 0, 0, 0}, {23, 9, 2, 3, 0, 0, 0},
                {23, 13, 2, 3, 0, 0, 0}, {27, 31, 1, 3, 0, 0, 0}, {3, 23, 1, 5, 0, 0, 0}, {3, 25, 1, 5, 0, 0, 0},
                {3, 27, 1, 5, 0, 0, 0}, {35, 31, 0, 4, 0, 0, 0}, {35, 29, 2, 4, 0, 0, 0}, {35, 27, 0, 4, 0, 0, 0}},
                {{13, 17, 1, 3, 0, 0, 0}, {21, 25, 0, 4, 0, 0, 0}, {23, 25, 2, 4, 0, 0, 0}, {25, 25, 0, 4, 0, 0, 0},
                {13, 23, 1, 3, 0, 0, 0}},
                {{9, 15, 0, 0, 0, 4, 1}, {25, 21, 2, 4, 1, 5, 2}, {21, 11, 0, 4, 0, 1, 0}, {21, 15, 0, 4, 0, 1, 0},
                {23, 13, 0, 4, 0, 1, 0}, {29, 13, 0, 6, 0, 1, 0}, {31, 13, 3, 6, 0, 1, 0}, {33, 13, 0, 6, 0, 1, 0},
                {29, 25, 0, 4, 0, 1, 0}, {29, 27, 2, 4, 0, 1, 0}, {3, 25, 0, 4, 0, 1, 0}, {3, 27, 2, 4, 0, 1, 0},
                {3, 31, 0, 4, 0, 1, 0}},
                {{5, 5, 0, 6, 0, 2, 0}, {7, 5, 3, 6, 0, 2, 0}, {9, 5, 0, 6, 0, 2, 0}, {15, 9, 0, 3, 0, 2, 0},
                {25, 29, 0, 3, 0, 2, 0}, {37, 33, 0, 3, 0, 2, 0}, {11, 35, 6, 9, 0, 2, 0}, {13, 35, 3, 9, 0, 2, 0},
                {17, 35, 3, 9, 0, 2, 0}, {19, 35, 6, 9, 0, 2, 0}},
                {{9, 5, 0, 3, 0, 1, 0}, {11, 5, 0, 3, 0, 1, 0}, {13, 5, 0, 3, 0, 1, 0}, {15, 5, 0, 3, 0, 1, 0},
                {9, 29, 0, 4, 0, 1, 0}, {5, 29, 0, 4, 0, 1, 0}, {7, 29, 2, 4, 0, 1, 0}},
                {{3, 15, 0, 4, 0, 1, 0}, {3, 17, 2, 4, 0, 1, 0}, {3, 23, 0, 4, 0, 1, 0}, {3, 25, 2, 4, 0, 1, 0},
                {19, 35, 0, 4, 0, 1, 0}, {21, 35, 2, 4, 0, 1, 0}, {31, 29, 0, 4, 0, 1, 0}, {33, 29, 2, 4, 0, 1, 0},
                {35, 29, 0, 4, 0, 1, 0}},
                {{5, 13, 0, 0, 0, 4, 0}, {35, 29, 2, 4, 1, 5, 0}, {27, 27, 0, 4, 0, 1, 0}, {27, 29, 2, 4, 0, 1, 0},
                {25, 29, 0, 4, 0, 1, 0}, {13, 11, 0, 4, 0, 1, 0}, {13, 13, 2, 4, 0, 1, 0}, {11, 13, 0, 4, 0, 1, 0}},
                new byte[0][],
                {{7, 9, 1, 3, -1, 40, 1}, {11, 9, 1, 3, -1, 40, 2}, {15, 9, 1, 3, -1, 40, 3}, {1, 13, 1, 2, -1, 41, 1},
                {21, 17, 1, 2, -1, 41, 2}},
                {{11, 17, 2, 4, 1, 5, 0}, {3, 5, 0, 6, 0, 1, 0}, {3, 9, 0, 6, 0, 1, 0}, {15, 9, 2, 4, 0, 1, 0},
                {17, 9, 0, 4, 0, 1, 0}, {19, 9, 2, 4, 0, 1, 0}, {15, 29, 0, 4, 0, 1, 0}, {15, 31, 2, 4, 0, 1, 0},
                {19, 27, 0, 4, 0, 1, 0}, {19, 31, 0, 4, 0, 1, 0}, {31, 27, 2, 4, 0, 1, 0}, {33, 31, 0, 4, 0, 1, 0},
                {37, 31, 0, 4, 0, 1, 0}, {43, 27, 2, 4, 0, 1, 0}, {43, 29, 0, 4, 0, 1, 0}, {43, 31, 2, 4, 0, 1, 0}},
                {{11, 29, 0, 0, 1, 6, 0}, {11, 5, 0, 0, 1, 6, 1}, {11, 19, 0, 0, 1, 6, 2}, {13, 19, 0, 0, 1, 6, 3},
                {3, 23, 0, 4, 0, 1, 0}, {3, 21, 2, 4, 0, 1, 0}, {3, 5, 0, 4, 0, 1, 0}, {3, 7, 2, 4, 0, 1, 0},
                {3, 9, 0, 4, 0, 1, 0}, {19, 19, 0, 4, 0, 1, 0}, {21, 19, 2, 4, 0, 1, 0}, {33, 15, 0, 6, 0, 1, 0},
                {33, 17, 2, 6, 0, 1, 0}, {33, 19, 4, 6, 0, 1, 0}},
                {{15, 15, 2, 4, 1, 6, 0}, {17, 15, 2, 4, 1, 6, 1}, {19, 15, 2, 4, 1, 6, 2}, {11, 31, 0, 4, 0, 1, 0},
                {7, 31, 0, 4, 0, 1, 0}, {3, 23, 0, 4, 0, 1, 0}, {3, 19, 0, 4, 0, 1, 0}, {5, 13, 0, 4, 0, 1, 0},
                {5, 11, 2, 4, 0, 1, 0}, {27, 9, 0, 4, 0, 1, 0}, {25, 9, 2, 4, 0, 1, 0}, {27, 5, 0, 6, 0, 1, 0},
                {31, 5, 4, 6, 0, 1, 0}, {37, 9, 2, 4, 0, 1, 0}, {37, 11, 0, 4, 0, 1, 0}, {37, 13, 2, 4, 0, 1, 0},
                {29, 21, 0, 4, 0, 1, 0}, {27, 21, 2, 4, 0, 1, 0}, {25, 21, 0, 4, 0, 1, 0}, {25, 31, 0, 4, 0, 1, 0},
                {23, 31, 2, 4, 0, 1, 0}, {33, 25, 0, 4, 0, 1, 0}, {33, 27, 2, 4, 0, 1, 0}, {33, 29, 0, 4, 0, 1, 0},
                {35, 31, 0, 4, 0, 1, 0}, {37, 29, 2, 4, 0, 1, 0}, {37, 27, 0, 4, 0, 1, 0}},
                {{7, 5, 0, 4, 0, 1, 0}, {9, 5, 2, 4, 0, 1, 0}, {25, 5, 0, 4, 0, 1, 0}, {27, 5, 2, 4, 0, 1, 0}},
                {{9, 11, 0, 4, 0, 2, 0}, {11, 11, 2, 4, 0, 2, 0}, {11, 9, 0, 4, 0, 2, 0}, {17, 9, 2, 4, 0, 2, 0},
                {17, 25, 0, 6, 0, 2, 0}, {21, 25, 4, 6, 0, 2, 0}, {21, 9, 0, 4, 0, 2, 0}, {27, 9, 0, 4, 0, 2, 0},
                {27, 11, 2, 4, 0, 2, 0}, {29, 11, 0, 4, 0, 2, 0}},
                {{11, 17, 2, 4, 1, 5, 0}, {29, 27, 2, 4, 1, 5, 1}, {7, 5, 0, 6, 0, 0, 0}, {9, 5, 2, 6, 0, 0, 0},
                {11, 5, 4, 6, 0, 0, 0}, {25, 5, 4, 6, 0, 0, 0}, {27, 5, 2, 6, 0, 0, 0}, {29, 5, 0, 6, 0, 0, 0},
                {5, 15, 0, 3, 0, 0, 0}, {5, 19, 0, 3, 0, 0, 0}, {9, 31, 0, 4, 0, 0, 0}, {11, 31, 2, 4, 0, 0, 0},
                {13, 31, 0, 4, 0, 0, 0}, {23, 31, 0, 4, 0, 0, 0}, {25, 31, 2, 4, 0, 0, 0}, {27, 31, 0, 4, 0, 0, 0}},
                {{5, 11, 2, 4, 1, 5, 2}, {9, 21, 0, 6, 0, 1, 0}, {11, 21, 2, 6, 0, 1, 0}, {15, 15, 0, 6, 0, 1, 0},
                {15, 13, 0, 6, 0, 1, 0}, {15, 11, 0, 6, 0, 1, 0}, {3, 15, 0, 4, 0, 1, 0}, {11, 13, 0, 4, 0, 1, 0},
                {11, 11, 2, 4, 0, 1, 0}, {9, 11, 0, 4, 0, 1, 0}, {19, 19, 0, 4, 0, 1, 0}, {19, 17, 2, 4, 0, 1, 0},
                {19, 15, 0, 0, 0, 4, 1}, {19, 7, 0, 4, 0, 1, 0}, {19, 5, 2, 4, 0, 1, 0}, {21, 11, 0, 0, 0, 4, 0},
                {23, 25, 0, 4, 0, 1, 0}, {25, 25, 2, 4, 0, 1, 0}, {31, 9, 0, 4, 0, 1, 0}},
                {{25, 23, 2, 4, 1, 6, 0}, {13, 17, 2, 4, 1, 6, 1}, {9, 27, 0, 4, 0, 1, 0}, {9, 25, 2, 4, 0, 1, 0},
                {9, 23, 0, 4, 0, 1, 0}, {21, 27, 0, 4, 0, 1, 0}, {23, 25, 0, 4, 0, 1, 0}, {33, 15, 0, 4, 0, 1, 0},
                {33, 13, 2, 4, 0, 1, 0}, {23, 15, 0, 4, 0, 1, 0}, {23, 13, 2, 4, 0, 1, 0}, {23, 9, 0, 4, 0, 1, 0},
                {21, 9, 2, 4, 0, 1, 0}, {19, 9, 0, 4, 0, 1, 0}, {9, 11, 0, 4, 0, 1, 0}, {5, 11, 0, 4, 0, 1, 0},
                {9, 15, 0, 4, 0, 1, 0}, {5, 15, 0, 4, 0, 1, 0}, {7, 5, 0, 4, 0, 1, 0}, {11, 5, 0, 4, 0, 1, 0},
                {15, 5, 0, 4, 0, 1, 0}, {19, 5, 0, 4, 0, 1, 0}},
                {{17, 17, 2, 4, 1, 6, 0}, {17, 21, 2, 4, 1, 6, 1}, {23, 31, 0, 4, 0, 1, 0}, {27, 31, 0, 4, 0, 1, 0},
                {31, 23, 0, 4, 0, 1, 0}, {29, 21, 0, 4, 0, 1, 0}, {27, 7, 4, 6, 0, 1, 0}, {25, 7, 2, 6, 0, 1, 0},
                {23, 7, 0, 6, 0, 1, 0}, {15, 9, 0, 4, 0, 1, 0}, {15, 13, 0, 4, 0, 1, 0}, {9, 9, 0, 6, 0, 1, 0},
                {9, 11, 2, 6, 0, 1, 0}, {9, 13, 4, 6, 0, 1, 0}, {7, 21, 0, 4, 0, 1, 0}, {11, 21, 0, 4, 0, 1, 0},
                {5, 27, 0, 4, 0, 1, 0}}, new byte[0][], new byte[0][]};
        shadowImage = null;
        overlayActive = false;
        isFalling = false;
        gameOver3 = false;
        foodScore = 0;
        foodValue = 0;
        showItemGain = false;
        canDoubleJump = false;
        allDrawers = null;
        visibleDrawers = new CounterWidget[10];
        activeCount = 0;
        coins = 0;
        lastPickup = 0;
        gainedIcon = 0;
        blinkX = 0;
        blinkY = 0;
        gainBaseY = 0;
        endFrame = 0;
        stepState = 0;
        bonusTimer2 = 0;
        aboutLines = null;
        showDirectionHint = false;
        // Each slot array pairs by index with its timer array. Every slot starts at -1 and every
        // timer at 0. There are six entries each, except trap slots and trap timers, which have
        // five.
        slotStatesA = new int[]{-1, -1, -1, -1, -1, -1};
        slotValuesA = new int[]{0, 0, 0, 0, 0, 0};
        slotStatesB = new int[]{-1, -1, -1, -1, -1, -1};
        slotValuesB = new int[]{0, 0, 0, 0, 0, 0};
        slotStatesC = new int[]{-1, -1, -1, -1, -1, -1};
        slotValuesC = new int[]{0, 0, 0, 0, 0, 0};
        slotStatesD = new int[]{-1, -1, -1, -1, -1};
        slotValuesD = new int[]{0, 0, 0, 0, 0};
        scrollOffset = 0;
        dragging = false;
        pendingLoad = false;
        animStep = 0;
        textRise = 0;
        resetting = false;
        comboCountUnused = 0;
        comboTimerUnused = 0;
        spawnX = 0;
        spawnY = 0;
        roundCount = 0;
        worldTimer = 0;
        storyLines = null;
        // Starts 50 px above the top edge, so the message begins out of view.
        textScrollY = -50;
        soundEnabled = false;
        fadeIn = false;
        fadeOut = false;
        hasSelection = false;
        slotCursor = 0;
        panelWidth = 128;
        panelHeight = 128;
        bossX2 = 0;
        bossY2 = 0;
        bossDir = 0;
        aboutScroll = 0;
        selectedIndex = 0;
        barValue = 0;
        slideOpening = false;
        slideClosing = false;
        pauseItems = new String[]{"\u8fd4\u56de\u6e38\u620f", "\u58f0\u97f3\u5f00\u542f", "\u6e38\u620f\u5e2e\u52a9",
                "\u8fd4\u56de\u83dc\u5355"};
        optionItems = new String[]{"\u91d1\u8f6e\u796d", "\u5929\u8000\u5723\u8292", "\u5929\u7075\u62a4\u6654"};
        detailLabels = new String[]{"\u8be6\u60c5", "\u4f7f\u7528"};
        creditLines2 = null;
        infoTitle = null;
        // Columns are 33 px apart (73, 106, 139) and rows 38 px apart (127, 165). That makes a 3
        // by 2 grid of six cells, the same count as each six-button array below.
        columnX = new int[]{73, 106, 139};
        rowY = new int[]{127, 165};
        // Resting spots for five menu icons, paired by index with iconRestY, the start arrays and the
        // label arrays. slotsD also holds five.
        iconRestX = new int[]{106, 59, 83, 130, 153};
        iconRestY = new int[]{101, 131, 175, 175, 131};
        // Start points lie beyond the resting layout. Icon 0 starts above (y -44), icon 1 to the
        // left (x -37), icons 2 and 3 below (y 320), and icon 4 to the right (x 250). Each keeps
        // its resting coordinate on the other axis.
        iconStartX = new int[]{106, -37, 83, 130, 250};
        iconStartY = new int[]{-44, 131, 320, 320, 131};
        // Label starts sit 10 px left of the icon starts at the same y: 106 becomes 96 and -37
        // becomes -47.
        iconX = new int[]{96, -47, 73, 120, 240};
        iconY = new int[]{-44, 131, 320, 320, 131};
        // Resting labels sit 1 px left of and 24 px below their icons. Icon 0 rests at 106, 101
        // and its label at 105, 125.
        cursorX = new int[]{105, 58, 82, 129, 152};
        cursorY = new int[]{125, 155, 199, 199, 155};
        menuEntry = 0;
        menuIndex = 0;
        menuOptions = new int[]{0, 1, 2, 3, 4, 5, 7};
        animating = false;
        loadProgress = 0;
        itemNames = null;
        header = new int[9];
        mapFileData = null;
        dataBuffer = null;
        cacheSize = 0;
        mapW = 0;
        mapH = 0;
        tileWidth = 0;
        tileHeight = 0;
        boxImages = null;
        buttonFrames = null;
        splashImage = null;
        menuImages = null;
        buffImages = null;
        arrowImages = null;
        scrollArrows = null;
        leftSoftLabel = null;
        rightSoftLabel = null;
        menuImage = null;
        frameImage = null;
        okLabel = null;
        backLabel = null;
        menuLabel = null;
        bossFramesUnused = null;
        cursorIcon = null;
        baoImages = null;
        images = null;
        explosionFrames = null;
        levelPanelImage = null;
        levelStripImage = null;
        dialogSet = 0;
        // Both start at -1 so no screen id is current until changeScreen(0) runs at the end of the
        // constructor.
        screen = -1;
        returnScreen = -1;
        this.app = null;
        thread = null;
        volumeStep = 0;
        slotsA = new CounterWidget[6];
        slotsB = new CounterWidget[6];
        slotsC = new CounterWidget[6];
        slotsD = new CounterWidget[5];
        playerEntity = null;
        bossEntity = null;
        keyEntity = null;
        chestsOpened = 0;
        menuFocus = 0;
        player = null;
        // spriteDefs and pickups pair with gameObjects by index, all sized 100.
        gameObjects = new GameObject[100];
        spriteDefs = new Sprite[100];
        pickups = new Object[100];
        bossActor = null;
        // The saved arrays mirror the live ones at the same size of 100. Changing the capacity
        // means changing all six arrays together.
        savedObjects = new GameObject[100];
        savedSpriteDefs = new Sprite[100];
        savedPickups = new Object[100];
        firstRun = true;
        leadEnemyX = 0;
        leadEnemyY = 0;
        wingEnemyX = 0;
        wingEnemyY = 0;
        heroX = 0;
        heroY = 0;
        storyImage = null;
        arrowImage3 = null;
        chaseLimitX = 0;
        // Bar stops are 63 px apart (2, 65, 128) on y 264.
        drawerX = new int[]{2, 65, 128};
        drawerY = 264;
        cameraPanning = false;
        panReturn = false;
        arrived = false;
        panDone = false;
        cancelled = false;
        panStartX = 0;
        panStartY = 0;
        panEndX = 0;
        panEndY = 0;
        panSpeed = 8;
        panDirX = 0;
        panDirY = 0;
        panTargetX = 0;
        panTargetY = 0;
        panWait = 0;
        cameraTargetY = -3;
        showingEnding = false;
        cellX = 0;
        aboutPageSize = 9;
        bonusCountUnused = 0;
        exitRequested2 = false;
        dialogShown = false;
        bonusShown = false;
        doneShown = false;
        introBarA = 0;
        currentScore = 0;
        introBarB = 0;
        mapMarker = null;
        heroSprite = null;
        demoHero = null;
        demoEnemy = null;
        demoBomb = null;
        mapFrame = 0;
        mapTimer = 0;
        levelStory = null;
        endingLines = null;
        mapPathX = new int[17];
        mapPathY = new int[17];
        returnedToMenu = false;
        comboMultiplier = 0;
        endingDone = false;
        soundWasEnabled = false;
        resumePending = false;
        hitFlag = false;
        burning = false;
        loadStep = 0;
        hasKey = false;
        levelNumber = 0;
        aboutPage = 0;
        levelStartIndex = 0;
        levelSkip = 0;
        doorLocked = false;
        introPhase2Done = false;
        introPhase3Done = false;
        checkpointIndex = 0;
        introOffset = 0;
        collisionDir = 0;
        itemsCollected = 0;
        bombCount = 0;
        blinkTimer = 0;
        hitStreak = 0;
        hitFlag2 = false;
        camX = 0;
        camY = 0;
        tileImage = null;
        stripBuffer = null;
        stripGraphics = null;
        tileSize = 16;
        mapDirty = false;
        mediaPlayer = null;
        musicStream = null;
        hasSave = false;
        savedX = 0;
        savedY = 0;
        // Full-screen mode is switched on before initGame and changeScreen run, so any canvas size
        // they read is the full-screen size.
        setFullScreenMode(true);
        this.app = app;
        (smallPlainFont = Font.getFont(0, 0, 8)).charWidth('\u9676');
        smallPlainFont.getHeight();
        volumeStep = 2;
        okLabel = GraphicsUtil.loadImage("/ui/yes.png");
        backLabel = GraphicsUtil.loadImage("/ui/no.png");
        GraphicsUtil.loadImage("/ui/system.png");
        menuLabel = GraphicsUtil.loadImage("/ui/page.png");
        doorLocked = false;
        introPhase2Done = false;
        introPhase3Done = false;
        checkpointIndex = 0;
        introOffset = 0;
        // initGame and changeScreen(0) must run before thread.start(). Everything assigned
        // before Thread.start is visible to run(); starting the thread any earlier would let run()
        // see fields still at their defaults.
        initGame();
        changeScreen(0);
        // Keep this last in the constructor so the thread only ever sees a fully built canvas.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Builds the looping music Player once; startMusic and stopMusic only act on it.
     */
    private void initGame() {
        music();
    }


    /**
     * Dispatches on screen, with all coordinates fixed to a 240x320 display. Screens 1, 5, 11, 99
     * and 101 share the loading view; any other value draws only the soft keys.
     */
    protected final void paint(Graphics g) {
        g.setFont(smallPlainFont);
        switch (this.screen) {
        case 0: {
            g.setColor(0xFFFFFF);
            // The white fill covers the whole screen, and the loading image is centered at (120,
            // 160).
            g.fillRect(0, 0, 240, 320);
            if (this.splashImage != null) {
                g.drawImage(this.splashImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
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
            g.drawImage(this.panelImage, 0, 0, 0);
            // actors[0] is drawn until the NPC phase starts, and actors[1] only during that phase
            // until the logo appears.
            if (!this.doorLocked) {
                this.gameObjects[0].render(g, this.camX, this.camY);
            }
            if (this.introPhase3Done && this.menuImages[5] != null) {
                g.drawImage(this.menuImages[5], 0, 64, 0);
            }
            if (this.introPhase2Done && this.menuImages[4] != null) {
                g.drawImage(this.menuImages[4], 20, this.checkpointIndex, 0);
            }
            if (this.doorLocked) {
                if (!this.introPhase2Done) {
                    this.gameObjects[1].render(g, this.camX, this.camY);
                }
                if (this.menuImages[3] != null) {
                    g.drawImage(this.menuImages[3], this.introOffset, 100, 0);
                }
            }
            if (this.introPhase3Done) {
                if (!this.animating) {
                    // blinking label while the menu is not ready
                    if (animTick % 16 <= 8) {
                        g.setClip(84, 280, 72, 20);
                        // menuEntry picks one 20-pixel row of a vertical strip through the
                        // 72x20 clip. Frame 2 places the image at y 240, so rows 40 to 59 show.
                        g.drawImage(this.menuImages[1], 84, 280 - 20 * this.menuEntry, 0);
                        GraphicsUtil.resetClip(g);
                    }
                } else {
                    g.drawImage(this.menuImages[6], 120, 274, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(84, 279, 72, 20);
                    g.drawImage(this.menuImages[1], 84, 279 - 20 * this.menuEntry, 0);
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
            g.drawImage(this.panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.helpImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 10, 240, 19);
            // Only a 19-pixel band at y 10 of the title image is visible. This screen shows its
            // first band, and screen 4 draws it at y -9 to show the second band.
            g.drawImage(this.helpImages[0], 120, 10, Graphics.TOP | Graphics.HCENTER);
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
                            // a 1-based 24-pixel cell of helpImage inside the 24x24 clip; for
                            // example, stock 3 shifts the image left by 48 pixels.
                            if (w == GameStrings.levelStates[k]) {
                                g.setClip(10, 22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40, 24, 24);
                                g.drawImage(this.helpImage, 10 - (GameStrings.itemStock[k] - 1) * 24,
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
                                g.drawImage(this.helpImage, 10 - (GameStrings.itemStock[k] - 1) * 24,
                                        22 + (w - this.aboutPage * this.aboutPageSize) * 24 + 40,
                                        Graphics.TOP | Graphics.LEFT);
                                GraphicsUtil.resetClip(g);
                            }
                        }
                    }
                }
            }
            // The footer bar sits at y 291, just above the soft-key row.
            g.drawImage(this.helpImages[2], 0, 291, Graphics.TOP | Graphics.LEFT);
            break;
        }
        case 4: {
            g.drawImage(this.panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.aboutImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.helpImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 10, 240, 19);
            g.drawImage(this.helpImages[0], 120, -9, Graphics.TOP | Graphics.HCENTER);
            g.setClip(0, 0, 240, 320);
            g.drawImage(this.helpImages[2], 0, 291, Graphics.TOP | Graphics.LEFT);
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
                if (!this.firstRun) {
                    this.cameraPanning = false;
                } else {
                    // The sign of panDirX/panDirY picks the direction, with zero treated as
                    // negative. The camera moves along x until it reaches the target and only then
                    // along y. Any overshoot is clamped onto the target, so the equality test
                    // below can become true. Panning advances once per paint, so its speed follows
                    // the repaint rate.
                    if (this.panDirX > 0) {
                        if (this.panDirY > 0) {
                            if (this.camX < this.panTargetX) {
                                this.camX += this.panSpeed;
                                if (this.camX > this.panTargetX) {
                                    this.camX = this.panTargetX;
                                }
                            } else if (this.camY < this.panTargetY) {
                                this.camY += this.panSpeed;
                                if (this.camY > this.panTargetY) {
                                    this.camY = this.panTargetY;
                                }
                            }
                        } else if (this.camX < this.panTargetX) {
                            this.camX += this.panSpeed;
                            if (this.camX > this.panTargetX) {
                                this.camX = this.panTargetX;
                            }
                        } else if (this.camY > this.panTargetY) {
                            this.camY -= this.panSpeed;
                            if (this.camY < this.panTargetY) {
                                this.camY = this.panTargetY;
                            }
                        }
                    } else {
                        if (this.panDirY > 0) {
                            if (this.camX > this.panTargetX) {
                                this.camX -= this.panSpeed;
                                if (this.camX < this.panTargetX) {
                                    this.camX = this.panTargetX;
                                }
                            } else if (this.camY < this.panTargetY) {
                                this.camY += this.panSpeed;
                                if (this.camY > this.panTargetY) {
                                    this.camY = this.panTargetY;
                                }
                            }
                        } else {
                            if (this.camX > this.panTargetX) {
                                this.camX -= this.panSpeed;
                                if (this.camX < this.panTargetX) {
                                    this.camX = this.panTargetX;
                                }
                            } else if (this.camY > this.panTargetY) {
                                this.camY -= this.panSpeed;
                                if (this.camY < this.panTargetY) {
                                    this.camY = this.panTargetY;
                                }
                            }
                        }
                    }
                    // If the pan is a round trip, the camera holds at the target. Once panWait has
                    // counted past 40 frames it starts moving back from the end point to the start
                    // point at speed 8. panWait is not reset here. A one-way pan just ends and
                    // sets panDone.
                    if (this.camX == this.panTargetX && this.camY == this.panTargetY) {
                        if (this.panReturn) {
                            this.arrived = true;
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
                    if (this.mapDirty) {
                        ((Graphics) null).setColor(0);
                        ((Graphics) null).fillRect(0, 0, ((Image) null).getWidth(), ((Image) null).getHeight());
                        int startCol = -this.camX / this.tileSize;
                        int startRow = -this.camY / this.tileSize;
                        int endCol = startCol + this.viewCols + 1;
                        int endRow = startRow + this.viewRows + 1;
                        int tilesPerRow = this.tileImage.getWidth() / this.tileSize;
                        for (int row = startRow; row < endRow; row++) {
                            int drawY = (row - startRow) * this.tileSize;
                            if (row >= 0 && row < this.mapH) {
                                for (int col = startCol; col < endCol; col++) {
                                    if (col >= 0 && col < this.mapW) {
                                        int tile = Math.abs(this.imageBytes[col][row]);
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
                        this.mapDirty = false;
                    } else {
                        int startCol = -this.camX / this.tileSize;
                        int startRow = -this.camY / this.tileSize;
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
                            if (lastCol >= 0 && lastCol < this.mapW) {
                                for (int row = startRow; row < startRow + rows; row++) {
                                    if (row >= 0 && row < this.mapH) {
                                        int tile = Math.abs(this.imageBytes[lastCol][row]);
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
                            if (startCol >= 0 && startCol < this.mapW) {
                                for (int row = startRow; row < startRow + rows; row++) {
                                    if (row >= 0 && row < this.mapH) {
                                        int tile = Math.abs(this.imageBytes[startCol][row]);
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
                            if (lastRow >= 0 && lastRow < this.mapH) {
                                for (int col = startCol; col < startCol + cols; col++) {
                                    if (col >= 0 && col < this.mapW) {
                                        int tile = Math.abs(this.imageBytes[col][lastRow]);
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
                            if (startRow >= 0 && startRow < this.mapH) {
                                for (int col = startCol; col < startCol + cols; col++) {
                                    if (col >= 0 && col < this.mapW) {
                                        int tile = Math.abs(this.imageBytes[col][startRow]);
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
                    int offsetX = this.camX + -this.camX / this.tileSize * this.tileSize;
                    int offsetY = this.camY + -this.camY / this.tileSize * this.tileSize;
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(null, offsetX, offsetY, 0);
                } else {
                    g.drawImage(this.bulletImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // The camera is a translation, with screen position equal to world position
                    // plus camX. The first visible column is therefore -camX / tileSize. One
                    // extra column and row are covered to fill the partly visible edge tile.
                    int startCol = -this.camX / this.tileSize;
                    int startRow = -this.camY / this.tileSize;
                    int endCol = startCol + this.viewCols + 1;
                    int endRow = startRow + this.viewRows + 1;
                    int tilesPerRow = this.tileImage.getWidth() / this.tileSize;
                    // In Java the remainder takes the sign of the dividend, so a negative camX
                    // gives a negative sub-tile shift. For example, camX = -50 with tileSize 16
                    // gives startCol 3 and shiftX -2, so columns are drawn starting 2 pixels left
                    // of the screen edge.
                    int shiftX = this.camX % this.tileSize;
                    int shiftY = this.camY % this.tileSize;
                    for (int row = startRow; row < endRow; row++) {
                        int drawY = (row - startRow) * this.tileSize + shiftY;
                        if (row >= 0 && row < this.mapH) {
                            for (int col = startCol; col < endCol; col++) {
                                if (col >= 0 && col < this.mapW) {
                                    // imageBytes is indexed [col][row]. Tile values are 1-based: 0
                                    // means empty and is not drawn, so the background shows
                                    // through. A negative value draws the same tile as its
                                    // absolute value.
                                    int tile = Math.abs(this.imageBytes[col][row]);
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
                // Only on the final level, the three markers of enemyLayouts[currentStage - 1] are
                // drawn. Coordinates are in tiles, and << 4 turns them into pixels (tile (5, 3)
                // becomes (80, 48)) before the -6/-12 anchor offset. This needs currentStage >= 1
                // and at least three marker entries for that level.
                if (currentStage == this.bossStage) {
                    g.drawImage(this.markerImage, (this.enemyLayouts[currentStage - 1][0][0] << 4) + this.camX - 6,
                            (this.enemyLayouts[currentStage - 1][0][1] << 4) + this.camY - 12,
                            Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.markerImage, (this.enemyLayouts[currentStage - 1][1][0] << 4) + this.camX - 6,
                            (this.enemyLayouts[currentStage - 1][1][1] << 4) + this.camY - 12,
                            Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.markerImage, (this.enemyLayouts[currentStage - 1][2][0] << 4) + this.camX - 6,
                            (this.enemyLayouts[currentStage - 1][2][1] << 4) + this.camY - 12,
                            Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, 240, 320);

                // collect the visible actors and sort them by y for drawing order
                int tm = 0;
                // Both arrays are sized by objectCount, so gameObjects must hold at least objectCount
                // entries. Only the first tm slots are filled.
                int[] indexs = new int[this.objectCount];
                int[] keys = new int[this.objectCount];
                for (int i = 0; i < keys.length; i++) {
                    if (this.isInView(this.gameObjects[i]) && this.gameObjects[i].alive) {
                        keys[tm] = this.gameObjects[i].posY;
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
                    if (this.gameObjects[indexs[i]].screenX >= 0 && this.gameObjects[indexs[i]].screenY >= 0
                            && this.gameObjects[indexs[i]].screenX < 240 - this.tileSize
                            && this.gameObjects[indexs[i]].screenY < 320 - this.tileSize
                            && this.gameObjects[indexs[i]] != null
                            && this.gameObjects[indexs[i]].alive
                            && this.isInView(this.gameObjects[indexs[i]])
                            && this.gameObjects[indexs[i]].kind != 0
                            && this.gameObjects[indexs[i]].kind != 1
                            && this.gameObjects[indexs[i]].kind != 2
                            && this.gameObjects[indexs[i]].kind != 3
                            && this.gameObjects[indexs[i]].kind != 4
                            && this.gameObjects[indexs[i]].kind != 71) {
                        // Types 30 to 36, 45 to 49 and 76 are drawn 16 pixels lower than their
                        // stored position; every other type uses the plain camera offset.
                        if (this.gameObjects[indexs[i]].kind != 30
                                && this.gameObjects[indexs[i]].kind != 31
                                && this.gameObjects[indexs[i]].kind != 32
                                && this.gameObjects[indexs[i]].kind != 33
                                && this.gameObjects[indexs[i]].kind != 34
                                && this.gameObjects[indexs[i]].kind != 35
                                && this.gameObjects[indexs[i]].kind != 36
                                && this.gameObjects[indexs[i]].kind != 45
                                && this.gameObjects[indexs[i]].kind != 46
                                && this.gameObjects[indexs[i]].kind != 47
                                && this.gameObjects[indexs[i]].kind != 48
                                && this.gameObjects[indexs[i]].kind != 49) {
                            if (this.gameObjects[indexs[i]].kind == 76) {
                                this.gameObjects[indexs[i]].render(g, this.camX, this.camY + 16);
                            } else {
                                this.gameObjects[indexs[i]].render(g, this.camX, this.camY);
                            }
                        } else {
                            this.gameObjects[indexs[i]].render(g, this.camX, this.camY + 16);
                        }
                    }
                }
                // Second pass draws only types 0 to 4, so they always end up over the actors from
                // the first pass. Type 0 under playerBlink is drawn only when animTick % 3 ==
                // 0, which is one frame in three.
                for (int i = 0; i < tm; i++) {
                    if (this.gameObjects[indexs[i]] != null
                            && this.gameObjects[indexs[i]].alive
                            && this.isInView(this.gameObjects[indexs[i]])
                            && (this.gameObjects[indexs[i]].kind == 0
                                    || this.gameObjects[indexs[i]].kind == 1
                                    || this.gameObjects[indexs[i]].kind == 2
                                    || this.gameObjects[indexs[i]].kind == 3
                                    || this.gameObjects[indexs[i]].kind == 4)
                            && (this.gameObjects[indexs[i]].kind != 0 || !playerBlink || animTick % 3 == 0)) {
                        this.gameObjects[indexs[i]].render(g, this.camX, this.camY);
                    }
                }
                // Third pass draws type 71 over everything else. An actor of that type whose
                // m_actorId is -1 is never drawn.
                for (int i = 0; i < tm; i++) {
                    if (this.gameObjects[indexs[i]] != null
                            && this.gameObjects[indexs[i]].alive
                            && this.isInView(this.gameObjects[indexs[i]])
                            && this.gameObjects[indexs[i]].kind == 71
                            && this.gameObjects[indexs[i]].extraN != -1) {
                        this.gameObjects[indexs[i]].render(g, this.camX, this.camY);
                    }
                }
                if (this.hitFlag2) {
                    // The effect plays in a 32x37 window above the player's feet. attackEffect
                    // holds 7 frames of 32 pixels, each held for 2 paints; animTick 9 gives
                    // frame 4, which shifts the image 128 pixels.
                    g.setClip(this.camX + this.player.posX - 16, this.camY + this.player.posY - 37, 32, 37);
                    g.drawImage(this.attackEffect, this.camX + this.player.posX - (animTick / 2 % 7 << 5) - 16,
                            this.camY + this.player.posY - 37, Graphics.TOP | Graphics.LEFT);
                }
                if (this.showDirectionHint) {
                    // The hint shows only on level 1 while the player is at or below row 20 of the
                    // map. Once that no longer holds it is switched off for good, and on level 1
                    // story page (0, 3) opens. The arrow offsets read digitImages[0], so that
                    // image must be loaded.
                    if (currentStage == 1 && this.player.posY >= 20 * this.tileWidth) {
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 6,
                                this.player.posX + this.camX - digitImages[0].getWidth() / 2,
                                this.player.posY + this.camY - 60 - 20 + 10);
                        drawCenteredLabel(g, "2", this.player.posX + this.camX,
                                this.player.posY + this.camY - 60 + 10);
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 5,
                                this.player.posX + this.camX - digitImages[0].getWidth() / 2,
                                this.player.posY + this.camY - 20 + 20 + 10);
                        drawCenteredLabel(g, "8", this.player.posX + this.camX,
                                this.player.posY + this.camY - 20 + 10);
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 3,
                                this.player.posX + this.camX - 20 - 20 - digitImages[0].getWidth() / 2,
                                this.player.posY + this.camY - 40 + 10);
                        drawCenteredLabel(g, "4", this.player.posX + this.camX - 20,
                                this.player.posY + this.camY - 40 + 10);
                        GraphicsUtil.drawTransformed(g, this.arrowImages[0], (byte) 0,
                                this.player.posX + this.camX + 20 + 20 - digitImages[0].getWidth() / 2,
                                this.player.posY + this.camY - 40 + 10);
                        drawCenteredLabel(g, "6", this.player.posX + this.camX + 20,
                                this.player.posY + this.camY - 40 + 10);
                    } else {
                        this.showDirectionHint = false;
                        if (currentStage == 1) {
                            this.openStoryPage(0, 3);
                        }
                    }
                }
                g.setClip(0, 0, 240, 320);
                this.drawTiles(g);
                g.setClip(0, 0, 240, 320);
                // visibleDrawers is cleared, then packed with the visible drawers in their
                // original order. It must be at least as long as the number of visible drawers.
                // drawerX is indexed by packed slot, so a drawer's x depends on how many visible
                // drawers come before it.
                for (int i = 0; i < this.visibleDrawers.length; i++) {
                    this.visibleDrawers[i] = null;
                }
                int sc = 0;
                for (int j = 0; j < this.activeCount; j++) {
                    if (this.allDrawers[j].visible) {
                        this.visibleDrawers[sc++] = this.allDrawers[j];
                    }
                }
                for (int i = 0; i < this.visibleDrawers.length; i++) {
                    if (this.visibleDrawers[i] != null) {
                        this.visibleDrawers[i].render(g, this.drawerX[i], this.drawerY);
                    }
                }
                this.drawHud(g);
                if (currentScreen == 13) {
                    // Five versus icons are drawn, so iconX and iconY need at least five
                    // entries. The cursor shifts 1 pixel on alternate paints.
                    for (int i = 0; i < 5; i++) {
                        g.drawImage(null, this.iconX[i], this.iconY[i], 0);
                    }
                    if (this.hasSelection) {
                        g.drawImage(null, this.cursorX[this.slotCursor] + animTick % 2,
                                this.cursorY[this.slotCursor] - animTick % 2, 0);
                    }
                }
                if (currentScreen == 18) {
                    // All panels are centered: (240 - panelWidth) / 2 by (320 - panelHeight) / 2.
                    this.drawPanel(g, (240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2, this.panelWidth,
                            this.barValue);
                    if (this.slideOpening) {
                        // The text clip leaves out the 22-pixel title row and a 20-pixel bottom
                        // margin, so scrolled lines never cover the title.
                        g.setClip((240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2 + 10 + 22, this.panelWidth,
                                this.panelHeight - 22 - 20);
                        for (int i = 0; i < this.creditLines2.length; i++) {
                            GraphicsUtil.drawOutlinedText(g, this.creditLines2[i], 120,
                                    (320 - this.panelHeight) / 2 + 10 + 22 + i * 22 + this.scrollOffset, 0, 0xFFE400,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                        GraphicsUtil.resetClip(g);
                        GraphicsUtil.drawOutlinedText(g, this.infoTitle, 120, (320 - this.panelHeight) / 2 + 10, 0,
                                0xFFE400, Graphics.TOP | Graphics.HCENTER);
                        // The down arrow shows while the lines overflow the text area and
                        // scrollOffset is above -(length - 2) * 22. With panelHeight 150 the text
                        // area is 108 pixels tall. Seven lines need 132 pixels, so the arrow stays
                        // until scrollOffset reaches -110. The up arrow shows whenever the text has
                        // been scrolled at all.
                        if ((this.creditLines2.length - 1) * 22 > this.panelHeight - 22 - 20
                                && this.scrollOffset > -((this.creditLines2.length - 2) * 22)) {
                            g.drawImage(this.scrollArrows[0], 120, 320 - (320 - this.panelHeight) / 2 - 8,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.scrollOffset < 0) {
                            g.drawImage(this.scrollArrows[1], 120, (320 - this.panelHeight) / 2 + 5,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                // The skill panel appears only while the player still has skill points left.
                if (currentScreen == 17 && this.canAct && this.player.points > 0) {
                    GraphicsUtil.resetClip(g);
                    this.drawPanel(g, (240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2, this.panelWidth,
                            this.barValue);
                    if (this.slideOpening) {
                        g.setClip(80, 110, 80, 17);
                        // Same stage-group rows as the level panel below, but with an 80x17 clip
                        // whose top is at y 110.
                        if (this.levelNumber > 0 && this.levelNumber <= 4) {
                            g.drawImage(this.levelStripImage, 120, 110, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.levelNumber > 4 && this.levelNumber <= 7) {
                            g.drawImage(this.levelStripImage, 120, 93, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.levelNumber > 7 && this.levelNumber <= 10) {
                            g.drawImage(this.levelStripImage, 120, 76, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.levelNumber > 10 && this.levelNumber <= 13) {
                            g.drawImage(this.levelStripImage, 120, 59, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (this.levelNumber > 13 && this.levelNumber < 18) {
                            g.drawImage(this.levelStripImage, 120, 42, Graphics.TOP | Graphics.HCENTER);
                        }
                        GraphicsUtil.resetClip(g);
                        g.drawImage(this.buttonImages[0], 90, 140, Graphics.TOP | Graphics.LEFT);
                        GraphicsUtil.drawImageNumber(g, "* " + this.player.points, digitImages[3], 120, 145);
                        g.drawImage(this.baoImages[2], 90, 170, Graphics.TOP | Graphics.LEFT);
                        GraphicsUtil.drawImageNumber(g, "* " + this.bombCount, digitImages[3], 120, 175);
                    }
                }
                if (currentScreen == 33) {
                    if (this.levelNumber < 18) {
                        g.drawImage(this.levelPanelImage, 51, 110, 0);
                    }
                    g.setClip(51, 138, 150, 17);
                    // Stage groups 1-4, 5-7, 8-10, 11-13 and 14-17 move the strip up 17 pixels
                    // each. This shows one 17-pixel row of levelStripImage through the clip. Stage
                    // 0 or 18 and above shows no row.
                    if (this.levelNumber > 0 && this.levelNumber <= 4) {
                        g.drawImage(this.levelStripImage, 120, 138, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.levelNumber > 4 && this.levelNumber <= 7) {
                        g.drawImage(this.levelStripImage, 120, 121, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.levelNumber > 7 && this.levelNumber <= 10) {
                        g.drawImage(this.levelStripImage, 120, 104, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.levelNumber > 10 && this.levelNumber <= 13) {
                        g.drawImage(this.levelStripImage, 120, 87, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.levelNumber > 13 && this.levelNumber < 18) {
                        g.drawImage(this.levelStripImage, 120, 70, Graphics.TOP | Graphics.HCENTER);
                    }
                    // first stage number of each group, to show the number within the group
                    int[] yms = {0, 0, 0, 0, 4, 4, 4, 7, 7, 7, 10, 10, 10, 13, 13, 13, 13, 0, 0, 0};
                    GraphicsUtil.resetClip(g);
                    if (this.levelNumber < 18) {
                        GraphicsUtil.drawImageNumber(g, (this.levelNumber - yms[this.levelNumber - 1]) + "",
                                digitImages[3], 115, 165);
                    }
                }
                if (this.showItemGain) {
                    // The start position is captured only while textRise is still 0. The text
                    // rises 2 pixels per paint and is hidden once past 16, which takes 9 paints.
                    // lastPickup is a 1-based index into itemNames and is cleared afterwards.
                    if (this.textRise == 0) {
                        this.blinkY = 120;
                        this.gainBaseY = this.camY + this.player.posY + 20;
                    }
                    this.textRise += 2;
                    GraphicsUtil.drawOutlinedText(g, "获得" + GameStrings.itemNames[this.lastPickup - 1],
                            this.blinkY, this.gainBaseY - this.textRise, 0, 0xFFE400, 0);
                    if (this.textRise > 16) {
                        this.showItemGain = false;
                        this.lastPickup = 0;
                    }
                }
                // collected item rises above the player, then flies to its slot
                if (this.flying && currentScreen != 10 && currentScreen != 16) {
                    if (this.flyRise < 16) {
                        if (this.flyRise == 0) {
                            this.flyX = this.camX + this.player.posX;
                            this.flyY = this.camY + this.player.posY - 37;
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
                        // cellFlags.
                        if (this.flyTargets[this.flyIndex - 1][0] == this.flyX
                                && this.flyTargets[this.flyIndex - 1][1] == this.flyY) {
                            this.flying = false;
                            this.cellFlags[this.flyIndex - 1] = 1;
                            this.flyIndex = 0;
                        }
                    }
                    if (this.flyIndex != 0) {
                        g.setClip(this.flyX, this.flyY, 22, 16);
                        // Column (flyIndex - 1) of 22 pixels picks the item. Rows of 16 pixels
                        // animate it, with 4 frames each held for 2 paints.
                        g.drawImage(this.cmImages[1], this.flyX - (this.flyIndex - 1) * 22,
                                this.flyY - (animTick / 2 % 4 << 4), Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (this.canDoubleJump) {
                    // gainBaseY is shared with the item text above. If both gains start together,
                    // the icon's capture overwrites the text's. gainedIcon is 1-based.
                    if (this.animStep == 0) {
                        this.blinkX = 90;
                        this.gainBaseY = this.camY + this.player.posY + 20;
                    }
                    this.animStep += 2;
                    g.drawImage(this.baoImages[this.gainedIcon - 1], this.blinkX, this.gainBaseY - this.animStep, 0);
                    if (this.animStep > 16) {
                        this.canDoubleJump = false;
                    }
                }
                GraphicsUtil.resetClip(g);
                if (currentScreen == 10) {
                    g.setClip(0, 0, 240, 320);
                    this.drawDialog(g, 0, 130);
                    GraphicsUtil.resetClip(g);
                }
                if (currentScreen == 16) {
                    GraphicsUtil.resetClip(g);
                    this.drawPanel(g, (240 - this.panelWidth) / 2, (320 - this.panelHeight) / 2, this.panelWidth,
                            this.barValue);
                    if (this.slideOpening) {
                        g.setColor(0xFFE400);
                        // Pause items are 27 pixels apart. The cursor follows selectedIndex on the
                        // same spacing and bobs 1 pixel on alternate paints.
                        for (int i = 0; i < this.pauseItems.length; i++) {
                            g.drawString(this.pauseItems[i], 120, (320 - this.panelHeight) / 2 + 10 + i * 27,
                                    Graphics.TOP | Graphics.HCENTER);
                        }
                        g.drawImage(this.cursorIcon, (240 - this.panelWidth) / 2 + 10,
                                (320 - this.panelHeight) / 2 + 10 + 3 + this.selectedIndex * 27 - animTick % 2, 0);
                    }
                    GraphicsUtil.resetClip(g);
                }
                if (currentScreen == 27) {
                    this.drawBubble(g);
                }
                if (currentScreen == 23) {
                    this.drawResultScreen(g);
                }
                if (currentScreen == 24) {
                    this.drawEndingScreen(g);
                }
                if (currentScreen == 25) {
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
            // volumeStep 1 swaps which corner holds each answer label.
            if (this.volumeStep != 1) {
                g.drawString("是", 2, 298, 0);
                g.drawString("否", 218, 298, 0);
            }
            if (this.volumeStep == 1) {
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
                if (this.chapter == 0) {
                    this.drawResultScreen2(g);
                } else if (this.chapter == 1) {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.arrowImage3, 120, 190, Graphics.BOTTOM | Graphics.HCENTER);
                    // In step 1 the companion is drawn under the hero, and step 2 reverses the
                    // order. The credits scroll only in step 1, through the 96-pixel band at y
                    // 200.
                    this.heroSprite.render(g, this.heroX, this.heroY);
                    this.mapMarker.render(g, 120, this.heroY);
                    g.drawImage(this.cmImages[0], 120, this.heroY - 100, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(0, 200, 240, 96);
                    for (int i = 0; i < this.endingLines.length; i++) {
                        GraphicsUtil.drawOutlinedText(g, this.endingLines[i], 10,
                                160 + i * 24 + 40 - this.textScrollY, 0, 0xDEB81D, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (this.chapter == 2) {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(this.arrowImage3, 120, 190, Graphics.BOTTOM | Graphics.HCENTER);
                    this.mapMarker.render(g, 120, this.heroY);
                    this.heroSprite.render(g, this.heroX, this.heroY);
                    g.drawImage(this.cmImages[0], 120, this.heroY - 100, Graphics.TOP | Graphics.HCENTER);
                    g.setClip(0, 200, 240, 96);
                    for (int i = 0; i < this.endingLines.length; i++) {
                        GraphicsUtil.drawOutlinedText(g, this.endingLines[i], 10, 160 + i * 24 + 40, 0, 0xDEB81D,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    for (int i = 0; i < this.mapFrame; i++) {
                        // The i-th collected item sits 26 pixels further right and shows column i
                        // of the 22-pixel strip. For i = 2, the clip starts at 122 and the image
                        // at 78, exposing pixels 44 to 65.
                        g.setClip(70 + i * 26, this.heroY - 100 + 7, 22, 16);
                        g.drawImage(this.cmImages[1], 70 - i * 22 + i * 26,
                                this.heroY - 100 + 7 - (animTick / 2 % 4 << 4), Graphics.TOP | Graphics.LEFT);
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

        if (this.leftSoftLabel != null) {
            g.drawImage(this.leftSoftLabel, 2, 320 - this.leftSoftLabel.getHeight() - 2, 0);
        }

        if (this.rightSoftLabel != null) {
            g.drawImage(this.rightSoftLabel, 240 - this.rightSoftLabel.getWidth() - 2,
                    320 - this.rightSoftLabel.getHeight() - 2, 0);
        }

        g.setColor(0xFF0000);
    }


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
        graphics.drawImage(storyImage, 120, 190, 33);
        if (!showingEnding) {
            leadEnemy.render(graphics, leadEnemyX, leadEnemyY);
        }
        heroSprite.render(graphics, heroX, heroY);
        graphics.setClip(chaseLimitX, pageIndex, 30, 33);
        // portraitImage is a strip of 30-px frames shown through a 30x33 clip. The frame
        // changes every 3 ticks and cycles through 0, 1, 2. For example, animTick 7 shifts the
        // strip by 60.
        graphics.drawImage(portraitImage, chaseLimitX - (30 * (animTick / 3 % 3)), pageIndex, 20);
        graphics.setClip(0, 0, 240, 320);
        if (!showingEnding) {
            wingEnemy.render(graphics, wingEnemyX, wingEnemyY);
        }
        graphics.setClip(0, 200, 240, 96);
        for (int i = 0; i < storyLines.length; i++) {
            // Lines are 21 px apart, starting at y 290. Raising textScrollY moves them all up
            // together, and the clip shows only y 200 to 296.
            drawOutlinedText(graphics, storyLines[i], 121, (290 + (i * 21)) - textScrollY, 0xFFFF00, 0, 17);
        }
    }

    private void drawTaskResult(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        if (currentStage == 0) {
            graphics.setClip(10, 30, 220, 260);
            for (int i = 0; i < storyLines.length; i++) {
                graphics.setColor(0x7E1717);
                // The darker copy is drawn 1 px right and down first, so it shows as a shadow
                // behind the main text.
                graphics.drawString(storyLines[i], 121, (290 + (i * 21)) - textScrollY + 1, 17);
                graphics.setColor(0xEA4B4B);
                graphics.drawString(storyLines[i], 120, 290 + (i * 21) - textScrollY, 17);
            }
            GraphicsUtil.resetClip(graphics);
        }
        if (currentStage == 7) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString("任务结束！", 120, 160, 17);
        }
    }

	private void startMove(int startX, int startY, int endX, int endY, int speed,
			boolean returnAfter) {
		panSpeed = 8;
		panStartX = startX;
		panStartY = startY;
		panEndX = endX;
		panEndY = endY;
		cameraPanning = true;
		panReturn = returnAfter;
		arrived = false;
		panDone = false;
		// Both are deltas from the target to the start. For example, startX 5 and endX 2
		// give 3, which is added to camX.
		panDirX = startX - endX;
		panDirY = startY - endY;
		panTargetX = camX + panDirX;
		panTargetY = camY + panDirY;
		panWait = 0;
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
        // foodCounts and foodIds are read at currentStage - 1, so currentStage must be at
        // least 1 here.
        for (int i = 0; i < foodCounts[currentStage - 1]; i++) {
            graphics.setClip(57, 94 + (i * 30), 20, 20);
            // shadowImage is a strip of 20-px icons. Shifting it left by index*20 inside the 20x20
            // clip shows one icon.
            graphics.drawImage(shadowImage, 57 - (foodIds[currentStage - 1][i] * 20), 94 + (i * 30), 20);
            GraphicsUtil.resetClip(graphics);
            graphics.drawImage(digitImages[5], 77, 108 + (i * 30) + bonusGold, 20);
            GraphicsUtil.drawImageNumberOffset(graphics, "" + collectedCounts[i], digitImages[4], 85, 106 + (i * 30) + bonusGold);
            // The total is count times the table value for the icon. For example, a count of 3 and
            // a value of 50 gives 150.
            GraphicsUtil.drawImageNumber(graphics, "" + (collectedCounts[i] * foodPoints[foodIds[currentStage - 1][i]]), digitImages[3], 101, 100 + (i * 30) + bonusGold);
        }
        graphics.setClip(0, 0, 240, 320);
        if (exitRequested2) {
            GraphicsUtil.drawImageNumber(graphics, ":" + introBarA, digitImages[3], 85, 222);
        }
        if (dialogShown) {
            GraphicsUtil.drawImageNumber(graphics, ":" + introBarB, digitImages[3], 85, 245);
        }
        // Shown while (animTick/4)%2 is 1: on for 4 ticks, then off for 4.
        if (bonusShown && currentScreen != 24 && (animTick / 4) % 2 == 1) {
            GraphicsUtil.drawOutlinedText(graphics, "按5键继续...", 120, 280, 0xFF7E00, 0xFFE400, 17);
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
            GraphicsUtil.drawOutlinedText(graphics, "按5键继续...", 120, 280, 0xFF7E00, 0xFFE400, 17);
        }
    }

    /**
     * Runs the result tally in stages, each starting only after the one before: wait more than 10
     * ticks, count introBarA up to foodScore, count introBarB up to currentScore, then wait 30
     * more ticks before a key can leave the screen.
     */
    private void updateResult() {
        if (animTick > 10 && !exitRequested2) {
            exitRequested2 = true;
            animTick = 0;
        }
        if (exitRequested2 && !dialogShown) {
            // The step is a tenth of the target and may pass it, so the else branch sets the exact
            // value. For example, with foodScore 95 the step is 9, so after 11 steps the value is
            // 99 and is then set to 95.
            if (introBarA < foodScore) {
                introBarA += foodScore / 10;
            } else {
                introBarA = foodScore;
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
                overlayActive = false;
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
        if (keyFire || keyCenter) {
            clearKeys();
            if (doneShown) {
                clearKeys();
                scoreEntryEnabled = true;
                nameEntered = false;
                // The result and fail screens read images[0..2], so they must not be drawn after
                // this point.
                images = null;
                showingEnding = true;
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
        graphics.drawImage(menuImages[1], 0, 0, 0);
        GraphicsUtil.drawImageNumberCentered(graphics, "" + bombCount, digitImages[4], 190, 3);
        for (int i = 0; i < player.points; i++) {
            graphics.drawImage(buttonImages[1], 40 + (i * 24), 8, 20);
            if (i <= player.points - 1) {
                graphics.drawImage(buttonImages[0], 41 + (i * 24), 9, 20);
            }
        }
        if (currentStage == bossStage) {
            graphics.drawImage(effectImages[4], 5, 40, 20);
            if (bossActor.points > 0) {
                // The bands assume bossHpBands is descending. The highest band uses effectImages[0]. At
                // or below bossHpBands[3] no bar is drawn. Each point adds 5 px upward from y 139.
                if (bossActor.points > bossHpBands[0]) {
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[0], 11, 139 - (i * 5), 20);
                    }
                } else if (bossActor.points > bossHpBands[1] && bossActor.points <= bossHpBands[0]) {
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[1], 11, 139 - (i * 5), 20);
                    }
                } else if (bossActor.points > bossHpBands[2] && bossActor.points <= bossHpBands[1]) {
                    for (int i = 0; i < bossActor.points; i++) {
                        graphics.drawImage(effectImages[2], 11, 139 - (i * 5), 20);
                    }
                } else if (bossActor.points > bossHpBands[3] && bossActor.points <= bossHpBands[2]) {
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
                graphics.setClip(flyTargets[i][0], flyTargets[i][1], 22, 16);
                // cmImages[1] holds one 22-px column per cell and 4 rows of 16 px. (animTick/2)%4
                // shifted by 4 picks the row, changing every 2 ticks.
                graphics.drawImage(cmImages[1], flyTargets[i][0] - (i * 22), flyTargets[i][1] - (((animTick / 2) % 4) << 4), 20);
            }
        }
        // The count is shown modulo 200, so 205 shows as 5.
        GraphicsUtil.drawImageNumber(graphics, "*" + (foodEaten % 200), digitImages[3], 196, 18);
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawLoading(Graphics graphics) {
        graphics.drawImage(loadingBackground, 0, 0, 0);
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
        GraphicsUtil.drawOutlinedText(graphics, "加载中...", 120, 200, 0x1D4F69, 0x53EDFF, 17);
    }

    private void loadResources() {
        // Any exception is printed and swallowed. Loading stops at the failing step, and the
        // fields after it stay as they were left above.
        try {
            boxImages = null;
            panelImage = null;
            helpImages = null;
            aboutImage = null;
            // Old references are cleared before the new loads, so the old images can be freed
            // first.
            spriteDefs[0] = null;
            spriteDefs[1] = null;
            heroSprite = null;
            spriteDefs[0] = new Sprite("/spr/role.sprite", "/spr/role.png");
            heroSprite = new GameObject(0, spriteDefs[0]);
            heroSprite.setState(9);
            loadingBackground = GraphicsUtil.loadImage("/menu/m0.png");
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
        loadingBackground = null;
        heroSprite = null;
    }


   public final void run() {
		// startTime begins at 0, so the first pass already counts as a full second.
		long startTime = 0L;
		long currentTime;
		long frameTime;

		while (true) {
			try {

				frameTime = System.currentTimeMillis();
				// 是否满一秒
				if (System.currentTimeMillis() - startTime >= 1000L) {
					startTime = System.currentTimeMillis();
					// Per-second counters run only in game state 11. frameTick halts while
					// timeStopped is set, and elapsedSeconds and bombSeconds halt while cameraPanning is
					// set.
					if (currentScreen == 11) {
						if (!timeStopped) {
							frameTick++;
						}
						if (!this.cameraPanning) {
							elapsedSeconds++;

							this.bombSeconds++;
						}
					}
				}

				// 左右软键的提示图
				switch (this.screen) {
				case 2:
					// Soft key labels are recomputed every pass from screen and currentScreen, so a
					// screen change shows the matching labels on the next paint.
					this.leftSoftLabel = null;
					this.rightSoftLabel = null;
					break;

				case 3:
					this.leftSoftLabel = this.menuLabel;
					this.rightSoftLabel = this.backLabel;
					break;

				case 4:
					this.leftSoftLabel = null;
					this.rightSoftLabel = this.backLabel;
					break;

				case 8:
					switch (currentScreen) {
					case 11:
						this.leftSoftLabel = this.menuLabel;
						this.rightSoftLabel = null;
						break;
					case 12:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 13:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 14:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 15:
						this.leftSoftLabel = null;
						this.rightSoftLabel = this.backLabel;
						break;
					case 16:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 18:
						this.leftSoftLabel = null;
						this.rightSoftLabel = this.backLabel;
						break;
					case 19:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 20:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 21:
						this.leftSoftLabel = null;
						this.rightSoftLabel = null;
						break;
					case 22:
						this.leftSoftLabel = null;
						this.rightSoftLabel = this.backLabel;
						break;
					case 30:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 31:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 32:
						this.leftSoftLabel = this.okLabel;
						this.rightSoftLabel = this.backLabel;
						break;
					case 33:
						this.leftSoftLabel = null;
						this.rightSoftLabel = null;
						break;
					default:
						break;
					}
					break;

				case 10:
					this.leftSoftLabel = null;
					this.rightSoftLabel = this.backLabel;
					break;

				default:
					this.leftSoftLabel = null;
					this.rightSoftLabel = null;
					break;
				}

				switch (this.screen) {
				case 0:
					// 图片
					if (animTick == 20) {
						// Splash image loads on pass 20 and the screen changes after pass 40. At
						// the 50 ms frame delay that is about one and two seconds when animTick
						// starts from 0.
						this.splashImage = GraphicsUtil.loadImage("/11.png");
					}
					// 转换屏幕
					if (animTick > 40) {
						this.changeScreen(9);
					}
					break;

				case 1:
					this.nextFrame();

					// 判断是否有存档
					this.checkSave();

					// Save state 1 hides the continue option.
					if (this.loadProgress == 1) {
						this.animating = false;
					}
					this.nextFrame();

					// Releases every object and button reference before the menu images are
					// loaded.
					for (int i = 0; i < this.gameObjects.length; i++) {
						this.gameObjects[i] = null;
					}

					for (int i = 0; i < this.spriteDefs.length; i++) {
						this.spriteDefs[i] = null;
					}

					for (int i = 0; i < this.pickups.length; i++) {
						this.pickups[i] = null;
					}

					for (int i = 0; i < this.slotsA.length; i++) {
						this.slotsA[i] = null;
					}

					for (int i = 0; i < this.slotsB.length; i++) {
						this.slotsB[i] = null;
					}

					for (int i = 0; i < this.slotsC.length; i++) {
						this.slotsC[i] = null;
					}

					for (int j = 0; j < this.slotsD.length; j++) {
						this.slotsD[j] = null;
					}
					this.nextFrame();
					// 动画
					this.menuEntry = 8;
					this.menuImages = new Image[7];
					this.nextFrame();

					if (this.menuImages[1] == null) {
						this.menuImages[1] = GraphicsUtil.loadImage("/menu/m1.png");
					}
					this.nextFrame();

					if (this.menuImages[2] == null) {
						this.menuImages[2] = GraphicsUtil.loadImage("/ui/p0.png");
					}
					this.nextFrame();

					if (this.menuImages[3] == null) {
						this.menuImages[3] = GraphicsUtil.loadImage("/menu/m2.png");
					}

					if (this.menuImages[4] == null) {
						this.menuImages[4] = GraphicsUtil.loadImage("/menu/m4.png");
					}
					this.nextFrame();

					if (this.menuImages[5] == null) {
						this.menuImages[5] = GraphicsUtil.loadImage("/menu/m5.png");
					}

					if (this.menuImages[6] == null) {
						this.menuImages[6] = GraphicsUtil.loadImage("/menu/m6.png");
					}

					if (this.panelImage == null) {
						this.panelImage = GraphicsUtil
								.loadImage("/menu/m0.png");
					}
					// Help
					this.helpImages = new Image[3];
					if (this.helpImages[0] == null) {
						this.helpImages[0] = GraphicsUtil.loadImage("/menu/help0.png");
					}
					if (this.helpImages[1] == null) {
						this.helpImages[1] = GraphicsUtil.loadImage("/menu/help1.png");
					}
					if (this.helpImages[2] == null) {
						this.helpImages[2] = GraphicsUtil.loadImage("/menu/help2.png");
					}
					this.spriteDefs[0] = new Sprite("/spr/role.sprite",
							"/spr/role.png");
					this.spriteDefs[1] = new Sprite("/menu/m3.sprite", "/menu/m3.png");
					this.nextFrame();

					// 新建对象并登记到对象表
					GameObject menuObject = new GameObject(44, this.spriteDefs[1]);
					menuObject.setFacing((byte) 2);
					menuObject.posX = 120;
					menuObject.posY = 440;
					menuObject.velocityX = menuObject.posX;
					menuObject.velocityY = menuObject.posY;
					menuObject.prevState = this.objectCount;
					this.gameObjects[this.objectCount] = menuObject;
					this.objectCount++;

					// Assumes the menu object landed in slot 0, which holds only while objectCount
					// is 0 on entry. Slot 1 is written directly and does not advance objectCount.
					this.gameObjects[0].setState(0);
					this.gameObjects[1] = new GameObject(0, this.spriteDefs[0]);
					this.gameObjects[1].setState(GameObject.STATE_DEFAULT);
					this.gameObjects[1].posX = -20;
					this.gameObjects[1].posY = 160;
					this.gameObjects[1].stepX = 0;
					this.gameObjects[1].stepY = 0;
					this.nextFrame();
					this.nextFrame();

					this.changeScreen(2);

					break;

				case 2:
					this.updateMenu();
					break;

				case 3:
					if (keyLeftSoft) {
						clearKeys();
						this.aboutPage++;
						// Page count comes from integer division: 10 lines at 4 per page give
						// pages 0 to 2, and the next press wraps to 0. aboutPageSize must be above
						// 0.
						if (this.aboutPage > (this.aboutLines.length - 1) / this.aboutPageSize) {
							this.aboutPage = 0;
						}
					}
					if (keyRightSoft) {
						clearKeys();
						// Leaving this screen reloads the menu through screen 1. returnScreen
						// records which screen was left.
						this.changeScreen(1);
						this.returnedToMenu = true;
						this.comboMultiplier = 3;
					}
					break;

				case 4:
					if (keyRightSoft) {
						clearKeys();
						this.changeScreen(1);
						this.returnedToMenu = true;
						this.comboMultiplier = 4;
					}
					break;

				case 7:
					this.loadStage();
					break;

				case 8:
					this.updateGame();
					break;

				case 9:
					if (keyLeftSoft) {
						keyLeftSoft = false;
						// soundEnabled is set just before the test below, so the left key always
						// starts music and the right key always stops it. menuOptions[5] keeps the
						// choice as 5 or 6.
						this.soundEnabled = true;
						this.menuIndex = 5;
						this.menuOptions[this.menuIndex] = 5;
						if (this.resumePending) {
							this.resumePending = false;
						}
						this.changeScreen(1);
						if (!this.soundEnabled) {
							this.stopMusic();
						} else {
							this.startMusic();
						}
					}

					if (keyRightSoft) {
						keyRightSoft = false;
						this.soundEnabled = false;
						this.menuIndex = 5;
						this.menuOptions[this.menuIndex] = 6;
						if (this.resumePending) {
							this.resumePending = false;
						}
						this.changeScreen(1);
						if (!this.soundEnabled) {
							this.stopMusic();
						} else {
							this.startMusic();
						}
					}
					break;
				case 10:
					if (keyLeftSoft) {
						clearKeys();
						if (this.scoreEntryEnabled && this.scoreRank != -1) {
							// Left soft key puts the current default name into the reached slot.
							this.names[this.scoreRank] = playerName;
							this.nameEntered = true;
						}
					}

					if (keyRightSoft) {
						clearKeys();
						// The name form is offered only while no name has been accepted and the
						// score reached the table; otherwise the table is saved and the menu
						// reloaded.
						if (!this.nameEntered && this.scoreEntryEnabled && this.scoreRank != -1) {
							Display.getDisplay(iApp.instance).setCurrent(nameInputForm);
						} else {
							this.saveRecords();
							this.changeScreen(1);
							this.returnedToMenu = true;
							this.comboMultiplier = 2;
						}
					}
					break;
				case 11:
					this.nextFrame();

					if (this.panelImage == null) {
						this.panelImage = GraphicsUtil
								.loadImage("/menu/m0.png");
					}
					if (this.buttonBarImage == null) {
						this.buttonBarImage = GraphicsUtil.loadImage("/ui/bn2.png");
					}
					if (this.rankingImage == null) {
						this.rankingImage = GraphicsUtil.loadImage("/ui/rushu.png");
					}
					// Help
					this.helpImages = new Image[3];
					if (this.helpImages[0] == null) {
						this.helpImages[0] = GraphicsUtil.loadImage("/menu/help0.png");
					}
					if (this.helpImages[1] == null) {
						this.helpImages[1] = GraphicsUtil.loadImage("/menu/help1.png");
					}
					if (this.helpImages[2] == null) {
						this.helpImages[2] = GraphicsUtil.loadImage("/menu/help2.png");
					}
					this.nextFrame();
					for (int i = 0; i < this.gameObjects.length; i++) {
						this.gameObjects[i] = null;
					}

					for (int i = 0; i < this.spriteDefs.length; i++) {
						this.spriteDefs[i] = null;
					}

					for (int j = 0; j < this.pickups.length; j++) {
						this.pickups[j] = null;
					}
					for (int i = 0; i < this.slotsA.length; i++) {
						this.slotsA[i] = null;
					}

					for (int i = 0; i < this.slotsB.length; i++) {
						this.slotsB[i] = null;
					}

					for (int i = 0; i < this.slotsC.length; i++) {
						this.slotsC[i] = null;
					}

					for (int j = 0; j < this.slotsD.length; j++) {
						this.slotsD[j] = null;
					}
					this.nextFrame();
					// 分数版
					this.loadRMS();
					this.nextFrame();

					if (this.scoreEntryEnabled) {
						this.nameEntered = false;
						this.scoreRank = -1;

						for (int k = 0; k < this.highScores.length; k++) {
							// Strict greater-than means a score equal to a listed one ranks below
							// it. scoreRank stays -1 when the score beats no entry, and then the
							// table is left unchanged.
							if (this.currentScore > this.highScores[k]) {
								this.scoreRank = k;
								break;
							}
						}

						if (this.scoreRank != -1) {
							// Walks from the bottom so each entry is copied before it is
							// overwritten, and the last entry falls off. Example: scores 500, 300,
							// 100 and a score of 400 give scoreRank 1 and a table of 500, 400,
							// 300.
							for (int k = this.highScores.length - 1; k >= 0; k--) {
								if (k > this.scoreRank) {
									this.highScores[k] = this.highScores[k - 1];
									this.names[k] = this.names[k - 1];
								}
							}
							// 保存的分数位置
							this.highScores[this.scoreRank] = this.currentScore;
							// Placeholder name until screen 10 accepts the default name or the
							// name form supplies one.
							this.names[this.scoreRank] = "_ _ _";
						}
						playerName = "玩家";
					}
					this.nextFrame();

					nameInputForm = new NameInputForm();

					this.nextFrame();
					this.nextFrame();
					this.nextFrame();
					this.nextFrame();
					this.nextFrame();

					this.changeScreen(10);
					break;

				case 99:
					this.nextFrame();

					this.nextFrame();

					this.nextFrame();
					// Replaces the first three sprites with the hero and two enemy sprites for the
					// story scene.
					this.spriteDefs[0] = null;
					this.spriteDefs[1] = null;
					this.spriteDefs[2] = null;
					this.spriteDefs[0] = new Sprite("/spr/role.sprite",
							"/spr/role.png");
					this.spriteDefs[1] = new Sprite("/spr/m1.sprite", "/spr/mR.png");
					this.spriteDefs[2] = new Sprite("/spr/m1.sprite", "/spr/mE.png");
					this.heroSprite = new GameObject(123, this.spriteDefs[0]);
					this.heroX = 120;
					this.heroY = 160;
					this.leadEnemy = new GameObject(2, this.spriteDefs[1]);
					this.wingEnemy = new GameObject(3, this.spriteDefs[2]);
					this.leadEnemyX = 270;
					this.leadEnemyY = 140;
					this.wingEnemyX = 270;
					this.wingEnemyY = 180;
					this.leadEnemy.setState(2);
					this.wingEnemy.setState(2);
					this.nextFrame();
					this.portraitImage = GraphicsUtil.loadImage("/spr/man.png");
					this.storyImage = GraphicsUtil.loadImage("/ui/story.png");

					this.nextFrame();

					this.chaseLimitX = 140;
					this.pageIndex = 127;
					this.nextFrame();
					this.storyStep = 0;

					this.nextFrame();
					this.nextFrame();
					this.nextFrame();
					this.nextFrame();

					this.changeScreen(100);
					this.heroSprite.setState(10);
					break;

				case 100:
					this.heroSprite.update();
					this.leadEnemy.update();
					this.wingEnemy.update();
					if (!this.showingEnding) {
						if (this.storyStep == 0) {
							// Step 0 slides both enemies left 6 pixels a tick. From 270 with the
							// limit at 140 that takes 22 ticks and stops at 138, because the test
							// comes before the move.
							if (this.leadEnemyX > this.chaseLimitX) {
								this.leadEnemyX -= 6;
								this.wingEnemyX -= 6;
							} else {
								// Steps are tested in sequence within one tick, so finishing one
								// step lets the next begin in the same tick.
								this.storyStep += 1;
								this.leadEnemy.setState(3);
								this.wingEnemy.setState(3);
							}
						}

						if (this.storyStep == 1) {
							this.leadEnemyX += 6;
							this.wingEnemyX += 6;
							// The limit moves with the enemies during the retreat. Step 1 ends
							// once the lead enemy passes 270 again.
							this.chaseLimitX += 6;
							if (this.leadEnemyX > 270) {
								this.storyStep += 1;
								this.heroSprite.setState(9);
							}
						}

						if (this.storyStep == 2) {
							// Hero walks 6 pixels a tick from 120 and stops at 222, since each
							// move happens before the next test.
							if (this.heroX < 220) {
								this.heroX += 6;
							} else {
								this.heroSprite.setState(10);
								this.storyStep += 1;
							}
						}

						if (this.storyStep == 3) {
							this.textScrollY += 2;
						}

						// 剧情文字滚完后开始游戏
						if (this.textScrollY > this.storyLines.length * 21 + 50) {
							// Text ends once it has scrolled 21 pixels per line plus 50. With 10
							// lines the limit is 260, which takes 156 ticks at 2 pixels each from
							// -50, where each reset leaves it.
							this.textScrollY = -50;

							this.levelStartIndex = 0;
							this.levelSkip = 0;
							this.itemsCollected = 0;
							this.gameOver3 = false;
							this.showDirectionHint = true;
							this.foodScore = 0;
							this.currentScore = 0;
							this.levelNumber = 1;

							this.lives = 3;

							// Overrides the level set above, so play begins at phase.
							this.levelNumber = this.phase;

							// Stage numbers in levelStages are 1-based and index startColumns and
							// startRows after subtracting one, so every entry must be at least 1
							// and level must lie between 1 and levelStages.length.
							currentStage = this.levelStages[this.levelNumber - 1]; // 当前关卡

							this.spawnX = this.startColumns[currentStage - 1];
							this.spawnY = this.startRows[currentStage - 1];

							// Levels from 18 up go straight to stage loading without the map
							// screen.
							if (this.levelNumber >= 18) {
								this.changeScreen(101);
							}

							else {
								this.loadMapResources();
								this.changeScreen(999);
							}
						}

						// Skipping the story with the right soft key performs the same reset as
						// letting the text finish.
						if (keyRightSoft) {
							clearKeys();
							this.textScrollY = -50;
							this.levelStartIndex = 0;
							this.levelSkip = 0;
							this.itemsCollected = 0;
							this.gameOver3 = false;
							this.showDirectionHint = true;
							this.foodScore = 0;
							this.currentScore = 0;
							this.levelNumber = 1;
							this.lives = 3;
							this.levelNumber = this.phase;
							currentStage = this.levelStages[this.levelNumber - 1];
							this.spawnX = this.startColumns[currentStage - 1];
							this.spawnY = this.startRows[currentStage - 1];
							if (this.levelNumber >= 18) {
								this.changeScreen(101);
							}

							else {
								this.loadMapResources();
								this.changeScreen(999);
							}

						}

						break;
					}

					// 结局文字滚完后进入记分
					this.textScrollY += 2;
					if (this.textScrollY > this.storyLines.length * 21 + 50) {
						this.textScrollY = -50;
						this.scoreEntryEnabled = true;
						this.nameEntered = false;
						this.showingEnding = false;
						this.changeScreen(11);
					}
					if (keyRightSoft) {
						clearKeys();
						this.textScrollY = -50;
						this.scoreEntryEnabled = true;
						this.nameEntered = false;
						this.showingEnding = false;
						this.changeScreen(11);
					}

					break;

				case 101:
					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();

					this.nextFrame();
					// Screen 101 goes through ten nextFrame calls before handing over to stage
					// loading on screen 7.
					this.changeScreen(7);
					break;
				case 999:
					this.heroSprite.update();
					this.mapMarker.update();

					if (this.chapter == 2) {
						this.mapTimer += 1;
						// mapFrame advances once every 10 ticks and stays at 4. From 0 on both
						// counters it reaches 4 at mapTimer 40, and the hero starts walking after
						// mapTimer passes 70.
						if (this.mapTimer % 10 == 0) {
							this.mapFrame += 1;
							if (this.mapFrame > 4) {
								this.mapFrame = 4;
							}
						}
						if (this.mapFrame == 4) {
							this.mapMarker.setState(1);
							if (this.mapTimer > 70) {
								this.heroSprite.setState(9);

								// Walks right 5 pixels a tick and leaves for stage loading once
								// heroX reaches 120.
								this.heroX += 5;
								if (this.heroX >= 120) {
									this.chapter = 0;
									this.changeScreen(101);
								}
							}
						}
						if (keyFire) {
							keyFire = false;
							this.chapter = 0;
							this.changeScreen(101);
						}
						break;
					}
					if (this.chapter == 1) {
						this.textScrollY += 2;

						if (this.textScrollY > this.endingLines.length * 21 + 50) {
							this.textScrollY = -50;
							this.chapter = 0;
							// Places the hero at the previous level's map point so the walk below
							// runs toward the current one. This needs level to be at least 2 here.
							this.heroX = this.mapPathX[this.levelNumber - 2];
							this.heroY = this.mapPathY[this.levelNumber - 2];
						}

						if (keyFire) {
							keyFire = false;
							this.chapter = 0;
							this.heroX = this.mapPathX[this.levelNumber - 2];
							this.heroY = this.mapPathY[this.levelNumber - 2];
						}
						// Returning here keeps the walk from starting in the same tick the intro
						// ends.
						break;
					}
					if (this.chapter == 0) {
						// 主角向本关的地图位置移动
						if (this.levelNumber >= 2) {
							// Moves one pixel a tick on each axis toward this level's point and
							// clamps, so the hero never overshoots. State 6 is used while moving
							// left, 9 while moving right.
							if (this.heroX > this.mapPathX[this.levelNumber - 1]) {

								this.heroSprite.setState(6);

								this.heroX -= 1;

								if (this.heroX <= this.mapPathX[this.levelNumber - 1]) {
									this.heroX = this.mapPathX[this.levelNumber - 1];
								}

							}

							if (this.heroX < this.mapPathX[this.levelNumber - 1]) {

								this.heroSprite.setState(9);

								this.heroX += 1;

								if (this.heroX >= this.mapPathX[this.levelNumber - 1]) {
									this.heroX = this.mapPathX[this.levelNumber - 1];
								}

							}
							if (this.heroY > this.mapPathY[this.levelNumber - 1]) {

								this.heroY -= 1;

								if (this.heroY <= this.mapPathY[this.levelNumber - 1]) {
									this.heroY = this.mapPathY[this.levelNumber - 1];
								}

							}

							if (this.heroY < this.mapPathY[this.levelNumber - 1]) {

								this.heroY += 1;

								if (this.heroY >= this.mapPathY[this.levelNumber - 1]) {
									this.heroY = this.mapPathY[this.levelNumber - 1];
								}

							}
						}

						if (keyFire) {
							keyFire = false;

							this.changeScreen(101);
						}
					}
					break;
				default:
					break;
				}

				++animTick;

				this.repaint();
				// serviceRepaints blocks until the queued paint finishes, so drawing time is
				// included in the frame measurement.
				this.serviceRepaints();

				// 线程睡觉
				if ((currentTime = frameDelay
						- (System.currentTimeMillis() - frameTime)) > 0L) {
					try {
						// Sleeps only the remainder of frameDelay: with 50 ms and 30 ms spent it
						// sleeps 20 ms. A frame over 50 ms runs the next one at once.
						Thread.sleep(currentTime);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			} catch (Exception ex) {
				// Catching here keeps the loop running after any exception in a frame. The
				// exception is printed and the next pass starts.
				ex.printStackTrace();
			}
		}
	}


	// 打开对话框（对话状态为10）
	private void openStoryPage(int dialogSet, int dialogIndex) {
		// While a dialog is already showing (screen 10), a new request is ignored, so the current
		// text and page are not replaced. Text is wrapped to 195 wide.
		if (currentScreen != 10) {
			this.overlayActive = true;
			this.dialogSet = dialogSet;
			this.itemNames = GraphicsUtil.wrapText(GameStrings.levelTexts[this.dialogSet][dialogIndex], 195);
			this.inputDelay = 0;
			currentScreen = 10;
			this.cellX = dialogIndex;
		}
	}

	private void setScreen(int state) {
		// Every screen change restarts the shared animTick counter.
		currentScreen = state;
		animTick = 0;

		switch (state) {
		case 11:
			if (this.soundEnabled) {
				this.startMusic();
			} else {
				this.stopMusic();
			}
			this.overlayActive = false;
			return;
		case 12:
			// Cases 12, 14-17, 19, 20, 22 and 30-32 reset the sliding panel to offset 24 with
			// neither the opening nor the closing flag set.
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.bossX2 = 0;
			return;
		case 13:
			// iconStartX and iconStartY must be at least as long as iconX and iconY.
			for (int i = 0; i < this.iconX.length; i++) {
				this.iconX[i] = this.iconStartX[i];
			}
			for (int i = 0; i < this.iconY.length; i++) {
				this.iconY[i] = this.iconStartY[i];
			}
			this.fadeIn = true;
			this.fadeOut = false;
			this.slotCursor = 0;
			this.overlayActive = true;
			return;
		case 14:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.aboutScroll = 0;
			return;
		case 15:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.scrollOffset = 0;
			this.creditLines2 = null;
			return;
		case 16:
			this.stopMusic();
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.selectedIndex = 0;
			return;
		case 17:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.selectedIndex = 0;
			return;
		case 18:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.creditLines2 = null;
			this.scrollOffset = 0;
			// Help text is built only when returning to screen 16. Otherwise creditLines2 stays null
			// and infoTitle keeps its previous value.
			if (this.returnScreen == 16) {
				this.creditLines2 = GraphicsUtil.wrapText("基本操作：左软键：确认和菜单。数字键2及方向上键：向上移动，数字键8及方向下键：向下移动，数字键4及方向左键：向左移动，数字键6及方向右键：向右移动，数字键5：释放炸弹",
						this.panelWidth - 40);
				this.infoTitle = "帮助信息 :";
				return;
			}
			break;
		case 19:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.bossDir = 0;
			return;
		case 20:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.scrollOffset = 0;
			this.creditLines2 = null;
			break;
		case 21:
			return;
		case 22:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.scrollOffset = 0;
			this.creditLines2 = null;
			this.infoTitle = "使用效果 :";
			return;
		case 23:
			this.exitRequested2 = false;
			this.dialogShown = false;
			this.bonusShown = false;
			this.introBarA = 0;
			this.introBarB = 0;
			return;
		case 24:
			this.exitRequested2 = false;
			this.dialogShown = false;
			this.bonusShown = false;
			this.introBarA = 0;
			this.introBarB = 0;
			return;
		case 25:
			this.exitRequested2 = false;
			this.dialogShown = false;
			this.bonusShown = false;
			this.introBarA = 0;
			this.introBarB = 0;
			return;
		case 27:
			// player must be non-null here.
			this.player.alive = false;
			this.effectTick = 0;
			return;
		case 30:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.bossY2 = 0;
			return;
		case 31:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.bossY2 = 0;
			return;
		case 32:
			this.barValue = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.bossY2 = 0;
			return;
		case 33:
			this.overlayActive = true;
			return;
		default:
			return;
		}
	}

	private void changeScreen(int state) {
		clearKeys();
		this.screen = state;
		animTick = 0;
		// 应用菜单中挂起的音乐开关
		if (this.resumePending) {
			// menuOptions needs at least six entries. Slot 5 is set to 5 when music is on and 6 when
			// it is off. The pending toggle is applied on any state change, before the new state's
			// own setup.
			if (this.soundWasEnabled) {
				this.menuIndex = 5;
				this.menuOptions[this.menuIndex] = 5;
				this.resumePending = false;
				this.startMusic();
				this.soundEnabled = true;
			} else {
				this.menuIndex = 5;
				this.menuOptions[this.menuIndex] = 6;
				this.resumePending = false;
				this.stopMusic();
				this.soundEnabled = false;
			}
		}
		// Only cases that break (1, 5 and 99) reach the loadResources call at the end. Cases that
		// return skip it, except 11 and 101, which call it themselves.
		switch (state) {
		case 0:
			// 切换到Logo状态
			if (this.splashImage == null) {
				this.splashImage = GraphicsUtil.loadImage("/l0.png");
				return;
			}
			return;
		case 1:
			if (this.soundEnabled) {
				this.startMusic();
			} else {
				this.stopMusic();
			}
			// Entering the menu drops every level image and actor and resets the timers and combo,
			// so a new game starts from empty state.
			releaseResources();
			this.loadProgress = 0;
			this.activeCount = 0;
			frameTick = 0;
			elapsedSeconds = 0;
			this.levelStartIndex = 0;
			this.levelSkip = 0;
			this.animating = false;
			this.loadProgress = 0;
			this.loadProgress = 0;
			this.rankingImage = null;
			this.helpImages = null;
			this.aboutImage = null;
			this.bossFramesUnused = null;
			this.cursorIcon = null;
			this.baoImages = null;
			this.effectImages = null;
			this.bubbleImages = null;
			this.menuImages = null;
			this.player = null;
			this.objectCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			digitImages = null;
			this.buttonFrames = null;
			this.buffImages = null;
			this.arrowImages = null;
			this.explosionFrames = null;
			this.bulletImage = null;
			this.levelPanelImage = null;
			this.levelStripImage = null;
			this.leftSoftLabel = null;
			this.scrollArrows = null;
			this.rightSoftLabel = null;
			this.buttonImages = null;
			this.attackEffect = null;
			this.markerImage = null;
			this.demoHero = null;
			this.demoEnemy = null;
			this.heroSprite = null;
			this.demoBomb = null;
			this.mapMarker = null;
			this.shadowImage = null;
			this.leadEnemy = null;
			this.wingEnemy = null;
			this.portraitImage = null;
			this.storyImage = null;
			this.arrowImage3 = null;
			this.mapMarker = null;
			break;
		case 2:
			releaseResources();
			this.aboutLines = null;
			return;
		case 3:
			// 加载帮助资源
			this.aboutLines = GraphicsUtil.wrapText(
					"基本操作：\n左软键：确认和菜单。\n数字键2及方向上键：向上移动\n数字键8及方向下键：向下移动\n数字键4及方向左键：向左移动\n数字键6及方向右键：向右移动\n数字键5：释放炸弹。\n\n道具说明：\n加速靴：使角色移动速度变得更加快速。\n昏睡：使敌人昏睡6秒钟。\n炸弹：使敌人炸晕。\n注意：关卡中的敌人是不能碰触的，每碰触1次会消耗1条生命。关卡中的机关也是不能碰触的，每碰触1次会消耗1条生命。",
					210);
			this.menuImages = null;
			// The help image stays cached across visits, while the scroll position restarts at 0.
			if (this.helpImage == null) {
				this.helpImage = GraphicsUtil.loadImage("/ui/img_help.png");
			}
			this.aboutPage = 0;
			return;
		case 4:
			GraphicsUtil.wrapText("", 210);
			this.menuImages = null;
			if (this.aboutImage == null) {
				this.aboutImage = GraphicsUtil.loadImage("/other/about.png");
				return;
			}
			return;
		case 5:
			this.menuImages = null;
			this.loadProgress = 0;
			this.images = null;
			this.storyLines = null;
			break;
		case 6:
			releaseResources();
			this.textScrollY = -50;
			this.worldTimer = 0;
			return;
		case 7:
			releaseResources();
			frameTick = 0;
			elapsedSeconds = 0;
			this.loadProgress = 0;
			this.helpImages = null;
			this.aboutImage = null;
			this.storyLines = null;
			this.images = null;
			this.rankingImage = null;
			this.bossFramesUnused = null;
			this.cursorIcon = null;
			this.baoImages = null;
			this.effectImages = null;
			this.bubbleImages = null;
			this.menuImages = null;
			this.player = null;
			this.objectCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			digitImages = null;
			this.buttonFrames = null;
			this.buffImages = null;
			this.arrowImages = null;
			this.explosionFrames = null;
			this.bulletImage = null;
			this.levelPanelImage = null;
			this.levelStripImage = null;
			this.leftSoftLabel = null;
			this.scrollArrows = null;
			this.rightSoftLabel = null;
			this.buttonImages = null;
			this.attackEffect = null;
			this.markerImage = null;
			this.demoHero = null;
			this.demoEnemy = null;
			this.heroSprite = null;
			this.demoBomb = null;
			this.mapMarker = null;
			this.shadowImage = null;
			this.leadEnemy = null;
			this.wingEnemy = null;
			this.portraitImage = null;
			this.storyImage = null;
			this.arrowImage3 = null;
			this.mapMarker = null;
			return;
		case 8:
			releaseResources();
			this.fadeIn = false;
			this.fadeOut = true;
			this.hasSelection = false;
			this.slotCursor = 0;
			// Entering state 8 also switches the screen to 33, which turns the overlay on while
			// the fade-out runs.
			setScreen(33);
			return;
		case 9:
			this.loadProgress = 0;
			this.splashImage = null;
			this.menuImages = null;
			return;
		case 10:
			releaseResources();
			this.loadProgress = 0;
			return;
		case 11:
			frameTick = 0;
			elapsedSeconds = 0;
			this.loadProgress = 0;
			this.helpImages = null;
			this.aboutImage = null;
			this.storyLines = null;
			this.images = null;
			this.rankingImage = null;
			this.bossFramesUnused = null;
			this.cursorIcon = null;
			this.baoImages = null;
			this.effectImages = null;
			this.bubbleImages = null;
			this.menuImages = null;
			this.player = null;
			this.objectCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			digitImages = null;
			this.buttonFrames = null;
			this.buffImages = null;
			this.arrowImages = null;
			this.explosionFrames = null;
			this.bulletImage = null;
			this.levelPanelImage = null;
			this.levelStripImage = null;
			this.leftSoftLabel = null;
			this.scrollArrows = null;
			this.rightSoftLabel = null;
			this.buttonImages = null;
			this.attackEffect = null;
			this.markerImage = null;
			this.demoHero = null;
			this.demoEnemy = null;
			this.heroSprite = null;
			this.demoBomb = null;
			this.mapMarker = null;
			this.shadowImage = null;
			this.leadEnemy = null;
			this.wingEnemy = null;
			this.portraitImage = null;
			this.storyImage = null;
			this.arrowImage3 = null;
			this.mapMarker = null;
			// Unlike state 7, this state does not call releaseResources before reloading. The menu
			// background is loaded only if it is not already held.
			loadResources();
			this.loadProgress = 0;
			if (this.panelImage == null) {
				this.panelImage = GraphicsUtil.loadImage("/menu/m0.png");
				return;
			}
			return;
		case 99:
			// 加载开场或结局故事
			this.menuImages = null;
			this.loadProgress = 0;
			this.images = null;
			this.storyLines = null;
			// The opening or ending story is chosen by showingEnding.
			if (!this.showingEnding) {
				this.storyLines = GraphicsUtil.wrapText("老鼠苏珊和老鼠杰斯是一对好朋友。一天，杰斯被邪恶的鼠王抓走了，而苏珊为了将好友杰斯从邪恶的鼠王手中救出，必须经历重重危险。于是苏珊的的冒险之旅开始了。",
						200);
				break;
			}
			this.storyLines = GraphicsUtil.wrapText("苏珊终于打败了邪恶的鼠王，将杰斯救了出来，苏珊与杰斯从此过上了幸福的生活。", 200);
			break;
		case 101:
			releaseResources();
			frameTick = 0;
			elapsedSeconds = 0;
			this.loadProgress = 0;
			this.helpImages = null;
			this.aboutImage = null;
			this.storyLines = null;
			this.images = null;
			this.rankingImage = null;
			this.bossFramesUnused = null;
			this.cursorIcon = null;
			this.baoImages = null;
			this.effectImages = null;
			this.bubbleImages = null;
			this.menuImages = null;
			this.player = null;
			this.objectCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			digitImages = null;
			this.buttonFrames = null;
			this.buffImages = null;
			this.arrowImages = null;
			this.explosionFrames = null;
			this.bulletImage = null;
			this.levelPanelImage = null;
			this.levelStripImage = null;
			this.leftSoftLabel = null;
			this.scrollArrows = null;
			this.rightSoftLabel = null;
			this.buttonImages = null;
			this.attackEffect = null;
			this.markerImage = null;
			this.demoHero = null;
			this.demoEnemy = null;
			this.heroSprite = null;
			this.demoBomb = null;
			this.mapMarker = null;
			this.shadowImage = null;
			this.leadEnemy = null;
			this.wingEnemy = null;
			this.portraitImage = null;
			this.storyImage = null;
			this.arrowImage3 = null;
			this.mapMarker = null;
			this.expressionImages = null;
			this.medalImages = null;
			this.allDrawers = null;
			// visibleDrawers, gameObjects, spriteDefs and pickups must already exist. They are cleared
			// slot by slot, so the arrays keep their lengths.
			for (int i = 0; i < this.visibleDrawers.length; i++) {
				this.visibleDrawers[i] = null;
			}
			for (int i = 0; i < this.gameObjects.length; i++) {
				this.gameObjects[i] = null;
			}
			for (int i = 0; i < this.spriteDefs.length; i++) {
				this.spriteDefs[i] = null;
			}
			for (int i = 0; i < this.pickups.length; i++) {
				this.pickups[i] = null;
			}
			loadResources();
			return;
		case 999:
			return;
		default:
			return;
		}
		loadResources();
	}

	private void loadMapResources() {

		this.expressionImages = new Image[5];
		this.medalImages = new Image[5];
		// The loop starts at 1, so expressionImages[0] stays null.
		for (int i = 1; i < this.expressionImages.length; i++) {
			this.expressionImages[i] = GraphicsUtil.loadImage("/m" + i + ".png");
		}

		for (int i = 0; i < this.medalImages.length; i++) {
			this.medalImages[i] = GraphicsUtil.loadImage("/s" + i + ".png");
		}
		this.exitImage = GraphicsUtil.loadImage("/point.png");

		if (this.panelImage == null) {
			this.panelImage = GraphicsUtil.loadImage("/menu/m0.png");
		}

		// 按关卡进度选择故事文本
		if (this.levelNumber > 0) {
			this.levelStory = GraphicsUtil.wrapText(storyTexts[0], 190);
		}
		if (this.levelNumber > 4) {
			this.levelStory = GraphicsUtil.wrapText(storyTexts[1], 190);
		}
		if (this.levelNumber > 7) {
			this.levelStory = GraphicsUtil.wrapText(storyTexts[2], 190);
		}
		if (this.levelNumber > 10) {
			this.levelStory = GraphicsUtil.wrapText(storyTexts[3], 190);
		}
		if (this.levelNumber > 13) {
			this.levelStory = GraphicsUtil.wrapText(storyTexts[4], 190);
		}
		// 计算关卡地图上各关卡点的位置

		int panelWidth = this.medalImages[0].getWidth() + 10;
		int panelHeight = this.medalImages[0].getHeight() + 8;

		int panelX = 120 - panelWidth / 2; // 面板X坐标
		int panelY = 160 - panelHeight - 40; // 面板Y坐标

		int tx1 = panelX + this.medalImages[0].getWidth() / 2 - 12;
		int tx2 = panelX - this.medalImages[0].getWidth() / 2 + 12;

		int ty1 = panelY - this.medalImages[0].getHeight() / 2 + 12;
		int ty2 = panelY + this.medalImages[0].getHeight() / 2 - 12;

		// mapPathX and mapPathY need at least 17 entries. The points alternate between the
		// tx1/tx2 and ty1/ty2 offsets and are shifted by one panel width or by one or two panel
		// heights.
		this.mapPathX[0] = tx2;
		this.mapPathX[1] = tx1;
		this.mapPathX[2] = tx2;
		this.mapPathX[3] = tx1;
		this.mapPathX[4] = tx2 + panelWidth;
		this.mapPathX[5] = tx1 + panelWidth;
		this.mapPathX[6] = tx1 + panelWidth;
		this.mapPathX[7] = tx2 + panelWidth;
		this.mapPathX[8] = tx1;
		this.mapPathX[9] = tx1;
		this.mapPathX[10] = tx2;
		this.mapPathX[11] = tx2;
		this.mapPathX[12] = tx1;
		this.mapPathX[13] = tx2 + panelWidth;
		this.mapPathX[14] = tx2 + panelWidth;
		this.mapPathX[15] = tx1 + panelWidth;
		this.mapPathX[16] = tx1 + panelWidth;

		this.mapPathY[0] = ty1;
		this.mapPathY[1] = ty1;
		this.mapPathY[2] = ty2;
		this.mapPathY[3] = ty2;
		this.mapPathY[4] = ty1;
		this.mapPathY[5] = ty1;
		this.mapPathY[6] = ty2;
		this.mapPathY[7] = ty1 + panelHeight;
		this.mapPathY[8] = ty1 + panelHeight;
		this.mapPathY[9] = ty2 + panelHeight;
		this.mapPathY[10] = ty1 + (panelHeight << 1);
		this.mapPathY[11] = ty2 + (panelHeight << 1);
		this.mapPathY[12] = ty1 + (panelHeight << 1);
		this.mapPathY[13] = ty1 + (panelHeight << 1);
		this.mapPathY[14] = ty2 + (panelHeight << 1);
		this.mapPathY[15] = ty1 + (panelHeight << 1);
		this.mapPathY[16] = ty2 + (panelHeight << 1);

		// 加载关卡依赖资源
		this.cmImages = null;
		this.cmImages = new Image[2];
		if (this.cmImages[0] == null) {
			this.cmImages[0] = GraphicsUtil.loadImage("/ui/cm0.png");
		}
		if (this.cmImages[1] == null) {
			this.cmImages[1] = GraphicsUtil.loadImage("/ui/cm1.png");
		}
		// Both sprite definitions and the two GameObjects built from them are replaced on every
		// call.
		this.spriteDefs[0] = new Sprite("/spr/role.sprite", "/spr/role.png");
		this.heroSprite = new GameObject(123, spriteDefs[0]);
		this.spriteDefs[1] = new Sprite("/spr/door0.sprite", "/spr/door0.png");
		this.mapMarker = new GameObject(75, spriteDefs[1]);
		this.mapMarker.setState(0);
		if (this.chapter == 0) {
			// In chapter 0, levelNumber must be 1 to 18. Level 1 uses band point 0, and every
			// later level uses point levelNumber-2. A levelNumber of 0 would index -2 and throw.
			if (this.levelNumber == 1) {
				this.heroX = this.mapPathX[this.levelNumber - 1];
				this.heroY = this.mapPathY[this.levelNumber - 1];
			} else {
				this.heroX = this.mapPathX[this.levelNumber - 2];
				this.heroY = this.mapPathY[this.levelNumber - 2];
			}
			this.heroSprite.setState(9);
		} else {
			this.heroX = 70;
			this.heroY = 160;
			this.heroSprite.setState(10);
			if (this.chapter == 1) {
				this.endingLines = GraphicsUtil.wrapText(storyTexts[5], 200);
			} else {
				this.endingLines = GraphicsUtil.wrapText(storyTexts[6], 200);
			}
		}
		// The story image is loaded only outside chapter 0 and is kept once loaded.
		if (this.chapter > 0) {
			if (this.arrowImage3 == null) {
				this.arrowImage3 = GraphicsUtil.loadImage("/ui/story1.png");
			}
		}

	}

	// 绘制横向排列的精灵图中的一帧（每帧15x11）
	private static void drawSpriteFrame(Graphics g2, Image spriteImage, int centerX, int centerY, int frameIndex) {
		// Any exception here is swallowed, so a null or bad image only skips this frame instead of
		// stopping the paint.
		try {

			int f = frameIndex;
			int x = (int) 15;
			int y = (int) 11;
			int left = centerX - 8;
			int top = centerY - 5;
			g2.setClip(left, top, x, y);
			// Shifting the strip left by frameIndex*15 brings frame f under the 15x11 clip window.
			// For example, frameIndex 2 at centerX 50 gives a clip left of 42, and the strip is
			// drawn at x 12. In MIDP, an anchor of 0 is treated as top-left.
			g2.drawImage(spriteImage, left - f * x, top, 0);
			// The clip is reset to the full 240x320 screen, not to whatever clip the caller had
			// before.
			g2.setClip(0, 0, 240, 320);
		} catch (Exception e) {
			// 忽略异常
		}
	}


    private void drawResultScreen2(Graphics graphics) {
        // Any exception, such as a short image array, ends this frame's drawing with no error
        // shown.
        try {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(panelImage, 120, 160, 3);
            graphics.setColor(0xFF0000);
            // Medal grid cell: with a 40 px wide medal, i is 50 and i3 is 95. The columns then sit
            // at 95 and 145, and the middle row at 120.
            int i = medalImages[0].getWidth() + 10;
            int i2 = medalImages[0].getHeight() + 8;
            int i3 = 120 - i / 2;
            int i4 = 160 - i2 - 40;
            graphics.drawImage(expressionImages[1], i3 + i, i4, 3);
            graphics.drawImage(expressionImages[2], i3 + (i / 2), i4 + i2, 3);
            graphics.drawImage(expressionImages[3], i3, i4 + (i2 << 1), 3);
            graphics.drawImage(expressionImages[4], i3 + i, i4 + (i2 << 1), 3);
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
            int[] iArr = mapPathY;
            // The loop length comes from mapPathY, so mapPathX must be at least as long.
            for (int i7 = 0; i7 < iArr.length - 1; i7++) {
                graphics.drawLine(mapPathX[i7], mapPathY[i7], mapPathX[i7 + 1], mapPathY[i7 + 1]);
                graphics.drawLine(mapPathX[i7] + 1, mapPathY[i7] + 1, mapPathX[i7 + 1] + 1, mapPathY[i7 + 1] + 1);
            }
            int[] iArr2 = mapPathY;
            for (int i8 = 0; i8 < iArr2.length; i8++) {
                drawSpriteFrame(graphics, exitImage, mapPathX[i8], mapPathY[i8], 1);
            }
            int[] iArr3 = mapPathY;
            // The first levelNumber markers are drawn again with frame 0 on top of frame 1.
            for (int i9 = 0; i9 < iArr3.length && i9 < levelNumber; i9++) {
                drawSpriteFrame(graphics, exitImage, mapPathX[i9], mapPathY[i9], 0);
            }
            heroSprite.render(graphics, heroX, heroY);
            for (int i10 = 0; i10 < levelStory.length; i10++) {
                GraphicsUtil.drawOutlinedText(graphics, levelStory[i10], 10, (i4 + (i2 << 1)) + (i10 * 24) + 30, 0, 0xDEB81D, 20);
            }
        } catch (Exception e) {
        }
    }

    private void drawScoreboard(Graphics graphics) {
        graphics.drawImage(panelImage, 0, 0, 20);
        graphics.drawImage(helpImages[1], 0, 0, 20);
        // The clip keeps helpImages[0] inside the strip from y 10 to 28. The full 240x320 clip
        // must come back before drawing the rows.
        graphics.setClip(0, 10, 240, 19);
        graphics.drawImage(helpImages[0], 120, -28, 17);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x0FF000);
        for (int i = 0; i < highScores.length; i++) {
            // Row 10 starts 10 px further left to make room for its extra digit.
            if (i == 9) {
                GraphicsUtil.drawImageNumber(graphics, new StringBuffer().append("").append(i + 1).append("-").append(" ").append(highScores[i]).toString(), buttonBarImage, 20, 45 + (i * 25));
            } else {
                GraphicsUtil.drawImageNumber(graphics, new StringBuffer().append("").append(i + 1).append("-").append(" ").append(highScores[i]).toString(), buttonBarImage, 30, 45 + (i * 25));
            }
            // labels must have at least as many entries as highScores. Anchor 24 is RIGHT|TOP, so
            // each label ends at x 210.
            graphics.drawString(names[i], 210, 45 + (i * 25), 24);
        }
        if (scoreEntryEnabled && scoreRank != -1 && !nameEntered) {
            graphics.drawImage(rankingImage, 120, 107, 17);
            GraphicsUtil.drawOutlinedText(graphics, playerName, 120, 175, 0, 0xFFE400, 33);
        }
        graphics.drawImage(helpImages[2], 0, 291, 20);
    }

    /**
     * Dialog text pages two lines at a time and inputDelay is the first line shown. With 5 lines
     * an action moves 0 to 2, then 2 to 4; at 4 the test 5 < 4 fails, so the next action closes
     * the dialog.
     */
    private void handleAdvance() {
        if (inputDelay + 1 < itemNames.length - 1) {
            if (keyFire || keyCenter) {
                keyCenter = false;
                keyFire = false;
                inputDelay += 2;
                animStep = 0;
                return;
            }
            return;
        }
        if (keyFire || keyCenter) {
            keyCenter = false;
            keyFire = false;
            inputDelay = 0;
            if (stepState == 1) {
                stepState = 2;
            }
            currentScreen = 11;
            roundCount++;
            resetDemo();
            lastPickup = 0;
            // For levels 19 and 20, levelStages gives a 1-based stage number that indexes startColumns
            // and startRows, so it must be at least 1.
            if (levelNumber == 19 || levelNumber == 20) {
                currentStage = levelStages[levelNumber - 1];
                spawnX = startColumns[currentStage - 1];
                spawnY = startRows[currentStage - 1];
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
     * These are the start positions for the stage 1 cutscene: demoHeroX and demoHeroY place
     * demoHero, demoEnemyX and demoEnemyY place demoEnemy.
     */
    private void resetDemo() {
        demoHeroX = 50;
        demoHeroY = 230;
        demoEnemyX = 200;
        demoEnemyY = 230;
        hitFlag = false;
        animStep = 0;
        demoHitFrames = 0;
    }

    private void drawDialog(Graphics graphics, int x, int y) {
        if (lastPickup > 0) {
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
        if (lastPickup > 0) {
            drawRightLabel(graphics, "5", 0, 190);
        } else {
            drawRightLabel(graphics, "5", 0, 130);
        }
        // This is reset on every draw.
        overlayActive = false;
        if (currentStage == 1) {
            if (lastPickup == 2) {
                demoHero.update();
                demoEnemy.update();
                demoHero.setState(10);
                if (demoEnemyX > 0 && !hitFlag) {
                    demoEnemyX -= 3;
                    demoEnemy.setState(2);
                }
                // demoEnemy starts at x 200 and walks left 3 per frame, so it drops below 150 after
                // 17 frames. After that demoHitFrames counts up, and at 20 resetDemo restarts the
                // scene.
                if (demoEnemyX < 150) {
                    if (animStep == 0) {
                        blinkX = demoHeroX - 12;
                        blinkY = demoHeroY - 40;
                    }
                    // The pop-up rises 2 px per frame and shows while animStep is below 16, which
                    // is 7 frames. Its start point is latched only while animStep is 0.
                    animStep += 2;
                    if (animStep < 16) {
                        graphics.drawImage(baoImages[lastPickup - 1], blinkX, blinkY - animStep, 0);
                    }
                    hitFlag = true;
                    demoHitFrames++;
                    demoEnemy.setState(5);
                }
                if (demoHitFrames == 20) {
                    resetDemo();
                }
                demoEnemy.render(graphics, demoEnemyX, demoEnemyY);
                demoHero.render(graphics, demoHeroX, demoHeroY);
            }
            if (lastPickup == 3) {
                demoHero.update();
                demoEnemy.update();
                demoBomb.update();
                if (!hitFlag) {
                    // demoHero walks right 6 per frame from 50 and crosses 100 after 9 frames,
                    // at 104. Only then is demoBomb launched from its position.
                    if (demoHeroX < 100) {
                        demoHeroX += 6;
                        demoHero.setState(9);
                    } else {
                        demoHero.setState(10);
                    }
                } else if (demoHitFrames < 5) {
                    demoHero.setState(10);
                } else {
                    demoHeroX += 6;
                    demoHero.setState(9);
                    demoBomb.alive = false;
                }
                if (demoHeroX > 100) {
                    if (animStep == 0) {
                        blinkX = demoHeroX - 12;
                        blinkY = demoHeroY - 40;
                    }
                    animStep += 2;
                    if (animStep < 16) {
                        graphics.drawImage(baoImages[lastPickup - 1], blinkX, blinkY - animStep, 0);
                    }
                    if (!hitFlag) {
                        hitFlag = true;
                        demoBombX = demoHeroX;
                        demoBombY = demoHeroY;
                        demoBomb.setState(1);
                        demoBomb.alive = true;
                    }
                }
                // The bomb moves 5 per frame toward demoEnemy while demoEnemy moves 3 left, until
                // the two meet and the hit frames start counting.
                if (hitFlag) {
                    if (demoBombX <= demoEnemyX) {
                        demoBombX += 5;
                    }
                    if (demoBombX >= demoEnemyX) {
                        demoBomb.setState(2);
                        demoEnemy.setState(5);
                        demoHitFrames++;
                    }
                    demoBomb.render(graphics, demoBombX, demoBombY);
                }
                if (demoEnemyX >= demoBombX) {
                    demoEnemyX -= 3;
                    demoEnemy.setState(2);
                }
                if (demoHitFrames == 20) {
                    resetDemo();
                }
                demoEnemy.render(graphics, demoEnemyX, demoEnemyY);
                demoHero.render(graphics, demoHeroX, demoHeroY);
            }
            if (lastPickup == 1) {
                demoHero.update();
                // Walks 3 per frame up to 100 and then 9 per frame. Past 200 it wraps back to 50
                // with animStep cleared, so this scene loops.
                if (demoHeroX < 100) {
                    demoHeroX += 3;
                    demoHero.setState(9);
                } else {
                    demoHeroX += 9;
                    if (animStep == 0) {
                        blinkX = demoHeroX - 12;
                        blinkY = demoHeroY - 40;
                    }
                    animStep += 2;
                    if (animStep < 16) {
                        graphics.drawImage(baoImages[lastPickup - 1], blinkX, blinkY - animStep, 0);
                    }
                    demoHero.setState(15);
                }
                if (demoHeroX > 200) {
                    animStep = 0;
                    demoHeroX = 50;
                    demoHero.setState(9);
                }
                demoHero.render(graphics, demoHeroX, demoHeroY);
            }
        }
    }

    private static void drawRightLabel(Graphics graphics, String text, int x, int y) {
        // animTick / 2 % 2 switches between frame 0 and frame 1 every two ticks, and the text
        // drops 2 px on frame 1. Both frames are placed using the width of frame 0.
        graphics.drawImage(digitImages[animTick / 2 % 2], (x + 240) - digitImages[0].getWidth() - 10 + 3, y + 33 + 6, 20);
        GraphicsUtil.drawImageNumberCentered(graphics, text, digitImages[2], (((x + 240) - digitImages[0].getWidth()) - 10) + 4 + 3, y + 33 + (2 * (animTick / 2 % 2)) + 2 + 6);
    }

    private static void drawCenteredLabel(Graphics graphics, String text, int x, int y) {
        graphics.drawImage(digitImages[animTick / 2 % 2], x - (digitImages[0].getWidth() / 2), y, 0);
        GraphicsUtil.drawImageNumberCentered(graphics, text, digitImages[2], x - (digitImages[0].getWidth() / 2) + 4, y + (2 * (animTick / 2 % 2)) + 2);
    }

    private void updatePanel() {
        // The bar grows 20 per call until it is clamped to panelHeight, so a panelHeight of 100 fills in 5
        // calls.
        if (!slideClosing) {
            barValue += 20;
            if (barValue > panelHeight) {
                barValue = panelHeight;
                slideOpening = true;
            }
        }
        if (keyRightSoft) {
            clearKeys();
            slideClosing = true;
            slideOpening = false;
        }
        // Once exit is requested the bar drains 30 per call; only when it hits 0 is the next
        // screen picked from the current one. Screen 21 and 23 to 29 match no branch, so the bar
        // stays at 0 and this check repeats every call.
        if (slideClosing) {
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
                    if (returnScreen == 30) {
                        setScreen(30);
                    }
                    if (returnScreen == 31) {
                        setScreen(31);
                    }
                    if (returnScreen == 32) {
                        setScreen(32);
                    }
                    if (returnScreen == 13) {
                        setScreen(13);
                    }
                    if (returnScreen == 16) {
                        setScreen(16);
                    }
                    if (returnScreen == 20) {
                        setScreen(16);
                    }
                    // From 18 this goes to 19, and from 19 to 14, so returnScreen 14 passes through
                    // screen 19 first.
                    if (returnScreen == 14) {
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
                    if (returnScreen == 30) {
                        setScreen(30);
                    }
                    if (returnScreen == 31) {
                        setScreen(31);
                    }
                    if (returnScreen == 32) {
                        setScreen(32);
                    }
                }
            }
        }
    }


    /** Per-frame logic dispatched by the current screen. */
    private void updateGame() {
        int value;
        switch (currentScreen) {
            case 10: {
            if (!overlayActive) {
                // The advance handler runs only once collecting is clear.
                handleAdvance();
                return;
            }
            break;
            }
            case 11: {
            // The effect ends 3 seconds after blinkStart. The boss-stage start sets that
            // frame to now + 2, so the effect lasts 5 seconds. An expiring case 2 effect sets it
            // to now, which gives 3 seconds.
            if (playerBlink && (value = 3 + blinkStart - elapsedSeconds) <= 0) {
                hitFlag2 = false;
                playerBlink = false;
            }
            if (!immobilized) {
                // While speedBoost is set, the acceleration ramp is skipped and the movement keys
                // below set the speed directly.
                if (speedBoost) {
                    overlayActive = false;
                } else {
                    // With no direction held, both speeds drop to 0 and the ramp counters restart
                    // at 2. The next press accelerates from 2 again.
                    if (!keyUp && !keyDown && !keyLeft && !keyRight) {
                        player.stepX = 0;
                        rampX = 2;
                        player.stepY = 0;
                        rampY = 2;
                        if (player.stepX == 0 && player.stepY == 0) {
                            burning = false;
                            overlayActive = false;
                        }
                    }
                    if (keyUp || keyDown) {
                        // Every third tick the speed takes rampY and rampY grows by one. From rest
                        // the speed runs 2, 3, 4, 5, 6, which takes five steps or about 15 ticks.
                        // With rampLimitY at 3 the limit is 3, so it stops after 2, 3.
                        if (player.stepY < 6 - rampLimitY && animTick % 3 == 0) {
                            player.stepY = rampY++;
                        }
                        // slowed lowers both ramp limits to 3 and caps the current speeds
                        // at 3.
                        if (slowed) {
                            rampLimitX = 3;
                            rampLimitY = 3;
                            if (player.stepX > 3) {
                                player.stepX = 3;
                            }
                            if (player.stepY > 3) {
                                player.stepY = 3;
                            }
                        } else {
                            rampLimitX = 0;
                            rampLimitY = 0;
                        }
                        if (canMoveSprite(player)) {
                            moveHero(player.facing);
                        }
                    } else if (keyLeft || keyRight) {
                        if (player.stepX < 6 - rampLimitX && animTick % 3 == 0) {
                            player.stepX = rampX++;
                        }
                        if (slowed) {
                            rampLimitX = 3;
                            rampLimitY = 3;
                            if (player.stepX > 3) {
                                player.stepX = 3;
                            }
                            if (player.stepY > 3) {
                                player.stepY = 3;
                            }
                        } else {
                            rampLimitX = 0;
                            rampLimitY = 0;
                        }
                        if (canMoveSprite(player)) {
                            moveHero(player.facing);
                        }
                    }
                    // controlsReversed mirrors the facing: up gives 1, down 0, left 3, right 2. These are
                    // the opposite of the setFacing values used in the key handling below.
                    if (controlsReversed) {
                        if (keyUp) {
                            player.facing = 1;
                        }
                        if (keyDown) {
                            player.facing = 0;
                        }
                        if (keyLeft) {
                            player.facing = 3;
                        }
                        if (keyRight) {
                            player.facing = 2;
                        }
                    }
                    // Caps the speed at 6 and sets the ramp counter to 4.
                    if (player.stepY > 6) {
                        player.stepY = 6;
                        rampY = 4;
                    }
                    if (player.stepX > 6) {
                        player.stepX = 6;
                        rampX = 4;
                    }
                }
            }
            // Remember the nearest checkpoint of the current stage
            for (int i2 = 0; i2 < checkpoints[currentStage - 1].length; i2++) {
                if (Math.abs(player.posX - (checkpoints[currentStage - 1][i2][0] << 4)) <= 32 && Math.abs(player.posY - (checkpoints[currentStage - 1][i2][1] << 4)) <= 32) {
                    dropCount = i2;
                }
            }
            // The opening story page shows once, on stage 1, and only when neither the HUD nor the
            // menu is drawing. stepState 1 blocks repeats.
            if (stepState == 0 && currentStage == 1 && !cameraPanning && !panReturn) {
                openStoryPage(0, 0);
                stepState = 1;
            }
            // Entering the boss stage shows story page 4 once and starts the playerBlink effect
            // for 5 seconds.
            if (currentStage == bossStage && bonusTimer2 == 0) {
                openStoryPage(4, 2);
                bonusTimer2 = 1;
                playerBlink = true;
                blinkStart = elapsedSeconds + 2;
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
            if (currentStage == bossStage && bossActor.points <= 0) {
                setScreen(27);
                cameraTargetY = 4;
            }
            if (keyLeftSoft) {
                clearKeys();
                setScreen(16);
            }
            // Expire timed effects
            for (int i4 = 0; i4 < activeCount; i4++) {
                if (allDrawers[i4].visible) {
                    allDrawers[i4].count = (allDrawers[i4].duration + allDrawers[i4].startSecond) - elapsedSeconds;
                    if (allDrawers[i4].count < 0) {
                        allDrawers[i4].visible = false;
                        switch (allDrawers[i4].effectId) {
                            case 0: {
                                if (speedBoost) {
                                    speedBoost = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 1: {
                                if (timeStopped) {
                                    timeStopped = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 2: {
                                if (immobilized) {
                                    immobilized = false;
                                    playerBlink = true;
                                    blinkStart = elapsedSeconds;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 3: {
                                if (controlsReversed) {
                                    controlsReversed = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 4: {
                                if (foodBlocked) {
                                    foodBlocked = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 5: {
                                if (slowed) {
                                    slowed = false;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            case 6: {
                                if (sleepPending) {
                                    sleepPending = false;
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
            // sleepPending is consumed in the same frame it is seen. Each live sprite of kind 1 to 4 is
            // paused with gridX as the duration (sleepSeconds) and gridY as the start second. The
            // sprite loop below lifts the pause.
            if (sleepPending) {
                sleepPending = false;
                for (int i5 = 0; i5 < objectCount; i5++) {
                    if (gameObjects[i5].alive && (gameObjects[i5].kind == 1 || gameObjects[i5].kind == 2 || gameObjects[i5].kind == 3 || gameObjects[i5].kind == 4)) {
                        gameObjects[i5].gridX = sleepSeconds;
                        gameObjects[i5].gridY = elapsedSeconds;
                        gameObjects[i5].setState(5);
                        gameObjects[i5].paused = true;
                    }
                }
            }
            if (currentStage == bossStage) {
                for (int i6 = 0; i6 < objectCount; i6++) {
                    // A dead kind 20 sprite comes back 5 seconds after the second stored in
                    // extraI.
                    if (!gameObjects[i6].alive && gameObjects[i6].kind == 20 && elapsedSeconds - gameObjects[i6].extraI >= 5) {
                        gameObjects[i6].alive = true;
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
                if (bombSeconds % bossStage == 8 && !hasKey) {
                    if (bombCount > 0) {
                        bombCount--;
                        hasKey = true;
                    }
                } else if (bombSeconds % speed == 1) {
                    hasKey = false;
                }
            }
            handleHit(player);
            for (int i7 = 0; i7 < objectCount; i7++) {
                // Only live sprites lying fully inside the 320 × 240 view are updated: offsets at
                // least 0 and one cell short of the far edge. Sprites outside keep their state
                // unchanged.
                if (gameObjects[i7].screenX >= 0 && gameObjects[i7].screenY >= 0 && gameObjects[i7].screenX < 240 - tileSize && gameObjects[i7].screenY < 320 - tileSize && gameObjects[i7].alive) {
                    gameObjects[i7].update();
                    // Every kind except 0 and 30 to 33 gets a second update() per frame. Its actor
                    // logic runs unless it is paused or the HUD is drawing, in which case only the
                    // pause countdown runs.
                    if (gameObjects[i7].kind != 0 && gameObjects[i7].kind != 30 && gameObjects[i7].kind != 31 && gameObjects[i7].kind != 32 && gameObjects[i7].kind != 33) {
                        gameObjects[i7].update();
                        if (!gameObjects[i7].paused && !cameraPanning) {
                            updateActor(gameObjects[i7]);
                        } else {
                            int left;
                            // A frozen sprite resumes once gridX + gridY reaches elapsedSeconds.
                            // For example, frozen at second 10 with a duration of 4, it resumes at
                            // 14. Both fields are zeroed so the next freeze starts clean.
                            if ((left = gameObjects[i7].gridX + gameObjects[i7].gridY - elapsedSeconds) <= 0) {
                                gameObjects[i7].gridX = 0;
                                gameObjects[i7].gridY = 0;
                                gameObjects[i7].paused = false;
                            }
                        }
                    }
                    // Kind 70 cycle: extraN -1 waits for index 1, 0 plays the wind-up, and 1 falls
                    // 5 px per frame. After 160 px (32 frames) the sprite is parked 60 px above
                    // velocityY. The boss returns to state 0 once its animation reaches the last
                    // frame.
                    if (gameObjects[i7].kind == 70) {
                        if (index == 1 && gameObjects[i7].extraN == -1) {
                            gameObjects[i7].extraN = 0;
                            bossActor.setState(1);
                            gameObjects[i7].posY = gameObjects[i7].velocityY;
                        }
                        if (gameObjects[i7].extraN == 0) {
                            gameObjects[i7].setState(1);
                            if (gameObjects[i7].animator.frameIndex == gameObjects[i7].animator.getFrameCount() - 1) {
                                gameObjects[i7].setState(2);
                                gameObjects[i7].flagC = true;
                                gameObjects[i7].extraN = 1;
                            }
                        }
                        if (gameObjects[i7].extraN == 1) {
                            gameObjects[i7].posY += 5;
                            if (gameObjects[i7].posY - gameObjects[i7].velocityY >= 160) {
                                gameObjects[i7].extraN = -1;
                                gameObjects[i7].posY = gameObjects[i7].velocityY - 60;
                                gameObjects[i7].setState(0);
                            }
                            if (bossActor.animator.frameIndex == bossActor.animator.getFrameCount() - 1) {
                                bossActor.setState(0);
                            }
                        }
                    }
                    // Kind 71 sweeps: extraO 1 and 3 move right, 2 and 4 move left. hintLevel 1
                    // drives 1 and 2, and hintLevel 2 drives 3 and 4. On trigger each sprite is
                    // first shifted 32 px in its travel direction.
                    if (gameObjects[i7].kind == 71) {
                        if (index == 2 && gameObjects[i7].extraN == -1) {
                            gameObjects[i7].extraN = 0;
                            bossActor.setState(2);
                            if (gameObjects[i7].extraO == 1) {
                                gameObjects[i7].posX += 32;
                            }
                            if (gameObjects[i7].extraO == 2) {
                                gameObjects[i7].posX -= 32;
                            }
                            if (gameObjects[i7].extraO == 3) {
                                gameObjects[i7].posX += 32;
                            }
                            if (gameObjects[i7].extraO == 4) {
                                gameObjects[i7].posX -= 32;
                            }
                        }
                        if (gameObjects[i7].extraN == 0) {
                            gameObjects[i7].setState(1);
                            if (gameObjects[i7].animator.frameIndex == gameObjects[i7].animator.getFrameCount() - 1) {
                                gameObjects[i7].setState(2);
                                gameObjects[i7].flagC = true;
                                gameObjects[i7].extraN = 1;
                            }
                        }
                        if (gameObjects[i7].extraN == 1) {
                            if (hintLevel == 1) {
                                if (gameObjects[i7].extraO == 1) {
                                    gameObjects[i7].posX += 5;
                                    // Distance is measured from velocityX, and the trigger already
                                    // added 32. Starting from velocityX, a sweep covers 256 more
                                    // px, about 52 frames at 5 px, then snaps back to velocityX.
                                    if (gameObjects[i7].posX - gameObjects[i7].velocityX >= 288) {
                                        gameObjects[i7].extraN = -1;
                                        gameObjects[i7].posX = gameObjects[i7].velocityX;
                                        gameObjects[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                                if (gameObjects[i7].extraO == 2) {
                                    gameObjects[i7].posX -= 5;
                                    if (gameObjects[i7].velocityX - gameObjects[i7].posX >= 288) {
                                        gameObjects[i7].extraN = -1;
                                        gameObjects[i7].posX = gameObjects[i7].velocityX;
                                        gameObjects[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                            } else if (hintLevel == 2) {
                                if (gameObjects[i7].extraO == 3) {
                                    gameObjects[i7].posX += 5;
                                    if (gameObjects[i7].posX - gameObjects[i7].velocityX >= 288) {
                                        gameObjects[i7].extraN = -1;
                                        gameObjects[i7].posX = gameObjects[i7].velocityX;
                                        gameObjects[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                                if (gameObjects[i7].extraO == 4) {
                                    gameObjects[i7].posX -= 5;
                                    if (gameObjects[i7].velocityX - gameObjects[i7].posX >= 288) {
                                        gameObjects[i7].extraN = -1;
                                        gameObjects[i7].posX = gameObjects[i7].velocityX;
                                        gameObjects[i7].setState(0);
                                        bossActor.setState(0);
                                    }
                                }
                            }
                        }
                    }
                    // Kinds 75 to 79 switch to state 1 once trigger is 1. While the HUD is
                    // drawing, this waits until arrived is set.
                    if (gameObjects[i7].kind == 75 || gameObjects[i7].kind == 76 || gameObjects[i7].kind == 77 || gameObjects[i7].kind == 78 || gameObjects[i7].kind == 79) {
                        if (!cameraPanning) {
                            if (gameObjects[i7].counterR == 1) {
                                gameObjects[i7].setState(1);
                            }
                        } else if (arrived && gameObjects[i7].counterR == 1) {
                            gameObjects[i7].setState(1);
                        }
                        // The teleport needs both confirmed and cancelled, and the sprite must
                        // belong to currentMap. counterP and counterQ are scaled by tileSize.
                        // Clearing both flags means only the first matching sprite moves the
                        // player.
                        if (panDone && cancelled && currentMap == gameObjects[i7].counterS) {
                            player.posX = gameObjects[i7].counterP * tileSize;
                            player.posY = gameObjects[i7].counterQ * tileSize;
                            panDone = false;
                            cancelled = false;
                        }
                    }
                    // Kind 34 plays its opening once. After the last frame, flagC latches so state
                    // 1 is no longer re-entered.
                    if (gameObjects[i7].kind == 34) {
                        if (!cameraPanning) {
                            if (gameObjects[i7].extraN == 1) {
                                if (!gameObjects[i7].flagC) {
                                    gameObjects[i7].setState(1);
                                }
                                if (gameObjects[i7].animator.frameIndex == gameObjects[i7].animator.getFrameCount() - 1) {
                                    gameObjects[i7].setState(2);
                                    gameObjects[i7].flagC = true;
                                }
                            }
                        } else if (arrived && gameObjects[i7].extraN == 1) {
                            if (!gameObjects[i7].flagC) {
                                gameObjects[i7].setState(1);
                            }
                            if (gameObjects[i7].animator.frameIndex == gameObjects[i7].animator.getFrameCount() - 1) {
                                gameObjects[i7].setState(2);
                                gameObjects[i7].flagC = true;
                            }
                        }
                    }
                    if (gameObjects[i7].kind == 36 && gameObjects[i7].extraN == 1) {
                        gameObjects[i7].setState(1);
                    }
                    // Kinds 35 and 36 play state 2 once during the HUD arrival and then rest in
                    // state 0. flagC latches this.
                    if (gameObjects[i7].kind == 36 && cameraPanning && arrived) {
                        if (!gameObjects[i7].flagC) {
                            gameObjects[i7].setState(2);
                        }
                        if (gameObjects[i7].animator.frameIndex == gameObjects[i7].animator.getFrameCount() - 1) {
                            gameObjects[i7].setState(0);
                            gameObjects[i7].flagC = true;
                        }
                    }
                    if (gameObjects[i7].kind == 35) {
                        gameObjects[i7].update();
                        if (gameObjects[i7].flagB && gameObjects[i7].extraN == 1) {
                            gameObjects[i7].setState(1);
                        }
                    }
                    if (gameObjects[i7].kind == 35 && cameraPanning && arrived) {
                        if (!gameObjects[i7].flagC) {
                            gameObjects[i7].setState(2);
                        }
                        if (gameObjects[i7].animator.frameIndex == gameObjects[i7].animator.getFrameCount() - 1) {
                            gameObjects[i7].setState(0);
                            gameObjects[i7].flagC = true;
                        }
                    }
                    // Kinds 30 to 33 are on for one second in each extraM-second cycle, when
                    // elapsedSeconds % extraM equals extraL. For example, extraM 4 and extraL 1
                    // are on at seconds 1, 5 and 9. extraM must not be 0.
                    if (gameObjects[i7].kind == 30 || gameObjects[i7].kind == 31 || gameObjects[i7].kind == 32 || gameObjects[i7].kind == 33) {
                        if (gameObjects[i7].extraL == elapsedSeconds % gameObjects[i7].extraM) {
                            gameObjects[i7].extraN = 1;
                            gameObjects[i7].setState(1);
                        } else {
                            gameObjects[i7].extraN = 0;
                            gameObjects[i7].setState(0);
                        }
                    }
                    // A colliding kind 14 sprite in state 0 or 1 advances up to three frames, then
                    // switches to state 2 with a 48 × 32 box. It is removed once state 2 reaches
                    // three frame advances.
                    if (gameObjects[i7].kind == 14) {
                        if (resolveCollision(gameObjects[i7]) && gameObjects[i7].state < 2) {
                            if (gameObjects[i7].animator.frameAdvances < 3) {
                                gameObjects[i7].advance();
                            } else {
                                gameObjects[i7].setState(2);
                                gameObjects[i7].width = 48;
                                gameObjects[i7].height = 32;
                            }
                        }
                        if (gameObjects[i7].state == 2 && gameObjects[i7].animator.frameAdvances == 3) {
                            gameObjects[i7].alive = false;
                        }
                    }
                }
            }
            // Resetting index means the drop and sweep triggers only fire on frames where the
            // schedule above set it.
            index = -1;
            if (!immobilized) {
                if (keyFire || keyCenter) {
                    keyCenter = false;
                    keyFire = false;
                    loadStep = 2;
                    // loadStep was just set to 2, so whether a shot happens depends only on
                    // bombCount. Each shot costs one bomb.
                    if (loadStep == 2 && bombCount > 0) {
                        bombCount--;
                        coins = 3;
                        gainedIcon = coins;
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
                if (!keyStar) {
                    if (keyUp) {
                        player.setFacing((byte) 0);
                        if (controlsReversed) {
                            player.facing = 1;
                        }
                        // While speedBoost is set, movement uses a fixed speed of 9 (6 with
                        // slowed) instead of the ramp, and the run animations play.
                        if (speedBoost) {
                            player.stepX = 9;
                            player.stepY = 9;
                            if (slowed) {
                                player.stepX = 6;
                                player.stepY = 6;
                            }
                            if (canMoveSprite(player)) {
                                moveHero(player.facing);
                            }
                        }
                        player.setState(speedBoost ? GameObject.STATE_RUN_UP : GameObject.STATE_WALK_UP);
                        break;
                    } else if (keyDown) {
                        player.setFacing((byte) 1);
                        if (controlsReversed) {
                            player.facing = 0;
                        }
                        if (speedBoost) {
                            player.stepX = 9;
                            player.stepY = 9;
                            if (slowed) {
                                player.stepX = 6;
                                player.stepY = 6;
                            }
                            if (canMoveSprite(player)) {
                                moveHero(player.facing);
                            }
                        }
                        player.setState(speedBoost ? GameObject.STATE_RUN_DOWN : 0);
                        break;
                    } else if (keyLeft) {
                        player.setFacing((byte) 2);
                        if (controlsReversed) {
                            player.facing = 3;
                        }
                        if (speedBoost) {
                            player.stepX = 9;
                            player.stepY = 9;
                            if (slowed) {
                                player.stepX = 6;
                                player.stepY = 6;
                            }
                            if (canMoveSprite(player)) {
                                moveHero(player.facing);
                            }
                        }
                        player.setState(speedBoost ? GameObject.STATE_RUN_LEFT : GameObject.STATE_WALK_LEFT);
                        break;
                    } else if (keyRight) {
                        player.setFacing((byte) 3);
                        if (controlsReversed) {
                            player.facing = 2;
                        }
                        if (speedBoost) {
                            player.stepX = 9;
                            player.stepY = 9;
                            if (slowed) {
                                player.stepX = 6;
                                player.stepY = 6;
                            }
                            if (canMoveSprite(player)) {
                                moveHero(player.facing);
                            }
                        }
                        player.setState(speedBoost ? GameObject.STATE_RUN_RIGHT : GameObject.STATE_WALK_RIGHT);
                        break;
                    } else if (keyFire) {
                        clearKeys();
                        break;
                    } else {
                        // Speeds are zeroed only in the speedBoost mode. The ramp mode is already
                        // reset above when no key is held.
                        if (speedBoost) {
                            player.stepX = 0;
                            player.stepY = 0;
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
                overlayActive = false;
                player.setState(GameObject.STATE_STUNNED);
            }
            return;
            }
            case 12: {
            updatePanel();
            // Three tabs wrap within 0..2 and map one to one onto screens 30, 31 and 32.
            if (keyLeft) {
                clearKeys();
                bossX2--;
                if (bossX2 < 0) {
                    bossX2 = 2;
                }
            }
            if (keyRight) {
                clearKeys();
                bossX2++;
                if (bossX2 > 2) {
                    bossX2 = 0;
                }
            }
            if (!keyLeftSoft && !keyFire) {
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
            // slotCursor selects one of five slots. Up and left step forward, down and right step
            // back, and both wrap within 0..4.
            if (keyUp) {
                clearKeys();
                slotCursor++;
                if (slotCursor > 4) {
                    slotCursor = 0;
                }
            } else if (keyDown) {
                clearKeys();
                slotCursor--;
                if (slotCursor < 0) {
                    slotCursor = 4;
                }
            } else if (keyLeft) {
                clearKeys();
                slotCursor++;
                if (slotCursor > 4) {
                    slotCursor = 0;
                }
            } else if (keyRight) {
                clearKeys();
                slotCursor--;
                if (slotCursor < 0) {
                    slotCursor = 4;
                }
            }
            // Slide the panels in
            if (fadeIn) {
                iconY[0] += 20;
                if (iconY[0] > iconRestY[0]) {
                    iconY[0] = iconRestY[0];
                }
                iconX[1] += 12;
                if (iconX[1] > iconRestX[1]) {
                    iconX[1] = iconRestX[1];
                }
                iconY[2] -= 20;
                if (iconY[2] < iconRestY[2]) {
                    iconY[2] = iconRestY[2];
                }
                iconY[3] -= 20;
                if (iconY[3] < iconRestY[3]) {
                    iconY[3] = iconRestY[3];
                }
                iconX[4] -= 12;
                if (iconX[4] < iconRestX[4]) {
                    iconX[4] = iconRestX[4];
                }
                if (iconY[0] == iconRestY[0] && iconX[1] == iconRestX[1] && iconY[2] == iconRestY[2] && iconY[3] == iconRestY[3] && iconX[4] == iconRestX[4]) {
                    hasSelection = true;
                    overlayActive = false;
                }
            }
            // On exit every panel snaps to rest before the slide-out, so it always starts from the
            // same place. Selection is cleared.
            if (keyRightSoft && !fadeOut) {
                clearKeys();
                for (int i8 = 0; i8 < iconX.length; i8++) {
                    iconX[i8] = iconRestX[i8];
                }
                for (int i9 = 0; i9 < iconY.length; i9++) {
                    iconY[i9] = iconRestY[i9];
                }
                fadeOut = true;
                fadeIn = false;
                hasSelection = false;
            }
            // Slide the panels out, then go back to the game
            if (fadeOut) {
                // This is the reverse of the slide-in. Vertical panels head for iconStartY and
                // horizontal ones for iconStartX, and the game resumes once all five arrive.
                iconY[0] -= 20;
                if (iconY[0] < iconStartY[0]) {
                    iconY[0] = iconStartY[0];
                }
                iconX[1] -= 12;
                if (iconX[1] < iconStartX[1]) {
                    iconX[1] = iconStartX[1];
                }
                iconY[2] += 20;
                if (iconY[2] > iconStartY[2]) {
                    iconY[2] = iconStartY[2];
                }
                iconY[3] += 20;
                if (iconY[3] > iconStartY[3]) {
                    iconY[3] = iconStartY[3];
                }
                iconX[4] += 12;
                if (iconX[4] > iconStartX[4]) {
                    iconX[4] = iconStartX[4];
                }
                if (iconY[0] == iconStartY[0] && iconX[1] == iconStartX[1] && iconY[2] == iconStartY[2] && iconY[3] == iconStartY[3] && iconX[4] == iconStartX[4]) {
                    setScreen(11);
                }
            }
            if (!keyLeftSoft && !keyFire) {
                break;
            } else {
                clearKeys();
                // returnScreen records which screen opened detail screen 19, and that screen decides
                // what its actions do. An empty slot keeps the player here.
                returnScreen = currentScreen;
                if (slotsD[slotCursor] != null) {
                    setScreen(19);
                    return;
                }
                break;
            }
            }
            case 14: {
            updatePanel();
            if (keyUp) {
                clearKeys();
                aboutScroll--;
                if (aboutScroll < 0) {
                    aboutScroll = optionItems.length - 1;
                }
            }
            if (keyDown) {
                clearKeys();
                aboutScroll++;
                if (aboutScroll > optionItems.length - 1) {
                    aboutScroll = 0;
                }
            }
            if (!keyLeftSoft && !keyFire) {
                break;
            }
            clearKeys();
            returnScreen = currentScreen;
            setScreen(19);
            return;
            }
            case 15: {
            updatePanel();
            // Scrolling applies only when the text is taller than the view. Lines are 22 px apart
            // and panelHeight - 42 px are visible. With panelHeight 240 (198 px visible), 10 lines (198 px)
            // do not scroll but 11 lines (220 px) do. The offset stays within -(lines - 2) * 22 ..
            // 0, and keys are not cleared, unlike menu moves.
            if ((creditLines2.length - 1) * 22 > panelHeight - 22 - 20) {
                if (keyUp) {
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
            case 16: {
            updatePanel();
            if (keyUp) {
                clearKeys();
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = pauseItems.length - 1;
                }
            }
            if (keyDown) {
                clearKeys();
                selectedIndex++;
                if (selectedIndex > pauseItems.length - 1) {
                    selectedIndex = 0;
                }
            }
            if (keyLeftSoft || keyFire) {
                clearKeys();
                switch (selectedIndex) {
                    case 0:
                        slideClosing = true;
                        slideOpening = false;
                        // slideClosing is always true at this point. Resuming happens only when
                        // subtracting 30 takes barValue below zero. For example, 50 becomes 20 and
                        // stays here, while 20 becomes -10, is clamped to 0, and returns to screen
                        // 11 if currentScreen is at most 16.
                        if (slideClosing) {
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
                        if (soundEnabled) {
                            soundEnabled = false;
                            break;
                        }
                        soundEnabled = true;
                        break;
                    case 2:
                        returnScreen = currentScreen;
                        setScreen(18);
                        break;
                    case 3:
                        loadProgress = 0;
                        changeScreen(1);
                        break;
                    default:
                        break;
                }
            }
            // Item 1's label and menuOptions[5] are rewritten every frame from soundEnabled, so the
            // menu always shows the toggle. menuOptions needs at least six entries.
            if (soundEnabled) {
                pauseItems[1] = "\u58f0\u97f3\u5f00\u542f";
                menuIndex = 5;
                menuOptions[menuIndex] = 5;
                return;
            }
            pauseItems[1] = "\u58f0\u97f3\u5173\u95ed";
            menuIndex = 5;
            menuOptions[menuIndex] = 6;
            return;
            }
            case 17: {
            // The bar fills by 20 per frame up to panelHeight while the player has points, so panelHeight
            // 200 takes 10 frames.
            if (canAct && player.points > 0 && !slideOpening) {
                barValue += 20;
                if (barValue > panelHeight) {
                    barValue = panelHeight;
                    slideOpening = true;
                }
            }
            if (keyFire) {
                keyCenter = false;
                keyFire = false;
                canAct = false;
                slideOpening = false;
                setScreen(11);
                if (player.points > 0) {
                    // The restart uses the checkpoint last recorded by the screen 11 loop. With no
                    // points left, only the screen change happens.
                    restartLevel(checkpoints[currentStage - 1][dropCount][0], checkpoints[currentStage - 1][dropCount][1]);
                    return;
                }
            }
            break;
            }
            case 18: {
            updatePanel();
            // This is the same scroll rule as screen 15 with the keys swapped: down moves the
            // offset negative.
            if ((creditLines2.length - 1) * 22 > panelHeight - 22 - 20) {
                if (keyDown) {
                    scrollOffset -= 5;
                    if (scrollOffset < -((creditLines2.length - 2) * 22)) {
                        scrollOffset = -((creditLines2.length - 2) * 22);
                    }
                }
                if (keyUp) {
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
            updatePanel();
            // bossDir wraps over detailLabels. Option 0 opens screen 18, and option 1 acts on the
            // screen stored in returnScreen.
            if (keyUp) {
                clearKeys();
                bossDir--;
                if (bossDir < 0) {
                    bossDir = detailLabels.length - 1;
                }
            }
            if (keyDown) {
                clearKeys();
                bossDir++;
                if (bossDir > detailLabels.length - 1) {
                    bossDir = 0;
                }
            }
            if (!keyLeftSoft && !keyFire) {
                break;
            }
            clearKeys();
            if (bossDir == 0) {
                setScreen(18);
            }
            if (bossDir == 1) {
                if (returnScreen == 30) {
                    copySlotData();
                    setScreen(22);
                }
                if (returnScreen == 31) {
                    copySlotData();
                    setScreen(22);
                }
                if (returnScreen == 32) {
                    copySlotData();
                    setScreen(22);
                }
                if (returnScreen == 13) {
                    // Use one of the selected item and close the gaps in the slot lists
                    int value2 = -1;
                    // A quantity above 1 only decrements. Exactly 1 removes the item, compacts the
                    // list and recounts. A quantity of 0 or less changes nothing.
                    if (slotsD[slotCursor] != null) {
                        if (slotsD[slotCursor].count > 1) {
                            slotsD[slotCursor].count--;
                        } else if (slotsD[slotCursor].count == 1) {
                            slotsD[slotCursor] = null;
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
                    // slotsC is compacted the same way, with its own gap index. chestsOpened then
                    // counts the occupied entries.
                    value2 = -1;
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
                if (returnScreen == 14) {
                    setScreen(11);
                    return;
                }
            }
            break;
            }
            case 20: {
            updatePanel();
            if ((creditLines2.length - 1) * 22 > panelHeight - 22 - 20) {
                if (keyUp) {
                    scrollOffset -= 5;
                    if (scrollOffset < -((creditLines2.length - 2) * 22)) {
                        scrollOffset = -((creditLines2.length - 2) * 22);
                    }
                }
                if (keyDown) {
                    scrollOffset += 5;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                }
            }
            // Fire saves progress here. The scroll above follows the screen 15 rule.
            if (keyLeftSoft) {
                clearKeys();
                saveGame();
                return;
            }
            break;
            }
            case 22: {
            updatePanel();
            if ((creditLines2.length - 1) * 22 > panelHeight - 22 - 20) {
                if (keyUp) {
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
            case 23: {
            try {
                // After more than 10 ticks the tally starts, and animTick restarts for later use.
                if (animTick > 10 && !exitRequested2) {
                    exitRequested2 = true;
                    animTick = 0;
                }
                if (exitRequested2 && !dialogShown) {
                    // The tally counts up in tenths: foodScore 500 climbs by 50 per frame and is
                    // added to currentScore once reached. introBarB then counts up to currentScore
                    // the same way. A foodScore of 0 completes at once.
                    if (introBarA < foodScore) {
                        introBarA += foodScore / 10;
                    } else {
                        introBarA = foodScore;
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
                        overlayActive = false;
                    }
                }
                if (keyFire || keyCenter) {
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
                                loadMapResources();
                                changeScreen(999);
                            }
                            foodScore = 0;
                            // levelStages maps the 1-based level to a 1-based stage, and the stage
                            // picks the spawn tile from startColumns and startRows.
                            currentStage = levelStages[levelNumber - 1];
                            spawnX = startColumns[currentStage - 1];
                            spawnY = startRows[currentStage - 1];
                            break;
                        }
                        // From level 21 on, resources reload and screen 999 opens without
                        // advancing levelNumber.
                        loadMapResources();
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
            updateResult();
            return;
            }
            case 25: {
            if (animTick > 10 && !exitRequested2) {
                exitRequested2 = true;
                animTick = 0;
            }
            // This is the same tally as screen 23, but confirming returns straight to the game.
            if (exitRequested2 && !dialogShown) {
                if (introBarA < foodScore) {
                    introBarA += foodScore / 10;
                } else {
                    introBarA = foodScore;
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
                    overlayActive = false;
                }
            }
            if (keyFire || keyCenter) {
                clearKeys();
                if (bonusShown) {
                    clearKeys();
                    scoreEntryEnabled = true;
                    nameEntered = false;
                    changeScreen(11);
                }
            }
            return;
            }
            case 27: {
                tickBubble();
            break;
            }
            case 30:
            case 31:
            case 32: {
            updatePanel();
            // Six slots sit in two rows of three. Left and right wrap within 0..5, and up and down
            // move by 3 and wrap by 6, so 1 up gives 4 and 4 down gives 1.
            if (keyLeft) {
                clearKeys();
                bossY2--;
                if (bossY2 < 0) {
                    bossY2 = 5;
                }
            }
            if (keyRight) {
                clearKeys();
                bossY2++;
                if (bossY2 > 5) {
                    bossY2 = 0;
                }
            }
            if (keyUp) {
                clearKeys();
                bossY2 -= 3;
                if (bossY2 < 0) {
                    bossY2 += 6;
                }
            }
            if (keyDown) {
                clearKeys();
                bossY2 += 3;
                if (bossY2 > 5) {
                    bossY2 -= 6;
                }
            }
            if (!keyLeftSoft && !keyFire) {
                break;
            }
            clearKeys();
            returnScreen = currentScreen;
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
            // spawn tile to that tile in 8 steps, with both tiles scaled by tileSize.
            if (animTick >= 20) {
                setScreen(11);
                if (exitCells[currentStage - 1][0] != -1) {
                    startMove(startColumns[currentStage - 1] * tileSize, startRows[currentStage - 1] * tileSize, exitCells[currentStage - 1][0] * tileSize, exitCells[currentStage - 1][1] * tileSize, 8, true);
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


    // Empty slots get state -1, filled slots state 0 and the slot's value.
    private void copySlotData() {
        // Each state and value array must be at least as long as its matching slots array, because
        // it is indexed by that array's length.
        for (int i = 0; i < slotsA.length; i++) {
            if (slotsA[i] != null) {
                slotStatesA[i] = 0;
                slotValuesA[i] = slotsA[i].effectId;
            } else {
                slotStatesA[i] = -1;
                slotValuesA[i] = 0;
            }
        }
        for (int i = 0; i < slotsB.length; i++) {
            if (slotsB[i] != null) {
                slotStatesB[i] = 0;
                slotValuesB[i] = slotsB[i].effectId;
            } else {
                slotStatesB[i] = -1;
                slotValuesB[i] = 0;
            }
        }
        for (int i = 0; i < slotsC.length; i++) {
            if (slotsC[i] != null) {
                slotStatesC[i] = 0;
                slotValuesC[i] = slotsC[i].effectId;
            } else {
                slotStatesC[i] = -1;
                slotValuesC[i] = 0;
            }
        }
        for (int i = 0; i < slotsD.length; i++) {
            if (slotsD[i] != null) {
                slotStatesD[i] = 0;
                slotValuesD[i] = slotsD[i].effectId;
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
            setScreen(16);
        } else {
            soundWasEnabled = soundEnabled;
            resumePending = true;
            pauseGame();
        }
        // Music is stopped on both paths.
        stopMusic();
    }

    /**
     * Silences the game outside play without changing screens. changeScreen and the menu restore
     * the music from soundWasEnabled.
     */
    private void pauseGame() {
        soundEnabled = false;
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

        gameOver3 = false;
        bonusTimer2 = 0;
        // levelNumber is 1-based, so level 3 reads levelStages[2]. A levelNumber of 0 throws before
        // anything is reset.
        currentStage = levelStages[levelNumber - 1];
        dropCount = 0;
        pauseRequested = false;

        // Stage 1 starts a new run. It clears the four layer groups and their states and sets
        // levels to 3, coinLevel to 1 and bombCount to 2. This must run before saveGame below
        // so the fresh values are what gets saved.
        if (currentStage == 1) {
            cellFlags[0] = cooldowns[0] = 0;
            cellFlags[1] = cooldowns[1] = 0;
            cellFlags[2] = cooldowns[2] = 0;
            cellFlags[3] = cooldowns[3] = 0;
            endingDone = false;
            lives = 3;
            foodEaten = 0;
            coinLevel = 1;
            bombCount = 2;
        }

        // endingDone is cleared again once all four layer groups equal 1, on any stage, not only
        // stage 1.
        if (cellFlags[0] == 1
                && cellFlags[1] == 1
                && cellFlags[2] == 1
                && cellFlags[3] == 1
        ) {
            endingDone = false;
        }
        // Bonus, hit and flag state is cleared on every stage load, not only on stage 1.
        loadStep = 0;
        burning = false;
        saveGame();
        playerBlink = false;
        isFalling = false;
        gainBaseY = 0;
        stepState = 0;
        canDoubleJump = false;

        speedBoost = false;
        timeStopped = false;
        immobilized = false;
        controlsReversed = false;
        foodBlocked = false;
        slowed = false;
        activeCount = 0;
        allDrawers = null;

        for (int i = 0; i < visibleDrawers.length; ++i) {
            visibleDrawers[i] = null;
        }

        for (int i = 0; i < gameObjects.length; ++i) {
            gameObjects[i] = null;
        }

        nextFrame();

        for (int i = 0; i < spriteDefs.length; ++i) {
            spriteDefs[i] = null;
        }

        for (int i = 0; i < pickups.length; ++i) {
            pickups[i] = null;
        }

        nextFrame();
        levelPanelImage = null;
        levelPanelImage = GraphicsUtil.loadImage("/ui/mmm0.png");
        levelStripImage = null;
        levelStripImage = GraphicsUtil.loadImage("/ui/mmm1.png");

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

        scrollArrows = new Image[2];

        if (scrollArrows[0] == null) {
            scrollArrows[0] = GraphicsUtil.loadImage("/ui/flag.png");
        }

        if (scrollArrows[1] == null) {
            scrollArrows[1] = GraphicsUtil.loadImage("/ui/flag1.png");
        }

        arrowImages = new Image[2];

        // Only stage 1 loads this image. On every other stage both entries stay null.
        if (currentStage == 1) {
            if (arrowImages[0] == null) {
                arrowImages[0] = GraphicsUtil.loadImage("/ui/finger0.png");
            }

        }

        buffImages = new Image[3];

        if (buffImages[0] == null) {
            buffImages[0] = GraphicsUtil.loadImage("/ui/buff1.png");
        }

        if (buffImages[1] == null) {
            buffImages[1] = GraphicsUtil.loadImage("/ui/buff2.png");
        }

        if (buffImages[2] == null) {
            buffImages[2] = GraphicsUtil.loadImage("/ui/buff3.png");
        }

        menuImages = new Image[2];

        if (menuImages[1] == null) {
            menuImages[1] = GraphicsUtil.loadImage("/ui/life1.png");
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
        markerImage = GraphicsUtil.loadImage("/spr/xj_fire1.png");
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
            for (int i = 0; i < foodCounts[currentStage - 1]; ++i) {
                spriteDefs[i + 61] = new Sprite("/spr/f0.sprite", "/spr/f" + foodIds[currentStage - 1][i] + ".png");
            }
        }

        nextFrame();
        // digitImages is static, so every instance sees the array loaded by the latest stage load.
        digitImages = new Image[7];
        if (digitImages[0] == null) {
            digitImages[0] = GraphicsUtil.loadImage("/ui/b0.png");
        }

        if (digitImages[1] == null) {
            digitImages[1] = GraphicsUtil.loadImage("/ui/b1.png");
        }

        if (digitImages[2] == null) {
            digitImages[2] = GraphicsUtil.loadImage("/ui/bn.png");
        }

        if (digitImages[3] == null) {
            digitImages[3] = GraphicsUtil.loadImage("/ui/bn2.png");
        }

        if (digitImages[4] == null) {
            digitImages[4] = GraphicsUtil.loadImage("/ui/bn1.png");
        }

        if (digitImages[5] == null) {
            digitImages[5] = GraphicsUtil.loadImage("/ui/bn3.png");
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
        // mapPaths and tilesetPaths are indexed by the stage number itself, while foodCounts and
        // foodIds use stage - 1. Both tables need an entry at every stage number that
        // levelStages can hold.
        this.loadMap(mapPaths[currentStage], tilesetPaths[currentStage]);
        nextFrame();

        // The player is created before the boss, so it is entered into sprites ahead of the boss
        // actor.
        this.player = new GameObject(0, this.spriteDefs[47]);
        this.gameObjects[this.objectCount++] = this.player;
        if (currentStage == bossStage) {
            bossActor = new GameObject(6, this.spriteDefs[16]);
            this.gameObjects[this.objectCount++] = bossActor;
            bossActor.posX = 176;
            bossActor.posY = 112;
            // On the boss stage the bomb count is always forced to 0.
            if (bombCount != 0) {
                bombCount = 0;
            }
        }

        // These three actors are rebuilt only on stage 1, and they must exist before resetDemo
        // runs.
        if (currentStage == 1) {
            demoHero = null;
            demoEnemy = null;

            demoHero = new GameObject(0, this.spriteDefs[47]);
            demoHero.setState(0);
            demoEnemy = new GameObject(2, this.spriteDefs[11]);
            demoEnemy.setState(0);
            demoBomb = new GameObject(14, this.spriteDefs[24]);
            demoBomb.setState(0);
            this.resetDemo();
        }

        this.spawnTileObjects();
        this.placeLevelObjects();

        try {
            // A levelSkip of 2 triggers a single initObjects call and is then cleared, so the
            // next load does not repeat it.
            if (levelSkip == 2) {
                levelSkip = 0;
                this.initObjects();
            }

            this.movePlayerByTiles(this.spawnX, this.spawnY);

            this.player.stepX = 0;
            this.player.stepY = 0;
            // The player's points start each stage at the current levels value.
            this.player.points = lives;

            nextFrame();

            this.player.setFacing((byte) 1);
            this.player.setState(GameObject.INITIAL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nextFrame();
        // running is cleared before the switch to screen 8.
        this.overlayActive = false;
        this.changeScreen(8);
    }


    /**
     * Tests nine points of the box whose top-left is (posX, posY): corners, edge midpoints and
     * centre. A single impassable tile under any point rejects the position.
     */
    private boolean isAreaFree(int kind, GameObject gameObject, int posX, int posY) {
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
        if (this.cameraPanning || gameObject == null) {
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
        for (int i = 0; i < this.objectCount; i++) {
            // A sprite is a candidate only if it is alive, in view, under 20 tiles away on each
            // axis (integer division, so under 320 px at 16 px tiles) and has a different
            // prevState. If the mover is itself in sprites, its own prevState keeps it from
            // matching itself.
            if (this.gameObjects[i].alive && isInView(this.gameObjects[i]) && (Math.abs(this.gameObjects[i].posX - gameObject.posX) / this.tileWidth) < 20 && (Math.abs(this.gameObjects[i].posY - gameObject.posY) / this.tileHeight) < 20 && this.gameObjects[i].prevState != gameObject.prevState) {
                if (this.gameObjects[i].containsPoint(round, round2)) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2)) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round, round2 + gameObject.height)) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2 + gameObject.height)) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2 + (gameObject.height >> 1))) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2)) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2 + gameObject.height)) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round, round2 + (gameObject.height >> 1))) {
                    handleHit = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2 + (gameObject.height >> 1))) {
                    handleHit = false;
                }
                // Only the first overlapping sprite in array order has its effects applied. The
                // branch always ends in return true, so later sprites are not examined on this
                // call.
                if (!handleHit) {
                    if (gameObject.kind == 0 && (this.gameObjects[i].kind == 75 || this.gameObjects[i].kind == 76 || this.gameObjects[i].kind == 77 || this.gameObjects[i].kind == 78 || this.gameObjects[i].kind == 79)) {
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
                        if (this.gameObjects[i].counterR == 1) {
                            // A mode-1 teleporter with both counterP and counterQ at -1 has no
                            // destination and ends the game instead.
                            if (this.gameObjects[i].counterP == -1 && this.gameObjects[i].counterQ == -1) {
                                this.gameOver3 = true;
                            } else {
                                this.hitFlag2 = true;
                                this.overlayActive = true;
                                playerBlink = true;
                                blinkStart = elapsedSeconds;
                                this.currentMap = this.gameObjects[i].counterS;
                                this.hitStreak++;
                                // hitStreak counts contact calls while on a mode-1 teleporter, not
                                // separate visits. The move to cell (counterP, counterQ) *
                                // tileSize starts on the 25th call, and the count then restarts.
                                if (this.hitStreak >= 25) {
                                    this.player.stepX = 0;
                                    this.player.stepY = 0;
                                    clearKeys();
                                    this.hitStreak = 0;
                                    this.cancelled = true;
                                    startMove(this.gameObjects[i].posX, this.gameObjects[i].posY, this.gameObjects[i].counterP * this.tileSize, this.gameObjects[i].counterQ * this.tileSize, 8, false);
                                }
                            }
                        } else {
                            if (!this.gameObjects[i].blocked) {
                                openStoryPage(3, 0);
                            }
                            // blocked is set after the story page opens, so the page appears only
                            // on the first contact.
                            this.gameObjects[i].blocked = true;
                        }
                    } else {
                        this.firstRun = true;
                    }
                    // a gate marks or clears its tiles in the collision grid
                    if (gameObject.kind == 0 && this.gameObjects[i].kind == 34) {
                        // Cell coordinates use a fixed 16 px, not tileWidth/tileHeight. The gate
                        // covers two columns left of and including posX/16, and three rows up from
                        // posY/16. For example posX 48, posY 64 gives columns 2..3 and rows 2..4.
                        // posX below 16 or posY below 32 indexes outside the grid.
                        if (this.gameObjects[i].extraN == 0) {
                            this.collisionGrid2[this.gameObjects[i].posX / 16][this.gameObjects[i].posY / 16] = -100;
                            this.collisionGrid2[(this.gameObjects[i].posX / 16) - 1][this.gameObjects[i].posY / 16] = -100;
                            this.collisionGrid2[this.gameObjects[i].posX / 16][(this.gameObjects[i].posY / 16) - 1] = -100;
                            this.collisionGrid2[(this.gameObjects[i].posX / 16) - 1][(this.gameObjects[i].posY / 16) - 1] = -100;
                            this.collisionGrid2[this.gameObjects[i].posX / 16][(this.gameObjects[i].posY / 16) - 2] = -100;
                            this.collisionGrid2[(this.gameObjects[i].posX / 16) - 1][(this.gameObjects[i].posY / 16) - 2] = -100;
                        } else if (this.gameObjects[i].extraN == 1) {
                            this.collisionGrid2[this.gameObjects[i].posX / 16][this.gameObjects[i].posY / 16] = 0;
                            this.collisionGrid2[(this.gameObjects[i].posX / 16) - 1][this.gameObjects[i].posY / 16] = 0;
                            this.collisionGrid2[this.gameObjects[i].posX / 16][(this.gameObjects[i].posY / 16) - 1] = 0;
                            this.collisionGrid2[(this.gameObjects[i].posX / 16) - 1][(this.gameObjects[i].posY / 16) - 1] = 0;
                            this.collisionGrid2[this.gameObjects[i].posX / 16][(this.gameObjects[i].posY / 16) - 2] = 0;
                            this.collisionGrid2[(this.gameObjects[i].posX / 16) - 1][(this.gameObjects[i].posY / 16) - 2] = 0;
                        }
                    }
                    // playerBlink is set on every hit and canAct while points remain, and either
                    // one blocks this branch. One contact therefore costs one point until they are
                    // cleared.
                    if (gameObject.kind == 0 && ((this.gameObjects[i].kind == 70 || this.gameObjects[i].kind == 71) && !playerBlink && !this.canAct)) {
                        this.player.points--;
                        this.lives = this.player.points;
                        playerBlink = true;
                        blinkStart = elapsedSeconds;
                        speedBoost = false;
                        if (this.allDrawers != null) {
                            this.allDrawers[0].visible = false;
                        }
                        if (this.player.points > 0) {
                            this.canAct = true;
                            setScreen(17);
                        }
                        if (this.player.points > 0) {
                            // Respawn position comes from
                            // checkpoints[currentStage-1][dropCount]; currentStage must be at
                            // least 1 here. At zero points neither canAct nor the respawn is
                            // applied.
                            restartLevel(this.checkpoints[currentStage - 1][this.dropCount][0], this.checkpoints[currentStage - 1][this.dropCount][1]);
                        }
                    }
                    // Same penalty as the hazards above, but with no respawn call: the player
                    // keeps its position. Kind 36 only hurts while extraN is 1.
                    if (gameObject.kind == 0 && ((this.gameObjects[i].kind == 30 || this.gameObjects[i].kind == 31 || this.gameObjects[i].kind == 32 || this.gameObjects[i].kind == 33 || this.gameObjects[i].kind == 35 || this.gameObjects[i].kind == 36) && this.gameObjects[i].extraN == 1 && !playerBlink && !this.canAct)) {
                        this.player.points--;
                        this.lives = this.player.points;
                        playerBlink = true;
                        blinkStart = elapsedSeconds;
                        speedBoost = false;
                        if (this.allDrawers != null) {
                            this.allDrawers[0].visible = false;
                        }
                        if (this.player.points > 0) {
                            this.canAct = true;
                            setScreen(17);
                        }
                    }
                    if (gameObject.kind == 0 && (this.gameObjects[i].kind == 47 || this.gameObjects[i].kind == 48 || this.gameObjects[i].kind == 49)) {
                        for (int i2 = 0; i2 < this.objectCount; i2++) {
                            if (this.gameObjects[i2].alive && this.gameObjects[i2].kind == 36 && this.gameObjects[i2].extraN == 1 && this.gameObjects[i2].extraO == this.gameObjects[i].extraK) {
                                this.gameObjects[i2].flagB = true;
                                // Setting extraN to 0 switches this kind-36 hazard off, because
                                // the damage branch above needs extraN == 1. flagB records that it
                                // was already handled.
                                this.gameObjects[i2].extraN = 0;
                                this.gameObjects[i].setState(2);
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.gameObjects[i].posX, this.gameObjects[i].posY, this.gameObjects[i2].posX, this.gameObjects[i2].posY, 8, true);
                            }
                        }
                    }
                    if (gameObject.kind == 0 && this.gameObjects[i].kind == 45) {
                        for (int i3 = 0; i3 < this.objectCount; i3++) {
                            if (this.gameObjects[i3].alive && this.gameObjects[i3].kind == 34 && !this.gameObjects[i3].flagB && this.gameObjects[i3].extraO == this.gameObjects[i].extraK) {
                                this.gameObjects[i3].flagB = true;
                                // extraN = 1 makes the next contact with this kind-34 gate clear
                                // its grid cells. The !flagB test lets each gate be opened only
                                // once.
                                this.gameObjects[i3].extraN = 1;
                                this.gameObjects[i].setState(2);
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.gameObjects[i].posX, this.gameObjects[i].posY, this.gameObjects[i3].posX, this.gameObjects[i3].posY, 8, true);
                            }
                        }
                    }
                    if (gameObject.kind == 0 && this.gameObjects[i].kind == 46) {
                        for (int i4 = 0; i4 < this.objectCount; i4++) {
                            if (this.gameObjects[i4].alive && this.gameObjects[i4].kind == 35 && this.gameObjects[i4].extraN == 1 && this.gameObjects[i4].extraO == this.gameObjects[i].extraK) {
                                this.gameObjects[i].setState(1);
                                // Clearing extraN on the linked kind-35 sprite turns off its
                                // damage branch.
                                this.gameObjects[i4].extraN = 0;
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.gameObjects[i].posX, this.gameObjects[i].posY, this.gameObjects[i4].posX, this.gameObjects[i4].posY, 8, true);
                            }
                        }
                    }
                    if (gameObject.kind == 0 && (this.gameObjects[i].kind == 25 || this.gameObjects[i].kind == 26 || this.gameObjects[i].kind == 27)) {
                        this.gameObjects[i].alive = false;
                        for (int i5 = 0; i5 < this.objectCount; i5++) {
                            if (this.gameObjects[i5].alive && (this.gameObjects[i5].kind == 75 || this.gameObjects[i5].kind == 76 || this.gameObjects[i5].kind == 77 || this.gameObjects[i5].kind == 78 || this.gameObjects[i5].kind == 79) && this.gameObjects[i5].counterS == this.gameObjects[i].extraJ) {
                                // Setting mode 1 arms each teleporter whose counterS matches this
                                // item's extraJ. Without it, touching the teleporter only opens
                                // the story page.
                                this.gameObjects[i5].counterR = 1;
                                this.player.stepX = 0;
                                this.player.stepY = 0;
                                clearKeys();
                                startMove(this.gameObjects[i].posX, this.gameObjects[i].posY, this.gameObjects[i5].posX, this.gameObjects[i5].posY, 8, true);
                            }
                        }
                    }
                    // Collectibles are ignored while foodBlocked is set. Their value is
                    // foodPoints[foodIds[currentStage-1][kind-51]], so kinds 51..55 map to
                    // table slots per stage.
                    if (gameObject.kind == 0 && !foodBlocked && (this.gameObjects[i].kind == 51 || this.gameObjects[i].kind == 52 || this.gameObjects[i].kind == 53 || this.gameObjects[i].kind == 54 || this.gameObjects[i].kind == 55)) {
                        this.gameObjects[i].alive = false;
                        this.foodEaten++;
                        this.foodValue = this.foodPoints[this.foodIds[currentStage - 1][this.gameObjects[i].kind - 51]];
                        // foodEaten / (coinLevel * 200) > 0 is the same as foodEaten >=
                        // coinLevel * 200. From coinLevel 1 the thresholds are 200, 400, 600...
                        // coinLevel rises even when points are capped at 5. A coinLevel of 0 would
                        // divide by zero.
                        if ((this.foodEaten / (this.coinLevel * 200)) > 0) {
                            if (this.player.points < 5) {
                                this.player.points++;
                            }
                            this.coinLevel++;
                            this.lives = this.player.points;
                        }
                        this.collectedCounts[this.gameObjects[i].kind - 51]++;
                        this.foodScore += this.foodValue;
                    }
                    if (gameObject.kind == 0 && this.gameObjects[i].kind == 19) {
                        this.gameObjects[i].alive = false;
                        if (this.gameObjects[i].reserved >= 6) {
                            openStoryPage(4, 1);
                            // Before entering level 19 or 20, the sprite, definition and pickup
                            // arrays are copied into the parallel arrays. Only references are
                            // copied, and sprites of kind 0 are left out. The target arrays must
                            // be at least as long as the sources.
                            for (int i6 = 0; i6 < this.gameObjects.length; i6++) {
                                if (this.gameObjects[i6] != null && this.gameObjects[i6].kind != 0) {
                                    this.savedObjects[i6] = this.gameObjects[i6];
                                }
                            }
                            for (int i7 = 0; i7 < this.spriteDefs.length; i7++) {
                                if (this.spriteDefs[i7] != null) {
                                    this.savedSpriteDefs[i7] = this.spriteDefs[i7];
                                }
                            }
                            for (int i8 = 0; i8 < this.pickups.length; i8++) {
                                if (this.pickups[i8] != null) {
                                    this.savedPickups[i8] = this.pickups[i8];
                                }
                            }
                            // The player cell is rounded to the nearest cell, with an exact half
                            // rounding down. At tileSize 16, posX 41 (remainder 9 > 8) gives 3 and
                            // posX 40 gives 2.
                            if (this.player.posX % this.tileSize > this.tileSize / 2) {
                                this.savedX = (this.player.posX / this.tileSize) + 1;
                            } else {
                                this.savedX = this.player.posX / this.tileSize;
                            }
                            if (this.player.posY % this.tileSize > this.tileSize / 2) {
                                this.savedY = (this.player.posY / this.tileSize) + 1;
                            } else {
                                this.savedY = this.player.posY / this.tileSize;
                            }
                            // levelSkip 1 tells the teleporter branch to return to
                            // levelStartIndex. Values of reserved from 8 up set this flag but keep
                            // the current levelNumber.
                            this.levelStartIndex = this.levelNumber;
                            this.levelSkip = 1;
                            if (this.gameObjects[i].reserved == 6) {
                                this.levelNumber = 19;
                            }
                            if (this.gameObjects[i].reserved == 7) {
                                this.levelNumber = 20;
                            }
                        }
                        // reserved 1..4 indexes cooldowns[reserved-1]; a reserved of 0 or below
                        // would index out of range. reserved 5 adds 5 toward the extra-life count
                        // above.
                        if (this.gameObjects[i].reserved < 5) {
                            this.flyIndex = this.gameObjects[i].reserved;
                            this.cooldowns[this.flyIndex - 1] = 1;
                            this.flying = true;
                            this.flyRise = 0;
                        } else if (this.gameObjects[i].reserved == 5) {
                            openStoryPage(4, 0);
                            this.foodEaten += 5;
                        }
                    }
                    if (gameObject.kind == 0 && this.gameObjects[i].kind == 20) {
                        this.gameObjects[i].alive = false;
                        this.gameObjects[i].extraI = elapsedSeconds;
                        this.coins = this.gameObjects[i].reserved;
                        this.lastPickup = this.coins;
                        // Only the first bomb pickup resets bombSeconds.
                        if (this.coins == 3) {
                            this.bombCount++;
                            if (this.bombCount == 1) {
                                this.bombSeconds = 0;
                            }
                        }
                        if (currentStage == 1) {
                            openStoryPage(1, this.coins - 1);
                        } else {
                            this.showItemGain = true;
                            this.textRise = 0;
                        }
                        if (this.coins == 1) {
                            if (speedBoost) {
                                int j = 0;
                                while (true) {
                                    if (j >= this.activeCount) {
                                        break;
                                    }
                                    if (this.allDrawers[j].visible) {
                                        if (this.allDrawers[j].effectId == 0) {
                                            this.allDrawers[j].duration = 10;
                                            this.allDrawers[j].startSecond = elapsedSeconds;
                                        }
                                        break;
                                    }
                                    j++;
                                }
                            } else {
                                this.itemsCollected--;
                                // The pickup code is kept in gainedIcon and coins is zeroed. That
                                // keeps the coins == 2 and coins == 4 checks below from firing on
                                // the same contact.
                                this.coins = 1;
                                this.gainedIcon = this.coins;
                                this.coins = 0;
                                this.canDoubleJump = true;
                                this.animStep = 0;
                                addOverlay(this.buffImages[0], 0, 10);
                            }
                        }
                        if (this.coins == 2) {
                            if (sleepPending) {
                                int j = 0;
                                while (true) {
                                    if (j >= this.activeCount) {
                                        break;
                                    }
                                    if (this.allDrawers[j].visible) {
                                        if (this.allDrawers[j].effectId == 6) {
                                            this.allDrawers[j].duration = 10;
                                            this.allDrawers[j].startSecond = elapsedSeconds;
                                        }
                                        break;
                                    }
                                    j++;
                                }
                            } else {
                                this.lastPickup = 2;
                                addOverlay(this.buffImages[2], 6, this.sleepSeconds);
                            }
                        }
                        if (this.coins == 4) {
                            this.lastPickup = 4;
                            this.blinkTimer--;
                            this.coins = 4;
                            this.gainedIcon = this.coins;
                            this.coins = 0;
                            this.canDoubleJump = true;
                            this.animStep = 0;
                            addOverlay(this.buffImages[1], 1, 10);
                        }
                    }
                    // Enemies that resolveCollision has paused deal no contact damage. Unlike the
                    // hazards, these respawn the player.
                    if (gameObject.kind == 0 && ((this.gameObjects[i].kind == 1 || this.gameObjects[i].kind == 2 || this.gameObjects[i].kind == 3 || this.gameObjects[i].kind == 4) && !this.gameObjects[i].paused && !playerBlink && !this.canAct)) {
                        this.player.points--;
                        this.lives = this.player.points;
                        playerBlink = true;
                        blinkStart = elapsedSeconds;
                        speedBoost = false;
                        if (this.allDrawers != null) {
                            this.allDrawers[0].visible = false;
                        }
                        if (this.player.points > 0) {
                            this.canAct = true;
                            setScreen(17);
                        }
                        if (this.player.points > 0) {
                            restartLevel(this.checkpoints[currentStage - 1][this.dropCount][0], this.checkpoints[currentStage - 1][this.dropCount][1]);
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
        if (round < 0 || round2 < 30 || round + gameObject.width >= this.mapW * this.tileWidth || round2 + gameObject.height >= this.mapH * this.tileHeight || !isPassable((round + (gameObject.width >> 1)) / this.tileWidth, round2 / this.tileHeight) || !isPassable((round + (gameObject.width >> 1)) / this.tileWidth, (round2 + gameObject.height) / this.tileHeight) || !isPassable(round / this.tileWidth, (round2 + (gameObject.height >> 1)) / this.tileHeight) || !isPassable((round + gameObject.width) / this.tileWidth, (round2 + (gameObject.height >> 1)) / this.tileHeight) || !isPassable(round / this.tileWidth, round2 / this.tileHeight) || !isPassable((round + gameObject.width) / this.tileWidth, round2 / this.tileHeight) || !isPassable((round + gameObject.width) / this.tileWidth, (round2 + gameObject.height) / this.tileHeight) || !isPassable(round / this.tileWidth, (round2 + gameObject.height) / this.tileHeight) || !isPassable((round + (gameObject.width >> 1)) / this.tileWidth, (round2 + (gameObject.height >> 1)) / this.tileHeight)) {
            return false;
        }
        boolean clear = true;
        for (int i = 0; i < this.objectCount; i++) {
            if (this.gameObjects[i].alive && isInView(this.gameObjects[i]) && (Math.abs(this.gameObjects[i].posX - gameObject.posX) / this.tileWidth) < 20 && (Math.abs(this.gameObjects[i].posY - gameObject.posY) / this.tileHeight) < 20 && this.gameObjects[i].prevState != gameObject.prevState) {
                if (this.gameObjects[i].containsPoint(round, round2)) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2)) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round, round2 + gameObject.height)) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2 + gameObject.height)) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2 + (gameObject.height >> 1))) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2)) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2 + gameObject.height)) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round, round2 + (gameObject.height >> 1))) {
                    clear = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2 + (gameObject.height >> 1))) {
                    clear = false;
                }
                // The first overlapping sprite decides the result: only kind 111 blocks. Any other
                // overlap returns true at once, so a kind-111 sprite later in the array is not
                // reached.
                if (!clear) {
                    if (this.gameObjects[i].kind == 111) {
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
        for (int i = 0; i < this.objectCount; i++) {
            // Only kinds 1..4 and 6 are tested, and only within 3 tiles on each axis, with the
            // same nine probe points as handleHit.
            if (this.gameObjects[i].alive && (this.gameObjects[i].kind == 1 || this.gameObjects[i].kind == 2 || this.gameObjects[i].kind == 3 || this.gameObjects[i].kind == 4 || this.gameObjects[i].kind == 6) && isInView(this.gameObjects[i]) && (Math.abs(this.gameObjects[i].posX - gameObject.posX) / this.tileWidth) < 3 && (Math.abs(this.gameObjects[i].posY - gameObject.posY) / this.tileHeight) < 3 && this.gameObjects[i].prevState != gameObject.prevState && this.gameObjects[i].kind != 0) {
                if (this.gameObjects[i].containsPoint(round, round2)) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2)) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round, round2 + gameObject.height)) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2 + gameObject.height)) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2 + (gameObject.height >> 1))) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2)) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round + (gameObject.width >> 1), round2 + gameObject.height)) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round, round2 + (gameObject.height >> 1))) {
                    resolveCollision = false;
                } else if (this.gameObjects[i].containsPoint(round + gameObject.width, round2 + (gameObject.height >> 1))) {
                    resolveCollision = false;
                }
                // A dead object that overlaps changes nothing. Because the flag is never reset,
                // later candidates skip the point tests but still need alive, so the method ends
                // with true.
                if (!resolveCollision) {
                    // Kind 6 loses a point only when not already paused; paused then blocks repeat
                    // damage. hitTimer 1 here versus 10 for kinds 1..4.
                    if (gameObject.alive && this.gameObjects[i].kind == 6) {
                        if (!this.gameObjects[i].paused) {
                            this.gameObjects[i].points--;
                            this.gameObjects[i].paused = true;
                            this.gameObjects[i].gridY = elapsedSeconds;
                            this.gameObjects[i].gridX = 1;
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
                    if (gameObject.alive && (this.gameObjects[i].kind == 1 || this.gameObjects[i].kind == 2 || this.gameObjects[i].kind == 3 || this.gameObjects[i].kind == 4)) {
                        if (gameObject.state < 2) {
                            gameObject.setState(2);
                            gameObject.stepX = 0;
                            gameObject.stepY = 0;
                            gameObject.width = 48;
                            gameObject.height = 32;
                        }
                        // Kinds 1..4 lose no points; they are set to state 5 and paused, and
                        // paused also turns off their contact damage in handleHit.
                        if (!this.gameObjects[i].paused) {
                            this.gameObjects[i].setState(5);
                            this.gameObjects[i].paused = true;
                            this.gameObjects[i].gridY = elapsedSeconds;
                            this.gameObjects[i].gridX = 10;
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }


	/**
	 * 物体是否在屏幕可见范围内
	 */
	private boolean isInView(GameObject obj) {
		// Positions are map pixels, and the visible window starts at -camX and -camY. The
		// test allows 10 pixels of slack on each side and 30 below the screen, with none above.
		if (obj.posX + obj.width / 2 + 10 > -camX && obj.posY + obj.height / 2 > -camY
				&& obj.posX - obj.width / 2 - 10 < -camX + 240
				&& obj.posY - obj.height / 2 < -camY + 320 + 30) {
			return true;
		}
		return false;
	}

	/**
	 * 指定格子是否有有效的瓦片
	 */
	private boolean isPassable(int x, int y) {
		// When not running, cells equal to blockTile count as empty, mirroring the zero
		// substitution in loadMap.
		if (!directTileDraw) {
			if (x < 0 || x >= mapW || y < 0 || y >= mapH || imageBytes[x][y] <= 0
					|| collisionGrid2[x][y] < 0 || imageBytes[x][y] == blockTile) {
				return false;
			}
		} else if (x < 0 || x >= mapW || y < 0 || y >= mapH || imageBytes[x][y] <= 0
				|| collisionGrid2[x][y] < 0) {
			return false;
		}
		return true;
	}

	private void restartLevel(int col, int row) {
		// resetting makes keyPressed ignore input until movePlayerByTiles returns. Scroll and hero
		// position are zeroed first so the load starts from the map origin.
		resetting = true;
		camY = 0;
		camX = 0;
		player.posX = 0;
		player.posY = 0;
		player.screenX = 0;
		player.screenY = 0;
		player.stepX = 1;
		player.stepY = 1;
		mapDirty = true;
		movePlayerByTiles(col, row);
		resetting = false;
	}

	/**
	 * 主角移动，越过屏幕中心时滚动地图
	 */
	private void moveHero(int dir) {
		if (isPastCenter(dir)) {
			if (scrollMap(dir, player.stepX, player.stepY)) {
				player.moveDirection(dir);
			} else {
				player.move(dir, 0, 0, 240, 320);
			}
		} else {
			player.move(dir, 0, 0, 240, 320);
		}
		// Push tiles add a second 5-pixel move after the normal one. Types 1 and 4 push toward
		// direction 2, 2 and 5 toward 3, 7 and 10 toward 0, and 8 and 11 toward 1. The hero's
		// speed stays at 5 after this method returns.
		if (collisionDir == 1 || collisionDir == 4) {
			player.stepX = 5;
			player.stepY = 5;
			mapDirty = true;
			if (isPastCenter(2)) {
				if (scrollMap(2, player.stepX, player.stepY)) {
					player.moveDirection(2);
				} else {
					player.move(2, 0, 0, 240, 320);
				}
			} else {
				player.move(2, 0, 0, 240, 320);
			}
		}
		if (collisionDir == 2 || collisionDir == 5) {
			player.stepX = 5;
			player.stepY = 5;
			mapDirty = true;
			if (isPastCenter(3)) {
				if (scrollMap(3, player.stepX, player.stepY)) {
					player.moveDirection(3);
				} else {
					player.move(3, 0, 0, 240, 320);
				}
			} else {
				player.move(3, 0, 0, 240, 320);
			}
		}
		if (collisionDir == 7 || collisionDir == 10) {
			player.stepX = 5;
			player.stepY = 5;
			mapDirty = true;
			if (isPastCenter(0)) {
				if (scrollMap(0, player.stepX, player.stepY)) {
					player.moveDirection(0);
				} else {
					player.move(0, 0, 0, 240, 320);
				}
			} else {
				player.move(0, 0, 0, 240, 320);
			}
		}
		if (collisionDir == 8 || collisionDir == 11) {
			player.stepX = 5;
			player.stepY = 5;
			mapDirty = true;
			if (isPastCenter(1)) {
				if (scrollMap(1, player.stepX, player.stepY)) {
					player.moveDirection(1);
				} else {
					player.move(1, 0, 0, 240, 320);
				}
			} else {
				player.move(1, 0, 0, 240, 320);
			}
		}
	}

	/**
	 * 主角在该方向上是否已到达屏幕中心
	 */
	private boolean isPastCenter(int dir) {
		int x = player.screenX;
		// The 30-pixel offset puts the vertical centre at screenY 190 rather than 160. Unknown
		// directions count as past centre.
		int y = player.screenY - 30;
		if (dir == 3) {
			if (x < 120) {
				return false;
			}
			return true;
		}
		if (dir == 2) {
			if (x > 120) {
				return false;
			}
			return true;
		}
		if (dir == 1) {
			if (y < 160) {
				return false;
			}
			return true;
		}
		if (dir == 0) {
			if (y > 160) {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * 滚动地图，到达地图边缘时返回false
	 */
	private boolean scrollMap(int dir, int stepX, int stepY) {
		// Direction 0 scrolls toward the top edge, 1 toward the bottom, 2 toward the left and 3
		// toward the right. A false return means the map is already at that edge, so the caller
		// moves the hero on screen instead.
		switch (dir) {
			case 0:
				if (camY < 0) {
					camY += stepY;
					if (camY > 0) {
						camY = 0;
					}
					return true;
				}
				return false;
			case 1:
				// Both scroll offsets are zero or negative. camY stays in [320 - mapH*tileHeight,
				// 0] and camX in [240 - mapW*tileWidth, 0]. This test reduces to camY still
				// being greater than the lower limit, and the result is then clamped to that
				// limit.
				if (camY - stepY > 320 - mapH * tileHeight - stepY) {
					camY -= stepY;
					if (camY < 320 - mapH * tileHeight) {
						camY = 320 - mapH * tileHeight;
					}
					return true;
				}
				return false;
			case 2:
				if (camX < 0) {
					camX += stepX;
					if (camX > 0) {
						camX = 0;
					}
					return true;
				}
				return false;
			case 3:
				if (camX - stepX > 240 - mapW * tileWidth - stepX) {
					camX -= stepX;
					if (camX < 240 - mapW * tileWidth) {
						camX = 240 - mapW * tileWidth;
					}
					return true;
				}
				return false;
			default:
				return true;
		}
	}

	/**
	 * 加载地图数据
	 *
	 * @param mapName 地图数据文件名
	 * @param imgName 图片名
	 */
	private void loadMap(String mapName, String imgName) {
		mapDirty = true;
		String pic = imgName;
		tileImage = null;
		tileImage = GraphicsUtil.loadImage(pic);

		// 读取地图文件
		try {
			InputStream is = getClass().getResourceAsStream(mapName);
			header = new int[9];
			for (int i = 0; i < header.length; i++) {
				header[i] = is.read();
			}
			is.close();
			InputStream is2 = getClass().getResourceAsStream(mapName);
			// The buffer holds the whole file from its first byte, header included. It allows two
			// bytes per cell plus 10, with the cell count taken as header bytes 5 and 6
			// multiplied. The stream is reopened because the first one has already consumed the
			// nine header bytes.
			dataBuffer = new byte[2 * (header[5] * header[6]) + 10];
			is2.read(dataBuffer);
			is2.close();
		} catch (Exception e) {
		}
		// 解压地图文件
		mapFileData = GraphicsUtil.decompress(dataBuffer);
		cacheSize = 0;
		// Decompressed layout starts with width, height, tile width and tile height as single
		// signed bytes, so each must stay within 1..127. The cells follow.
		mapW = mapFileData[cacheSize++];
		mapH = mapFileData[cacheSize++];
		tileWidth = mapFileData[cacheSize++];
		tileHeight = mapFileData[cacheSize++];
		imageBytes = new byte[mapW][mapH];
		collisionGrid2 = new byte[mapW][mapH];

		if (!directTileDraw) {
			// 按当前关卡所在的分组选择空白瓦片
			for (int j = 0; j < mapLayers.length; j++) {
				int k = 0;
				while (k < mapLayers[j].length) {
					if (currentStage != mapLayers[j][k]) {
						k++;
						continue;
					}
					if (j != 0 && j != 1) {
						if (j != 2 && j != 3) {
							blockTile = 80;
						} else {
							blockTile = 72;
						}
					} else {
						blockTile = 64;
					}
					break;
				}
			}

			// Cells are stored row by row, y outer and x inner, two bytes each: image byte first,
			// then collision byte. Zero bytes become blockTile here, and isPassable later treats
			// blockTile as empty.
			for (int y = 0; y < mapH; y++) {
				for (int x = 0; x < mapW; x++) {
					imageBytes[x][y] = mapFileData[cacheSize++];
					if (imageBytes[x][y] == 0) {
						imageBytes[x][y] = blockTile;
					}
					collisionGrid2[x][y] = mapFileData[cacheSize++];
					if (collisionGrid2[x][y] == 0) {
						collisionGrid2[x][y] = blockTile;
					}
				}
			}
		} else {
			for (int y = 0; y < mapH; y++) {
				for (int x = 0; x < mapW; x++) {
					imageBytes[x][y] = mapFileData[cacheSize++];
					collisionGrid2[x][y] = mapFileData[cacheSize++];
				}
			}
		}

		byte creditLen = mapFileData[cacheSize++];
		credits = new String[creditLen];
		creditsY = new int[creditLen];
		for (int i = 0; i < creditLen; i++) {
			// Two-byte big-endian y whose high byte keeps its sign, so 0x01 0x2C gives 300 and
			// 0xFF 0x00 gives -256. A length byte and that many text bytes follow.
			int y = mapFileData[cacheSize++] << 8 | mapFileData[cacheSize++] & 0xFF;
			byte len = mapFileData[cacheSize++];
			creditsY[i] = y;
			credits[i] = new String(mapFileData, cacheSize, len);
			cacheSize += len;
		}

		mapFileData = null;
		dataBuffer = null;
		header = null;
		camX = 0;
		camY = 0;
		// 屏宽需要load的tile个数
		if (240 / tileWidth == 0) {
			viewCols = 240 / tileWidth;
		} else {
			viewCols = 240 / tileWidth + 1;
		}
		// 屏高需要load的tile个数
		if (320 / tileHeight == 0) {
			viewRows = 320 / tileHeight;
		} else {
			viewRows = 320 / tileHeight + 1;
		}
		// 用于滚动的图
		if (stripBuffer == null) {
			stripBuffer = Image.createImage((viewCols + 1) << 4, tileHeight);
		}
		// 创建用于缓冲的graphics对象
		stripGraphics = stripBuffer.getGraphics();
		// Number of tiles in the sheet; a 128x64 image with 16-pixel tiles holds 8*4 = 32.
		// drawTiles draws only tile numbers 1 to dialogIndex-1.
		lineCount = tileImage.getWidth() / tileWidth * (tileImage.getHeight() / tileHeight);
	}

	/**
	 * 这是绘制地图数据的方法
	 *
	 * @param g
	 */
	private void drawTiles(Graphics g) {
		int numCols = tileImage.getWidth() / tileWidth;
		g.setColor(0xFFFFFF);
		// 地图左上角的起始tile索引x
		int index = -camX / tileWidth;
		int index2 = (-camX + 240) / tileWidth + 1;
		// 地图左上角的起始tile索引y
		int index3 = -camY / tileHeight;
		int index4 = (-camY + 320) / tileHeight + 1;
		// Pixel position of the first visible column, at or left of 0. With camX at -37 and
		// 16-pixel tiles, the first column is 2 and it is drawn at 2*16-37 = -5.
		int x2 = -camX / tileWidth * tileWidth + camX;
		int y2 = -camY / tileHeight * tileHeight + camY;
		for (int x = index; x < index2; x++) {
			if (x >= 0 && x < mapW) {
				// The shift by 4 places columns 16 pixels apart, which matches tileWidth only when
				// tiles are 16 pixels wide.
				int tileX = x2 + ((x - index) << 4);
				for (int y = index3; y < index4; y++) {
					if (y >= 0 && y < mapH) {
						int tileY = y2 + ((y - index3) << 4);
						int no;
						if ((no = collisionGrid2[x][y]) != 0) {
							if (no < 0) {
								// A negative cell is drawn as its absolute value; the sign only
								// matters to isPassable, which rejects it.
								no = -no;
							}
							// Tile n sits at column (n-1)%numCols and row (n-1)/numCols of the
							// sheet. With 8 columns, tile 10 is at pixel (16,16).
							int offset = ((no - 1) % numCols) << 4;
							int offsetY = ((no - 1) / numCols) << 4;
							// 图片编号在有效范围内才绘制
							if (no != 0 && no <= lineCount - 1) {
								// The clip limits drawing to one cell, and the whole sheet is
								// shifted so only tile n falls inside it.
								g.setClip(tileX, tileY, tileWidth, tileHeight);
								g.drawImage(tileImage, tileX - offset, tileY - offsetY, 0);
							}
						}
					}
				}
			}
		}
	}

	public final void keyPressed(int i) {
		if (resetting) {
			return;
		}
		if (cameraPanning) {
			return;
		}
		// The key flags are static, so every instance of this canvas shares them. Codes 42 and
		// 48-57 are the standard '*' and digit key codes; negative codes are device-specific.
		anyKeyDown = true;
		switch (i) {
			case -22:
			case -11:
			case -7:
			case 22:
				keyRightSoft = true;
				break;
			case -21:
			case -6:
			case 21:
				keyLeftSoft = true;
				break;
			case -20:
			case 20:
			case 53:
				keyFire = true;
				keyCenter = true;
				break;
			case -5:
			case 8:
				keyFire = true;
				break;
			case -4:
			case 54:
				keyRight = true;
				break;
			case -3:
			case 52:
				keyLeft = true;
				break;
			case -2:
			case 56:
				keyDown = true;
				break;
			case -1:
			case 50:
				keyUp = true;
				break;
			case 42:
				keyStar = true;
				break;
			default:
				break;
		}
	}

	public final void keyReleased(int k) {
		// Releasing any key clears anyKeyDown, even while another key is still held.
		anyKeyDown = false;
		switch (k) {
			case -22:
			case -11:
			case -7:
			case 22:
				keyRightSoft = false;
				break;
			case -21:
			case -6:
			case 21:
				keyLeftSoft = false;
				break;
			case -20:
			case 20:
			case 53:
				keyFire = false;
				keyCenter = false;
				break;
			case -5:
			case 8:
				keyFire = false;
				break;
			case -4:
			case 54:
				keyRight = false;
				break;
			case -3:
			case 52:
				keyLeft = false;
				break;
			case -2:
			case 56:
				keyDown = false;
				break;
			case -1:
			case 50:
				keyUp = false;
				break;
			case 42:
				keyStar = false;
				break;
			default:
				break;
		}
	}

	public final void pointerPressed(final int x, final int y) {
		if (cameraPanning) {
			return;
		}
		if (x > 0 && x < 240 && y > 0 && y < 320) {
			anyKeyDown = true;
		}
		// 软键区域
		if (screen == 10 && scoreEntryEnabled) {
			// While a message is shown on screen 10, the soft-key corners react only if the
			// message can be confirmed.
			if (nameEntered) {
				if (x > 0 && x < 50 && y > 320 - smallPlainFont.getHeight() - 10 && y < 320) {
					keyLeftSoft = true;
				} else if (x > 190 && x < 240 && y > 320 - smallPlainFont.getHeight() - 10 && y < 320) {
					keyRightSoft = true;
				}
			}
		} else if (x > 0 && x < 50 && y > 320 - smallPlainFont.getHeight() - 10 && y < 320) {
			keyLeftSoft = true;
		} else if (x > 190 && x < 240 && y > 320 - smallPlainFont.getHeight() - 10 && y < 320) {
			keyRightSoft = true;
		}
		switch (screen) {
			case 2:
				if (x > 45 && x < 75 && y > 274 && y < 303) {
					keyLeft = true;
					return;
				}
				if (x > 167 && x < 195 && y > 274 && y < 303) {
					keyRight = true;
					return;
				}
				if (x > 75 && x < 167 && y > 274 && y < 303) {
					keyFire = true;
					keyCenter = true;
					return;
				}
				break;
			case 8:
				switch (currentScreen) {
					case 16:
						if (x > 95 && x < 155 && y > 100 && y < 130) {
							selectedIndex = 0;
							keyFire = true;
							keyCenter = true;
							return;
						}
						if (x > 95 && x < 155 && y > 130 && y < 155) {
							selectedIndex = 1;
							keyFire = true;
							keyCenter = true;
							return;
						}
						if (x > 95 && x < 155 && y > 155 && y < 180) {
							selectedIndex = 2;
							keyFire = true;
							keyCenter = true;
							return;
						}
						if (x > 95 && x < 155 && y > 180 && y < 210) {
							selectedIndex = 3;
							keyFire = true;
							keyCenter = true;
							return;
						}
						break;
					case 18:
						if (x > 58 && x < 187 && y > 213 && y < 223) {
							keyDown = true;
							return;
						}
						if (x > 58 && x < 187 && y > 96 && y < 104) {
							keyUp = true;
						}
						break;
					default:
						break;
				}
				return;
			case 10:
				if (x > 38 && x < 76 && y > 194 && y < 228) {
					keyRightSoft = true;
					return;
				}
				if (x > 160 && x < 202 && y > 194 && y < 228) {
					keyLeftSoft = true;
				}
				break;
			case 999:
				return;
			default:
				break;
		}
	}

	public final void pointerReleased(final int x, final int y) {
		if (x > 0 && x < 240 && y > 0 && y < 320) {
			anyKeyDown = false;
		}
		if (x > 0 && x < 30 && y > 320 - smallPlainFont.getHeight() - 10 && y < 320) {
			keyLeftSoft = false;
		} else if (x > 210 && x < 240 && y > 320 - smallPlainFont.getHeight() - 10 && y < 320) {
			keyRightSoft = false;
		}
		switch (screen) {
			case 2:
				if (x > 45 && x < 75 && y > 274 && y < 303) {
					keyLeft = false;
					return;
				}
				if (x > 167 && x < 195 && y > 274 && y < 303) {
					keyRight = false;
					return;
				}
				if (x > 75 && x < 167 && y > 274 && y < 303) {
					keyFire = false;
					keyCenter = false;
					return;
				}
				break;
			case 8:
				switch (currentScreen) {
					case 16:
						if (x > 95 && x < 155 && y > 100 && y < 130) {
							selectedIndex = 0;
							keyFire = false;
							keyCenter = false;
							return;
						}
						if (x > 95 && x < 155 && y > 130 && y < 155) {
							selectedIndex = 1;
							keyFire = false;
							keyCenter = false;
							return;
						}
						if (x > 95 && x < 155 && y > 155 && y < 180) {
							selectedIndex = 2;
							keyFire = false;
							keyCenter = false;
							return;
						}
						if (x > 95 && x < 155 && y > 180 && y < 210) {
							selectedIndex = 3;
							keyFire = false;
							keyCenter = false;
							return;
						}
						break;
					case 18:
						if (x > 58 && x < 187 && y > 213 && y < 223) {
							keyDown = false;
							return;
						}
						if (x > 58 && x < 187 && y > 96 && y < 104) {
							keyUp = false;
						}
						break;
					default:
						break;
				}
				return;
			case 10:
				if (x > 38 && x < 76 && y > 194 && y < 228) {
					keyRightSoft = false;
					return;
				}
				if (x > 160 && x < 202 && y > 194 && y < 228) {
					keyLeftSoft = false;
				}
				break;
			case 999:
				return;
			default:
				break;
		}
	}

	/**
	 * 清空按键
	 */
	private static void clearKeys() {
		keyLeftSoft = false;
		keyRightSoft = false;
		keyFire = false;
		keyUp = false;
		keyDown = false;
		keyLeft = false;
		keyRight = false;
		keyStar = false;
		anyKeyDown = false;
		keyCenter = false;
	}

	public void startMusic() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
		}
	}

	private void stopMusic() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		} catch (MediaException e) {
		}
	}

	private void music() {
		try {
			musicStream = getClass().getResourceAsStream("/bg.mid");
			mediaPlayer = Manager.createPlayer(musicStream, "audio/midi");
			mediaPlayer.prefetch();
			mediaPlayer.realize();
			// A loop count of -1 repeats the MIDI until it is stopped. The stream stays in a field
			// while the player uses it.
			mediaPlayer.setLoopCount(-1);
			mediaPlayer.addPlayerListener(this);
		} catch (Exception ex) {
			System.out.println("2");
		}
	}

	/**
	 * 保存游戏进度
	 */
	private void saveGame() {
		try {
			RecordStore rs = RecordStore.openRecordStore("ssz", true);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bo);
			// The record holds three ints in the order progress, lives, score, 12 bytes in all,
			// and any reader must use the same order. Record ID 1 is the first record added to a
			// new store.
			dos.writeInt(levelNumber);
			dos.writeInt(currentScore);
			dos.writeInt(bombCount);
			byte[] data = bo.toByteArray();
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			dos.close();
			bo.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
		// The timer and subscreen are set even when saving failed.
		returnScreen = 20;
		setScreen(18);
	}

	/**
	 * 检查是否有存档
	 */
	private void checkSave() {
		try {
			RecordStore rs = RecordStore.openRecordStore("ssz", true);
			if (rs.getNumRecords() > 0) {
				hasSave = true;
			} else {
				hasSave = false;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * 读取排行榜
	 */
	private void loadRMS() {
		try {
			RecordStore rs = RecordStore.openRecordStore("record117", true);
			if (rs.getNumRecords() > 0) {
				ByteArrayInputStream bi = new ByteArrayInputStream(rs.getRecord(1));
				DataInputStream dis = new DataInputStream(bi);
				// Reads records.length ints and then names.length UTF strings, the order
				// saveRecords writes them. On an exception the arrays may be left partly filled.
				for (int i = 0; i < highScores.length; i++) {
					highScores[i] = dis.readInt();
				}
				for (int i = 0; i < names.length; i++) {
					names[i] = dis.readUTF();
				}
				dis.close();
				bi.close();
			} else {
				for (int i = 0; i < highScores.length; i++) {
					highScores[i] = 0;
				}
				for (int i = 0; i < names.length; i++) {
					names[i] = "\u73a9\u5bb6";
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * 保存排行榜
	 */
	private void saveRecords() {
		try {
			RecordStore rs = RecordStore.openRecordStore("record117", true);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bo);
			for (int i = 0; i < highScores.length; i++) {
				dos.writeInt(highScores[i]);
			}
			for (int i = 0; i < names.length; i++) {
				dos.writeUTF(names[i]);
			}
			byte[] data = bo.toByteArray();
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			dos.close();
			bo.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
		returnScreen = 20;
		setScreen(18);
	}

	/**
	 * 重建物体列表：主角放在首位，再加入怪物
	 */
	private void initObjects() {
		for (int i = 0; i < gameObjects.length; i++) {
			gameObjects[i] = null;
		}
		objectCount = 0;
		player = null;
		// The hero always occupies slot 0, and each monster is copied to the slot matching its
		// index in savedObjects.
		player = new GameObject(0, spriteDefs[47]);
		gameObjects[objectCount++] = player;
		for (int i = 0; i < savedObjects.length; i++) {
			if (savedObjects[i] != null) {
				gameObjects[i] = savedObjects[i];
				objectCount++;
			}
		}
		spawnX = savedX;
		spawnY = savedY;
	}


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
                spr.prevState = objectCount;
                spr.reserved = variant;
                gameObjects[objectCount] = spr;
                objectCount++;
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
                spr.prevState = objectCount;
                spr.reserved = variant;
                gameObjects[objectCount] = spr;
                objectCount++;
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
                spr.prevState = objectCount;
                spr.counterP = exitCol;
                spr.counterQ = exitRow;
                spr.counterR = exitDir;
                spr.counterS = exitStage;
                gameObjects[objectCount] = spr;
                objectCount++;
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
                spr.prevState = objectCount;
                spr.extraL = rangeLeft;
                spr.extraM = rangeTop;
                spr.extraN = rangeRight;
                spr.extraO = rangeBottom;
                gameObjects[objectCount] = spr;
                objectCount++;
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
                spr.prevState = objectCount;
                spr.extraJ = variant;
                gameObjects[objectCount] = spr;
                objectCount++;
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
                spr.prevState = objectCount;
                spr.extraK = keyId;
                if (type == 45) {
                    spr.setState(3);
                }
                gameObjects[objectCount] = spr;
                objectCount++;
                // Keys count toward spawnCount like addSprite spawns; coins, doors, enemies and
                // items do not.
                spawnCount++;
            }
        } catch (Exception e) {
        }
    }

    // Places objects 51..55 on grid cells holding the marker tiles of the current stage's tile set.
    private void spawnTileObjects() {
        // spawnCount restarts here, so it counts only addSprite and key spawns made after this
        // call.
        spawnCount = 0;
        // Each of stages 1..21 falls in exactly one of the three lists, and each list has its own
        // marker tiles. Marker base + k spawns kind 51 + k, so tile 75 in stage 2 spawns kind 53.
        // Stages outside 1..21 spawn nothing. The grid is indexed [col][row].
        if (currentStage == 1 || currentStage == 5 || currentStage == 6 || currentStage == 7 || currentStage == 8 || currentStage == 9 || currentStage == 14 || currentStage == 15) {
            for (int col = 0; col < mapW; col++) {
                for (int row = 0; row < mapH; row++) {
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
            for (int col = 0; col < mapW; col++) {
                for (int row = 0; row < mapH; row++) {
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
            for (int col = 0; col < mapW; col++) {
                for (int row = 0; row < mapH; row++) {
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
            overlayActive = true;
            gameObjects[0].update();
            gameObjects[0].posY -= 20;
            if (gameObjects[0].posY < -100) {
                doorLocked = true;
            }
        }
        if (doorLocked && !introPhase2Done) {
            gameObjects[1].update();
            gameObjects[1].posX += 10;
            introOffset = (gameObjects[1].posX - 226) - 40;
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
                overlayActive = false;
            }
        }
        if (introPhase3Done) {
            boolean z = hasSave;
            // Slot 1 is forced back to entry 1 every frame, whatever was written there before.
            menuOptions[1] = 1;
            // This is a one-shot that reopens the menu on slot comboMultiplier, which must be a
            // valid menuOptions index.
            if (returnedToMenu) {
                animating = true;
                menuIndex = comboMultiplier;
                menuEntry = menuOptions[menuIndex];
                returnedToMenu = false;
            }
            if (!animating) {
                if (anyKeyDown) {
                    clearKeys();
                    animating = true;
                    menuIndex = 0;
                    menuEntry = menuOptions[menuIndex];
                    // With resumePending, slot 5's entry and the music state are set from soundWasEnabled
                    // when the menu opens. The soundWasEnabled branch returns at once.
                    if (resumePending) {
                        if (soundWasEnabled) {
                            menuIndex = 5;
                            menuOptions[menuIndex] = 5;
                            resumePending = false;
                            startMusic();
                            soundEnabled = true;
                            return;
                        }
                        menuIndex = 5;
                        menuOptions[menuIndex] = 6;
                        resumePending = false;
                        stopMusic();
                        soundEnabled = false;
                    }
                }
            } else {
                // The cursor wraps over slots 0..6 in both directions.
                if (keyLeft) {
                    clearKeys();
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 6;
                    }
                    menuEntry = menuOptions[menuIndex];
                }
                if (keyRight) {
                    clearKeys();
                    menuIndex++;
                    if (menuIndex > 6) {
                        menuIndex = 0;
                    }
                    menuEntry = menuOptions[menuIndex];
                }
                if (keyFire || keyLeftSoft) {
                    clearKeys();
                    switch (menuEntry) {
                        case 0:
                            changeScreen(99);
                            lives = 3;
                            break;
                        case 1:
                            if (!z) {
                                break;
                            }
                            gameOver3 = false;
                            showDirectionHint = false;
                            try {
                                RecordStore store = RecordStore.openRecordStore("ssz", true);
                                // Record 1 holds three ints in the order level number, score, bomb
                                // count, and the writer must use the same order. With no records,
                                // the current field values are kept.
                                try {
                                    if (store.getNumRecords() > 0) {
                                        ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
                                        DataInputStream stream1 = new DataInputStream(stream);
                                        this.levelNumber = stream1.readInt();
                                        this.currentScore = stream1.readInt();
                                        this.bombCount = stream1.readInt();
                                        stream1.close();
                                        stream.close();
                                    }
                                } finally {
                                    store.closeRecordStore();
                                }
                            } catch (Exception e) {
                                System.out.println("Can't load Role RMS");
                            }
                            lives = 3;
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
                            // levelNumber counts from 1 and must be at least 1 here. levelStages maps
                            // it to a stage, and startColumns/startRows are then indexed by that
                            // stage. This line is outside the try, so a bad value throws out of
                            // updateMenu.
                            currentStage = levelStages[levelNumber - 1];
                            spawnX = startColumns[currentStage - 1];
                            spawnY = startRows[currentStage - 1];
                            // Level 18 goes straight to screen 101 without loading resources.
                            if (levelNumber == 18) {
                                changeScreen(101);
                            } else {
                                loadMapResources();
                                changeScreen(999);
                            }
                            introBarA = 0;
                            introBarB = 0;
                            foodScore = 0;
                            break;
                        case 2:
                            scoreEntryEnabled = false;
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
                            // soundEnabled doubles as the music switch: true starts music, false
                            // stops it.
                            soundEnabled = !soundEnabled;
                            menuIndex = 5;
                            menuOptions[menuIndex] = 6;
                            if (!soundEnabled) {
                                stopMusic();
                                break;
                            } else {
                                startMusic();
                                break;
                            }
                        case 6:
                            soundEnabled = !soundEnabled;
                            menuIndex = 5;
                            menuOptions[menuIndex] = 5;
                            if (!soundEnabled) {
                                stopMusic();
                                break;
                            } else {
                                startMusic();
                                break;
                            }
                        case 7:
                            // The player is stopped and released only while music is on.
                            if (soundEnabled) {
                                try {
                                    mediaPlayer.stop();
                                } catch (MediaException e) {
                                }
                                mediaPlayer.deallocate();
                                mediaPlayer.close();
                            }
                            try {
                                app.destroyApp(false);
                                break;
                            } catch (Exception e) {
                                break;
                            }
                    }
                    // Read again after the switch because cases 5 and 6 move the cursor to slot 5
                    // and rewrite that slot's entry.
                    menuEntry = menuOptions[menuIndex];
                }
            }
        }
    }

    private int nextFrame() {
        if (heroSprite != null) {
            heroSprite.setState(9);
            heroSprite.update();
        }
        loadProgress++;
        // serviceRepaints makes the paint finish before the count is returned.
        repaint();
        serviceRepaints();
        return loadProgress;
    }

    private void addSprite(int spriteId, byte facing, int col, int row) {
        // Sprite defs are indexed kind + 10, so kind 51 uses def 61.
        GameObject spr = new GameObject(spriteId, spriteDefs[spriteId + 10]);
        spr.setFacing(facing);
        spr.posX = col * tileWidth;
        spr.posY = row * tileHeight;
        spr.velocityX = spr.posX;
        spr.velocityY = spr.posY;
        spr.prevState = objectCount;
        gameObjects[objectCount] = spr;
        objectCount++;
        spawnCount++;
    }

    private void addOverlay(Image img, int effectId, int duration) {
        boolean reused = false;
        CounterWidget widget = new CounterWidget();
        widget.duration = duration;
        widget.icon = img;
        widget.group = 0;
        widget.effectId = effectId;
        widget.startSecond = elapsedSeconds;
        widget.visible = true;
        switch (effectId) {
            case 0:
                speedBoost = true;
                break;
            case 1:
                timeStopped = true;
                break;
            case 2:
                immobilized = true;
                break;
            case 3:
                controlsReversed = true;
                break;
            case 4:
                foodBlocked = true;
                break;
            case 5:
                slowed = true;
                break;
            case 6:
                sleepPending = true;
                break;
        }
        // effectId 0..6 also raises the matching static flag. effectWidgets[effectId] keeps only the
        // latest widget for that index.
        effectWidgets[effectId] = widget;
        // The actors list is created on first use with room for 10, and a hidden widget's slot is
        // reused before the list grows.
        if (allDrawers == null) {
            allDrawers = new CounterWidget[10];
        }
        for (int i = 0; i < activeCount; i++) {
            if (!allDrawers[i].visible) {
                allDrawers[i] = widget;
                reused = true;
                break;
            }
        }
        if (!reused) {
            allDrawers[activeCount] = widget;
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
        for (int i = 0; i < objectCount; i++) {
            if (gameObjects[i].kind == 14 && !gameObjects[i].alive) {
                gameObjects[i] = spr;
                gameObjects[i].prevState = i;
                reused = true;
                break;
            }
        }
        if (!reused) {
            spr.prevState = objectCount;
            gameObjects[objectCount++] = spr;
        }
    }

    private void movePlayerByTiles(int cols, int rows) {
        // Whole-tile distances are covered in stepX/stepY increments and can overshoot. For
        // example, 2 columns of 16 pixels at stepX 5 makes calls at x = 0, 5, ..., 30, seven in
        // all. stepX and stepY must be positive or the loop never ends, and zero or negative
        // counts make no calls. All horizontal moves finish before any vertical one.
        for (int x = 0; x < cols * tileWidth; x += player.stepX) {
            moveHero(3);
        }
        for (int y = 0; y < rows * tileHeight; y += player.stepY) {
            moveHero(1);
        }
    }

    private boolean canMoveSprite(GameObject obj) {
        // posX/posY are treated as the centre and the box's top-left corner is derived from them.
        // For example, posX 40 with width 16 gives x 32.
        int x = obj.posX - (obj.width >> 1);
        int y = obj.posY - (obj.height >> 1);
        // Direction codes are 0 up, 1 down, 2 left and 3 right. Any other value tests the current
        // box without moving it.
        switch (obj.facing) {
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
        if (x >= 0 && y >= 30 && x + obj.width < mapW * tileWidth && y + obj.height < mapH * tileHeight) {
            // collisionDir encodes direction * 3 plus the attempt (0 straight, 1 first nudge, 2
            // second nudge), giving 0..11. For example, moving left (2) after the nudge 10 pixels
            // up gives 7.
            collisionDir = 0;
            // Tries the straight step first, then the same step nudged 10 pixels to either side.
            switch (obj.facing) {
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
