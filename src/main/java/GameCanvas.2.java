import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Full-screen game canvas. The constructor starts a background thread with this object as its
 * Runnable, and the canvas also receives media player events. The per-level tables below all use
 * the same outer index, one row per level.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int levelNumber = 1;
    private int score = 0;
    private int stageTimer = 0;
    private int energy = 10;
    private int tick = 0;
    private Image backgroundImage;
    private byte[] levelOrder;
    private int[] startColumns;
    private int[] startRows;
    private int levelOrderIndex;
    private boolean firstRun;
    private byte[][] chapterLevels;
    private byte chapterIndex;
    private int chapterLevelIndex;
    private int[] bonusValues;
    private int[] bonusCounts;
    private int[] bonusTimers;
    private int[][] bonusPositions;
    private int bonusIndex;
    private Image bonusImage;
    private int cursorX;
    private int cursorY;
    private int cursorFrame;
    private boolean cursorVisible;
    private int frameIndex;
    private Image[] frameImages;
    private int mapX;
    private int mapY;
    private int mapWidth;
    private int mapHeight;
    private int viewX;
    private int viewY;
    private boolean mapLoaded;
    private int moveSpeed;
    private int playerX;
    private int playerY;
    private int playerDir;
    private int playerFrame;
    private int[] highScores;
    private String[] highScoreNames;
    private Image titleImage;
    private Image menuImage;
    private Image helpImage;
    private boolean paused;
    private boolean gameOver;
    private int difficulty;
    private int[] levelTimeLimits;
    private int[] itemCounts;
    private int itemIndex;
    private int itemPage;
    private int itemCount;
    private Sprite[] sprites;
    private byte[] levelLayerCounts;
    private byte[][] levelLayers;
    private byte[][][] enemySpawns;
    private byte[][][] boxSpawns;
    private byte[][][] switchSpawns;
    private int spawnIndex;
    private int[][][] coinPositions;
    private byte[][][] keyPositions;
    private byte[][] exitPositions;
    private byte[][][] doorLinks;
    private byte[][][] trapSpawns;
    private byte[][][] wallTiles;
    private Image mapImage;
    private boolean levelCleared;
    private boolean levelFailed;
    private boolean levelStarted;
    private int clearTimer;
    private int failTimer;
    private boolean showingHint;
    private boolean showingDialog;
    private Sprite[] activeSprites;
    private Sprite[] spritePool;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private int dialogLine;
    private int dialogLines;
    private int dialogTimer;
    private int dialogPage;
    private int dialogPages;
    private int dialogStyle;
    private String[] dialogText;
    private boolean dialogDone;
    private int[] enemySlots;
    private int[] enemyTimers;
    private int[] boxSlots;
    private int[] boxTimers;
    private int[] switchSlots;
    private int[] switchTimers;
    private int[] trapSlots;
    private int[] trapTimers;
    private int slotCount;
    private boolean keyLeftHeld;
    private boolean keyRightHeld;
    private int touchX;
    private int touchY;
    private boolean touchDown;
    private int shakeX;
    private int shakeY;
    private int shakeTimer;
    private int fadeLevel;
    private int fadeStep;
    private int fadeTarget;
    private String[] messageLines;
    private int messageY;
    private boolean messageShown;
    private boolean messageScrolling;
    private boolean messageDone;
    private boolean messageQueued;
    private int colorIndex;
    private int centerX;
    private int centerY;
    private int effectX;
    private int effectY;
    private int effectTimer;
    private int effectFrame;
    private int effectType;
    private int effectCount;
    private boolean menuOpen;
    private boolean soundOn;
    private String[] pauseMenuItems;
    private String[] skillNames;
    private String[] itemActions;
    private String[] itemDescriptions;
    private String itemDescription;
    private int[] gridColumnsX;
    private int[] gridRowsY;
    private int[] iconX;
    private int[] iconY;
    private int[] iconStartX;
    private int[] iconStartY;
    private int[] labelStartX;
    private int[] labelStartY;
    private int[] labelX;
    private int[] labelY;
    private int iconAnimFrame;
    private int iconAnimTimer;
    private int[] menuActions;
    private boolean menuAnimating;
    private int menuSelection;
    private String[] menuLabels;
    private int[] saveData;
    private byte[] recordBuffer;
    private byte[] recordBackup;
    private int loadStep;
    private int loadProgress;
    private int loadTotal;
    private int loadTimer;
    private int loadFrame;
    private Image[] tileImages;
    private Image[] enemyImages;
    private Image playerImage;
    private Image[] boxImages;
    private Image[] switchImages;
    private Image[] trapImages;
    private Image[] doorImages;
    private Image keyImage;
    private Image coinImage;
    private Image exitImage;
    private Image digitImage;
    private Image kingBoss;
    private Image lostImage;
    private Image devImage2;
    private Image[] numberImages;
    private Image hudImage;
    private Image[] effectImages;
    private Image[] iconImages;
    private Image[] buttonImages;
    private Image arrowImage;
    private Image cursorImage;
    private int animTick;
    /**
     * Shared by all instances. It stays null until the first GameCanvas is constructed.
     */
    public static Font font;
    private int currentScreen;
    private int previousScreen;
    private iApp app;
    private Thread bgThread;
    private int volumeStep;
    private Button[] skillButtons;
    private Button[] itemButtons;
    private Button[] slotButtons;
    private Button[] menuButtons;
    private Button okButton;
    private Button backButton;
    private Button pauseButton;
    private int pressedX;
    private int pressedY;
    private GameObject player;
    private GameObject[] objects;
    private EntityData[] objectData;
    private EntityState[] objectStates;
    private GameObject savedPlayer;
    private GameObject[] savedObjects;
    private EntityData[] savedObjectData;
    private EntityState[] savedObjectStates;
    private boolean redrawAll;
    private int objectCount;
    private int savedObjectCount;
    private int cameraX;
    private int cameraY;
    private int cameraTargetX;
    private int cameraTargetY;
    private Image bufferImage;
    private Image shadeImage;
    private int barIndex;
    private int[] barPositions;
    private int barY;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean firePressed;
    private int keyRepeat;
    private int keyCode;
    private int lastKey;
    private int keyTimer;
    private int stepSize;
    private int moveX;
    private int moveY;
    private int moveTargetX;
    private int moveTargetY;
    private int moveTimer;
    private int bounceOffset;
    private boolean bouncing;
    private int countdown;
    private int countdownMax;
    private int countdownTimer;
    private boolean countdownDone;

    public GameCanvas(iApp app) {
        int[] is = {15, 16, 17};
        // Each level number from 1 to 20 appears exactly once, followed by three -1 entries. Keep
        // that rule when reordering.
        levelOrder = new byte[]{1, 6, 14, 7, 15, 8, 5, 2, 16, 3, 4, 17, 11, 18, 19, 12, 13, 10, 9, 20, -1, -1, -1};
        // startColumns and startRows are paired by index, so both must keep the same length: 22
        // entries, each array ending in -1. Index 0 gives column 3, row 25.
        startColumns = new int[]{3, 19, 5, 3, 21, 3, 11, 27, 3, 9, 3, 3, 17, 15, 17, 13, 15, 27, 19, 9, 3, -1};
        startRows = new int[]{25, 17, 25, 5, 23, 13, 15, 35, 21, 17, 17, 31, 23, 29, 33, 13, 25, 27, 31, 5, 5, -1};
        levelOrderIndex = 0;
        firstRun = true;
        // The chapters differ in size: the second has five levels and the rest have four. Together
        // they list 1 to 21 once each. Any walk over a chapter must use that row's own length, not
        // a fixed four.
        chapterLevels = new byte[][]{{15, 8, 5, 9}, {1, 6, 14, 7, 10}, {2, 3, 16, 21}, {4, 11, 17, 20}, {12, 13, 18, 19}};
        chapterIndex = 0;
        chapterLevelIndex = 0;
        int[] is1 = {1, 2, 3, 5};
        // One value per bonus slot, descending 10, 5, 2, 0, so the last slot is worth 0.
        // bonusCounts, bonusTimers and bonusPositions pair with it by index.
        bonusValues = new int[]{10, 5, 2, 0};
        bonusCounts = new int[]{0, 0, 0, 0};
        bonusTimers = new int[]{0, 0, 0, 0};
        // The four slots share y 299, and x steps by 26 from 132: 132, 158, 184, 210.
        bonusPositions = new int[][]{{132, 299}, {158, 299}, {184, 299}, {210, 299}};
        bonusIndex = 0;
        bonusImage = null;
        cursorX = 0;
        cursorY = 0;
        cursorFrame = 0;
        cursorVisible = false;
        frameIndex = 0;
        frameImages = null;
        mapX = 0;
        mapY = 0;
        mapWidth = 0;
        mapHeight = 0;
        viewX = 0;
        viewY = 0;
        mapLoaded = false;
        moveSpeed = 6;
        new Random();
        playerX = 0;
        playerY = 0;
        playerDir = 0;
        playerFrame = 0;
        // Ten scores in descending order, paired by index with the ten names below. Moving a score
        // means moving its name at the same index.
        highScores = new int[]{900, 830, 740, 685, 525, 425, 325, 225, 0, 0};
        highScoreNames = new String[]{"\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0", "\u65e0",
                "\u65e0"};
        titleImage = null;
        menuImage = null;
        helpImage = null;
        paused = false;
        gameOver = false;
        difficulty = 0;
        levelTimeLimits = new int[]{10, 12, 14, 16, 18, 30, 35, 30, 35, 40, 40};
        int[] is2 = {2, 3, 4, 5, 6, 6, 7, 6, 7, 8, 8};
        itemCounts = new int[]{0, 0, 0, 0, 0};
        itemIndex = 0;
        itemPage = 1;
        itemCount = 0;
        // sprites and spritePool both hold ten entries.
        sprites = new Sprite[10];
        int[] is3 = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        // One count per row of levelLayers; both have 22 rows.
        levelLayerCounts = new byte[]{3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        // Each row is padded to five entries with -1. The count at the same index in
        // levelLayerCounts says how many leading entries are real: row 0 is {0, 1, 2, -1, -1} with
        // count 3, and row 1 is {0, 1, -1, -1, -1} with count 2. Adding a layer means raising the
        // count too.
        levelLayers = new byte[][]{{0, 1, 2, -1, -1}, {0, 1, -1, -1, -1}, {1, 2, -1, -1, -1}, {3, 4, -1, -1, -1},
                {1, 2, -1, -1, -1}, {0, 1, -1, -1, -1}, {0, 1, -1, -1, -1}, {1, 2, -1, -1, -1}, {1, 2, -1, -1, -1},
                {0, 1, -1, -1, -1}, {2, 3, -1, -1, -1}, {3, 4, -1, -1, -1}, {3, 4, -1, -1, -1}, {0, 1, -1, -1, -1},
                {1, 2, -1, -1, -1}, {2, 3, -1, -1, -1}, {1, 2, -1, -1, -1}, {2, 3, -1, -1, -1}, {2, 3, -1, -1, -1},
                {3, 4, -1, -1, -1}, {2, 3, -1, -1, -1}, {3, 4, -1, -1, -1}};
        // Four bytes per entry. Rows 8 and 9 and the last three rows are empty, so any loop over a
        // level's entries must handle a length of 0.
        enemySpawns = new byte[][][]{{{27, 5, 3, 0}, {23, 9, 2, 1}},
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
        boxSpawns = new byte[][][]{{{3, 7, 1}, {11, 5, 2}, {7, 11, 3}},
                {{19, 5, 3}, {9, 11, 3}, {35, 9, 2}, {3, 21, 1}, {11, 31, 3}, {21, 35, 2}},
                {{23, 13, 2}, {25, 23, 3}, {17, 17, 3}, {15, 11, 3}}, {{7, 5, 3}, {35, 13, 2}, {31, 21, 3}},
                {{13, 15, 2}, {23, 5, 3}, {37, 23, 2}}, {{7, 5, 1}, {21, 13, 2}, {31, 7, 1}, {21, 23, 2}},
                {{25, 15, 3}, {25, 25, 3}, {17, 19, 3}, {37, 11, 1}, {11, 29, 2}, {25, 35, 2}},
                {{35, 21, 2}, {15, 23, 3}}, new byte[0][], {{3, 13, 3}, {19, 13, 3}, {3, 17, 3}, {19, 17, 3}},
                {{43, 15, 2}, {9, 25, 2}, {3, 33, 2}, {43, 21, 2}}, {{11, 15, 2}, {11, 23, 2}, {33, 9, 3}},
                new byte[0][], {{31, 5, 1}}, {{15, 15, 2}, {23, 21, 3}, {3, 27, 1}, {29, 13, 1}}, {{21, 31, 2}},
                {{15, 17, 1}}, new byte[0][], new byte[0][], new byte[0][], new byte[0][]};
        // Only four levels have a switch, with one entry each; every other row is empty.
        switchSpawns = new byte[][][]{new byte[0][], new byte[0][], {{9, 19, 2}}, new byte[0][], {{7, 27, 1}}, new byte[0][],
                new byte[0][], new byte[0][], new byte[0][], new byte[0][], {{7, 31, 3}}, new byte[0][], {{37, 17, 4}},
                new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][],
                new byte[0][]};
        spawnIndex = 0;
        // Cells are int pairs here, unlike the byte tables beside it. Levels with no coins have an
        // empty row.
        coinPositions = new int[][][]{{{3, 25}, {3, 7}, {7, 11}},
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
        keyPositions = new byte[][][]{{{23, 21, 0, 0}}, new byte[0][], {{27, 19, 0, 0}, {11, 25, 1, 0}}, new byte[0][],
                {{9, 27, 1, 0}}, new byte[0][], new byte[0][], new byte[0][], new byte[0][], new byte[0][],
                {{7, 11, 0, 0}}, new byte[0][], {{13, 21, 0, 0}, {7, 15, 1, 0}}, new byte[0][], new byte[0][],
                {{3, 11, 0, 0}}, new byte[0][], {{15, 11, 0, 1}}, new byte[0][], new byte[0][], new byte[0][],
                new byte[0][]};
        // One cell per level, 22 rows. Index 9 holds -1, -1 instead of a cell; doorLinks has an
        // empty row at that same index.
        exitPositions = new byte[][]{{11, 13}, {31, 27}, {9, 13}, {28, 22}, {29, 9}, {3, 21}, {37, 23}, {11, 5}, {21, 21},
                {-1, -1}, {11, 29}, {33, 31}, {33, 17}, {19, 29}, {21, 33}, {21, 5}, {23, 21}, {17, 13}, {29, 9},
                {13, 5}, {19, 21}, {19, 21}};
        // Seven bytes per entry. Some entries carry -1, -1 in the third and fourth bytes where the
        // others hold a second cell pair. For example, level 1's first entry pairs 15, 9 with 17,
        // 19.
        doorLinks = new byte[][][]{{{11, 13, -1, -1, 0, 0, 2}},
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
        trapSpawns = new byte[][][]{new byte[0][], {{27, 27, 5, 0, 1}}, new byte[0][], {{11, 31, 4, 1, 0}, {37, 27, 5, 2, 1}},
                new byte[0][], new byte[0][], new byte[0][], {{9, 17, 4, 0, 0}, {31, 31, 5, 0, 1}}, new byte[0][],
                new byte[0][], new byte[0][],
                {{15, 13, 4, 0, 2}, {15, 25, 4, 1, 4}, {19, 25, 4, 2, 3}, {23, 11, 4, 3, 2}},
                {{25, 27, 6, 0, 2}, {37, 21, 6, 1, 3}, {19, 19, 6, 2, 4}}, new byte[0][], new byte[0][],
                {{15, 25, 5, 0, 1}, {21, 25, 5, 1, 1}}, {{27, 5, 4, 0, 0}, {23, 7, 4, 1, 0}, {11, 5, 5, 2, 1}},
                {{29, 17, 6, 0, 2}, {23, 5, 6, 1, 4}}, {{23, 23, 6, 0, 2}, {5, 5, 6, 1, 4}}, new byte[0][],
                new byte[0][]};
        // Seven bytes per entry, one row per level. An empty row means the level has none.
        wallTiles = new byte[][][]{{{3, 17, 2, 4, 0, 1, 0}},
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
        mapImage = null;
        int[] is4 = {0, 0, 0, 0};
        levelCleared = false;
        levelFailed = false;
        levelStarted = false;
        clearTimer = 0;
        failTimer = 0;
        showingHint = false;
        showingDialog = false;
        activeSprites = null;
        spritePool = new Sprite[10];
        dialogX = 0;
        dialogY = 0;
        dialogWidth = 0;
        dialogHeight = 0;
        dialogLine = 0;
        dialogLines = 0;
        dialogTimer = 0;
        dialogPage = 0;
        dialogPages = 0;
        dialogStyle = 0;
        int[] is5 = {0, 0, 0, 0, 0, 0};
        int[] is6 = {0, 0, 0, 0, 0, 0};
        dialogText = null;
        int[] is7 = {0, 0, 0, 0};
        dialogDone = false;
        int[] is8 = {0, 0};
        // Each slot array pairs by index with its timer array. Every slot starts at -1 and every
        // timer at 0. There are six entries each, except trap slots and trap timers, which have
        // five.
        enemySlots = new int[]{-1, -1, -1, -1, -1, -1};
        enemyTimers = new int[]{0, 0, 0, 0, 0, 0};
        boxSlots = new int[]{-1, -1, -1, -1, -1, -1};
        boxTimers = new int[]{0, 0, 0, 0, 0, 0};
        switchSlots = new int[]{-1, -1, -1, -1, -1, -1};
        switchTimers = new int[]{0, 0, 0, 0, 0, 0};
        trapSlots = new int[]{-1, -1, -1, -1, -1};
        trapTimers = new int[]{0, 0, 0, 0, 0};
        slotCount = 0;
        keyLeftHeld = false;
        keyRightHeld = false;
        touchX = 0;
        touchY = 0;
        touchDown = false;
        shakeX = 0;
        shakeY = 0;
        shakeTimer = 0;
        fadeLevel = 0;
        fadeStep = 0;
        fadeTarget = 0;
        messageLines = null;
        // Starts 50 px above the top edge, so the message begins out of view.
        messageY = -50;
        messageShown = false;
        messageScrolling = false;
        messageDone = false;
        messageQueued = false;
        colorIndex = 0;
        centerX = 128;
        centerY = 128;
        effectX = 0;
        effectY = 0;
        effectTimer = 0;
        effectFrame = 0;
        effectType = 0;
        effectCount = 0;
        menuOpen = false;
        soundOn = false;
        pauseMenuItems = new String[]{"\u8fd4\u56de\u6e38\u620f", "\u58f0\u97f3\u5f00\u542f", "\u6e38\u620f\u5e2e\u52a9",
                "\u8fd4\u56de\u83dc\u5355"};
        skillNames = new String[]{"\u91d1\u8f6e\u796d", "\u5929\u8000\u5723\u8292", "\u5929\u7075\u62a4\u6654"};
        itemActions = new String[]{"\u8be6\u60c5", "\u4f7f\u7528"};
        itemDescriptions = null;
        itemDescription = null;
        // Columns are 33 px apart (73, 106, 139) and rows 38 px apart (127, 165). That makes a 3
        // by 2 grid of six cells, the same count as each six-button array below.
        gridColumnsX = new int[]{73, 106, 139};
        gridRowsY = new int[]{127, 165};
        int[] is9 = {gridColumnsX[0], gridColumnsX[1], gridColumnsX[2], gridColumnsX[0], gridColumnsX[1], gridColumnsX[2]};
        int[] is10 = {gridRowsY[0], gridRowsY[0], gridRowsY[0], gridRowsY[1], gridRowsY[1], gridRowsY[1]};
        // Resting spots for five menu icons, paired by index with iconY, the start arrays and the
        // label arrays. menuButtons also holds five.
        iconX = new int[]{106, 59, 83, 130, 153};
        iconY = new int[]{101, 131, 175, 175, 131};
        // Start points lie beyond the resting layout. Icon 0 starts above (y -44), icon 1 to the
        // left (x -37), icons 2 and 3 below (y 320), and icon 4 to the right (x 250). Each keeps
        // its resting coordinate on the other axis.
        iconStartX = new int[]{106, -37, 83, 130, 250};
        iconStartY = new int[]{-44, 131, 320, 320, 131};
        // Label starts sit 10 px left of the icon starts at the same y: 106 becomes 96 and -37
        // becomes -47.
        labelStartX = new int[]{96, -47, 73, 120, 240};
        labelStartY = new int[]{-44, 131, 320, 320, 131};
        // Resting labels sit 1 px left of and 24 px below their icons. Icon 0 rests at 106, 101
        // and its label at 105, 125.
        labelX = new int[]{105, 58, 82, 129, 152};
        labelY = new int[]{125, 155, 199, 199, 155};
        iconAnimFrame = 0;
        iconAnimTimer = 0;
        menuActions = new int[]{0, 1, 2, 3, 4, 5, 7};
        menuAnimating = false;
        menuSelection = 0;
        menuLabels = null;
        saveData = new int[9];
        recordBuffer = null;
        recordBackup = null;
        loadStep = 0;
        loadProgress = 0;
        loadTotal = 0;
        loadTimer = 0;
        loadFrame = 0;
        tileImages = null;
        enemyImages = null;
        playerImage = null;
        boxImages = null;
        switchImages = null;
        trapImages = null;
        doorImages = null;
        keyImage = null;
        coinImage = null;
        exitImage = null;
        digitImage = null;
        kingBoss = null;
        lostImage = null;
        devImage2 = null;
        numberImages = null;
        hudImage = null;
        effectImages = null;
        iconImages = null;
        buttonImages = null;
        arrowImage = null;
        cursorImage = null;
        animTick = 0;
        // Both start at -1 so no screen id is current until changeScreen(0) runs at the end of the
        // constructor.
        currentScreen = -1;
        previousScreen = -1;
        this.app = null;
        bgThread = null;
        volumeStep = 0;
        skillButtons = new Button[6];
        itemButtons = new Button[6];
        slotButtons = new Button[6];
        menuButtons = new Button[5];
        okButton = null;
        backButton = null;
        pauseButton = null;
        pressedX = 0;
        pressedY = 0;
        player = null;
        // objectData and objectStates pair with objects by index, all sized 100.
        objects = new GameObject[100];
        objectData = new EntityData[100];
        objectStates = new EntityState[100];
        savedPlayer = null;
        // The saved arrays mirror the live ones at the same size of 100. Changing the capacity
        // means changing all six arrays together.
        savedObjects = new GameObject[100];
        savedObjectData = new EntityData[100];
        savedObjectStates = new EntityState[100];
        redrawAll = true;
        objectCount = 0;
        savedObjectCount = 0;
        cameraX = 0;
        cameraY = 0;
        cameraTargetX = 0;
        cameraTargetY = 0;
        bufferImage = null;
        shadeImage = null;
        barIndex = 0;
        // Bar stops are 63 px apart (2, 65, 128) on y 264.
        barPositions = new int[]{2, 65, 128};
        barY = 264;
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        firePressed = false;
        keyRepeat = 0;
        keyCode = 0;
        lastKey = 0;
        keyTimer = 0;
        stepSize = 8;
        moveX = 0;
        moveY = 0;
        moveTargetX = 0;
        moveTargetY = 0;
        moveTimer = 0;
        bounceOffset = -3;
        bouncing = false;
        countdown = 0;
        countdownMax = 9;
        countdownTimer = 0;
        countdownDone = false;
        levelWon = false;
        levelLost = false;
        levelSkipped = false;
        resultScore = 0;
        resultBonus = 0;
        resultTimer = 0;
        resultImage = null;
        starImage = null;
        winImage = null;
        loseImage = null;
        medalImage = null;
        helpPage = 0;
        helpPages = 0;
        helpLines = null;
        helpImages = null;
        particleX = new int[17];
        particleY = new int[17];
        particlesActive = false;
        particleTimer = 0;
        soundEnabled = false;
        musicPlaying = false;
        vibrationOn = false;
        musicLoaded = false;
        soundLoaded = false;
        musicIndex = 0;
        musicPending = false;
        tutorialStep = 0;
        tutorialTimer = 0;
        tutorialX = 0;
        tutorialY = 0;
        loadingDone = false;
        loadingStarted = false;
        loadingFailed = false;
        loadingStep = 0;
        loadingTimer = 0;
        scrollOffset = 0;
        scrollSpeed = 0;
        scrollMax = 0;
        scrollTimer = 0;
        scrollTarget = 0;
        scrolling = false;
        flashTimer = 0;
        flashCount = 0;
        logoImage = null;
        splashImage = null;
        loadingImage = null;
        lineHeight = 16;
        showFps = false;
        bgmPlayer = null;
        sfxPlayer = null;
        exiting = false;
        exitTimer = 0;
        exitSelection = 0;
        // Full-screen mode is switched on before initGame and changeScreen run, so any canvas size
        // they read is the full-screen size.
        setFullScreenMode(true);
        this.app = app;
        (font = Font.getFont(0, 0, 8)).charWidth('\u9676');
        font.getHeight();
        volumeStep = 2;
        kingBoss = GraphicsUtil.loadImage("/ui/yes.png");
        lostImage = GraphicsUtil.loadImage("/ui/no.png");
        GraphicsUtil.loadImage("/ui/system.png");
        devImage2 = GraphicsUtil.loadImage("/ui/page.png");
        loadingDone = false;
        loadingStarted = false;
        loadingFailed = false;
        loadingStep = 0;
        loadingTimer = 0;
        // initGame and changeScreen(0) must run before bgThread.start(). Everything assigned
        // before Thread.start is visible to run(); starting the thread any earlier would let run()
        // see fields still at their defaults.
        initGame();
        changeScreen(0);
        // Keep this last in the constructor so the thread only ever sees a fully built canvas.
        bgThread = new Thread(this);
        bgThread.start();
    }
}
