import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class GameCanvas extends Canvas
   implements Runnable, PlayerListener
{
   private int phase = 1;
   
   private boolean suspended = false;
   
   private boolean exitRequested = false;
   
   // 地图画面的阶段
   private int mapState = 0;
   
   private int feedTimer = 0;
   
   private int idleTicks = 0;
   
   private Image backgroundImage; // 背景图像
   
   // 每一关对应的场景编号
   private byte[] levelStages;
   
   private int[] stageStartX;
   
   private int[] stageStartY;
   
   private int lives;
   
   private int menuIndex;
   
   private int menuItemTop;
   
   private int menuItemGap;
   
   private int scrollX;
   
   private int scrollY;
   
   private int waveIndex;
   
   private int waveTimer;
   
   private int enemyCount;
   
   private Image[] helpImages;
   
   public static boolean gateOpen = false;
   
   private int comboCount;
   
   public static String gameTitle = null;
   
   private static NameInputForm nameInputForm = null;
   
   private int[] highScores;
   
   private String[] highScoreNames;
   
   private Image backgroundImage2;
   
   private Image buttonBarImage;
   
   private Image rankingImage;
   
   private boolean scoreEntryEnabled;
   
   private boolean nameEntered;
   
   private int rankIndex;
   
   private static int frameTick = 0;
   
   public static int elapsedSeconds = 0;
   
   private int bonusCount;
   
   private boolean gameOver;
   
   private int killCount;
   
   private String[] helpLines;
   
   private boolean playerAlive;
   
   private int startX;
   
   private int startY;
   
   private String[] storyLines;
   
   private int textScrollY;
   
   private boolean soundEnabled;
   
   private static int currentStage = 0; // 当前关卡
   
   private int menuAnimStep;
   
   private int optionIndex;
   
   private int[] options;
   
   private boolean continueAvailable;
   
   private int saveState;
   
   private Image splashImage;
   
   private Image[] menuImages;
   
   private Image leftSoftLabel;
   
   private Image rightSoftLabel;
   
   private Image okLabel;
   
   private Image backLabel;
   
   private Image menuLabel;
   
   private int screen;
   
   private static int gameSubState = -1;
   
   // 计数器
   private static int tickCount = 0;
   
   // 帧间隔
   private static int frameDelay = 50;
   
   private static boolean leftSoftKeyPressed = false;
   
   private static boolean rightSoftKeyPressed = false;
   
   private static boolean fireKeyPressed = false;
   
   private int objectCount;
   
   private Button[] uiButtons;
   
   private Button[] menuButtons;
   
   private Button[] dialogButtons;
   
   private Button[] popupButtons;
   
   private GameObject[] gameObjects;
   
   private Sprite[] sprites;
   
   private Pickup[] pickups;
   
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
   
   private int chaseLimitX;
   
   private int chaseLimitY;
   
   private int storyStep;
   
   private boolean timerPaused;
   
   private boolean showingEnding;
   
   private int linesPerPage;
   
   private int score;
   
   private GameObject mapMarker;
   
   private GameObject hero;
   
   private int mapFrame;
   
   private int mapTimer;
   
   private String[] mapIntroLines;
   
   private int[] mapPathX;
   
   private int[] mapPathY;
   
   private boolean returnedToMenu;
   
   private int returnScreen;
   
   private boolean resumePending;
   
   private int level;
   
   private int helpPage;
   
   private int shotsFired;
   
   private int enemiesHit;
   
   private int itemsCollected;
   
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
					// gateOpen is set, and elapsedSeconds and feedTimer halt while timerPaused is
					// set.
					if (gameSubState == 11) {
						if (!gateOpen) {
							frameTick++;
						}
						if (!this.timerPaused) {
							elapsedSeconds++;

							this.feedTimer++;
						}
					}
				}

				// 左右软键的提示图
				switch (this.screen) {
				case 2:
					// Soft key labels are recomputed every pass from screen and gameSubState, so a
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
					switch (gameSubState) {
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
					if (tickCount == 20) {
						// Splash image loads on pass 20 and the screen changes after pass 40. At
						// the 50 ms frame delay that is about one and two seconds when tickCount
						// starts from 0.
						this.splashImage = GraphicsUtil.loadImage("/11.png");
					}
					// 转换屏幕
					if (tickCount > 40) {
						this.changeScreen(9);
					}
					break;

				case 1:
					this.nextFrame();

					// 判断是否有存档
					this.hasSavedGame();

					// Save state 1 hides the continue option.
					if (this.saveState == 1) {
						this.continueAvailable = false;
					}
					this.nextFrame();

					// Releases every object and button reference before the menu images are
					// loaded.
					for (int i = 0; i < this.gameObjects.length; i++) {
						this.gameObjects[i] = null;
					}

					for (int i = 0; i < this.sprites.length; i++) {
						this.sprites[i] = null;
					}

					for (int i = 0; i < this.pickups.length; i++) {
						this.pickups[i] = null;
					}

					for (int i = 0; i < this.uiButtons.length; i++) {
						this.uiButtons[i] = null;
					}

					for (int i = 0; i < this.menuButtons.length; i++) {
						this.menuButtons[i] = null;
					}

					for (int i = 0; i < this.dialogButtons.length; i++) {
						this.dialogButtons[i] = null;
					}

					for (int j = 0; j < this.popupButtons.length; j++) {
						this.popupButtons[j] = null;
					}
					this.nextFrame();
					// 动画
					this.menuAnimStep = 8;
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

					if (this.backgroundImage2 == null) {
						this.backgroundImage2 = GraphicsUtil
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
					this.sprites[0] = new Sprite("/spr/role.sprite",
							"/spr/role.png");
					this.sprites[1] = new Sprite("/menu/m3.sprite", "/menu/m3.png");
					this.nextFrame();

					// 新建对象并登记到对象表
					GameObject menuObject = new GameObject(44, this.sprites[1]);
					menuObject.setDirection((byte) 2);
					menuObject.x = 120;
					menuObject.y = 440;
					menuObject.startX = menuObject.x;
					menuObject.startY = menuObject.y;
					menuObject.index = this.objectCount;
					this.gameObjects[this.objectCount] = menuObject;
					this.objectCount++;

					// Assumes the menu object landed in slot 0, which holds only while objectCount
					// is 0 on entry. Slot 1 is written directly and does not advance objectCount.
					this.gameObjects[0].setState(0);
					this.gameObjects[1] = new GameObject(0, this.sprites[0]);
					this.gameObjects[1].setState(GameObject.STATE_DEFAULT);
					this.gameObjects[1].x = -20;
					this.gameObjects[1].y = 160;
					this.gameObjects[1].speedX = 0;
					this.gameObjects[1].speedY = 0;
					this.nextFrame();
					this.nextFrame();

					this.changeScreen(2);

					break;

				case 2:
					this.updateMenu();
					break;

				case 3:
					if (leftSoftKeyPressed) {
						resetKeys();
						this.helpPage++;
						// Page count comes from integer division: 10 lines at 4 per page give
						// pages 0 to 2, and the next press wraps to 0. linesPerPage must be above
						// 0.
						if (this.helpPage > (this.helpLines.length - 1) / this.linesPerPage) {
							this.helpPage = 0;
						}
					}
					if (rightSoftKeyPressed) {
						resetKeys();
						// Leaving this screen reloads the menu through screen 1. returnScreen
						// records which screen was left.
						this.changeScreen(1);
						this.returnedToMenu = true;
						this.returnScreen = 3;
					}
					break;

				case 4:
					if (rightSoftKeyPressed) {
						resetKeys();
						this.changeScreen(1);
						this.returnedToMenu = true;
						this.returnScreen = 4;
					}
					break;

				case 7:
					this.loadStage();
					break;

				case 8:
					this.updateGame();
					break;

				case 9:
					if (leftSoftKeyPressed) {
						leftSoftKeyPressed = false;
						// soundEnabled is set just before the test below, so the left key always
						// starts music and the right key always stops it. options[5] keeps the
						// choice as 5 or 6.
						this.soundEnabled = true;
						this.optionIndex = 5;
						this.options[this.optionIndex] = 5;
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

					if (rightSoftKeyPressed) {
						rightSoftKeyPressed = false;
						this.soundEnabled = false;
						this.optionIndex = 5;
						this.options[this.optionIndex] = 6;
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
					if (leftSoftKeyPressed) {
						resetKeys();
						if (this.scoreEntryEnabled) {
							// Left soft key puts the current default name into the reached slot.
							this.highScoreNames[this.rankIndex] = gameTitle;
							this.nameEntered = true;
						}
					}

					if (rightSoftKeyPressed) {
						resetKeys();
						// The name form is offered only while no name has been accepted and the
						// score reached the table; otherwise the table is saved and the menu
						// reloaded.
						if (!this.nameEntered && this.scoreEntryEnabled && this.rankIndex != -1) {
							Display.getDisplay(iApp.instance).setCurrent(nameInputForm);
						} else {
							this.saveScores();
							this.changeScreen(1);
							this.returnedToMenu = true;
							this.returnScreen = 2;
						}
					}
					break;
				case 11:
					this.nextFrame();

					if (this.backgroundImage2 == null) {
						this.backgroundImage2 = GraphicsUtil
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

					for (int i = 0; i < this.sprites.length; i++) {
						this.sprites[i] = null;
					}

					for (int j = 0; j < this.pickups.length; j++) {
						this.pickups[j] = null;
					}
					for (int i = 0; i < this.uiButtons.length; i++) {
						this.uiButtons[i] = null;
					}

					for (int i = 0; i < this.menuButtons.length; i++) {
						this.menuButtons[i] = null;
					}

					for (int i = 0; i < this.dialogButtons.length; i++) {
						this.dialogButtons[i] = null;
					}

					for (int j = 0; j < this.popupButtons.length; j++) {
						this.popupButtons[j] = null;
					}
					this.nextFrame();
					// 分数版
					this.loadScores();
					this.nextFrame();

					if (this.scoreEntryEnabled) {
						this.nameEntered = false;
						this.rankIndex = -1;

						for (int k = 0; k < this.highScores.length; k++) {
							// Strict greater-than means a score equal to a listed one ranks below
							// it. rankIndex stays -1 when the score beats no entry, and then the
							// table is left unchanged.
							if (this.score > this.highScores[k]) {
								this.rankIndex = k;
								break;
							}
						}

						if (this.rankIndex != -1) {
							// Walks from the bottom so each entry is copied before it is
							// overwritten, and the last entry falls off. Example: scores 500, 300,
							// 100 and a score of 400 give rankIndex 1 and a table of 500, 400,
							// 300.
							for (int k = this.highScores.length - 1; k >= 0; k--) {
								if (k > this.rankIndex) {
									this.highScores[k] = this.highScores[k - 1];
									this.highScoreNames[k] = this.highScoreNames[k - 1];
								}
							}
							// 保存的分数位置
							this.highScores[this.rankIndex] = this.score;
							// Placeholder name until screen 10 accepts the default name or the
							// name form supplies one.
							this.highScoreNames[this.rankIndex] = "_ _ _";
						}
						gameTitle = "玩家";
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
					this.sprites[0] = null;
					this.sprites[1] = null;
					this.sprites[2] = null;
					this.sprites[0] = new Sprite("/spr/role.sprite",
							"/spr/role.png");
					this.sprites[1] = new Sprite("/spr/m1.sprite", "/spr/mR.png");
					this.sprites[2] = new Sprite("/spr/m1.sprite", "/spr/mE.png");
					this.hero = new GameObject(123, this.sprites[0]);
					this.heroX = 120;
					this.heroY = 160;
					this.leadEnemy = new GameObject(2, this.sprites[1]);
					this.wingEnemy = new GameObject(3, this.sprites[2]);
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
					this.chaseLimitY = 127;
					this.nextFrame();
					this.storyStep = 0;

					this.nextFrame();
					this.nextFrame();
					this.nextFrame();
					this.nextFrame();

					this.changeScreen(100);
					this.hero.setState(10);
					break;

				case 100:
					this.hero.update();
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
								this.hero.setState(9);
							}
						}

						if (this.storyStep == 2) {
							// Hero walks 6 pixels a tick from 120 and stops at 222, since each
							// move happens before the next test.
							if (this.heroX < 220) {
								this.heroX += 6;
							} else {
								this.hero.setState(10);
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

							this.shotsFired = 0;
							this.enemiesHit = 0;
							this.itemsCollected = 0;
							this.gameOver = false;
							this.playerAlive = true;
							this.killCount = 0;
							this.score = 0;
							this.level = 1;

							this.lives = 3;

							// Overrides the level set above, so play begins at phase.
							this.level = this.phase;

							// Stage numbers in levelStages are 1-based and index stageStartX and
							// stageStartY after subtracting one, so every entry must be at least 1
							// and level must lie between 1 and levelStages.length.
							currentStage = this.levelStages[this.level - 1]; // 当前关卡

							this.startX = this.stageStartX[currentStage - 1];
							this.startY = this.stageStartY[currentStage - 1];

							// Levels from 18 up go straight to stage loading without the map
							// screen.
							if (this.level >= 18) {
								this.changeScreen(101);
							}

							else {
								this.loadMapResources();
								this.changeScreen(999);
							}
						}

						// Skipping the story with the right soft key performs the same reset as
						// letting the text finish.
						if (rightSoftKeyPressed) {
							resetKeys();
							this.textScrollY = -50;
							this.shotsFired = 0;
							this.enemiesHit = 0;
							this.itemsCollected = 0;
							this.gameOver = false;
							this.playerAlive = true;
							this.killCount = 0;
							this.score = 0;
							this.level = 1;
							this.lives = 3;
							this.level = this.phase;
							currentStage = this.levelStages[this.level - 1];
							this.startX = this.stageStartX[currentStage - 1];
							this.startY = this.stageStartY[currentStage - 1];
							if (this.level >= 18) {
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
					if (rightSoftKeyPressed) {
						resetKeys();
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
					this.hero.update();
					this.mapMarker.update();

					if (this.mapState == 2) {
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
								this.hero.setState(9);

								// Walks right 5 pixels a tick and leaves for stage loading once
								// heroX reaches 120.
								this.heroX += 5;
								if (this.heroX >= 120) {
									this.mapState = 0;
									this.changeScreen(101);
								}
							}
						}
						if (fireKeyPressed) {
							fireKeyPressed = false;
							this.mapState = 0;
							this.changeScreen(101);
						}
					}
					if (this.mapState == 1) {
						this.textScrollY += 2;

						if (this.textScrollY > this.mapIntroLines.length * 21 + 50) {
							this.textScrollY = -50;
							this.mapState = 0;
							// Places the hero at the previous level's map point so the walk below
							// runs toward the current one. This needs level to be at least 2 here.
							this.heroX = this.mapPathX[this.level - 2];
							this.heroY = this.mapPathY[this.level - 2];
						}

						if (fireKeyPressed) {
							fireKeyPressed = false;
							this.mapState = 0;
							this.heroX = this.mapPathX[this.level - 2];
							this.heroY = this.mapPathY[this.level - 2];
						}
						// Returning here keeps the walk from starting in the same tick the intro
						// ends.
						break;
					}
					if (this.mapState == 0) {
						// 主角向本关的地图位置移动
						if (this.level >= 2) {
							// Moves one pixel a tick on each axis toward this level's point and
							// clamps, so the hero never overshoots. State 6 is used while moving
							// left, 9 while moving right.
							if (this.heroX > this.mapPathX[this.level - 1]) {

								this.hero.setState(6);

								this.heroX -= 1;

								if (this.heroX <= this.mapPathX[this.level - 1]) {
									this.heroX = this.mapPathX[this.level - 1];
								}

							}

							if (this.heroX < this.mapPathX[this.level - 1]) {

								this.hero.setState(9);

								this.heroX += 1;

								if (this.heroX >= this.mapPathX[this.level - 1]) {
									this.heroX = this.mapPathX[this.level - 1];
								}

							}
							if (this.heroY > this.mapPathY[this.level - 1]) {

								this.heroY -= 1;

								if (this.heroY <= this.mapPathY[this.level - 1]) {
									this.heroY = this.mapPathY[this.level - 1];
								}

							}

							if (this.heroY < this.mapPathY[this.level - 1]) {

								this.heroY += 1;

								if (this.heroY >= this.mapPathY[this.level - 1]) {
									this.heroY = this.mapPathY[this.level - 1];
								}

							}
						}

						if (fireKeyPressed) {
							fireKeyPressed = false;

							this.changeScreen(101);
						}
					}
					break;
				default:
					break;
				}

				++tickCount;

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

}
