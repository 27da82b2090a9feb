/*
 * Drives the map cursor of a tile-based build screen: the scroll methods set a direction and a
 * step budget, and render moves the cursor or the map offset by an accelerating amount, then
 * frames the lot under the cursor. Lots come from LevelData.zones as column, row, width and height
 * in 10-pixel tiles, and their state is encoded in LevelData.tiles, where a lot's bottom-left tile
 * holds 500–529, 600–699 or 700 and up for a placed building. placeBuild, checkBuildState and
 * commitBuild act on the lot in the shared static selectedIndex, which is lot 0 until render has
 * hovered another.
 */
package com.fenvinix.engine;

import app.sprite.Sprite2;

import com.fenvinix.engine.menu.BuildMenu;
import com.fenvinix.engine.menu.MenuScreen;
import com.fenvinix.sprite.util.SpriteLoader;
import com.fenvinix.title.MainCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class BuildCursor {

	private MainCanvas screen;
	public static Sprite cursor;
	/**
	 * Scroll direction, 1 to 4 for up, down, left and right as in dirUp to dirRight; it is 0 until
	 * the first scroll call, and scrollView does nothing while it is 0.
	 */
	private byte scrollDir;
	/**
	 * Movement steps left from the last key press; each scroll call refills it to 5.
	 */
	private byte scrollSteps;
	/**
	 * Pixels moved per step; it grows by 1 per step up to 10, and drops back to 1 when the steps
	 * run out or the direction changes.
	 */
	private byte scrollSpeed;
	/**
	 * Map view offset; scrollView clamps offsetX between screen width minus 480 and originX, and
	 * offsetY between bottom minus 320 and originY.
	 */
	public static short offsetX;
	public static short offsetY;
	public final byte dirUp;
	public final byte dirDown;
	public final byte dirLeft;
	public final byte dirRight;
	private Sprite[] frames;
	/**
	 * 0 or 1, picking which of the two frame sprites outlines the hovered lot.
	 */
	public static short frameIndex;
	/**
	 * Lot kind chosen for building, compared with a lot's top-left tile; -1 means none, and
	 * placeBuild acts on 50, 60 and 70.
	 */
	public static short selectedType;
	/**
	 * Top-left tile of the hovered lot, or -1 when not hovering; checkBuildState maps 71, 61 and
	 * 51 to menu entries.
	 */
	public static short cursorTile;
	public static short selectedIndex;
	public static Sprite[] buildImages;
	/**
	 * Indexed by lot number plus 1, so the 19 slots cover lots 0 to 17.
	 */
	public static Sprite2[] buildSprites;
	public static Sprite land0Image;
	public static Sprite land1Image;
	public static Sprite land2Image;
	public static Sprite[] workImages;
	/**
	 * One entry per lot: -1 means no construction is running, and placeBuild sets 0 when one
	 * starts; checkBuildState opens the menu only at -1.
	 */
	public static short[] workProgress;
	public static boolean hovering;
	private Random random;

	public BuildCursor(MainCanvas screen) {
		dirUp = 1;
		dirDown = 2;
		dirLeft = 3;
		dirRight = 4;
		this.screen = screen;
		cursor = SpriteLoader.loadSprite("/images/face.png");
		cursor.setPosition(screen.getWidth() / 2, screen.getHeight() / 2);
		scrollSpeed = 1;
		offsetX = (short) (MainCanvas.originX - 110);
		offsetY = MainCanvas.originY;
		buildImages = new Sprite[30];
		buildSprites = new Sprite2[19];
		frames = new Sprite[2];
		// Both per-lot arrays are sized from LevelData.zones, so the level data has to be loaded
		// before this constructor runs.
		workProgress = new short[LevelData.zones.length];
		workImages = new Sprite[LevelData.zones.length];
		random = new Random();
		for (int i = 0; i < 2; i++) {
			frames[i] = SpriteLoader.loadSpriteGrid("/images/frame" + i + ".png", 5, 5);
		}
		for (int i = 0; i < LevelData.zones.length; i++) {
			workProgress[i] = -1;
		}
		frameIndex = 0;
		selectedType = -1;
		cursorTile = -1;
		selectedIndex = 0;
		hovering = false;
		System.gc();
	}

	public void loadTileImages() {
		// Rebuilds the image caches from a loaded map, loading each building image once even when
		// its code appears on many tiles.
		for (int i = 0; i < LevelData.tiles.length; i++) {
			for (int j = 0; j < LevelData.tiles[0].length; j++) {
				// Codes 500–529 map directly to image files 0–29, matching the 30 slots of
				// buildImages.
				if (LevelData.tiles[i][j] >= 500 && LevelData.tiles[i][j] < 530) {
					if (buildImages[LevelData.tiles[i][j] - 500] == null) {
						buildImages[LevelData.tiles[i][j] - 500] = SpriteLoader
								.loadSprite("/images/builds/" + (LevelData.tiles[i][j] - 500) + ".png");
						System.gc();
					}
				}
				if (LevelData.tiles[i][j] >= 600 && LevelData.tiles[i][j] < 700) {
					// Animated buildings are loaded only when the tile above holds 61 (71 in the
					// next block), and the owning lot is the one among the first 18 whose
					// bottom-left tile is this one. For example, tile 605 at the bottom-left of
					// lot 3 loads sprite id 6 into buildSprites[4].
					if (LevelData.tiles[i - 1][j] == 61) {
						for (int build = 0; build < 18; build++) {
							if (LevelData.zones[build][1] + (LevelData.zones[build][3] - 1) == i
									&& LevelData.zones[build][0] == j && buildSprites[build + 1] == null) {
								buildSprites[build + 1] = Sprite2.loadById(LevelData.tiles[i][j] - 600 + 1,
										"/file/newsprite/");
								buildSprites[build + 1].selectSequence(1);
								System.gc();
							}
						}
					}
				}
				if (LevelData.tiles[i][j] >= 700) {
					if (LevelData.tiles[i - 1][j] == 71) {
						for (int build = 0; build < 18; build++) {
							if (LevelData.zones[build][1] + (LevelData.zones[build][3] - 1) == i
									&& LevelData.zones[build][0] == j && buildSprites[build + 1] == null) {
								buildSprites[build + 1] = Sprite2.loadById(LevelData.tiles[i][j] - 700 + 1,
										"/file/newsprite/");
								buildSprites[build + 1].selectSequence(1);
								System.gc();
							}
						}
					}
				}
			}
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ie) {
		}
	}

	public void render(Graphics g) {
		scrollView(g);
	}

	public void scrollUp() {
		// Ignored outside play mode or while a menu is open. A repeated press in the same
		// direction refills the 5 steps but keeps the current speed, so holding a key keeps
		// accelerating; a new direction restarts at speed 1.
		if (GameScreen.screenState == GameScreen.MODE_PLAY && !MenuScreen.menuActive) {
			scrollSteps = 5;
			if (scrollDir != 1) {
				scrollSpeed = 1;
			}
			scrollDir = 1;
		}
	}

	public void scrollDown() {
		if (GameScreen.screenState == GameScreen.MODE_PLAY && !MenuScreen.menuActive) {
			scrollSteps = 5;
			if (scrollDir != 2) {
				scrollSpeed = 1;
			}
			scrollDir = 2;
		}
	}

	public void scrollLeft() {
		if (GameScreen.screenState == GameScreen.MODE_PLAY && !MenuScreen.menuActive) {
			scrollSteps = 5;
			if (scrollDir != 3) {
				scrollSpeed = 1;
			}
			scrollDir = 3;
		}
	}

	public void scrollRight() {
		if (GameScreen.screenState == GameScreen.MODE_PLAY && !MenuScreen.menuActive) {
			scrollSteps = 5;
			if (scrollDir != 4) {
				scrollSpeed = 1;
			}
			scrollDir = 4;
		}
	}

	// Draws a frame around the building lot under the cursor and tracks the hovered lot.
	private void drawSelection(Graphics g) {
		int platX = GameScreen.mapLayer.getX();
		int platY = GameScreen.mapLayer.getY();
		for (int i = 0; i < LevelData.zones.length; i++) {
			// Bounds are inclusive pixels: a lot at column 3, row 4, 2 by 2 tiles, with the map at
			// 0,0, covers x 30..50 and y 40..60. Every matching lot is framed, and the last one
			// sets selectedIndex.
			if (cursor.getX() >= platX + LevelData.zones[i][0] * 10
					&& cursor.getX() <= (platX + LevelData.zones[i][0] * 10 + LevelData.zones[i][2] * 10)
					&& cursor.getY() >= platY + LevelData.zones[i][1] * 10
					&& cursor.getY() <= (platY + LevelData.zones[i][1] * 10 + LevelData.zones[i][3] * 10)) {
				// Frame set 1 is used only when the lot's top-left tile equals the chosen building
				// kind.
				if (selectedType != -1 && LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]] == selectedType) {
					frameIndex = 1;
				} else {
					frameIndex = 0;
				}
				selectedIndex = (short) i;
				hovering = true;
				cursorTile = LevelData.tiles[LevelData.zones[i][1]][LevelData.zones[i][0]];
				// The border sits one tile outside the lot, with frames 0, 4, 20 and 24 on the
				// corners; for the 3,4,2,2 lot with the map at 0,0 the corners are drawn at
				// (20,30), (50,30), (20,60) and (50,60).
				frames[frameIndex].setFrame(0);
				frames[frameIndex].setPosition(platX + (LevelData.zones[i][0] - 1) * 10,
						platY + (LevelData.zones[i][1] - 1) * 10);
				frames[frameIndex].paint(g);
				frames[frameIndex].setFrame(4);
				frames[frameIndex].setPosition(
						platX + (LevelData.zones[i][0] + LevelData.zones[i][2]) * 10,
						platY + (LevelData.zones[i][1] - 1) * 10);
				frames[frameIndex].paint(g);
				frames[frameIndex].setFrame(20);
				frames[frameIndex].setPosition(platX + (LevelData.zones[i][0] - 1) * 10,
						platY + (LevelData.zones[i][1] + LevelData.zones[i][3]) * 10);
				frames[frameIndex].paint(g);
				frames[frameIndex].setFrame(24);
				frames[frameIndex].setPosition(
						platX + (LevelData.zones[i][0] + LevelData.zones[i][2]) * 10,
						platY + (LevelData.zones[i][1] + LevelData.zones[i][3]) * 10);
				frames[frameIndex].paint(g);
				// Frames 1 and 21 fill the top and bottom rows, one per tile of width.
				for (int j = 0; j < LevelData.zones[i][2]; j++) {
					frames[frameIndex].setFrame(1);
					frames[frameIndex].setPosition(platX + (LevelData.zones[i][0] + j) * 10,
							platY + (LevelData.zones[i][1] - 1) * 10);
					frames[frameIndex].paint(g);
					frames[frameIndex].setFrame(21);
					frames[frameIndex].setPosition(platX + (LevelData.zones[i][0] + j) * 10,
							platY + (LevelData.zones[i][1] + LevelData.zones[i][3]) * 10);
					frames[frameIndex].paint(g);
				}
				// Frames 5 and 9 fill the left and right columns, one per tile of height.
				for (int j = 0; j < LevelData.zones[i][3]; j++) {
					frames[frameIndex].setFrame(5);
					frames[frameIndex].setPosition(platX + (LevelData.zones[i][0] - 1) * 10,
							platY + (LevelData.zones[i][1] + j) * 10);
					frames[frameIndex].paint(g);
					frames[frameIndex].setFrame(9);
					frames[frameIndex].setPosition(
							platX + (LevelData.zones[i][0] + LevelData.zones[i][2]) * 10,
							platY + (LevelData.zones[i][1] + j) * 10);
					frames[frameIndex].paint(g);
				}
			}
			// These two checks run on every loop pass against the lot in selectedIndex. They clear
			// hovering when the cursor is within that lot's x span but above or below it, or
			// within its y span but left or right of it.
			if (cursor.getX() >= platX + LevelData.zones[selectedIndex][0] * 10
					&& cursor.getX() <= (platX + LevelData.zones[selectedIndex][0] * 10
							+ LevelData.zones[selectedIndex][2] * 10)
					&& (cursor.getY() <  platY + LevelData.zones[selectedIndex][1] * 10
					|| cursor.getY() > (platY + LevelData.zones[selectedIndex][1] * 10
							+ LevelData.zones[selectedIndex][3] * 10))) {
				hovering = false;
				cursorTile = -1;
			}
			if (cursor.getY() >= platY + LevelData.zones[selectedIndex][1] * 10
					&& cursor.getY() <= (platY + LevelData.zones[selectedIndex][1] * 10
							+ LevelData.zones[selectedIndex][3] * 10)
					&& (cursor.getX() <  platX + LevelData.zones[selectedIndex][0] * 10
					|| cursor.getX() > (platX + LevelData.zones[selectedIndex][0] * 10
							+ LevelData.zones[selectedIndex][2] * 10))) {
				hovering = false;
				cursorTile = -1;
			}
		}
	}

	private int randomInt(int range) {
        // The remainder lies between -(range-1) and range-1, so its absolute value is in
        // 0..range-1; a range of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % range);
    }

	public void placeBuild() {
		// Every tile of the selected lot becomes selectedType plus 3 (53, 63 or 73 for the three
		// kinds), and then the bottom-left tile gets the building code; for any other kind only
		// this fill happens.
		for (int k = 0; k < LevelData.zones[selectedIndex][2]; k++) {
			for (int l = 0; l < LevelData.zones[selectedIndex][3]; l++) {
				LevelData.tiles[LevelData.zones[selectedIndex][1] + l][LevelData.zones[selectedIndex][0] + k] = (short) (selectedType + 3);
			}
		}
		if (selectedType == 50) {
			LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] = (short) (500 + BuildMenu.frame);
			if (buildImages[BuildMenu.frame] == null) {
				buildImages[BuildMenu.frame] = SpriteLoader.loadSprite("/images/builds/" + BuildMenu.frame + ".png");
			}
			if (land0Image == null) {
				land0Image = SpriteLoader.loadSprite("/images/builds/land0.png");
			}
			if (workImages[selectedIndex] == null) {
				workImages[selectedIndex] = SpriteLoader.loadSpriteGrid("/images/builds/work.png", 4, 1);
			}
			// Setting 0 marks construction as started, which stops checkBuildState from opening
			// the menu for this lot.
			workProgress[selectedIndex] = 0;
			System.gc();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		} else if (selectedType == 60) {
			// Example: kind 60 with BuildMenu.frame 4 on a 2 by 2 lot at column 3, row 4 fills
			// rows 4–5, columns 3–4 with 63, sets tiles[5][3] to 604 and loads sprite id 5 into
			// buildSprites[selectedIndex + 1].
			LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] = (short) (600 + BuildMenu.frame);
			if (buildSprites[selectedIndex + 1] == null) {
				buildSprites[selectedIndex + 1] = Sprite2.loadById(BuildMenu.frame + 1, "/file/newsprite/");
				buildSprites[selectedIndex + 1].selectSequence(1);
			}
			if (land1Image == null) {
				land1Image = SpriteLoader.loadSprite("/images/builds/land1.png");
			}
			if (workImages[selectedIndex] == null) {
				workImages[selectedIndex] = SpriteLoader.loadSpriteGrid("/images/builds/work.png", 4, 1);
			}
			workProgress[selectedIndex] = 0;
			System.gc();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		} else if (selectedType == 70) {
			LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] = (short) (700 + BuildMenu.frame);
			if (buildSprites[selectedIndex + 1] == null) {
				buildSprites[selectedIndex + 1] = Sprite2.loadById(BuildMenu.frame + 1, "/file/newsprite/");
				buildSprites[selectedIndex + 1].selectSequence(1);
			}
			if (land2Image == null) {
				land2Image = SpriteLoader.loadSprite("/images/builds/land2.png");
			}
			if (workImages[selectedIndex] == null) {
				workImages[selectedIndex] = SpriteLoader.loadSpriteGrid("/images/builds/work.png", 4, 1);
			}
			workProgress[selectedIndex] = 0;
			System.gc();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
	}

	public void checkBuildState() {
		// Opens the building menu only for a lot whose bottom-left tile holds a building code,
		// with no construction running and no repair under way.
		if (LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] >= 500) {
			if (workProgress[selectedIndex] == -1) {
				if (!LevelData.repairing[selectedIndex]) {
					MenuScreen.menuActive = true;
					if (LevelData.needsRepair[selectedIndex]) {
						MenuScreen.pendingExit = true;
					}
					// The preselected entry follows the hovered lot's top-left tile; any other
					// value leaves MenuScreen.selection as it was.
					if (cursorTile == 71) {
						MenuScreen.selection = 0;
					} else if (cursorTile == 61) {
						MenuScreen.selection = 1;
					} else if (cursorTile == 51) {
						MenuScreen.selection = 2;
					}
				}
			}
		}
	}

	public void commitBuild() {
		// Clears the building from the selected lot according to its bottom-left code: 500–529
		// resets every tile to 50, 600–699 to 60, and 700 and up to 70; the last two ranges also
		// drop the lot's animated sprite.
		if (LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] >= 500
				&& LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] < 530) {
			for (int k = 0; k < LevelData.zones[selectedIndex][2]; k++) {
				for (int l = 0; l < LevelData.zones[selectedIndex][3]; l++) {
					LevelData.tiles[LevelData.zones[selectedIndex][1] + l][LevelData.zones[selectedIndex][0] + k] = 50;
				}
			}
			// workerCount drops by 1, 3 or 5 for the three ranges and never goes below 0.
			if (GameScreen.workerCount >= 1) {
				GameScreen.workerCount--;
			} else {
				GameScreen.workerCount = 0;
			}
		} else if (LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] >= 600
				&& LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] < 700) {
			for (int k = 0; k < LevelData.zones[selectedIndex][2]; k++) {
				for (int l = 0; l < LevelData.zones[selectedIndex][3]; l++) {
					LevelData.tiles[LevelData.zones[selectedIndex][1] + l][LevelData.zones[selectedIndex][0] + k] = 60;
				}
			}
			if (buildSprites[selectedIndex + 1] != null) {
				buildSprites[selectedIndex + 1] = null;
				System.gc();
			}
			if (GameScreen.workerCount >= 3) {
				GameScreen.workerCount -= 3;
			} else {
				GameScreen.workerCount = 0;
			}
		} else if (LevelData.tiles[LevelData.zones[selectedIndex][1] + (LevelData.zones[selectedIndex][3] - 1)][LevelData.zones[selectedIndex][0]] >= 700) {
			for (int k = 0; k < LevelData.zones[selectedIndex][2]; k++) {
				for (int l = 0; l < LevelData.zones[selectedIndex][3]; l++) {
					LevelData.tiles[LevelData.zones[selectedIndex][1] + l][LevelData.zones[selectedIndex][0] + k] = 70;
				}
			}
			if (buildSprites[selectedIndex + 1] != null) {
				buildSprites[selectedIndex + 1] = null;
				System.gc();
			}
			if (GameScreen.workerCount >= 5) {
				GameScreen.workerCount -= 5;
			} else {
				GameScreen.workerCount = 0;
			}
		}
		// For a lot flagged for repair, the tile just below its bottom-left corner steps down by
		// one (52 to 51, 62 to 61, 72 to 71).
		if (LevelData.needsRepair[selectedIndex]) {
			if (LevelData.tiles[LevelData.zones[selectedIndex][1] + LevelData.zones[selectedIndex][3]][LevelData.zones[selectedIndex][0]] == 52) {
				LevelData.tiles[LevelData.zones[selectedIndex][1] + LevelData.zones[selectedIndex][3]][LevelData.zones[selectedIndex][0]] = 51;
			} else if (LevelData.tiles[LevelData.zones[selectedIndex][1] + LevelData.zones[selectedIndex][3]][LevelData.zones[selectedIndex][0]] == 62) {
				LevelData.tiles[LevelData.zones[selectedIndex][1] + LevelData.zones[selectedIndex][3]][LevelData.zones[selectedIndex][0]] = 61;
			} else if (LevelData.tiles[LevelData.zones[selectedIndex][1] + LevelData.zones[selectedIndex][3]][LevelData.zones[selectedIndex][0]] == 72) {
				LevelData.tiles[LevelData.zones[selectedIndex][1] + LevelData.zones[selectedIndex][3]][LevelData.zones[selectedIndex][0]] = 71;
			}
			// A repaired lot earns a tenth of BuildMenu.price and has its flag cleared, any other
			// lot earns half: with a price of 300 that is 30 or 150, and lastDelta receives the
			// same amount.
			GameScreen.score += BuildMenu.price / 10;
			GameScreen.lastDelta = BuildMenu.price / 10;
			LevelData.needsRepair[selectedIndex] = false;
		} else {
			GameScreen.score += BuildMenu.price / 2;
			GameScreen.lastDelta = BuildMenu.price / 2;
		}
	}

	private void setCursorFrame(int index) {
		cursor.setFrame(index);
	}

	// Moves the cursor first; once it nears the edge, the map offset scrolls instead.
	private void scrollView(Graphics g) {
		// Each render spends one step. After a single key press the moves are 1, 2, 3, 4 and 5
		// pixels, 15 in all, and then the speed drops back to 1. A step is spent only when one of
		// the three branches applies; otherwise the step count is kept.
		switch (scrollDir) {
		case 1:
			if (scrollSteps <= 0) {
				scrollSpeed = 1;
			} else {
				// Up: the cursor moves freely until it is within 40 pixels of originY, then the
				// map scrolls until offsetY reaches originY, and only then does the cursor cover
				// the last 40 pixels, clamped at originY.
				if (cursor.getY() > (MainCanvas.originY + 40)) {
					scrollSteps--;
					cursor.move(0, -scrollSpeed);
					accelerate();
				} else if (offsetY < MainCanvas.originY) {
					scrollSteps--;
					offsetY += scrollSpeed;
					accelerate();
					if (offsetY > MainCanvas.originY) {
						offsetY = MainCanvas.originY;
					}
				} else if (cursor.getY() > MainCanvas.originY) {
					scrollSteps--;
					cursor.move(0, -scrollSpeed);
					accelerate();
					if (cursor.getY() < MainCanvas.originY) {
						cursor.setPosition(cursor.getX(), MainCanvas.originY);
					}
				}
			}
			// Resets to the plain frame; drawSelection may set it back to 1.
			frameIndex = 0;
		break;
		case 2:
			if (scrollSteps <= 0) {
				scrollSpeed = 1;
			} else {
				// Down mirrors up, with the map limit at bottom minus 320 and the cursor stopping
				// at bottom minus its height.
				if (cursor.getY() < MainCanvas.gameHeight - cursor.getHeight() - 40) {
					scrollSteps--;
					cursor.move(0, scrollSpeed);
					accelerate();
				} else if (offsetY > (short) (MainCanvas.bottom - 320)) {
					scrollSteps--;
					offsetY -= scrollSpeed;
					accelerate();
					if (offsetY < (short) (MainCanvas.bottom - 320)) {
						offsetY = (short) (MainCanvas.bottom - 320);
					}
				} else if (cursor.getY() < MainCanvas.bottom - cursor.getHeight()) {
					scrollSteps--;
					cursor.move(0, scrollSpeed);
					accelerate();
					if (cursor.getY() > MainCanvas.bottom - cursor.getHeight()) {
						cursor.setPosition(cursor.getX(), MainCanvas.bottom - cursor.getHeight());
					}
				}
			}
			frameIndex = 0;
		break;
		case 3:
			if (scrollSteps <= 0) {
				scrollSpeed = 1;
			} else {
				// Left uses originX both as the offset limit and as the cursor stop.
				if (cursor.getX() > (MainCanvas.originX + 40)) {
					scrollSteps--;
					cursor.move(-scrollSpeed, 0);
					accelerate();
				} else if (offsetX < MainCanvas.originX) {
					scrollSteps--;
					offsetX += scrollSpeed;
					accelerate();
					if (offsetX > MainCanvas.originX) {
						offsetX = MainCanvas.originX;
					}
				} else if (cursor.getX() > MainCanvas.originX) {
					scrollSteps--;
					cursor.move(-scrollSpeed, 0);
					accelerate();
					if (cursor.getX() < MainCanvas.originX) {
						cursor.setPosition(MainCanvas.originX, cursor.getY());
					}
				}
			}
			frameIndex = 0;
		break;
		case 4:
			if (scrollSteps <= 0) {
				scrollSpeed = 1;
			} else {
				// Right limits the offset to screen width minus 480 and stops the cursor at screen
				// width minus its width.
				if (cursor.getX() < screen.getWidth() - cursor.getWidth() - 40) {
					scrollSteps--;
					cursor.move(scrollSpeed, 0);
					accelerate();
				} else if (offsetX > (short) (screen.getWidth() - 480)) {
					scrollSteps--;
					offsetX -= scrollSpeed;
					accelerate();
					if (offsetX < (short) (screen.getWidth() - 480)) {
						offsetX = (short) (screen.getWidth() - 480);
					}
				} else if (cursor.getX() < screen.getWidth() - cursor.getWidth()) {
					scrollSteps--;
					cursor.move(scrollSpeed, 0);
					accelerate();
					if (cursor.getX() > screen.getWidth() - cursor.getWidth()) {
						cursor.setPosition(screen.getWidth() - cursor.getWidth(), cursor.getY());
					}
				}
			}
			frameIndex = 0;
		break;
		}
		// The selection is drawn before the cursor, so the cursor stays on top.
		drawSelection(g);
		cursor.paint(g);
	}

	private void accelerate() {
		// Speed is capped at 10 pixels per step.
		if (scrollSpeed < 10) {
			scrollSpeed++;
		}
	}
}
