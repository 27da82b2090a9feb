/*
 * Runs the title and menu loop of the game: a title picture with a blinking hint, a main menu, an
 * options list, a board-animation viewer, and finally the hand-off to GameScreen. The int field
 * screen holds the current state (0 title, 1 menu, 2 options, 3 board viewer, 4 start game). Each
 * pass of run reads keys through handleKeys or handleGameKeys, which change screen, selected and
 * targetY; paint then draws the state and run sleeps frameDelay. Confirming a choice can block
 * inside transitionOut or inside a nested screen's runLoop before this loop resumes. The fields
 * selected, targetY, fillProgress and drawing are shared by the input handlers and the painting
 * code.
 */
package com.fenvinix.title;

import com.fenvinix.engine.GameScreen;
import com.fenvinix.title.audio.AudioPlayer;

import app.sprite.Sprite2;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class MenuScreen {
	/**
	 * Milliseconds run sleeps after each frame; paint sets it per state: 200 on the title, 100 in
	 * the menus, 33 in the board viewer.
	 */
	private long frameDelay;

	/**
	 * Ends run's loop; confirm raises it while a nested screen runs and lowers it afterwards, and
	 * releaseResources raises it before the game starts.
	 */
	private boolean exiting;

	private int status;

	private MainCanvas canvas;
	private Graphics graphics;

	private Sprite2 board;

	/**
	 * idleTicks counts painted title frames, stepCount is the board sequence chosen in the viewer,
	 * and animTick counts viewer frames so the board advances on every fourth one.
	 */
	private short idleTicks, stepCount, animTick;

	private int barHeight = 30;
	private int yOffset = 8;
	private int rowSpacing = 12;
	private int titleOffset;

	private Sprite cursor;
	private Sprite anchor;
	private Sprite buttonSprite;

	private Sprite infoSprite;
	private Sprite[] menuItems;
	private Sprite[] deviseItems;
	private Sprite[] arrows;
	/**
	 * One-element array holding the y that animateArrows slides both arrows toward.
	 */
	private int[] targetY;

	private Sprite titleSprite;

	/**
	 * Highlighted row of the current list; in state 4 it is passed to GameScreen, so it must still
	 * hold the confirmed row then.
	 */
	private short selected;
	private short selectedSub;

	private long lastFrameTime = 0;

	private long now = 0;
	private int screen;
	private short lastKey = 0;

	private final static short stateTitle = 0;
	private final static short stateMenu = 1;
	public final static short stateDevise = 2;
	private final static short statePlay = 3;
	private final static short stateExit = 4;
	/**
	 * While true, confirm ignores the fire key, so no choice is taken during a fade or after a
	 * game start was requested.
	 */
	private boolean drawing = false;
	/**
	 * Switches the main menu between four rows (0-3) and five rows (0-4).
	 */
	private boolean extended;

	private boolean selectNext = false;

	int frameCount;

	boolean ready;
	/**
	 * Height in pixels of the black strips drawn by fadeOut (counting down) and transitionOut
	 * (counting up).
	 */
	private int fillProgress = 0;
	private boolean blink = true;
	private byte animFrame = 0;

	public MenuScreen(MainCanvas canvas, Graphics g) {
		this.canvas = canvas;
		this.graphics = g;
		canvas.setFullScreenMode(true);
		frameDelay = 100;
		status = 0;
		stepCount = 0;
		animTick = 0;
		this.extended = false;
		// initSprites must run first because it creates AudioPlayer.instance, which playTitleMusic
		// uses.
		initSprites();
		playTitleMusic();

		// The shared transition count becomes the starting state; when it is 1 the title is
		// skipped, the menu is built at once and fillProgress 21 makes fadeOut uncover it over the
		// next frames.
		screen = LoaderThread.transitionCount;

		if (screen == 1) {
			fillProgress = 21;
			initMenuSprites();
		}
	}

	private void initSprites() {
		try {
			// Centres the title picture on the canvas; info.png is then aligned to its bottom edge
			// and stays hidden until the menu is built.
			titleSprite = new Sprite(Image.createImage("/images/title/titleup.png"));
			titleSprite.setPosition((canvas.getWidth() - titleSprite.getWidth()) / 2,
					(canvas.getHeight() - titleSprite.getHeight()) / 2);

			infoSprite = new Sprite(Image.createImage("/images/title/info.png"));
			infoSprite.setPosition(titleSprite.getX(),
					titleSprite.getY() + titleSprite.getHeight() - infoSprite.getHeight());

			infoSprite.setVisible(false);

			System.gc();
			AudioPlayer.instance = new AudioPlayer("/sounds/title.mid", "audio/midi");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Builds the main menu and its two arrows, paints the menu once so every item has a position,
	 * then places the arrows left and right of the first item.
	 */
	private void initMenuSprites() {
		menuItems = new Sprite[5];
		arrows = new Sprite[2];
		deviseItems = new Sprite[4];
		targetY = new int[1];
		try {
			infoSprite.setVisible(true);
			Image image = Image.createImage("/images/select.png");
			for (int idx = 0; idx < menuItems.length; idx++) {
				// select.png is a grid of 2 columns by 5 rows, giving frames 0-9 numbered row by
				// row; row i holds the normal frame 2i and the highlighted frame 2i+1.
				menuItems[idx] = new Sprite(image, image.getWidth() / 2, image.getHeight() / 5);
			}
			image = null;

			image = Image.createImage("/images/state.png");
			for (int idx = 0; idx < arrows.length; idx++) {
				// state.png holds three arrow frames side by side, which paint cycles with
				// nextFrame.
				arrows[idx] = new Sprite(image, image.getWidth() / 3, image.getHeight());
			}
			image = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		menuItems[0].setFrame(1);
		menuItems[1].setFrame(2);
		menuItems[2].setFrame(4);
		menuItems[3].setFrame(6);
		menuItems[4].setFrame(8);

		// paintMenu must run before the arrows are placed, because it sets the item positions they
		// are measured from.
		paintMenu();

		arrows[0].setPosition(menuItems[0].getX() - arrows[0].getWidth(), (menuItems[0].getY()));
		arrows[1].setPosition(menuItems[0].getX() + menuItems[0].getWidth(), (menuItems[0].getY()));

		targetY[0] = menuItems[0].getY() - yOffset;

	}

	/**
	 * Called by confirm only while the options items are still null; devise.png is a 2 by 4 grid,
	 * so row i again has frames 2i and 2i+1.
	 */
	private void initDeviseSprites() {
		Image image = null;
		try {

			image = Image.createImage("/images/devise.png");
			for (int idx = 0; idx < deviseItems.length; idx++) {
				deviseItems[idx] = new Sprite(image, image.getWidth() / 2, image.getHeight() / 4);
			}
			image = null;
			System.gc();
		} catch (IOException e1) {
			System.err.println("Failed loading images!1");
		}

		deviseItems[0].setFrame(1);
		deviseItems[1].setFrame(2);
		deviseItems[2].setFrame(4);
		deviseItems[3].setFrame(6);
	}

	private void playTitleMusic() {
		AudioPlayer.instance.setLooping(true);
		AudioPlayer.instance.setVolume(canvas.getVolume());
		AudioPlayer.instance.play(1);
	}

	/**
	 * One pass per frame: input, frame counter, paint, then sleep, so a state change made by input
	 * is drawn in the same pass.
	 */
	public void run() {
		while (!exiting) {
			MainCanvas.instance.showPressAnyKey();
			onTick();

			if (screen != 3)
				handleKeys();
			else if (screen == 3)
				handleGameKeys();
			frameCount++;
			paint(graphics);

			try {
				Thread.sleep(frameDelay);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	private void onTick() {

	}

	// key codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key, -7 right soft key
	private void handleKeys() {
		// Besides the negative codes, the keypad digits 2, 8, 4, 6 and 5 (50, 56, 52, 54, 53) act
		// as up, down, left, right and fire, and the other digits, pound (35) and star (42) only
		// skip the title. Every case except -7 ends in skipTitle, so on the title any of them
		// opens the menu.
		int key = canvas.getKeyStates();
		switch (key) {

		case -4:
		case 54:
			moveRight();
			skipTitle();
			break;
		case -3:
		case 52:

			moveLeft();
			skipTitle();
			break;
		case -1:
		case 50:

			moveUp();
			skipTitle();
			break;
		case -2:
		case 56:

			moveDown();
			skipTitle();
			break;
		case -5:
		case 53:

			confirm();
			skipTitle();
			break;
		case -6: {
			skipTitle();
		}
			break;
		case -7: {
			// The right soft key only goes back and never leaves the title.
			goBack();
		}
			break;
		case 48:
		case 49:
		case 51:
		case 55:
		case 57:
		case 35:
		case 42: {
			skipTitle();
		}
			break;

		default:
			break;
		}
	}

	private void handleGameKeys() {
		// Key handling for the board viewer (state 3), used by run instead of handleKeys.
		int key = canvas.getKeyStates();

		switch (key) {
		case -7: {
			// Back to the options list with row 0 highlighted and the board reset to sequence 0;
			// the options formula puts the target at firstY - 8 + 12 = firstY + 4.
			screen = 2;
			selected = 0;
			selectedSub = 0;
			stepCount = 0;
			board.selectSequence(stepCount);
			board.setFrameIndex(0);
			targetY[0] = menuItems[0].getY() - yOffset + (selected + 1) * rowSpacing;
		}
			break;
		case -4:
		case 54:

		case -3:
		case 52:

		case -1:
		case 50:

		case -2:
		case 56:

		case -5:
		case 53:

		case -6:
		case 48:
		case 49:
		case 51:
		case 55:
		case 57:
		case 35:
		case 42: {
			// Each key selects the next sequence, up to 8. After that, a key only returns to
			// options once paint has held the board on frame 4.
			stepCount++;
			if (stepCount <= 8) {
				board.selectSequence(stepCount);
				board.setFrameIndex(0);
				System.gc();
			}
			if (stepCount > 8 && board.getFrameIndex() == 4) {
				screen = 2;
				selected = 0;
				selectedSub = 0;
				stepCount = 0;
				board.selectSequence(stepCount);
				board.setFrameIndex(0);
				targetY[0] = menuItems[0].getY() - yOffset + (selected + 1) * rowSpacing;
			}
		}
			break;

		default:
			break;
		}
	}

	private void confirm() {
		// Ignored while drawing is set; see fadeOut and transitionOut.
		if (!drawing) {

			if (screen == stateMenu) {
				if (!extended) {
					if (selected == 0) {
						// Code 99 makes transitionOut switch to state 4, where paint starts
						// GameScreen with selected (0 or 1).
						transitionOut((short) 99);
						// Set after transitionOut returns (which cleared it), so no further
						// confirm runs before paint starts the game.
						drawing = true;
					} else if (selected == 1) {
						transitionOut((short) 99);
						drawing = true;
					} else if (selected == 2) {
						if (deviseItems[0] == null) {
							initDeviseSprites();
						}

						screen = stateDevise;
						selected = 0;

						targetY[0] = menuItems[0].getY() - yOffset + (selected + 1) * rowSpacing;
					} else if (selected == 3) {
						// In the four-row menu the last row closes the audio and exits the
						// application.
						stopMusic();
					}
				} else {
					if (selected == 0) {
						transitionOut((short) 99);
						drawing = true;
					} else if (selected == 1) {
						transitionOut((short) 99);
						drawing = true;
					} else if (selected == 2) {
						if (deviseItems[0] == null) {
							initDeviseSprites();
						}

						screen = stateDevise;
						selected = 0;
						updateCursor();
					} else if (selected == 3) {

					} else if (selected == 4) {
						stopMusic();
					}
				}
			} else if (screen == stateDevise) {
				if (selected == 0) {
					// Options row 0 opens the board viewer: state 3 makes run use handleGameKeys
					// and paint draw the board.
					screen = statePlay;
					loadGame();
					selected = 0;
					updateCursor();
				} else if (selected == 1) {
					// exiting is raised for the nested volume loop and lowered again, so this run
					// loop continues after it returns.
					exiting = true;
					new VolumeScreen(canvas, graphics, AudioPlayer.instance).runLoop();
					Object content = null;
					exiting = false;
					screen = stateDevise;
				} else if (selected == 2) {
					exiting = true;
					new CreditsScreen(canvas, graphics).runLoop();
					Object content = null;
					exiting = false;

				} else if (selected == 3) {
					// Back to the main menu with row 2, the row that opened this list,
					// highlighted.
					screen = stateMenu;
					selected = (short) 2;
					updateCursor();
				}

			} else {
			}
		}
	}

	/**
	 * Snaps both arrows to the row y at once (first item y + selected * 12) and sets the main-menu
	 * target: for row 1, firstY - 8 + 12 + 4 = firstY + 8, so the arrows then slide up 4 px.
	 */
	private void updateCursor() {
		arrows[0].setPosition(arrows[0].getX(), menuItems[0].getY() + selected * rowSpacing);
		arrows[1].setPosition(arrows[1].getX(), menuItems[0].getY() + selected * rowSpacing);

		targetY[0] = menuItems[0].getY() - yOffset + selected * rowSpacing + 4;
	}

	private void skipTitle() {
		// A key is only taken after the title has been painted at least twice (idleTicks > 1).
		if (screen == stateTitle && idleTicks > 1) {
			initMenuSprites();
			drawing = true;
			// paint reads ready on the next title frame and switches to state 1, while that frame
			// still shows the title.
			ready = true;
			// With -1, fadeOut draws nothing and clears drawing a frame later, so confirm stays
			// blocked for a few frames.
			fillProgress = -1;
			idleTicks = 0;
			if (selectNext) {
				selected = (short) 1;
			} else {
				selected = (short) 0;
			}
			updateCursor();
		}
	}

	private void moveLeft() {
		if (screen == 3) {
		}
	}

	private void moveRight() {
		if (screen == 3) {
		}
	}

	/**
	 * Wraps from the top to the last row: in the four-row menu 0 goes to 3, in the five-row menu
	 * to 4, and the options list wraps to 3.
	 */
	private void moveUp() {
		if (screen == stateMenu) {
			selected--;
			if (selected < 0) {
				if (extended) {
					selected = 4;
				} else {
					selected = 3;
				}
			}
			// Main-menu target: row 2 gives firstY - 8 + 24 + 4 = firstY + 20.
			targetY[0] = menuItems[0].getY() - yOffset + selected * rowSpacing + 4;
		} else if (screen == stateDevise) {
			selected--;
			if (selected < 0) {
				selected = 3;
			}
			// Options rows sit 6 px lower than menu rows (13 vs 7 below the info top), and this
			// formula adds a whole row: row 2 gives firstY - 8 + 36 = firstY + 28.
			targetY[0] = menuItems[0].getY() - yOffset + (selected + 1) * rowSpacing;
		} else {
		}
	}

	/**
	 * Mirror of moveUp: passing the last row wraps to 0.
	 */
	private void moveDown() {
		if (screen == stateMenu) {
			selected++;
			if (extended) {
				if (selected > 4) {
					selected = 0;
				}
			} else {
				if (selected > 3) {
					selected = 0;
				}
			}
			targetY[0] = menuItems[0].getY() - yOffset + selected * rowSpacing + 4;
		} else if (screen == stateDevise) {
			selected++;
			if (selected > 3) {
				selected = 0;
			}
			targetY[0] = menuItems[0].getY() - yOffset + (selected + 1) * rowSpacing;
		} else {
		}
	}

	/**
	 * Only the options list has a parent; from it the right soft key returns to main-menu row 2.
	 */
	private void goBack() {
		if (screen == stateTitle || screen == stateMenu) {

		} else if (screen == stateDevise) {
			screen = stateMenu;
			selected = (short) 2;
			updateCursor();
		} else if (screen == 3) {
		}
	}

	/**
	 * Each call draws 21 black strips fillProgress px tall, spaced gameHeight / 20 apart from the
	 * title's top, then shrinks them by 1. From 21 it draws for 23 frames (21 down to -1, where
	 * fillRect draws nothing) and clears drawing on the next call.
	 */
	private void fadeOut() {
		drawing = true;
		if (fillProgress >= -1) {
			int width = MainCanvas.gameWidth;
			int heightLevel = MainCanvas.gameHeight / 20;
			graphics.setColor(0, 0, 0);
			for (int idx = 0; idx <= 20; idx++) {
				graphics.fillRect(titleSprite.getX(), titleSprite.getY() + heightLevel * idx, width, fillProgress);
			}
			fillProgress--;
			canvas.flushGraphics();
		} else {
			drawing = false;
		}

	}

	/**
	 * Blocking loop that grows the strips by 2 px every 100 ms until they reach gameHeight / 20 +
	 * 5, so neighbours overlap into solid black. With gameHeight 200 the gap is 10 and the loop
	 * stops at 15 or more; starting from -2 that is 9 steps. Code 99 then selects state 4.
	 */
	private void transitionOut(short b) {
		graphics.setColor(0, 0, 0);
		int width = MainCanvas.gameWidth;
		int height = MainCanvas.gameHeight / 20;
		while (fillProgress < MainCanvas.gameHeight / 20 + 5) {
			// Called on each step just as run does per frame, because run's loop waits until this
			// returns.
			MainCanvas.instance.showPressAnyKey();
			for (int idx = 0; idx <= 20; idx++) {
				graphics.fillRect(titleSprite.getX(), titleSprite.getY() + height * idx, width, fillProgress);
			}
			fillProgress += 2;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			canvas.flushGraphics();
		}
		if (fillProgress >= MainCanvas.gameHeight / 20 + 5) {
			if (b == 99) {
				screen = stateExit;
			}
			drawing = false;
		}

	}

	/**
	 * Clears the whole canvas to black, draws the current state and flushes once at the end; state
	 * 4 blocks in the game's loop before that flush.
	 */
	private void paint(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		if (screen == 0) {
			frameDelay = 200;
			if (blink) {
				blink = false;
			} else {
				blink = true;
			}

			titleSprite.paint(graphics);
			if (ready) {
				screen = 1;
			}
			// The hint is drawn when frameCount % 5 is 0 or 1, i.e. on 2 of every 5 frames, which
			// makes it blink.
			if (frameCount % 5 < 2) {
				graphics.setColor(0x0fffff);
				String hint = "请按任意键继续";
				graphics.drawString(hint, (canvas.getWidth() - graphics.getFont().stringWidth(hint)) / 2,
						canvas.getHeight() - 30, 0);
			}

			// Black masks around the title: a barHeight strip under it, then the top, left and
			// right margins; the right mask reuses the left margin width since the title is
			// centred.
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, titleSprite.getY() + titleSprite.getHeight(), canvas.getWidth(), barHeight);

			idleTicks++;
			graphics.fillRect(0, 0, canvas.getWidth(), titleSprite.getY());
			graphics.fillRect(0, 0, titleSprite.getX(), canvas.getHeight());
			graphics.fillRect(titleSprite.getX() + titleSprite.getWidth(), 0, titleSprite.getX(), canvas.getHeight());
		} else if (screen == 1) {
			frameDelay = 100;
			titleSprite.paint(graphics);
			infoSprite.paint(graphics);
			paintMenu();
			animateArrows();

			arrows[0].paint(graphics);
			arrows[1].paint(graphics);

			// hasElapsed paces the arrow frames separately from the frame rate.
			if (hasElapsed(100)) {

				if (animFrame >= 2) {
					animFrame = 0;
				} else {
					animFrame++;
				}

				arrows[0].nextFrame();
				arrows[1].nextFrame();

			}
			// Runs every menu frame; once the strips are gone it only clears drawing.
			fadeOut();
		} else if (screen == 2) {
			frameDelay = 100;
			titleSprite.paint(graphics);
			infoSprite.paint(graphics);
			paintDevise();
			animateArrows();

			arrows[0].paint(graphics);
			arrows[1].paint(graphics);

			if (hasElapsed(100)) {

				if (animFrame >= 2) {
					animFrame = 0;
				} else {
					animFrame++;
				}

				arrows[0].nextFrame();
				arrows[1].nextFrame();

			}
		} else if (screen == 3) {
			frameDelay = 33;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			board.paintAt(graphics);
			// From sequence 8 on, the board plays until frame 4 and is then held there;
			// handleGameKeys waits for that frame before leaving.
			if (stepCount >= 8) {
				if (board.getFrameIndex() == 4) {
					board.setFrameIndex(4);
				} else {
					if (animTick % 4 == 0) {
						board.nextFrame();
					}
				}
			} else {
				if (animTick % 4 == 0) {
					board.nextFrame();
				}
			}
			animTick++;

			// Black bars above and below the gameHeight-tall area, which is centred vertically.
			graphics.fillRect(0, 0, (canvas.getWidth()), (canvas.getHeight() - MainCanvas.gameHeight) / 2);
			graphics.fillRect(0, (canvas.getHeight() - MainCanvas.gameHeight) / 2 + MainCanvas.gameHeight,
					(canvas.getWidth()), (canvas.getHeight() - MainCanvas.gameHeight) / 2 + 1);

			graphics.setColor(0xffffff);
			// Anchor 40 is BOTTOM | RIGHT, placing the label in the lower right corner, by the
			// right soft key (-7) that leaves the viewer.
			graphics.drawString("返回", canvas.getWidth() - 2, canvas.getHeight() - 2, 40);

		} else if (screen == 4) {
			// releaseResources also sets exiting, so run ends when the game's loop returns.
			releaseResources();
			new GameScreen(canvas, graphics, selected).runLoop();
			Object content = null;
		}
		canvas.flushGraphics();
	}

	private void stopMusic() {
		AudioPlayer.instance.close();
		GameMidlet.instance.exitApp();
		System.gc();
	}

	/**
	 * Closes the audio player and clears every sprite, array and player reference this screen
	 * holds; because these are gone, exiting is set so run stops afterwards.
	 */
	private void releaseResources() {
		exiting = true;
		AudioPlayer.instance.close();
		AudioPlayer.instance = null;
		titleSprite = null;
		infoSprite = null;
		for (int idx = 0; idx < menuItems.length; idx++) {
			menuItems[idx] = null;
		}

		for (int k2 = 0; k2 < arrows.length; k2++)
			arrows[k2] = null;

		for (int k3 = 0; k3 < deviseItems.length; k3++)
			deviseItems[k3] = null;

		targetY = null;

		if (board != null) {
			board = null;
		}

		System.gc();
	}

	/**
	 * When row 0 is selected, centres cursor over the info picture, 3 px right and 5 px up;
	 * titleOffset becomes 25 for an info picture taller than 160 px, else 0.
	 */
	private void paintCursor() {
		if (infoSprite.getHeight() > 160) {
			titleOffset = 25;
		} else if (infoSprite.getHeight() <= 160) {
			titleOffset = 0;
		}
		if (selected == 0) {
			cursor.setPosition(infoSprite.getX() + (infoSprite.getWidth() - cursor.getWidth()) / 2 + 3,
					infoSprite.getY() + ((infoSprite.getHeight() - cursor.getHeight()) / 2) - 5);
			cursor.paint(graphics);

		}
	}

	private void paintMenu() {
		// Items are centred horizontally on the info picture, starting 7 px below its top and 12
		// px apart.
		int x = infoSprite.getX() + (infoSprite.getWidth() - menuItems[0].getWidth()) / 2;
		int y = infoSprite.getY() + 7;
		int spaceY = rowSpacing;
		int length = menuItems.length;

		if (extended) {
			for (int idx = 0; idx < length; idx++) {
				if (this.selected == idx) {
					menuItems[idx].setFrame(idx * 2 + 1);
				} else {
					menuItems[idx].setFrame(idx * 2);
				}
				menuItems[idx].setPosition(x, y + idx * spaceY);
				menuItems[idx].paint(graphics);
			}
		} else {
			// the fourth image row is skipped when the menu is not extended
			for (int idx = 0; idx < (length - 1); idx++) {
				// Example: idx 3 unselected shows frame 8, selected frame 9.
				if (idx >= 3) {
					if (this.selected == idx) {
						menuItems[idx].setFrame((idx + 1) * 2 + 1);
					} else {
						menuItems[idx].setFrame((idx + 1) * 2);
					}
				} else {
					if (this.selected == idx) {
						menuItems[idx].setFrame(idx * 2 + 1);
					} else {
						menuItems[idx].setFrame(idx * 2);
					}
				}
				menuItems[idx].setPosition(x, y + idx * spaceY);
				menuItems[idx].paint(graphics);
			}
		}
	}

	private void paintDevise() {
		// Same layout as the main menu but starting 13 px below the info top, with the width taken
		// from the menu items.
		int x = infoSprite.getX() + (infoSprite.getWidth() - menuItems[0].getWidth()) / 2;
		int y = infoSprite.getY() + 13;
		int spaceY = rowSpacing;
		for (int idx = 0; idx < deviseItems.length; idx++) {
			if (this.selected == idx) {
				deviseItems[idx].setFrame(idx * 2 + 1);
			} else {
				deviseItems[idx].setFrame(idx * 2);
			}
			deviseItems[idx].setPosition(x, y + idx * spaceY);
			deviseItems[idx].paint(graphics);
		}
	}

	/**
	 * Draws two button frames stacked 33 px right and 13 px below anchor; row 0 selected uses
	 * frames 1 and 2, row 1 uses 0 and 3.
	 */
	private void paintButtons() {
		int offY = 13;
		int offX = 33;
		if (selected == 0) {
			buttonSprite.setFrame(1);
			buttonSprite.setPosition(anchor.getX() + offX, anchor.getY() + offY);
			buttonSprite.paint(graphics);

			buttonSprite.setFrame(2);
			buttonSprite.setPosition(anchor.getX() + offX, anchor.getY() + offY + buttonSprite.getHeight());
			buttonSprite.paint(graphics);

		} else if (selected == 1) {
			buttonSprite.setFrame(0);
			buttonSprite.setPosition(anchor.getX() + offX, anchor.getY() + offY);
			buttonSprite.paint(graphics);

			buttonSprite.setFrame(3);
			buttonSprite.setPosition(anchor.getX() + offX, anchor.getY() + offY + buttonSprite.getHeight());
			buttonSprite.paint(graphics);
		}
	}

	// moves the arrows about halfway towards the target row each frame
	private void animateArrows() {

		// Integer halving can leave an odd gap, which gets an extra step: from y 100 toward 107 an
		// arrow goes to 103, 105, then 106 and, as the remaining 1 is odd, on to 107.
		arrows[0].move(0, (targetY[0] - arrows[0].getY()) / 2);
		arrows[1].move(0, (targetY[0] - arrows[1].getY()) / 2);

		// Direction is judged from arrows[0] alone.
		if (targetY[0] > arrows[0].getY()) {

			if ((targetY[0] - arrows[0].getY()) % 2 != 0) {
				arrows[0].move(0, (targetY[0] - arrows[0].getY()) / 2 + 1);
			}

			if ((targetY[0] - arrows[1].getY()) % 2 != 0) {
				arrows[1].move(0, (targetY[0] - arrows[1].getY()) / 2 + 1);
			}

		} else if (targetY[0] < arrows[0].getY()) {
			if ((targetY[0] - arrows[0].getY()) % 2 != 0) {
				arrows[0].move(0, (targetY[0] - arrows[0].getY()) / 2 - 1);
			}
			if ((targetY[0] - arrows[1].getY()) % 2 != 0) {
				arrows[1].move(0, (targetY[0] - arrows[1].getY()) / 2 - 1);
			}
		}

	}

	/**
	 * Asks the platform to open the page, then closes the audio and exits through stopMusic.
	 */
	private void openWebsite() {
		try {
			((MIDlet) GameMidlet.instance).platformRequest("http://portal.example/");
			stopMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call only stores the time and returns false; a later call returns true once more
	 * than t ms have passed and resets, so the next call starts timing again.
	 */
	private boolean hasElapsed(long t) {
		if (lastFrameTime == 0)
			lastFrameTime = System.currentTimeMillis();
		else {
			now = System.currentTimeMillis();
			if (now - lastFrameTime > t) {
				lastFrameTime = 0;
				now = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Index after currentIndex, wrapping to 0: (4, 5) gives 0.
	 */
	private short nextIndex(int currentIndex, int length) {
		int i = currentIndex + 1;
		if (i >= length)
			i = 0;
		return (short) i;
	}

	/**
	 * Loads the board sprite and centres it by its size under the current transform, starting at
	 * sequence 0, frame 0; handleGameKeys and paint then step it.
	 */
	private void loadGame() {

		board = Sprite2.loadFromPath("4004", "/file/newsprite/");
		board.setOffset(
				(canvas.getWidth() - board.getWidthForTransform())
						/ 2, (canvas.getHeight() - board.getHeightForTransform()) / 2);
		board.selectSequence(0);
		board.setFrameIndex(0);
		System.gc();
	}

}
