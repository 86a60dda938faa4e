import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int difficulty = 1;
	private int frameCount = 0;
	private Image bg;
	private boolean running;
	private byte[][] mapLayers;
	private byte blockTile;
	private int y1;
	private int x1;
	private int xx1;
	private int pk;
	private int xx2;
	private int kk;
	private int yy1;
	private int ff2;
	private int xx3;
	private int[] records;
	private String[] names;
	private boolean messageShown;
	private boolean messageConfirmable;
	private int option;
	private boolean resetting;
	private int current;
	private int startX;
	private int startY;
	private int selectedIndex;
	private static int currentStage = 0;
	private int[] header;
	private byte[] mapData;
	private byte[] dataBuffer;
	private int cacheSize;
	private int mapW;
	private int mapH;
	private int tileWidth;
	private int tileHeight;
	private byte[][] imageBytes;
	private byte[][] collisionGrid2;
	public static Font smallPlainFont;
	private int screen;
	private static int subScreen = -1;
	private int screenTimer;
	private static boolean keyLeftSoft = false;
	private static boolean keyRightSoft = false;
	private static boolean keyFire = false;
	private static boolean keyUp = false;
	private static boolean keyDown = false;
	private static boolean keyLeft = false;
	private static boolean keyRight = false;
	private static boolean keyStar = false;
	private static boolean anyKeyDown = false;
	private static boolean keyCenter = false;
	private int objectCount;
	private GameObject hero;
	private GameObject[] gio;
	private Sprite[] spr;
	private GameObject[] monspr;
	private boolean pub;
	private int lifeCount;
	private int progress;
	private int stepCounter;
	private int pushType;
	private int scoreCount;
	private int bombCount2;
	private int camY;
	private Image dialogImage;
	private int dialogIndex;
	private String[] credits;
	private int[] creditsY;
	private Image bannerImage;
	private Graphics offscreenGraphics;
	private boolean mapDirty;
	private int translucentAlpha;
	private int waveAmplitude;
	private Player mediaPlayer;
	private InputStream is;
	private boolean hasSave;
	private int savedX;
	private int savedY;

	/**
	 * 物体是否在屏幕可见范围内
	 */
	private boolean isOnScreen(GameObject obj) {
		// Positions are map pixels, and the visible window starts at -bombCount2 and -camY. The
		// test allows 10 pixels of slack on each side and 30 below the screen, with none above.
		if (obj.posX + obj.width / 2 + 10 > -bombCount2 && obj.posY + obj.height / 2 > -camY
				&& obj.posX - obj.width / 2 - 10 < -bombCount2 + 240
				&& obj.posY - obj.height / 2 < -camY + 320 + 30) {
			return true;
		}
		return false;
	}

	/**
	 * 指定格子是否有有效的瓦片
	 */
	private boolean hasTile(int x, int y) {
		// When not running, cells equal to blockTile count as empty, mirroring the zero
		// substitution in loadMap.
		if (!running) {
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

	private void restartLevel(int i1, int i2) {
		// resetting makes keyPressed ignore input until loadLevel returns. Scroll and hero
		// position are zeroed first so the load starts from the map origin.
		resetting = true;
		camY = 0;
		bombCount2 = 0;
		hero.posX = 0;
		hero.posY = 0;
		hero.screenX = 0;
		hero.screenY = 0;
		hero.speedX = 1;
		hero.speedY = 1;
		mapDirty = true;
		loadLevel(i1, i2);
		resetting = false;
	}

	/**
	 * 主角移动，越过屏幕中心时滚动地图
	 */
	private void moveHero(int dir) {
		if (isPastCenter(dir)) {
			if (scrollMap(dir, hero.speedX, hero.speedY)) {
				hero.followScroll(dir);
			} else {
				hero.moveInBounds(dir, 0, 0, 240, 320);
			}
		} else {
			hero.moveInBounds(dir, 0, 0, 240, 320);
		}
		// Push tiles add a second 5-pixel move after the normal one. Types 1 and 4 push toward
		// direction 2, 2 and 5 toward 3, 7 and 10 toward 0, and 8 and 11 toward 1. The hero's
		// speed stays at 5 after this method returns.
		if (pushType == 1 || pushType == 4) {
			hero.speedX = 5;
			hero.speedY = 5;
			mapDirty = true;
			if (isPastCenter(2)) {
				if (scrollMap(2, hero.speedX, hero.speedY)) {
					hero.followScroll(2);
				} else {
					hero.moveInBounds(2, 0, 0, 240, 320);
				}
			} else {
				hero.moveInBounds(2, 0, 0, 240, 320);
			}
		}
		if (pushType == 2 || pushType == 5) {
			hero.speedX = 5;
			hero.speedY = 5;
			mapDirty = true;
			if (isPastCenter(3)) {
				if (scrollMap(3, hero.speedX, hero.speedY)) {
					hero.followScroll(3);
				} else {
					hero.moveInBounds(3, 0, 0, 240, 320);
				}
			} else {
				hero.moveInBounds(3, 0, 0, 240, 320);
			}
		}
		if (pushType == 7 || pushType == 10) {
			hero.speedX = 5;
			hero.speedY = 5;
			mapDirty = true;
			if (isPastCenter(0)) {
				if (scrollMap(0, hero.speedX, hero.speedY)) {
					hero.followScroll(0);
				} else {
					hero.moveInBounds(0, 0, 0, 240, 320);
				}
			} else {
				hero.moveInBounds(0, 0, 0, 240, 320);
			}
		}
		if (pushType == 8 || pushType == 11) {
			hero.speedX = 5;
			hero.speedY = 5;
			mapDirty = true;
			if (isPastCenter(1)) {
				if (scrollMap(1, hero.speedX, hero.speedY)) {
					hero.followScroll(1);
				} else {
					hero.moveInBounds(1, 0, 0, 240, 320);
				}
			} else {
				hero.moveInBounds(1, 0, 0, 240, 320);
			}
		}
	}

	/**
	 * 主角在该方向上是否已到达屏幕中心
	 */
	private boolean isPastCenter(int dir) {
		int x = hero.screenX;
		// The 30-pixel offset puts the vertical centre at screenY 190 rather than 160. Unknown
		// directions count as past centre.
		int y = hero.screenY - 30;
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
				// 0] and bombCount2 in [240 - mapW*tileWidth, 0]. This test reduces to camY still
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
				if (bombCount2 < 0) {
					bombCount2 += stepX;
					if (bombCount2 > 0) {
						bombCount2 = 0;
					}
					return true;
				}
				return false;
			case 3:
				if (bombCount2 - stepX > 240 - mapW * tileWidth - stepX) {
					bombCount2 -= stepX;
					if (bombCount2 < 240 - mapW * tileWidth) {
						bombCount2 = 240 - mapW * tileWidth;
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
		dialogImage = null;
		dialogImage = GraphicsUtil.loadImage(pic);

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
		mapData = GraphicsUtil.decompress(dataBuffer);
		cacheSize = 0;
		// Decompressed layout starts with width, height, tile width and tile height as single
		// signed bytes, so each must stay within 1..127. The cells follow.
		mapW = mapData[cacheSize++];
		mapH = mapData[cacheSize++];
		tileWidth = mapData[cacheSize++];
		tileHeight = mapData[cacheSize++];
		imageBytes = new byte[mapW][mapH];
		collisionGrid2 = new byte[mapW][mapH];

		if (!running) {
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
			// then collision byte. Zero bytes become blockTile here, and hasTile later treats
			// blockTile as empty.
			for (int y = 0; y < mapH; y++) {
				for (int x = 0; x < mapW; x++) {
					imageBytes[x][y] = mapData[cacheSize++];
					if (imageBytes[x][y] == 0) {
						imageBytes[x][y] = blockTile;
					}
					collisionGrid2[x][y] = mapData[cacheSize++];
					if (collisionGrid2[x][y] == 0) {
						collisionGrid2[x][y] = blockTile;
					}
				}
			}
		} else {
			for (int y = 0; y < mapH; y++) {
				for (int x = 0; x < mapW; x++) {
					imageBytes[x][y] = mapData[cacheSize++];
					collisionGrid2[x][y] = mapData[cacheSize++];
				}
			}
		}

		byte creditLen = mapData[cacheSize++];
		credits = new String[creditLen];
		creditsY = new int[creditLen];
		for (int i = 0; i < creditLen; i++) {
			// Two-byte big-endian y whose high byte keeps its sign, so 0x01 0x2C gives 300 and
			// 0xFF 0x00 gives -256. A length byte and that many text bytes follow.
			int y = mapData[cacheSize++] << 8 | mapData[cacheSize++] & 0xFF;
			byte len = mapData[cacheSize++];
			creditsY[i] = y;
			credits[i] = new String(mapData, cacheSize, len);
			cacheSize += len;
		}

		mapData = null;
		dataBuffer = null;
		header = null;
		bombCount2 = 0;
		camY = 0;
		// 屏宽需要load的tile个数
		if (240 / tileWidth == 0) {
			translucentAlpha = 240 / tileWidth;
		} else {
			translucentAlpha = 240 / tileWidth + 1;
		}
		// 屏高需要load的tile个数
		if (320 / tileHeight == 0) {
			waveAmplitude = 320 / tileHeight;
		} else {
			waveAmplitude = 320 / tileHeight + 1;
		}
		// 用于滚动的图
		if (bannerImage == null) {
			bannerImage = Image.createImage((translucentAlpha + 1) << 4, tileHeight);
		}
		// 创建用于缓冲的graphics对象
		offscreenGraphics = bannerImage.getGraphics();
		// Number of tiles in the sheet; a 128x64 image with 16-pixel tiles holds 8*4 = 32.
		// drawTiles draws only tile numbers 1 to dialogIndex-1.
		dialogIndex = dialogImage.getWidth() / tileWidth * (dialogImage.getHeight() / tileHeight);
	}

	/**
	 * 这是绘制地图数据的方法
	 *
	 * @param g
	 */
	private void drawTiles(Graphics g) {
		int numCols = dialogImage.getWidth() / tileWidth;
		g.setColor(0xFFFFFF);
		// 地图左上角的起始tile索引x
		int index = -bombCount2 / tileWidth;
		int index2 = (-bombCount2 + 240) / tileWidth + 1;
		// 地图左上角的起始tile索引y
		int index3 = -camY / tileHeight;
		int index4 = (-camY + 320) / tileHeight + 1;
		// Pixel position of the first visible column, at or left of 0. With bombCount2 at -37 and
		// 16-pixel tiles, the first column is 2 and it is drawn at 2*16-37 = -5.
		int x2 = -bombCount2 / tileWidth * tileWidth + bombCount2;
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
								// matters to hasTile, which rejects it.
								no = -no;
							}
							// Tile n sits at column (n-1)%numCols and row (n-1)/numCols of the
							// sheet. With 8 columns, tile 10 is at pixel (16,16).
							int offset = ((no - 1) % numCols) << 4;
							int offsetY = ((no - 1) / numCols) << 4;
							// 图片编号在有效范围内才绘制
							if (no != 0 && no <= dialogIndex - 1) {
								// The clip limits drawing to one cell, and the whole sheet is
								// shifted so only tile n falls inside it.
								g.setClip(tileX, tileY, tileWidth, tileHeight);
								g.drawImage(dialogImage, tileX - offset, tileY - offsetY, 0);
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
		if (pub) {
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
		if (pub) {
			return;
		}
		if (x > 0 && x < 240 && y > 0 && y < 320) {
			anyKeyDown = true;
		}
		// 软键区域
		if (screen == 10 && messageShown) {
			// While a message is shown on screen 10, the soft-key corners react only if the
			// message can be confirmed.
			if (messageConfirmable) {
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
				switch (subScreen) {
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
				switch (subScreen) {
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

	public void musicSound() {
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
			is = getClass().getResourceAsStream("/bg.mid");
			mediaPlayer = Manager.createPlayer(is, "audio/midi");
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
			dos.writeInt(progress);
			dos.writeInt(lifeCount);
			dos.writeInt(scoreCount);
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
		screenTimer = 20;
		setSubScreen(18);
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
				for (int i = 0; i < records.length; i++) {
					records[i] = dis.readInt();
				}
				for (int i = 0; i < names.length; i++) {
					names[i] = dis.readUTF();
				}
				dis.close();
				bi.close();
			} else {
				for (int i = 0; i < records.length; i++) {
					records[i] = 0;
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
			for (int i = 0; i < records.length; i++) {
				dos.writeInt(records[i]);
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
		screenTimer = 20;
		setSubScreen(18);
	}

	/**
	 * 重建物体列表：主角放在首位，再加入怪物
	 */
	private void initObjects() {
		for (int i = 0; i < gio.length; i++) {
			gio[i] = null;
		}
		objectCount = 0;
		hero = null;
		// The hero always occupies slot 0, and each monster is copied to the slot matching its
		// index in monspr.
		hero = new GameObject(0, spr[47]);
		gio[objectCount++] = hero;
		for (int i = 0; i < monspr.length; i++) {
			if (monspr[i] != null) {
				gio[i] = monspr[i];
				objectCount++;
			}
		}
		startX = savedX;
		startY = savedY;
	}
}
