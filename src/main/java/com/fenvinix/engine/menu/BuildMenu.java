/*
 * Runs a build and shop menu with four selection slots (0 to 3) and three cost tabs (0 to 2). It
 * steps cursors through per-level tables in LevelData, prices the current entry and draws it. On a
 * purchase it changes GameScreen's score, worker counts and screen state. Opening methods load
 * sprites into caches, navigation methods move selectedIndices or tabIndices and call updatePrice
 * or updateTabPrice, and those set price and split it into the digits that paintPrice draws.
 * tryBuild charges price and starts buildTimer, and once barLength reaches 52, finishBuild moves
 * the chosen slot item into the level's inventory and into the cost or extra list.
 */
package com.fenvinix.engine.menu;

import com.fenvinix.engine.BuildCursor;
import com.fenvinix.engine.GameScreen;
import com.fenvinix.engine.LevelData;
import com.fenvinix.sprite.util.SpriteLoader;
import com.fenvinix.title.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Most caches and cursors are static, so every BuildMenu and the static methods share them. The
 * arrows, digit font, bar and button sprites belong to the instance. Each constructor call
 * replaces the static icon, name, cursor and digit-pair arrays, which drops any art cached by an
 * earlier instance but keeps the content panels.
 */
public class BuildMenu {
	private MainCanvas owner;
	/**
	 * Index 2 is the anchor panel: icons are centred in it, names sit to its right, and prices and
	 * descriptions are placed from its edges.
	 */
	private static Sprite[] contentPanels = new Sprite[3];
	private Sprite arrows;
	private Sprite yesNoButtons;
	private Sprite nameYesNoButtons;
	/**
	 * One grid sprite per slot index, filled lazily by openBuild or openCostPanel; a paint call
	 * for a slot whose entry is still null throws.
	 */
	private static Sprite[] buildIcons;
	private Sprite noBuild;
	private Sprite barBackground;
	private Sprite bar;
	private Sprite emptyPlaceholder;
	/**
	 * Drawn as that many one-pixel bar columns; finishBuild completes a build only when it equals
	 * 52, and while it is nonzero the slot-3 cursor cannot move.
	 */
	public static short barLength;
	/**
	 * Set to 10 or 8 by tryBuild and cleared by finishBuild; tryBuild only starts a purchase while
	 * it is 0.
	 */
	public static short buildTimer;
	private Sprite[] contentSprites;
	private static Sprite[] nameSprites;
	/**
	 * Scratch frame index shared by the paint methods; paintDetail computes it on its first frame
	 * and reuses it on later frames.
	 */
	public static short frame;
	/**
	 * Copied from frame by paintSlot while buildTimer is positive, so paintSelected can redraw the
	 * item being built.
	 */
	private static short savedFrame;
	private static Sprite openIcon;
	private static Sprite openBackground;
	private static Sprite okButton;
	/**
	 * Set by finishBuild when a build completes outside MODE_SHOP; in this class only initialize
	 * sets it back to false.
	 */
	public static boolean refreshPending;
	/**
	 * Cursor for each of the four slots; slot 2 stays at 0 because its list length is treated as
	 * 1.
	 */
	public static short[] selectedIndices;
	/**
	 * Cursor for each of the three cost tabs, reset to 0 by openCostPanel.
	 */
	public static short[] tabIndices;
	/**
	 * Grid arguments handed to SpriteLoader.loadSpriteGrid; the open methods set them before
	 * loading.
	 */
	private short columns;
	private short cellHeight;
	private short cellSize;
	/**
	 * Six decimal digits of the value last passed to splitDigits, most significant first;
	 * paintPrice reads them.
	 */
	private int[] digits;
	private Sprite digitFont;
	/**
	 * Price of the current entry. tryBuild charges it, so the slot's updatePrice must have run for
	 * the current cursor first.
	 */
	public static int price;
	/**
	 * Incremented on each paintSlot and paintTab call; commitBuild and tryBuild reset it when they
	 * return to play mode.
	 */
	public static short paintCount;
	/**
	 * paintDetail recomputes price and digits only while this is 0 and increments it on every
	 * call, so the lookup happens once per detail view.
	 */
	public static short selectionFrames;
	/**
	 * Tens and ones for three two-digit counters: row 0 is workerCapacity, row 1 is workers plus
	 * quantity and row 2 is quantity.
	 */
	private static int[][] numberDigits;
	/**
	 * Amount picked on the slot-2 stepper; openBuild resets it to 0 and commitBuild pays for it.
	 */
	private static int quantity;
	private static int unitCost;
	/**
	 * Result of the last tryBuild call; true when the selected slot had a state of 0 or more.
	 */
	public static boolean purchased;
	private static Sprite exitButton;

	public BuildMenu(MainCanvas mainCanvas) {
		this.owner = mainCanvas;
		initialize();
	}

	/**
	 * Allocates four-entry arrays for the slots and three-entry arrays for the tabs. loadPanels
	 * has to run before the setPosition calls below, because they read contentPanels[2] and
	 * MenuScreen.menuFrame, which must already exist.
	 */
	private void initialize() {
		buildIcons = new Sprite[4];
		contentSprites = new Sprite[4];
		nameSprites = new Sprite[4];
		selectedIndices = new short[4];
		digits = new int[6];
		numberDigits = new int[3][2];
		tabIndices = new short[3];
		loadPanels();
		arrows = SpriteLoader.loadSpriteGrid("/images/menu/content.png", 2, 1);
		digitFont = SpriteLoader.loadSpriteGrid("/images/menu/money.png", 12, 1);
		noBuild = SpriteLoader.loadSprite("/images/menu/nobuild.png");
		barBackground = SpriteLoader.loadSprite("/images/menu/barbk.png");
		bar = SpriteLoader.loadSpriteGrid("/images/menu/bar.png", 52, 1);
		emptyPlaceholder = SpriteLoader.loadSprite("/images/nothing.png");
		// Centres noBuild in the anchor panel: a panel at x 16 and 60 wide with a 20-wide sprite
		// gives x = 16 + (60 - 20) / 2 = 36.
		noBuild.setPosition(contentPanels[2].getX()
				+ (contentPanels[2].getWidth() - noBuild.getWidth()) / 2,
				contentPanels[2].getY()
						+ (contentPanels[2].getHeight() - noBuild.getHeight())
						/ 2);
		// The bar background starts 12 pixels right of the anchor panel and 27 below its top;
		// paintSlot draws bar columns from this point.
		barBackground.setPosition(contentPanels[2].getX()
				+ contentPanels[2].getWidth() + 12, contentPanels[2].getY()
				+ 27);
		emptyPlaceholder.setPosition(MenuScreen.menuFrame.getX()
				+ (MenuScreen.menuFrame.getWidth() - emptyPlaceholder
						.getWidth()) / 2, MenuScreen.menuFrame.getY() + 55);
		// Clears the shared counters and flags, since static values would otherwise carry over
		// from an earlier menu instance.
		paintCount = 0;
		selectionFrames = 0;
		price = 0;
		frame = 0;
		quantity = 0;
		barLength = 0;
		buildTimer = 0;
		refreshPending = false;
		savedFrame = 0;
		// Starts unitCost at the current level's cost; updatePrice reads it again whenever slot 2
		// is priced.
		unitCost = LevelData.unitCosts[GameScreen.levelIndex];
		System.gc();
	}

	/**
	 * Loads the three panels and the exit button once, guarded by contentPanels[0]; later calls
	 * change nothing even if menuFrame has moved. Panels stack upward from the bottom of the
	 * frame. With a frame at y 0 and height 200, 20-high panels 0 and 1 and a 40-high panel 2, the
	 * results are y 160, then 160 - 40 = 120, then 120 - 40 - 30 = 50.
	 */
	public static void loadPanels() {
		if (contentPanels[0] == null) {
			for (int i = 0; i < 3; i++) {
				contentPanels[i] = SpriteLoader.loadSprite("/images/menu/content"
						+ i + ".png");
			}
			contentPanels[0].setPosition(MenuScreen.menuFrame.getX() + 8,
					MenuScreen.menuFrame.getY() + MenuScreen.menuFrame.getHeight()
							- contentPanels[0].getHeight() * 2);
			contentPanels[1].setPosition(MenuScreen.menuFrame.getX() + 10,
					contentPanels[0].getY() - contentPanels[1].getHeight() * 2);
			contentPanels[2].setPosition(MenuScreen.menuFrame.getX() + 16,
					contentPanels[1].getY() - contentPanels[2].getHeight() - 30);
			// The exit button uses the same placement rule as panel 0, so it sits where panel 0
			// sits.
			exitButton = SpriteLoader.loadSprite("/images/menu/contentexit.png");
			exitButton.setPosition(MenuScreen.menuFrame.getX() + 8,
					MenuScreen.menuFrame.getY() + MenuScreen.menuFrame.getHeight()
							- exitButton.getHeight() * 2);
		}

	}

	/**
	 * Prepares slot ndx (0 to 3): sets its grid size, loads its art if needed, prices the current
	 * entry and fills the three digit pairs for the quantity view.
	 */
	public void openBuild(short ndx) {
		// Slot 2 loads its art as a 1 by 1 grid; the other slots use 3 columns, cell size 10 and
		// height 30.
		if (ndx == 2) {
			columns = 1;
			cellHeight = 1;
			cellSize = 1;
		} else {
			columns = 3;
			cellHeight = 30;
			cellSize = 10;
		}
		// Slot 3 keeps its cursor between openings; the other slots restart at entry 0.
		if (ndx != 3) {
			selectedIndices[ndx] = 0;
		}
		// Only buildIcons is checked, so the content and name sprites for a slot load together
		// with its icons and are never loaded on their own.
		if (buildIcons[ndx] == null) {
			buildIcons[ndx] = SpriteLoader.loadSpriteGrid(
					"/images/menu/build" + ndx + ".png", columns, cellSize);
			// Slot 3 content art uses 24 as its last grid argument in place of cellHeight.
			if (ndx == 3) {
				contentSprites[ndx] = SpriteLoader.loadSpriteGrid(
						"/images/menu/buildcontent" + ndx + ".png", 1, 24);
			} else {
				contentSprites[ndx] = SpriteLoader.loadSpriteGrid(
						"/images/menu/buildcontent" + ndx + ".png", 1, cellHeight);
			}
			nameSprites[ndx] = SpriteLoader.loadSpriteGrid("/images/menu/buildname"
					+ ndx + ".png", 1, cellHeight);
		}
		if (yesNoButtons == null) {
			yesNoButtons = SpriteLoader.loadSpriteGrid(
					"/images/menu/buildyesno.png", 1, 2);
		}
		if (nameYesNoButtons == null) {
			nameYesNoButtons = SpriteLoader.loadSpriteGrid(
					"/images/menu/buildnameyesno.png", 1, 2);
			nameYesNoButtons.setPosition(MenuScreen.menuFrame.getX() + 10,
					MenuScreen.menuFrame.getY() + 30);
		}
		if (openIcon == null) {
			openIcon = SpriteLoader.loadSprite("/images/menu/open.png");
		}
		if (openBackground == null) {
			openBackground = SpriteLoader.loadSprite("/images/menu/openbk.png");
		}
		if (okButton == null) {
			okButton = SpriteLoader.loadSprite("/images/menu/ok.png");
		}
		// Price comes first, then quantity is reset, so the stepper always opens at 0 whatever was
		// chosen before.
		updatePrice(ndx);
		quantity = 0;
		// Clamps the counts in GameScreen itself to 0..99 so each fits one two-digit pair; a
		// capacity of 120 is stored back as 99 and shown as 9 and 9.
		if (GameScreen.workerCapacity >= 99) {
			GameScreen.workerCapacity = 99;
		}
		if (GameScreen.workerCapacity < 0) {
			GameScreen.workerCapacity = 0;
		}
		if (GameScreen.workerCount >= 99) {
			GameScreen.workerCount = 99;
		}
		if (GameScreen.workerCount < 0) {
			GameScreen.workerCount = 0;
		}
		setDigitPair(0, GameScreen.workerCapacity);
		setDigitPair(1, GameScreen.workerCount);
		setDigitPair(2, quantity);
	}

	/**
	 * Opens cost tab tabId. Tabs 0 and 1 draw with slot-0 art and tab 2 with slot-1 art, so this
	 * loads whichever set is missing in the same way openBuild does; either opener can fill the
	 * shared cache.
	 */
	public void openCostPanel(short tabId) {
		columns = 3;
		cellHeight = 30;
		cellSize = 10;
		tabIndices[tabId] = 0;
		if (tabId <= 1) {
			if (buildIcons[0] == null) {
				buildIcons[0] = SpriteLoader.loadSpriteGrid(
						"/images/menu/build0.png", columns, cellSize);
				contentSprites[0] = SpriteLoader.loadSpriteGrid(
						"/images/menu/buildcontent0.png", 1, cellHeight);
				nameSprites[0] = SpriteLoader.loadSpriteGrid(
						"/images/menu/buildname0.png", 1, cellHeight);
			}
		} else {
			if (buildIcons[1] == null) {
				buildIcons[1] = SpriteLoader.loadSpriteGrid(
						"/images/menu/build1.png", columns, cellSize);
				contentSprites[1] = SpriteLoader.loadSpriteGrid(
						"/images/menu/buildcontent1.png", 1, cellHeight);
				nameSprites[1] = SpriteLoader.loadSpriteGrid(
						"/images/menu/buildname1.png", 1, cellHeight);
			}
		}
		if (yesNoButtons == null) {
			yesNoButtons = SpriteLoader.loadSpriteGrid(
					"/images/menu/buildyesno.png", 1, 2);
		}
		if (nameYesNoButtons == null) {
			nameYesNoButtons = SpriteLoader.loadSpriteGrid(
					"/images/menu/buildnameyesno.png", 1, 2);
			nameYesNoButtons.setPosition(MenuScreen.menuFrame.getX() + 10,
					MenuScreen.menuFrame.getY() + 30);
		}
		updateTabPrice(tabId);
	}

	/**
	 * Sets price from the table that belongs to the slot, using that slot's cursor. For example,
	 * slot 1 at index 2 gives itemCosts[2]. Slot 3 on level 0, or any other ndx, leaves price and
	 * digits as they were.
	 */
	private void updatePrice(short ndx) {
		if (ndx == 0) {
			price = LevelData.inventoryCosts[GameScreen.levelIndex][selectedIndices[ndx]];
			splitDigits(price);
		} else if (ndx == 1) {
			price = LevelData.itemCosts[selectedIndices[ndx]];
			splitDigits(price);
		} else if (ndx == 2) {
			// Slot 2 prices one unit, and unitCost is refreshed here because the quantity steppers
			// and commitBuild multiply by it.
			unitCost = LevelData.unitCosts[GameScreen.levelIndex];
			price = unitCost;
			splitDigits(price);
		} else if (ndx == 3 && GameScreen.levelIndex > 0) {
			price = LevelData.slotCosts[GameScreen.levelIndex][selectedIndices[ndx]];
			splitDigits(price);
		}
	}

	/**
	 * Tab prices come from costValues for tab 0, extraValues for tab 1 and the level-independent
	 * itemCosts for tab 2; other ids leave price unchanged.
	 */
	private void updateTabPrice(short ndx) {
		if (ndx == 0) {
			price = LevelData.costValues[GameScreen.levelIndex][tabIndices[ndx]];
			splitDigits(price);
		} else if (ndx == 1) {
			price = LevelData.extraValues[GameScreen.levelIndex][tabIndices[ndx]];
			splitDigits(price);
		} else if (ndx == 2) {
			price = LevelData.itemCosts[tabIndices[ndx]];
			splitDigits(price);
		}
	}

	// Carries slot entries over from the previous level, then packs the
	// remaining entries to the front and clears the rest.
	public static void compactSlots() {
		// Runs only on levels 2 to 4, where level - 1 also has slot tables to read from.
		if (GameScreen.levelIndex >= 2
				&& GameScreen.levelIndex <= 4) {

			// A previous-level state of -1 copies that entry forward unchanged, and a state of 0
			// clears it to -1; any other state leaves the current level's entry as it was.
			for (int k = 0; k < LevelData.slotStates[GameScreen.levelIndex - 1].length; k++) {
				if (LevelData.slotStates[GameScreen.levelIndex - 1][k] == -1) {
					LevelData.slotItems[GameScreen.levelIndex][k] = LevelData.slotItems[GameScreen.levelIndex - 1][k];
					LevelData.slotCosts[GameScreen.levelIndex][k] = LevelData.slotCosts[GameScreen.levelIndex - 1][k];
					LevelData.slotValues[GameScreen.levelIndex][k] = LevelData.slotValues[GameScreen.levelIndex - 1][k];
				}
				if (LevelData.slotStates[GameScreen.levelIndex - 1][k] == 0) {
					LevelData.slotItems[GameScreen.levelIndex][k] = -1;
					LevelData.slotCosts[GameScreen.levelIndex][k] = -1;
					LevelData.slotValues[GameScreen.levelIndex][k] = -1;
				}
			}
			// j is the next write position. Entries of -1 or -2 are skipped, and each kept entry
			// moves down with its cost and value.
			int j = 0;
			for (int k = 0; k < LevelData.slotItems[GameScreen.levelIndex].length; k++) {
				if (LevelData.slotItems[GameScreen.levelIndex][k] != -1
						&& LevelData.slotItems[GameScreen.levelIndex][k] != -2) {
					LevelData.slotItems[GameScreen.levelIndex][j] = LevelData.slotItems[GameScreen.levelIndex][k];
					LevelData.slotCosts[GameScreen.levelIndex][j] = LevelData.slotCosts[GameScreen.levelIndex][k];
					LevelData.slotValues[GameScreen.levelIndex][j] = LevelData.slotValues[GameScreen.levelIndex][k];
					j++;
				}
			}
			// Clears the tail to -1 but leaves -2 markers where they are. For example, items 5,
			// -1, 7, -2 become 5, 7, 7, -2 after packing and 5, 7, -1, -2 after this loop.
			for (int k = j; k < LevelData.slotItems[GameScreen.levelIndex].length; k++) {
				if (LevelData.slotItems[GameScreen.levelIndex][k] != -2) {
					LevelData.slotItems[GameScreen.levelIndex][k] = -1;
					LevelData.slotCosts[GameScreen.levelIndex][k] = -1;
					LevelData.slotValues[GameScreen.levelIndex][k] = -1;
				}
			}
		}
	}

	/**
	 * Draws slot s. The panels are always drawn; everything else is drawn only in MODE_SHOP, and
	 * paintCount is incremented either way.
	 */
	public void paintSlot(Graphics g, short s) {
		if (s != 3) {
			for (int i = 0; i < 3; i++) {
				contentPanels[i].paint(g);
			}
		} else {
			exitButton.paint(g);
			contentPanels[1].paint(g);
			if (GameScreen.levelIndex != 0) {
				contentPanels[2].paint(g);
			}
		}
		if (GameScreen.screenState == GameScreen.MODE_SHOP) {
			// Picks the frame: slot 0 maps its cursor through inventoryIds, slot 3 through
			// slotItems (0 on level 0), and slots 1 and 2 use the cursor directly.
			if (s == 0) {
				frame = (short) LevelData.inventoryIds[GameScreen.levelIndex][selectedIndices[s]];
			} else if (s == 3) {
				if (GameScreen.levelIndex >= 1) {
					frame = (short) LevelData.slotItems[GameScreen.levelIndex][selectedIndices[s]];
				} else {
					frame = 0;
				}
			} else {
				frame = selectedIndices[s];
			}
			if (s != 3) {
				buildIcons[s].setFrame(frame);
				buildIcons[s].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[s].getWidth())
						/ 2, contentPanels[2].getY()
						+ (contentPanels[2].getHeight() - buildIcons[s].getHeight())
						/ 2);
				buildIcons[s].paint(g);
			} else if (GameScreen.levelIndex >= 1 && GameScreen.levelIndex < 5) {
				// A state of -1 shows the no-build view with the progress bar and price. Any other
				// state shows the open art and OK button instead.
				if (LevelData.slotStates[GameScreen.levelIndex][selectedIndices[s]] == -1) {
					noBuild.paint(g);
					barBackground.paint(g);
					// Draws one column per unit of barLength, each one pixel right of the last; a
					// barLength of 3 paints at offsets 0, 1 and 2.
					for (int j = 0; j < BuildMenu.barLength; j++) {
						bar.setPosition(barBackground.getX() + j, barBackground.getY());
						bar.paint(g);
					}
					if (BuildMenu.buildTimer > 0) {
						savedFrame = frame;
					}
					paintPrice(g);
					// In this view the slot-3 content frame is the item frame minus 6.
					contentSprites[s].setFrame(frame - 6);
					contentSprites[s].setPosition(contentPanels[2].getX() - 6,
							contentPanels[2].getY() + contentPanels[2].getHeight() + 5);
					contentSprites[s].paint(g);
					arrows.setFrame(0);
					arrows.setPosition(MenuScreen.menuFrame.getX() + 8,
							contentPanels[2].getY() + 18);
					arrows.paint(g);
					arrows.setFrame(1);
					arrows.setPosition(contentPanels[2].getX() + contentPanels[2].getWidth()
							+ 3, contentPanels[2].getY() + 18);
					arrows.paint(g);
				} else {
					openBackground.setPosition(contentPanels[2].getX(),
							contentPanels[2].getY());
					openBackground.paint(g);
					buildIcons[s].setFrame(frame);
					buildIcons[s].setPosition(contentPanels[2].getX()
							+ (contentPanels[2].getWidth() - buildIcons[s].getWidth())
							/ 2, contentPanels[2].getY()
							+ (contentPanels[2].getHeight() - buildIcons[s].getHeight())
							/ 2);
					buildIcons[s].paint(g);
					openIcon.setPosition(openBackground.getX() - 5,
							openBackground.getY() - 5);
					openIcon.paint(g);
					okButton.setPosition(contentPanels[2].getX(),
							contentPanels[2].getY() + contentPanels[2].getHeight() + 5);
					okButton.paint(g);
					arrows.setFrame(0);
					arrows.setPosition(MenuScreen.menuFrame.getX() + 8,
							contentPanels[2].getY() + 18);
					arrows.paint(g);
					arrows.setFrame(1);
					arrows.setPosition(contentPanels[2].getX() + contentPanels[2].getWidth()
							+ 3, contentPanels[2].getY() + 18);
					arrows.paint(g);
				}
			}
			// Level 0 has no slot-3 entries, so the placeholder replaces the name there.
			if (s == 3 && GameScreen.levelIndex == 0) {
				emptyPlaceholder.paint(g);
			} else {
				nameSprites[s].setFrame(frame);
				nameSprites[s].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[s].paint(g);
			}
			// Slots 0 and 1 draw the arrows beside the anchor panel; their content sprite is
			// painted further down with the price.
			if (s != 3 && s != 2) {
				contentSprites[s].setFrame(frame);
				contentSprites[s].setPosition(contentPanels[2].getX() - 6,
						contentPanels[2].getY() + contentPanels[2].getHeight() + 5);
				arrows.setFrame(0);
				arrows.setPosition(MenuScreen.menuFrame.getX() + 8,
						contentPanels[2].getY() + 18);
				arrows.paint(g);
				arrows.setFrame(1);
				arrows.setPosition(contentPanels[2].getX() + contentPanels[2].getWidth()
						+ 3, contentPanels[2].getY() + 18);
				arrows.paint(g);
			} else if (s == 2) {
				contentSprites[s].setPosition(contentPanels[2].getX() - 6,
						contentPanels[2].getY() + contentPanels[2].getHeight() - 7);
				arrows.setFrame(0);
				arrows.setPosition(contentSprites[s].getX()
						+ contentSprites[s].getWidth() + 4, contentSprites[s].getY());
				arrows.paint(g);
				arrows.setFrame(1);
				arrows.setPosition(contentSprites[s].getX()
						+ contentSprites[s].getWidth() + 30, contentSprites[s].getY());
				arrows.paint(g);
				paintQuantity(g, s);
			}
			// Slots 0 to 2 draw content and price last. Slot 3 draws its price only in the state
			// -1 view above.
			if (s != 3) {
				contentSprites[s].paint(g);
				paintPrice(g);
			}
		}
		paintCount++;
	}

	/**
	 * Draws cost tab id. For tab 0, a first costValues entry of -1 means the list is empty, and
	 * the placeholder is drawn instead of price and icon.
	 */
	public void paintTab(Graphics g, short id) {
		if (id == 0) {
			if (LevelData.costValues[GameScreen.levelIndex][0] != -1) {
				contentPanels[2].paint(g);
				paintPrice(g);
			} else {
				emptyPlaceholder.paint(g);
			}
			for (int i = 0; i < 2; i++) {
				contentPanels[i].paint(g);
			}
		} else {
			for (int i = 0; i < 3; i++) {
				contentPanels[i].paint(g);
			}
			arrows.setFrame(0);
			arrows.setPosition(MenuScreen.menuFrame.getX() + 8,
					contentPanels[2].getY() + 18);
			arrows.paint(g);
			arrows.setFrame(1);
			arrows.setPosition(contentPanels[2].getX() + contentPanels[2].getWidth()
					+ 3, contentPanels[2].getY() + 18);
			arrows.paint(g);
			paintPrice(g);
		}
		// Tabs 0 and 1 map their cursor through costIds or extraIds and use slot-0 art. Tab 2 uses
		// the cursor itself as the frame with slot-1 art.
		if (id == 0) {
			if (LevelData.costValues[GameScreen.levelIndex][0] != -1) {
				frame = (short) LevelData.costIds[GameScreen.levelIndex][tabIndices[id]];
				buildIcons[0].setFrame(frame);
				buildIcons[0].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[0].getWidth()) / 2,
						contentPanels[2].getY()
								+ (contentPanels[2].getHeight() - buildIcons[0]
										.getHeight()) / 2);
				buildIcons[0].paint(g);
				nameSprites[0].setFrame(frame);
				nameSprites[0].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[0].paint(g);
				contentSprites[0].setFrame(frame);
				contentSprites[0].setPosition(contentPanels[2].getX() - 6,
						contentPanels[2].getY() + contentPanels[2].getHeight() + 5);
				contentSprites[0].paint(g);
			}
		} else if (id == 1) {
			frame = (short) LevelData.extraIds[GameScreen.levelIndex][tabIndices[id]];
			buildIcons[0].setFrame(frame);
			buildIcons[0].setPosition(contentPanels[2].getX()
					+ (contentPanels[2].getWidth() - buildIcons[0].getWidth()) / 2,
					contentPanels[2].getY()
							+ (contentPanels[2].getHeight() - buildIcons[0].getHeight())
							/ 2);
			buildIcons[0].paint(g);
			nameSprites[0].setFrame(frame);
			nameSprites[0].setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
			nameSprites[0].paint(g);
			contentSprites[0].setFrame(frame);
			contentSprites[0].setPosition(contentPanels[2].getX() - 6,
					contentPanels[2].getY() + contentPanels[2].getHeight() + 5);
			contentSprites[0].paint(g);
		} else if (id == 2) {
			frame = tabIndices[id];
			buildIcons[1].setFrame(frame);
			buildIcons[1].setPosition(contentPanels[2].getX()
					+ (contentPanels[2].getWidth() - buildIcons[1].getWidth()) / 2,
					contentPanels[2].getY()
							+ (contentPanels[2].getHeight() - buildIcons[1].getHeight())
							/ 2);
			buildIcons[1].paint(g);
			nameSprites[1].setFrame(frame);
			nameSprites[1].setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
			nameSprites[1].paint(g);
			contentSprites[1].setFrame(frame);
			contentSprites[1].setPosition(contentPanels[2].getX() - 6,
					contentPanels[2].getY() + contentPanels[2].getHeight() + 5);
			contentSprites[1].paint(g);
		}
		paintCount++;
	}

	/**
	 * Static, so it can be called without an instance, but loadPanels must already have filled the
	 * panels.
	 */
	public static void paintBackground(Graphics g) {
		MenuScreen.menuFrame.paint(g);
		for (int i = 0; i < 2; i++) {
			contentPanels[i].paint(g);
		}
	}

	/**
	 * Draws the view for the item being built, using savedFrame rather than frame so the icon and
	 * name stay on the item captured while buildTimer was running.
	 */
	public void paintSelected(Graphics g, short selected) {
		MenuScreen.menuFrame.paint(g);
		MenuScreen.nameSprites[selected].paint(g);
		for (int i = 0; i < 2; i++) {
			contentPanels[i].paint(g);
		}
		openBackground.setPosition(contentPanels[2].getX(), contentPanels[2].getY());
		openBackground.paint(g);
		buildIcons[selected].setFrame(savedFrame);
		buildIcons[selected].setPosition(contentPanels[2].getX()
				+ (contentPanels[2].getWidth() - buildIcons[selected].getWidth()) / 2,
				contentPanels[2].getY()
						+ (contentPanels[2].getHeight() - buildIcons[selected].getHeight())
						/ 2);
		buildIcons[selected].paint(g);
		openIcon.setPosition(openBackground.getX() - 5, openBackground.getY() - 5);
		openIcon.paint(g);
		nameSprites[selected].setFrame(savedFrame);
		nameSprites[selected].setPosition(contentPanels[2].getX()
				+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
		nameSprites[selected].paint(g);
		okButton.setPosition(contentPanels[2].getX(), contentPanels[2].getY()
				+ contentPanels[2].getHeight() + 5);
		okButton.paint(g);
	}

	/**
	 * Draws the confirmation view. state picks the frame of both button sprites. current is the
	 * slot or tab whose art is drawn.
	 */
	public void paintDetail(Graphics g, short state, short current) {
		if (selectionFrames == 0) {
			if (state == 0) {
				// The grid cell code picks the price table: 500-599, 600-699, 700 and up.
				if (LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
						+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] >= 500
						&& LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
								+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] < 600) {
					// The tile read is at the zone's last row, zones[i][1] + zones[i][3] - 1, in
					// column zones[i][0]. A zone with column 4, row 2 and height 3 reads
					// tiles[4][4].
					frame = (short) (LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
							+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] - 500);
					// A tile from 500 to 599 gives frame = tile - 500 and prices it directly from
					// itemCosts.
					price = LevelData.itemCosts[frame];
				} else if (LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
						+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] >= 600
						&& LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
								+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] < 700) {
					frame = (short) (LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
							+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] - 600);
					// The loop does not stop at a match, so the last matching id sets the price.
					// If no id matches, price keeps its earlier value. Tile 612 looks for extraIds
					// equal to 12.
					for (int i = 0; i < LevelData.extraIds[GameScreen.levelIndex].length; i++) {
						if (LevelData.extraIds[GameScreen.levelIndex][i] == frame) {
							price = LevelData.extraValues[GameScreen.levelIndex][i];
						}
					}
				} else if (LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
						+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] >= 700) {
					frame = (short) (LevelData.tiles[LevelData.zones[BuildCursor.selectedIndex][1]
							+ (LevelData.zones[BuildCursor.selectedIndex][3] - 1)][LevelData.zones[BuildCursor.selectedIndex][0]] - 700);
					// Tiles of 700 and up are matched against costIds in the same way, again with
					// the last match winning.
					for (int i = 0; i < LevelData.costIds[GameScreen.levelIndex].length; i++) {
						if (LevelData.costIds[GameScreen.levelIndex][i] == frame) {
							price = LevelData.costValues[GameScreen.levelIndex][i];
						}
					}
				}
				// The shown amount is half the price when pendingExit is false and a tenth when it
				// is true. A price of 800 shows as 400 or as 80.
				if (MenuScreen.pendingExit != true) {
					splitDigits(price / 2);
				} else {
					splitDigits(price / 10);
				}
			} else {
				// Any other state shows the price already set, without a tile lookup.
				splitDigits(price);
			}
		}
		nameYesNoButtons.setFrame(state);
		nameYesNoButtons.paint(g);
		for (int i = 0; i < 3; i++) {
			contentPanels[i].paint(g);
		}
		// In state 1 with MenuScreen.selection at -1, the frame from the tile lookup is drawn with
		// current's art. Otherwise the frame is taken again from the tab cursor: costIds for 0,
		// extraIds for 1, and the raw index with slot-1 art for 2.
		if (state == 1) {
			if (MenuScreen.selection == -1) {
				buildIcons[current].setFrame(frame);
				buildIcons[current].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[current].getWidth())
						/ 2, contentPanels[2].getY()
						+ (contentPanels[2].getHeight() - buildIcons[current]
								.getHeight()) / 2);
				buildIcons[current].paint(g);
				nameSprites[current].setFrame(frame);
				nameSprites[current].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[current].paint(g);
			} else if (current <= 1) {
				if (current == 0) {
					frame = (short) LevelData.costIds[GameScreen.levelIndex][tabIndices[current]];
				} else {
					frame = (short) LevelData.extraIds[GameScreen.levelIndex][tabIndices[current]];
				}
				buildIcons[0].setFrame(frame);
				buildIcons[0].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[0].getWidth()) / 2,
						contentPanels[2].getY()
								+ (contentPanels[2].getHeight() - buildIcons[0]
										.getHeight()) / 2);
				buildIcons[0].paint(g);
				nameSprites[0].setFrame(frame);
				nameSprites[0].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[0].paint(g);
			} else {
				frame = tabIndices[current];
				buildIcons[1].setFrame(frame);
				buildIcons[1].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[1].getWidth()) / 2,
						contentPanels[2].getY()
								+ (contentPanels[2].getHeight() - buildIcons[1]
										.getHeight()) / 2);
				buildIcons[1].paint(g);
				nameSprites[1].setFrame(frame);
				nameSprites[1].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[1].paint(g);
			}
		} else {
			// Other states reuse the frame from the first-frame lookup, with slot-0 art for
			// current 0 or 1 and slot-1 art otherwise.
			if (current <= 1) {
				buildIcons[0].setFrame(frame);
				buildIcons[0].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[0].getWidth()) / 2,
						contentPanels[2].getY()
								+ (contentPanels[2].getHeight() - buildIcons[0]
										.getHeight()) / 2);
				buildIcons[0].paint(g);
				nameSprites[0].setFrame(frame);
				nameSprites[0].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[0].paint(g);
			} else {
				buildIcons[1].setFrame(frame);
				buildIcons[1].setPosition(contentPanels[2].getX()
						+ (contentPanels[2].getWidth() - buildIcons[1].getWidth()) / 2,
						contentPanels[2].getY()
								+ (contentPanels[2].getHeight() - buildIcons[1]
										.getHeight()) / 2);
				buildIcons[1].paint(g);
				nameSprites[1].setFrame(frame);
				nameSprites[1].setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 2, contentPanels[2].getY() + 2);
				nameSprites[1].paint(g);
			}
		}
		paintPrice(g);
		// Centres the yes/no sprite horizontally in the menu frame, 10 pixels above panel 1.
		yesNoButtons.setFrame(state);
		yesNoButtons.setPosition(MenuScreen.menuFrame.getX()
				+ (MenuScreen.menuFrame.getWidth() - yesNoButtons.getWidth())
				/ 2, contentPanels[1].getY() - yesNoButtons.getHeight()
				- 10);
		yesNoButtons.paint(g);
		// In this class only initialize sets this back to 0, so later calls keep the price
		// computed on the first frame.
		selectionFrames++;
	}

	/**
	 * Moves slot's cursor back one entry, wrapping from 0 to the last entry, then reprices.
	 */
	public void selectPrevious(short slot) {
		// The entry count comes from the nonnegative inventoryIds for slot 0, slotCounts for slot
		// 1 and the nonnegative slotItems for slot 3.
		int numItems = 0;
		if (slot == 0) {
			for (int i = 0; i < LevelData.inventoryIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.inventoryIds[GameScreen.levelIndex][i] >= 0) {
					numItems++;
				}
			}
		} else if (slot == 1) {
			numItems = LevelData.slotCounts[GameScreen.levelIndex];
		} else if (slot == 2) {
			// Tab 2 is a quantity stepper and not a list. Stepping below 0 wraps to the largest
			// amount still allowed, the smaller of the worker places left and what the score buys. With a
			// capacity of 20, a worker count of 5, a unit cost of 100 and a score of 900, it wraps to
			// 9, not 15.
			numItems = 1;
			quantity--;
			if (quantity < 0) {
				quantity = GameScreen.workerCapacity - GameScreen.workerCount;
				if (quantity * unitCost > GameScreen.score) {
					quantity = GameScreen.score / unitCost;
				}
			}
			// Clamped again because the digit pair below holds only two digits.
			if (GameScreen.workerCount >= 99) {
				GameScreen.workerCount = 99;
			}
			if (GameScreen.workerCount < 0) {
				GameScreen.workerCount = 0;
			}
			setDigitPair(1, GameScreen.workerCount + quantity);
			setDigitPair(2, quantity);
		} else if (slot == 3) {
			for (int i = 0; i < LevelData.slotItems[GameScreen.levelIndex].length; i++) {
				if (LevelData.slotItems[GameScreen.levelIndex][i] >= 0) {
					numItems++;
				}
			}
		}
		// With no entries nothing moves and the price is not refreshed.
		if ((numItems - 1 >= 0)) {
			// The slot-3 cursor is locked while barLength is nonzero, but updatePrice still runs.
			// With 3 entries, index 0 wraps to 2.
			if (slot == 3 && barLength == 0) {
				selectedIndices[slot]--;
				if (selectedIndices[slot] < 0) {
					selectedIndices[slot] = (short) (numItems - 1);
				}
			} else if (slot != 3) {
				selectedIndices[slot]--;
				if (selectedIndices[slot] < 0) {
					selectedIndices[slot] = (short) (numItems - 1);
				}
			}
			updatePrice(slot);
		}
	}

	/**
	 * Moves tab id's cursor back one entry with wraparound and reprices. Tab 2 counts entries with
	 * slotCounts, and the others count their nonnegative ids.
	 */
	public void tabPrevious(short id) {
		int numTabs = 0;
		if (id == 0) {
			for (int i = 0; i < LevelData.costIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.costIds[GameScreen.levelIndex][i] >= 0) {
					numTabs++;
				}
			}
		} else if (id == 1) {
			for (int i = 0; i < LevelData.extraIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.extraIds[GameScreen.levelIndex][i] >= 0) {
					numTabs++;
				}
			}
		} else if (id == 2) {
			numTabs = LevelData.slotCounts[GameScreen.levelIndex];
		}
		if ((numTabs - 1 >= 0)) {
			tabIndices[id]--;
			if (tabIndices[id] < 0) {
				tabIndices[id] = (short) (numTabs - 1);
			}
			updateTabPrice(id);
		}
	}

	/**
	 * Moves slot's cursor forward one entry, wrapping past the last entry to 0, then reprices.
	 * Slot 2 instead steps the quantity.
	 */
	public void selectNext(short slot) {
		int numItems = 0;
		if (slot == 0) {
			for (int i = 0; i < LevelData.inventoryIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.inventoryIds[GameScreen.levelIndex][i] >= 0) {
					numItems++;
				}
			}
		} else if (slot == 1) {
			numItems = LevelData.slotCounts[GameScreen.levelIndex];
		} else if (slot == 2) {
			numItems = 1;
			// Stepping up stops at the affordable maximum, and past the remaining levels it wraps
			// to 0. With a capacity of 20, a worker count of 5, a unit cost of 100 and a score of
			// 2000, 15 steps to 0, while with a score of 900 a quantity of 9 stays at 9.
			if (GameScreen.workerCount != GameScreen.workerCapacity) {
				quantity++;
			}
			// Because the test is >=, a quantity costing exactly the score is also reset to score
			// / unitCost, which gives the same value.
			if ((quantity * unitCost) >= GameScreen.score) {
				quantity = GameScreen.score / unitCost;
			} else {
				if (quantity > GameScreen.workerCapacity - GameScreen.workerCount) {
					quantity = 0;
				}
			}
			// This keeps the shown total, worker count plus quantity, from passing workerCapacity,
			// whichever branch above ran.
			if (GameScreen.workerCount + quantity > GameScreen.workerCapacity) {
				quantity = GameScreen.workerCapacity - GameScreen.workerCount;
			}
			// Clamped for the two-digit display, as in selectPrevious.
			if (GameScreen.workerCount >= 99) {
				GameScreen.workerCount = 99;
			}
			if (GameScreen.workerCount < 0) {
				GameScreen.workerCount = 0;
			}
			setDigitPair(1, GameScreen.workerCount + quantity);
			setDigitPair(2, quantity);
		} else if (slot == 3) {
			for (int i = 0; i < LevelData.slotItems[GameScreen.levelIndex].length; i++) {
				if (LevelData.slotItems[GameScreen.levelIndex][i] >= 0) {
					numItems++;
				}
			}
		}
		if ((numItems - 1 >= 0)) {
			// As in selectPrevious, slot 3 cannot move while a bar is in progress. With 3 entries,
			// index 2 wraps to 0.
			if (slot == 3 && barLength == 0) {
				selectedIndices[slot]++;
				if (selectedIndices[slot] > numItems - 1) {
					selectedIndices[slot] = 0;
				}
			} else if (slot != 3) {
				selectedIndices[slot]++;
				if (selectedIndices[slot] > (numItems - 1)) {
					selectedIndices[slot] = 0;
				}
			}
			updatePrice(slot);
		}
	}

	/**
	 * Moves tab id's cursor forward one entry, wrapping to 0, and reprices with updateTabPrice.
	 */
	public void tabNext(short id) {
		int numTabs = 0;
		if (id == 0) {
			for (int i = 0; i < LevelData.costIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.costIds[GameScreen.levelIndex][i] >= 0) {
					numTabs++;
				}
			}
		} else if (id == 1) {
			for (int i = 0; i < LevelData.extraIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.extraIds[GameScreen.levelIndex][i] >= 0) {
					numTabs++;
				}
			}
		} else if (id == 2) {
			numTabs = LevelData.slotCounts[GameScreen.levelIndex];
		}
		if ((numTabs - 1 >= 0)) {
			tabIndices[id]++;
			if (tabIndices[id] > (numTabs - 1)) {
				tabIndices[id] = 0;
			}
			updateTabPrice(id);
		}
	}

	/**
	 * Pays for the chosen quantity in one step. Quantity 3 at a unit cost of 100 takes 300 from
	 * the score, records 300 as GameScreen.lastDelta and raises workerCount by 3.
	 */
	public static void commitBuild() {
		GameScreen.score -= quantity * unitCost;
		GameScreen.lastDelta = quantity * unitCost;
		GameScreen.workerCount += quantity;
		// No check against score or capacity happens here, so quantity must already have been
		// limited by the steppers.
		GameScreen.screenState = GameScreen.MODE_PLAY;
		paintCount = 0;
		GameScreen.frameCounter = 0;
	}

	/**
	 * Tries to start a purchase of the slot entry under the cursor, charging the price set by
	 * updatePrice.
	 */
	public static void tryBuild(short slotIndex) {
		purchased = false;
		// A state of 0 or more means the slot needs no purchase. The method reports success and
		// returns to play mode without charging.
		if (LevelData.slotStates[GameScreen.levelIndex][selectedIndices[slotIndex]] >= 0) {
			purchased = true;
			GameScreen.screenState = GameScreen.MODE_PLAY;
			paintCount = 0;
			GameScreen.frameCounter = 0;
		}
		if (!purchased) {
			if (LevelData.slotStates[GameScreen.levelIndex][selectedIndices[slotIndex]] == -1) {
				// Nothing happens while a build is running, and a state below -1 is ignored.
				if (buildTimer == 0) {
					// With score 500 and price 300, score becomes 200, lastDelta becomes 300 and
					// the timer becomes 8, or 10 for the six listed item codes. A score below
					// price sets MenuScreen.pending instead.
					if (GameScreen.score >= price) {
						if ((LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 10)
								|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 16)
								|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 22)
								|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 23)
								|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 28)
								|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 29)) {
							buildTimer = 10;
						} else {
							buildTimer = 8;
						}
						GameScreen.score -= price;
						GameScreen.lastDelta = price;
					} else {
						MenuScreen.pending = true;
					}
				}
			}
		}
	}

	/**
	 * Completes a build only when the slot is still at state -1 and barLength has reached 52.
	 * Earlier calls do nothing.
	 */
	public static void finishBuild(short slotIndex) {
		if (LevelData.slotStates[GameScreen.levelIndex][selectedIndices[slotIndex]] == -1
				&& barLength == 52) {
			// The count of nonnegative ids is used as the next free index, which holds only when
			// the ids are packed at the front. Inventory ids of 3, 7, -1, -1 give a write at index
			// 2.
			int numItems = 0;
			for (int i = 0; i < LevelData.inventoryIds[GameScreen.levelIndex].length; i++) {
				if (LevelData.inventoryIds[GameScreen.levelIndex][i] >= 0) {
					numItems++;
				}
			}
			LevelData.inventoryIds[GameScreen.levelIndex][numItems] = LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]];
			LevelData.inventoryCosts[GameScreen.levelIndex][numItems] = LevelData.slotValues[GameScreen.levelIndex][selectedIndices[slotIndex]];
			// State 0 marks the entry as built. compactSlots clears entries with this state when
			// it carries the level forward.
			LevelData.slotStates[GameScreen.levelIndex][selectedIndices[slotIndex]] = 0;
			// The same six item codes that got the longer timer are appended to the cost list, and
			// all other items to the extra list. Both appends use the same count-as-index rule.
			if ((LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 10)
					|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 16)
					|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 22)
					|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 23)
					|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 28)
					|| (LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]] == 29)) {
				int costSlot = 0;
				for (int j = 0; j < LevelData.costIds[GameScreen.levelIndex].length; j++) {
					if (LevelData.costIds[GameScreen.levelIndex][j] >= 0) {
						costSlot++;
					}
				}
				LevelData.costIds[GameScreen.levelIndex][costSlot] = LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]];
				LevelData.costValues[GameScreen.levelIndex][costSlot] = LevelData.slotValues[GameScreen.levelIndex][selectedIndices[slotIndex]];
			} else {
				int extraSlot = 0;
				for (int j = 0; j < LevelData.extraIds[GameScreen.levelIndex].length; j++) {
					if (LevelData.extraIds[GameScreen.levelIndex][j] >= 0) {
						extraSlot++;
					}
				}
				LevelData.extraIds[GameScreen.levelIndex][extraSlot] = LevelData.slotItems[GameScreen.levelIndex][selectedIndices[slotIndex]];
				LevelData.extraValues[GameScreen.levelIndex][extraSlot] = LevelData.slotValues[GameScreen.levelIndex][selectedIndices[slotIndex]];
			}
			// Clearing both counters lets tryBuild start another purchase and unlocks the slot-3
			// cursor.
			buildTimer = 0;
			barLength = 0;
			if (GameScreen.screenState != GameScreen.MODE_SHOP) {
				refreshPending = true;
			}
		}
	}

	// Splits a number into six decimal digits, most significant first.
	private void splitDigits(int num) {
		// Only the low six digits are kept: 1234567 gives 2, 3, 4, 5, 6, 7.
		digits[0] = ((num % 1000000) / 100000);
		digits[1] = (((num % 1000000) % 100000) / 10000);
		digits[2] = ((((num % 1000000) % 100000) % 10000) / 1000);
		digits[3] = (((((num % 1000000) % 100000) % 10000) % 1000) / 100);
		digits[4] = ((((((num % 1000000) % 100000) % 10000) % 1000) % 100) / 10);
		digits[5] = (((((((num % 1000000) % 100000) % 10000) % 1000) % 100) % 10));
	}

	/**
	 * Splits num into tens and ones, 47 into 4 and 7. Values above 99 give a tens value of 10 or
	 * more, which is why the callers clamp to 99.
	 */
	public void setDigitPair(int index, int num) {
		numberDigits[index][0] = num / 10;
		numberDigits[index][1] = num % 10;
	}

	/**
	 * Three counters are drawn: workerCapacity at +28, worker count plus quantity at +16 and quantity
	 * at +2. A value below 10 draws only its ones digit in the right-hand column, and a value
	 * above 99 is not drawn.
	 */
	private void paintQuantity(Graphics g, short slot) {
		// Two-digit values place the tens at +5 and the ones at +12. Quantity uses a column 7
		// pixels further right.
		if (GameScreen.workerCapacity <= 99) {
			if (GameScreen.workerCapacity > 9) {
				digitFont.setFrame(numberDigits[0][0]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 5,
						contentSprites[slot].getY() + 28);
				digitFont.paint(g);
				digitFont.setFrame(numberDigits[0][1]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 5 + 7,
						contentSprites[slot].getY() + 28);
				digitFont.paint(g);
			} else {
				digitFont.setFrame(numberDigits[0][1]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 5 + 7,
						contentSprites[slot].getY() + 28);
				digitFont.paint(g);
			}
		}
		// This total is workers plus quantity, matching digit pair 1 as set by the steppers.
		if (GameScreen.workerCount + quantity <= 99) {
			if (GameScreen.workerCount + quantity > 9) {
				digitFont.setFrame(numberDigits[1][0]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 5,
						contentSprites[slot].getY() + 16);
				digitFont.paint(g);
				digitFont.setFrame(numberDigits[1][1]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 5 + 7,
						contentSprites[slot].getY() + 16);
				digitFont.paint(g);
			} else {
				digitFont.setFrame(numberDigits[1][1]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 5 + 7,
						contentSprites[slot].getY() + 16);
				digitFont.paint(g);
			}
		}
		if (quantity <= 99) {
			if (quantity > 9) {
				digitFont.setFrame(numberDigits[2][0]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 12,
						contentSprites[slot].getY() + 2);
				digitFont.paint(g);
				digitFont.setFrame(numberDigits[2][1]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 12 + 7,
						contentSprites[slot].getY() + 2);
				digitFont.paint(g);
			} else {
				digitFont.setFrame(numberDigits[2][1]);
				digitFont.setPosition(contentSprites[slot].getX()
						+ contentSprites[slot].getWidth() + 12 + 7,
						contentSprites[slot].getY() + 2);
				digitFont.paint(g);
			}
		}
	}

	/**
	 * Draws the digits without leading zeros. Digit i sits 20 + 7 * i pixels right of the anchor
	 * panel, and frame 10 is drawn 6 pixels left of the first digit shown. For 350, the digits 3,
	 * 5 and 0 land at +41, +48 and +55 and frame 10 at +35.
	 */
	private void paintPrice(Graphics g) {
		// Every glyph is drawn this many pixels below the anchor panel's top.
		int yc = 15;
		// With all six digits, frame 10 goes at +13, 7 pixels left of the first digit, instead of
		// the usual 6.
		if (digits[0] > 0) {
			for (int i = 0; i < 6; i++) {
				digitFont.setFrame(digits[i]);
				digitFont.setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 20 + i * 7, contentPanels[2].getY()
						+ yc);
				digitFont.paint(g);
			}
			digitFont.setFrame(10);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 13, contentPanels[2].getY() + yc);
			digitFont.paint(g);
		} else if (digits[1] > 0) {
			for (int i = 1; i < 6; i++) {
				digitFont.setFrame(digits[i]);
				digitFont.setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 20 + i * 7, contentPanels[2].getY()
						+ yc);
				digitFont.paint(g);
			}
			digitFont.setFrame(10);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 20 + 7 - 6, contentPanels[2].getY()
					+ yc);
			digitFont.paint(g);
		} else if (digits[2] > 0) {
			for (int i = 2; i < 6; i++) {
				digitFont.setFrame(digits[i]);
				digitFont.setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 20 + i * 7, contentPanels[2].getY()
						+ yc);
				digitFont.paint(g);
			}
			digitFont.setFrame(10);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 20 + 14 - 6,
					contentPanels[2].getY() + yc);
			digitFont.paint(g);
		} else if (digits[3] > 0) {
			for (int i = 3; i < 6; i++) {
				digitFont.setFrame(digits[i]);
				digitFont.setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 20 + i * 7, contentPanels[2].getY()
						+ yc);
				digitFont.paint(g);
			}
			digitFont.setFrame(10);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 20 + 21 - 6,
					contentPanels[2].getY() + yc);
			digitFont.paint(g);
		} else if (digits[4] > 0) {
			for (int i = 4; i < 6; i++) {
				digitFont.setFrame(digits[i]);
				digitFont.setPosition(contentPanels[2].getX()
						+ contentPanels[2].getWidth() + 20 + i * 7, contentPanels[2].getY()
						+ yc);
				digitFont.paint(g);
			}
			digitFont.setFrame(10);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 20 + 28 - 6,
					contentPanels[2].getY() + yc);
			digitFont.paint(g);
		} else if (digits[5] >= 0) {
			digitFont.setFrame(digits[5]);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 20 + 35, contentPanels[2].getY()
					+ yc);
			digitFont.paint(g);
			digitFont.setFrame(10);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 20 + 35 - 6,
					contentPanels[2].getY() + yc);
			digitFont.paint(g);
		}
		// Frame 11 is added at +37, 2 pixels lower, when price is 1000 or more. It tests price
		// rather than the digits, which can differ after paintDetail halves the amount.
		if (price >= 1000) {
			digitFont.setFrame(11);
			digitFont.setPosition(contentPanels[2].getX()
					+ contentPanels[2].getWidth() + 37, contentPanels[2].getY() + yc + 2);
			digitFont.paint(g);
		}
	}
}
