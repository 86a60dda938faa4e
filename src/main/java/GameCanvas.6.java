import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// 游戏画布：界面状态切换、关卡地图资源加载以及精灵帧绘制
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int mode = 1;
	private int chapter = 0;
	private int selectedOption = 0;
	private Image titleImage;
	private Image backgroundImage;
	private int offsetX;
	private int offsetY;
	private Image[] tileImages;
	private int animFrame;
	private Image[] enemyImages;
	private Image[] itemImages;
	private Image[] messageImages;
	private Image[] effectImages;
	private Image helpImage;
	private Image hudImage;
	private Image panelImage;
	private Image menuBackground;
	private Image iconImage;
	/**
	 * frameTick and elapsedSeconds are static and are reset to 0 when entering states 1, 7, 11 and
	 * 101.
	 */
	private static int frameTick = 0;
	public static int elapsedSeconds = 0;
	private Image cursorImage;
	private boolean overlayActive;
	private CounterWidget[] widgets;
	private CounterWidget[] widgetSlots;
	private int roundTimer;
	private String[] helpLines;
	private int textScroll;
	private int worldTimer;
	private String[] storyLines;
	private int worldOffset;
	private boolean isPlaying;
	private boolean fadeIn;
	private boolean fadeOut;
	private boolean fadeDone;
	private int fadeStep;
	private int screenWidth;
	private int winIndex;
	private int choiceIndex;
	private int favouriteIndex;
	private int rankIndex;
	private int saveSlot;
	private int slideOffset;
	private boolean slideOpening;
	private boolean slideClosing;
	private String[] infoLines;
	private String infoTitle;
	private int[] originX;
	private int[] originY;
	private int[] animX;
	private int[] animY;
	private int selectItem;
	private int[] menuItems;
	private boolean demoActive;
	private int menuCursor;
	private int dialogPage;
	private String[] dialogLines;
	static Image[] fontImages = null;
	private Image[] boxImages;
	private Image[] buttonImages;
	private Image splashImage;
	private Image[] cachedImages;
	private Image[] bossImages;
	private Image[] bulletImages;
	private Image[] shadowImages;
	private Image cloudImage;
	private Image vortexImage;
	private Image[] baoImages;
	private Image cursorIcon;
	private Image[] starImages;
	private Image[] endingImages;
	private Image[] bossFrames;
	private Image attackEffect;
	private Image groundImage;
	private int dialogSet;
	private int gameState;
	/**
	 * A value of -1 means no screen has been set yet, so the first openDialog call is never
	 * blocked. The field is static, so every instance shares it.
	 */
	private static int currentScreen = -1;
	private int returnScreen;
	private static int animTick = 0;
	private int spriteCount;
	private static int pickupCount;
	private GameObject player;
	private GameObject[] sprites;
	private SpriteData[] spriteDefs;
	private Pickup[] pickups;
	private Image checkpointImage;
	private GameObject bombActor;
	private GameObject auxActor;
	private int bossX;
	private int bossY;
	private Image arrowImage2;
	private Image arrowImage3;
	private int deathTimer;
	private boolean gameCleared;
	private int dialogIndex;
	private boolean resultShown;
	private boolean resultConfirmed;
	private boolean resultClosing;
	private int resultTimer;
	private int resultCursor;
	private GameObject bossSprite;
	private GameObject heroSprite;
	private GameObject effectSprite;
	private GameObject shadowSprite;
	private GameObject cursorSprite;
	private String[] levelStory;
	private String[] buttonLabels;
	private Image[] expressionImages;
	private Image[] medalImages;
	private Image exitImage;
	private int[] bandTargetX;
	private int[] bandTargetY;
	private boolean musicChoice;
	private boolean musicTogglePending;
	private int levelNumber;
	private int helpScroll;
	private int comboCount;
	private int comboTimer;

	// 打开对话框（对话状态为10）
	private void openDialog(int dialogSet, int dialogIndex) {
		// While a dialog is already showing (screen 10), a new request is ignored, so the current
		// text and page are not replaced. Text is wrapped to 195 wide.
		if (currentScreen != 10) {
			this.overlayActive = true;
			this.dialogSet = dialogSet;
			this.dialogLines = GraphicsUtil.wrapText(DialogText.texts[this.dialogSet][dialogIndex], 195);
			this.dialogPage = 0;
			currentScreen = 10;
			this.dialogIndex = dialogIndex;
		}
	}

	private void setScreen(int state) {
		// Every screen change restarts the shared animTick counter.
		currentScreen = state;
		animTick = 0;

		switch (state) {
		case 11:
			if (this.isPlaying) {
				this.startMusic();
			} else {
				this.stopMusic();
			}
			this.overlayActive = false;
			return;
		case 12:
			// Cases 12, 14-17, 19, 20, 22 and 30-32 reset the sliding panel to offset 24 with
			// neither the opening nor the closing flag set.
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.winIndex = 0;
			return;
		case 13:
			// originX and originY must be at least as long as animX and animY.
			for (int i = 0; i < this.animX.length; i++) {
				this.animX[i] = this.originX[i];
			}
			for (int i = 0; i < this.animY.length; i++) {
				this.animY[i] = this.originY[i];
			}
			this.fadeIn = true;
			this.fadeOut = false;
			this.fadeStep = 0;
			this.overlayActive = true;
			return;
		case 14:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.rankIndex = 0;
			return;
		case 15:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.textScroll = 0;
			this.infoLines = null;
			return;
		case 16:
			this.stopMusic();
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.saveSlot = 0;
			return;
		case 17:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.saveSlot = 0;
			return;
		case 18:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.infoLines = null;
			this.textScroll = 0;
			// Help text is built only when returning to screen 16. Otherwise infoLines stays null
			// and infoTitle keeps its previous value.
			if (this.returnScreen == 16) {
				this.infoLines = GraphicsUtil.wrapText("基本操作：左软键：确认和菜单。数字键2及方向上键：向上移动，数字键8及方向下键：向下移动，数字键4及方向左键：向左移动，数字键6及方向右键：向右移动，数字键5：释放炸弹",
						this.screenWidth - 40);
				this.infoTitle = "帮助信息 :";
				return;
			}
			break;
		case 19:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.favouriteIndex = 0;
			return;
		case 20:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.textScroll = 0;
			this.infoLines = null;
			break;
		case 21:
			return;
		case 22:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.textScroll = 0;
			this.infoLines = null;
			this.infoTitle = "使用效果 :";
			return;
		case 23:
			this.resultShown = false;
			this.resultConfirmed = false;
			this.resultClosing = false;
			this.resultTimer = 0;
			this.resultCursor = 0;
			return;
		case 24:
			this.resultShown = false;
			this.resultConfirmed = false;
			this.resultClosing = false;
			this.resultTimer = 0;
			this.resultCursor = 0;
			return;
		case 25:
			this.resultShown = false;
			this.resultConfirmed = false;
			this.resultClosing = false;
			this.resultTimer = 0;
			this.resultCursor = 0;
			return;
		case 27:
			// player must be non-null here.
			this.player.alive = false;
			this.deathTimer = 0;
			return;
		case 30:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.choiceIndex = 0;
			return;
		case 31:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.choiceIndex = 0;
			return;
		case 32:
			this.slideOffset = 24;
			this.slideOpening = false;
			this.slideClosing = false;
			this.choiceIndex = 0;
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
		this.gameState = state;
		animTick = 0;
		// 应用菜单中挂起的音乐开关
		if (this.musicTogglePending) {
			// menuItems needs at least six entries. Slot 5 is set to 5 when music is on and 6 when
			// it is off. The pending toggle is applied on any state change, before the new state's
			// own setup.
			if (this.musicChoice) {
				this.selectItem = 5;
				this.menuItems[this.selectItem] = 5;
				this.musicTogglePending = false;
				this.startMusic();
				this.isPlaying = true;
			} else {
				this.selectItem = 5;
				this.menuItems[this.selectItem] = 6;
				this.musicTogglePending = false;
				this.stopMusic();
				this.isPlaying = false;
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
			if (this.isPlaying) {
				this.startMusic();
			} else {
				this.stopMusic();
			}
			// Entering the menu drops every level image and actor and resets the timers and combo,
			// so a new game starts from empty state.
			releaseResources();
			this.menuCursor = 0;
			this.roundTimer = 0;
			frameTick = 0;
			elapsedSeconds = 0;
			this.comboCount = 0;
			this.comboTimer = 0;
			this.demoActive = false;
			this.menuCursor = 0;
			this.menuCursor = 0;
			this.iconImage = null;
			this.effectImages = null;
			this.backgroundImage = null;
			this.baoImages = null;
			this.cursorIcon = null;
			this.starImages = null;
			this.itemImages = null;
			this.tileImages = null;
			this.cachedImages = null;
			this.player = null;
			this.spriteCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			fontImages = null;
			this.buttonImages = null;
			this.bossImages = null;
			this.bulletImages = null;
			this.bossFrames = null;
			this.panelImage = null;
			this.attackEffect = null;
			this.groundImage = null;
			this.cloudImage = null;
			this.shadowImages = null;
			this.vortexImage = null;
			this.enemyImages = null;
			this.hudImage = null;
			this.titleImage = null;
			this.effectSprite = null;
			this.shadowSprite = null;
			this.heroSprite = null;
			this.cursorSprite = null;
			this.bossSprite = null;
			this.cursorImage = null;
			this.bombActor = null;
			this.auxActor = null;
			this.checkpointImage = null;
			this.arrowImage2 = null;
			this.arrowImage3 = null;
			this.bossSprite = null;
			break;
		case 2:
			releaseResources();
			this.helpLines = null;
			return;
		case 3:
			// 加载帮助资源
			this.helpLines = GraphicsUtil.wrapText(
					"基本操作：\n左软键：确认和菜单。\n数字键2及方向上键：向上移动\n数字键8及方向下键：向下移动\n数字键4及方向左键：向左移动\n数字键6及方向右键：向右移动\n数字键5：释放炸弹。\n\n道具说明：\n加速靴：使角色移动速度变得更加快速。\n昏睡：使敌人昏睡6秒钟。\n炸弹：使敌人炸晕。\n注意：关卡中的敌人是不能碰触的，每碰触1次会消耗1条生命。关卡中的机关也是不能碰触的，每碰触1次会消耗1条生命。",
					210);
			this.cachedImages = null;
			// The help image stays cached across visits, while the scroll position restarts at 0.
			if (this.helpImage == null) {
				this.helpImage = GraphicsUtil.loadImage("/ui/img_help.png");
			}
			this.helpScroll = 0;
			return;
		case 4:
			GraphicsUtil.wrapText("", 210);
			this.cachedImages = null;
			if (this.backgroundImage == null) {
				this.backgroundImage = GraphicsUtil.loadImage("/other/about.png");
				return;
			}
			return;
		case 5:
			this.cachedImages = null;
			this.menuCursor = 0;
			this.endingImages = null;
			this.storyLines = null;
			break;
		case 6:
			releaseResources();
			this.worldOffset = -50;
			this.worldTimer = 0;
			return;
		case 7:
			releaseResources();
			frameTick = 0;
			elapsedSeconds = 0;
			this.menuCursor = 0;
			this.effectImages = null;
			this.backgroundImage = null;
			this.storyLines = null;
			this.endingImages = null;
			this.iconImage = null;
			this.baoImages = null;
			this.cursorIcon = null;
			this.starImages = null;
			this.itemImages = null;
			this.tileImages = null;
			this.cachedImages = null;
			this.player = null;
			this.spriteCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			fontImages = null;
			this.buttonImages = null;
			this.bossImages = null;
			this.bulletImages = null;
			this.bossFrames = null;
			this.panelImage = null;
			this.attackEffect = null;
			this.groundImage = null;
			this.cloudImage = null;
			this.shadowImages = null;
			this.vortexImage = null;
			this.enemyImages = null;
			this.hudImage = null;
			this.titleImage = null;
			this.effectSprite = null;
			this.shadowSprite = null;
			this.heroSprite = null;
			this.cursorSprite = null;
			this.bossSprite = null;
			this.cursorImage = null;
			this.bombActor = null;
			this.auxActor = null;
			this.checkpointImage = null;
			this.arrowImage2 = null;
			this.arrowImage3 = null;
			this.bossSprite = null;
			return;
		case 8:
			releaseResources();
			this.fadeIn = false;
			this.fadeOut = true;
			this.fadeDone = false;
			this.fadeStep = 0;
			// Entering state 8 also switches the screen to 33, which turns the overlay on while
			// the fade-out runs.
			setScreen(33);
			return;
		case 9:
			this.menuCursor = 0;
			this.splashImage = null;
			this.cachedImages = null;
			return;
		case 10:
			releaseResources();
			this.menuCursor = 0;
			return;
		case 11:
			frameTick = 0;
			elapsedSeconds = 0;
			this.menuCursor = 0;
			this.effectImages = null;
			this.backgroundImage = null;
			this.storyLines = null;
			this.endingImages = null;
			this.iconImage = null;
			this.baoImages = null;
			this.cursorIcon = null;
			this.starImages = null;
			this.itemImages = null;
			this.tileImages = null;
			this.cachedImages = null;
			this.player = null;
			this.spriteCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			fontImages = null;
			this.buttonImages = null;
			this.bossImages = null;
			this.bulletImages = null;
			this.bossFrames = null;
			this.panelImage = null;
			this.attackEffect = null;
			this.groundImage = null;
			this.cloudImage = null;
			this.shadowImages = null;
			this.vortexImage = null;
			this.enemyImages = null;
			this.hudImage = null;
			this.titleImage = null;
			this.effectSprite = null;
			this.shadowSprite = null;
			this.heroSprite = null;
			this.cursorSprite = null;
			this.bossSprite = null;
			this.cursorImage = null;
			this.bombActor = null;
			this.auxActor = null;
			this.checkpointImage = null;
			this.arrowImage2 = null;
			this.arrowImage3 = null;
			this.bossSprite = null;
			// Unlike state 7, this state does not call releaseResources before reloading. The menu
			// background is loaded only if it is not already held.
			loadResources();
			this.menuCursor = 0;
			if (this.menuBackground == null) {
				this.menuBackground = GraphicsUtil.loadImage("/menu/m0.png");
				return;
			}
			return;
		case 99:
			// 加载开场或结局故事
			this.cachedImages = null;
			this.menuCursor = 0;
			this.endingImages = null;
			this.storyLines = null;
			// The opening or ending story is chosen by gameCleared.
			if (!this.gameCleared) {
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
			this.menuCursor = 0;
			this.effectImages = null;
			this.backgroundImage = null;
			this.storyLines = null;
			this.endingImages = null;
			this.iconImage = null;
			this.baoImages = null;
			this.cursorIcon = null;
			this.starImages = null;
			this.itemImages = null;
			this.tileImages = null;
			this.cachedImages = null;
			this.player = null;
			this.spriteCount = 0;
			pickupCount = 0;
			this.boxImages = null;
			fontImages = null;
			this.buttonImages = null;
			this.bossImages = null;
			this.bulletImages = null;
			this.bossFrames = null;
			this.panelImage = null;
			this.attackEffect = null;
			this.groundImage = null;
			this.cloudImage = null;
			this.shadowImages = null;
			this.vortexImage = null;
			this.enemyImages = null;
			this.hudImage = null;
			this.titleImage = null;
			this.effectSprite = null;
			this.shadowSprite = null;
			this.heroSprite = null;
			this.cursorSprite = null;
			this.bossSprite = null;
			this.cursorImage = null;
			this.bombActor = null;
			this.auxActor = null;
			this.checkpointImage = null;
			this.arrowImage2 = null;
			this.arrowImage3 = null;
			this.bossSprite = null;
			this.expressionImages = null;
			this.medalImages = null;
			this.widgets = null;
			// widgetSlots, sprites, spriteDefs and pickups must already exist. They are cleared
			// slot by slot, so the arrays keep their lengths.
			for (int i = 0; i < this.widgetSlots.length; i++) {
				this.widgetSlots[i] = null;
			}
			for (int i = 0; i < this.sprites.length; i++) {
				this.sprites[i] = null;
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

		if (this.menuBackground == null) {
			this.menuBackground = GraphicsUtil.loadImage("/menu/m0.png");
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

		// bandTargetX and bandTargetY need at least 17 entries. The points alternate between the
		// tx1/tx2 and ty1/ty2 offsets and are shifted by one panel width or by one or two panel
		// heights.
		this.bandTargetX[0] = tx2;
		this.bandTargetX[1] = tx1;
		this.bandTargetX[2] = tx2;
		this.bandTargetX[3] = tx1;
		this.bandTargetX[4] = tx2 + panelWidth;
		this.bandTargetX[5] = tx1 + panelWidth;
		this.bandTargetX[6] = tx1 + panelWidth;
		this.bandTargetX[7] = tx2 + panelWidth;
		this.bandTargetX[8] = tx1;
		this.bandTargetX[9] = tx1;
		this.bandTargetX[10] = tx2;
		this.bandTargetX[11] = tx2;
		this.bandTargetX[12] = tx1;
		this.bandTargetX[13] = tx2 + panelWidth;
		this.bandTargetX[14] = tx2 + panelWidth;
		this.bandTargetX[15] = tx1 + panelWidth;
		this.bandTargetX[16] = tx1 + panelWidth;

		this.bandTargetY[0] = ty1;
		this.bandTargetY[1] = ty1;
		this.bandTargetY[2] = ty2;
		this.bandTargetY[3] = ty2;
		this.bandTargetY[4] = ty1;
		this.bandTargetY[5] = ty1;
		this.bandTargetY[6] = ty2;
		this.bandTargetY[7] = ty1 + panelHeight;
		this.bandTargetY[8] = ty1 + panelHeight;
		this.bandTargetY[9] = ty2 + panelHeight;
		this.bandTargetY[10] = ty1 + (panelHeight << 1);
		this.bandTargetY[11] = ty2 + (panelHeight << 1);
		this.bandTargetY[12] = ty1 + (panelHeight << 1);
		this.bandTargetY[13] = ty1 + (panelHeight << 1);
		this.bandTargetY[14] = ty2 + (panelHeight << 1);
		this.bandTargetY[15] = ty1 + (panelHeight << 1);
		this.bandTargetY[16] = ty2 + (panelHeight << 1);

		// 加载关卡依赖资源
		this.messageImages = null;
		this.messageImages = new Image[2];
		if (this.messageImages[0] == null) {
			this.messageImages[0] = GraphicsUtil.loadImage("/ui/cm0.png");
		}
		if (this.messageImages[1] == null) {
			this.messageImages[1] = GraphicsUtil.loadImage("/ui/cm1.png");
		}
		// Both sprite definitions and the two GameObjects built from them are replaced on every
		// call.
		this.spriteDefs[0] = new SpriteData("/spr/role.sprite", "/spr/role.png");
		this.heroSprite = new GameObject(123, spriteDefs[0]);
		this.spriteDefs[1] = new SpriteData("/spr/door0.sprite", "/spr/door0.png");
		this.bossSprite = new GameObject(75, spriteDefs[1]);
		this.bossSprite.setState(0);
		if (this.chapter == 0) {
			// In chapter 0, levelNumber must be 1 to 18. Level 1 uses band point 0, and every
			// later level uses point levelNumber-2. A levelNumber of 0 would index -2 and throw.
			if (this.levelNumber == 1) {
				this.bossX = this.bandTargetX[this.levelNumber - 1];
				this.bossY = this.bandTargetY[this.levelNumber - 1];
			} else {
				this.bossX = this.bandTargetX[this.levelNumber - 2];
				this.bossY = this.bandTargetY[this.levelNumber - 2];
			}
			this.heroSprite.setState(9);
		} else {
			this.bossX = 70;
			this.bossY = 160;
			this.heroSprite.setState(10);
			if (this.chapter == 1) {
				this.buttonLabels = GraphicsUtil.wrapText(storyTexts[5], 200);
			} else {
				this.buttonLabels = GraphicsUtil.wrapText(storyTexts[6], 200);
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

}
