import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * One object serves as the drawing surface, the Runnable for the thread held in thread, and the
 * PlayerListener for media events, so all three roles share the fields below.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
   private int phase = 1;
   private boolean paused = false;
   private boolean finished = false;
   private int chapter = 0;
   private int hintLevel = 0;
   private int coins2 = 0;
   private int speed = 8;
   private int speed2 = 10;
   private int index = 0;
   private Image background;
   private byte[] tileData;
   private int[] bandStarts;
   private int[] bandEnds;
   private int currentMap;
   private boolean running;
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
   private int frameCount;
   private int[] enemyX;
   private int[] cellFlags;
   private int[] cooldowns;
   private int[][] buttonPositions;
   private int levelIndex;
   private Image backgroundImage;
   private int cursorX;
   private int cursorX2;
   private int counter;
   private boolean cursorMoving;
   private int scrollY;
   private Image[] bubbleImages;
   private int coins3;
   private int animTick3;
   private int cameraX2;
   private int bossTimer;
   private int groupId;
   private int frameCount2;
   private Image cursorImage;
   private Image[] buttonImages;
   private Image[] effectImages;
   private Image[] doorFrames;
   private Image[] cmImages;
   private Image[] effectFrames;
   private Image helpImage;
   private Image attackEffect;
   private boolean canAct;
   /**
    * These public static flags are shared by every GameCanvas instance and outlive any one
    * instance. Re-creating the canvas does not reset them; only an explicit assignment does.
    */
   public static boolean bossDead = false;
   public static boolean gateOpen = false;
   public static boolean bonusTaken = false;
   public static boolean doorOpen = false;
   public static boolean gameOver2 = false;
   public static boolean hasMusicStage5 = false;
   public static boolean pauseRequested = false;
   public static boolean hasKey2 = false;
   private int cameraX3;
   private Image bulletImage;
   private int hudX2;
   private int hudY;
   private int offsetY;
   private int dragBaseX;
   /**
    * Static and null until assigned elsewhere, so readers must allow for null.
    */
   public static String gameTitle = null;
   private static NameInputForm nameForm = null;
   private int[] highScores;
   private String[] labels;
   private Image panelImage;
   private Image arrowIconImage;
   private Image iconImage;
   private boolean inGame;
   private boolean advanceRequested;
   private int dialogLine;
   /**
    * Static counters belong to the class, not the instance, so their values carry over if a new
    * canvas is created.
    */
   private static int frameTick = 0;
   public static int elapsedSeconds = 0;
   private int[] damageTable;
   private int[] collectedCounts;
   private int actorCount;
   private int coinLevel;
   private int bestScore;
   private CounterWidget[] enemies;
   private byte[] frameCounts;
   private byte[][] frameIndexes;
   private byte[][][] levelSpriteData0;
   private byte[][][] coinLayouts;
   private byte[][][] levelSpriteData2;
   private int dropCount;
   private int[][][] collisionGrid;
   private byte[][][] itemLayouts;
   private byte[][] bonusTable;
   private byte[][][] doorLayouts;
   private byte[][][] keyLayouts;
   private byte[][][] enemyLayouts;
   private Image shadowImage;
   private boolean collecting;
   private boolean isFalling;
   private boolean gameOver3;
   private int climbSpeed;
   private int ammo;
   private boolean facingLeft;
   private boolean canDoubleJump;
   public static boolean musicPlaying = false;
   public static int delayedPickupFrame = 0;
   private CounterWidget[] actors;
   private CounterWidget[] bosses;
   private int activeCount;
   private int coins;
   private int checkpointX;
   private int bestScore2;
   private int blinkX;
   private int blinkY;
   private int bonusTimer;
   private int endFrame;
   private int bossHits;
   private int bonusTimer2;
   private String[] dialogLines;
   private boolean confirmPending;
   private int[] npcX;
   private int[] npcY;
   private int[] npcState;
   private int[] npcFrame;
   private int[] npcDir;
   private int[] npcSpeed;
   private int[] itemIds;
   private int[] itemCounts;
   private int scrollOffset;
   private boolean dragging;
   private boolean pendingLoad;
   private int animStep;
   private int bulletTimer;
   private boolean shooting;
   private int comboCount;
   private int comboTimer;
   private int spawnX;
   private int spawnY;
   private int roundCount;
   private int gestureState;
   private String[] creditLines;
   private int scrollOffset2;
   private boolean hintVisible;
   private boolean fadeIn;
   private boolean fadeOut;
   private boolean hasSelection;
   private int bossHp;
   private int baseY;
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
   private String statusText;
   private int[] columnX;
   private int[] rowY;
   private int[] hudX;
   private int[] animDelays;
   private int[] animStart;
   private int[] animEnd;
   private int[] barX;
   private int[] barY;
   private int[] iconX;
   private int[] iconY;
   /**
    * Static, like the counters above, so the stage number survives a new canvas instance.
    */
   private static int currentStage = 0;
   private int animFrame;
   private int animTick2;
   private int[] frameOrder;
   private boolean animating;
   private int animIndex;
   private int inputDelay;
   private String[] itemNames;
   private int[] header;
   private byte[] mapData;
   private byte[] dataBuffer;
   private int cacheSize;
   private int mapWidth;
   private int mapHeight;
   private int tileWidth;
   private int tileHeight;
   private byte[][] spriteTable;
   private byte[][] frameTable;
   /**
    * Shared by all instances and null until some code assigns the array.
    */
   static Image[] sharedImages = null;
   private Image[] playerFrames;
   private Image[] enemyFrames;
   private Image tilesetImage;
   private Image[] itemFrames;
   private Image[] gemImages;
   private Image[] numberImages;
   private Image[] iconImages;
   private Image logoImage;
   private Image titleImage;
   private Image menuImage;
   private Image frameImage;
   private Image arrowImage;
   private Image lifeImage;
   private Image scoreImage;
   private Image[] bossFrames;
   private Image bossImage;
   private Image[] trapFrames;
   private Image[] sparkFrames;
   private Image[] explosionFrames;
   private Image pauseImage;
   private Image hudImage;
   private int loadProgress;
   /**
    * Public static, so other classes can read it directly. It stays null until assigned.
    */
   public static Font font;
   private int screenWidth;
   /**
    * Starts at -1 rather than 0 before any key is recorded.
    */
   private static int lastKey = -1;
   private int keyState;
   private static int tickCount = 0;
   private static int frameDelay = 50;
   private iApp app;
   private Thread thread;
   private int gameState;
   /**
    * Key flags are static, so a flag set while one canvas was active is still set for the next
    * until cleared.
    */
   private static boolean upPressed = false;
   private static boolean downPressed = false;
   private static boolean leftPressed = false;
   private static boolean rightPressed = false;
   private static boolean firePressed = false;
   private static boolean leftSoftPressed = false;
   private static boolean rightSoftPressed = false;
   private static boolean starPressed = false;
   private static boolean poundPressed = false;
   private static boolean anyKeyPressed = false;
   private int menuIndex;
   /**
    * The score is static, so it is not reset when a new canvas is constructed.
    */
   private static int score;
   private GameEntity[] monsterEntities;
   private GameEntity[] pickupEntities;
   private GameEntity[] trapEntities;
   private GameEntity[] platformEntities;
   private GameEntity playerEntity;
   private GameEntity bossEntity;
   private GameEntity keyEntity;
   private int entityCount;
   private int pickupCount;
   private SpriteObject mainSprite;
   private SpriteObject[] sprites;
   private Particle[] particles;
   private Trigger[] triggers;
   private SpriteObject savedSprite;
   private SpriteObject[] savedSprites;
   private Particle[] savedParticles;
   private Trigger[] savedTriggers;
   private boolean sceneReady;
   private Image sceneImage;
   private SpriteObject doorSprite;
   private SpriteObject gemSprite;
   private int viewX;
   private int viewY;
   private int viewWidth;
   private int viewHeight;
   private int targetX;
   private int targetY;
   private Image dialogImage;
   private Image portraitImage;
   private int dialogX;
   private int dialogY;
   private int dialogPage;
   private int[] gemFlags;
   private int gemCount;
   private boolean jumping;
   private boolean falling;
   private boolean attacking;
   private boolean hurt;
   private boolean invincible;
   private int playerX;
   private int playerY;
   private int velocityX;
   private int velocityY;
   private int jumpPower;
   private int hurtTimer;
   private int invincibleTimer;
   private int attackTimer;
   private int lives;
   private int health;
   private int maxHealth;
   private int playerFrame;
   private int playerDir;
   private boolean onGround;
   private int stageTimer;
   private int bonusScore;
   private int bonusCount;
   private boolean stageClear;
   private boolean stageFailed;
   private boolean showStory;
   private boolean showHelp;
   private int storyIndex;
   private int storyLine;
   private int storyScroll;
   private SpriteObject effectSprite;
   private SpriteObject hitSprite;
   private SpriteObject dustSprite;
   private SpriteObject starSprite;
   private SpriteObject exitSprite;
   private int menuTop;
   private int optionIndex;
   private String[] helpLines;
   private String[] aboutLines;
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
   private Image[] gemIcons;
   private Image[] lifeIcons;
   private Image storyImage;
   private int[] shakeX;
   private int[] shakeY;
   private boolean shaking;
   private int shakeTimer;
   private boolean soundOn;
   private boolean vibrateOn;
   private boolean loaded;
   private boolean loading;
   private boolean exiting;
   private int loadStep;
   private boolean musicLoaded;
   private int musicIndex;
   private int volume;
   private int selectedStage;
   private int unlockedStage;
   private boolean confirmExit;
   private boolean showRecords;
   private boolean saving;
   private int recordIndex;
   private int recordScroll;
   private int nameCursor;
   private int nameLength;
   private int charIndex;
   private int blinkTimer;
   private int flashTimer;
   private boolean flashing;
   private int splashTimer;
   private int splashStep;
   private Image splashImage;
   private int lineCount;
   private String[] wrappedLines;
   private int[] lineWidths;
   private Image bufferImage;
   private Image maskImage;
   private Graphics bufferGraphics;
   private int bufferOffset;
   private boolean bufferDirty;
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   /**
    * Inside playerUpdate the parameter named player hides this field. Code in that method must
    * write this.player to reach the field.
    */
   private Player player;
   private InputStream musicStream;
   private boolean musicStarted;
   private int musicTrack;
   private int loopCount;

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
}
