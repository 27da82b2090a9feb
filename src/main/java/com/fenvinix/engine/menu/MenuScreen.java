/*
 * Runs the in-game menu: a bar at the bottom of the game area that animates open and closed, a
 * five-slot carousel chosen by index, and a framed panel drawn over the game in shop, lot and play
 * modes. The input handlers change GameScreen.screenState and the opening/closing flags, and paint
 * draws what that state calls for on each frame. Slot 4 hands drawing and navigation to a SaveMenu
 * and the other slots to a BuildMenu, both created lazily. The pending flag shows a no-money
 * banner, and the next back or key press dismisses it before the panel can be left.
 */
package com.fenvinix.engine.menu;

import app.sprite.SpritePart;
import app.sprite.Sprite2;

import com.fenvinix.engine.BuildCursor;
import com.fenvinix.engine.GameScreen;
import com.fenvinix.title.MainCanvas;
import com.fenvinix.sprite.util.SpriteLoader;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public class MenuScreen {

    private MainCanvas canvas;
    public SaveMenu saveMenu;
    public BuildMenu buildMenu;
    private Sprite2 menuAnimation;
    /**
     * menuItems holds one sprite per carousel slot 0 to 4; noMoneyBanner is loaded on first use by
     * select, showNoMoney or showResult.
     */
    private Sprite menuBackground, menuItems[], exitButton, cancelButton, noMoneyBanner;
    /**
     * opening and closing drive the bar animation: opening alone plays the open sequence, closing
     * alone plays the close sequence.
     */
    private boolean opening, closing;
    /**
     * Static, so one slot index and one panel selection are shared by every instance; selection -1
     * means no panel selection, and paint then falls back to index.
     */
    public static short index, selection;
    /**
     * nameSprites has six entries but only those loaded by select, showNoMoney or showResult are
     * non-null, and paint must only reach loaded ones.
     */
    public static Sprite menuFrame, nameSprites[];
    public static boolean menuActive, pendingExit, pending;
    private Sprite menuName;

    public MenuScreen(MainCanvas c) {
        canvas = c;
        initSprites();
    }

    private void initSprites() {
        menuItems = new Sprite[5];
        nameSprites = new Sprite[6];
        menuAnimation = Sprite2.loadFromPath("4001", "/file/newsprite/");
        // Anchors the bar to the bottom of the game area, which is centred vertically on the
        // canvas: with canvas height 320, gameHeight 300 and a 40-pixel sprite, y is 10 + 300 - 40
        // = 270.
        menuAnimation.setOffset(0, ((canvas.getHeight() - canvas.gameHeight) / 2) + canvas.gameHeight - menuAnimation.getHeightForTransform());
        menuBackground = SpriteLoader.loadSprite("/images/menu/menu.png");
        menuBackground.setPosition(0, ((canvas.getHeight() - canvas.gameHeight) / 2) + canvas.gameHeight - menuBackground.getHeight());
        exitButton = SpriteLoader.loadSprite("/images/menu/exit.png");
        exitButton.setPosition(canvas.getWidth() - exitButton.getWidth(),
                ((canvas.getHeight() - canvas.gameHeight) / 2) + canvas.gameHeight - exitButton.getHeight());

        menuFrame = SpriteLoader.loadSprite("/images/menu/menubk.png");
        // Centres the frame both horizontally on the canvas and vertically within the game area.
        menuFrame.setPosition((canvas.getWidth() - menuFrame.getWidth()) / 2,
                ((canvas.getHeight() - canvas.gameHeight) / 2) + (canvas.gameHeight - menuFrame.getHeight()) / 2);

        // menuName keeps one frame per slot, and paintMenu picks the frame with setFrame(index).
        menuName = SpriteLoader.loadSpriteGrid("/images/menu/menuname.png", 1, 5);

        for (int i = 0; i < 5; i++) {
            menuItems[i] = SpriteLoader.loadSprite("/images/menu/menu" + i + ".png");
        }

        cancelButton = SpriteLoader.loadSprite("/images/menu/cancel.png");
        cancelButton.setPosition(canvas.getWidth() - cancelButton.getWidth(),
                ((canvas.getHeight() - canvas.gameHeight) / 2) + canvas.gameHeight - cancelButton.getHeight());
        // Starts idle: animation at frame 0 with neither flag set, so paintMenu draws the static
        // background until updateFlow starts opening.
        index = 0;
        opening = false;
        closing = false;
        menuActive = false;
        pending = false;
        pendingExit = false;
        selection = -1;
        System.gc();
    }

    public void paint(Graphics g) {
        paintMenu(g);
        // Shop mode shows the panel for the chosen slot; select has already loaded
        // nameSprites[index] before entering this mode.
        if (GameScreen.screenState == GameScreen.MODE_SHOP) {
            menuFrame.paint(g);
            nameSprites[index].paint(g);
            if (index == 4) {
                // Slot 4 is drawn by saveMenu, which select creates. The other slots are drawn by
                // buildMenu.
                saveMenu.paintMenu(g);
            } else {
                buildMenu.paintSlot(g, index);
                if (pending) {
                    noMoneyBanner.paint(g);
                }
            }


            cancelButton.paint(g);
        } else if (GameScreen.screenState == GameScreen.MODE_LOT) {
            menuFrame.paint(g);
            // Selections 0 and 1 share the first title sprite and the rest use the second,
            // matching the sprites showNoMoney and showResult load.
            if (selection <= 1) {
                nameSprites[0].paint(g);
            } else {
                nameSprites[1].paint(g);
            }
            buildMenu.paintTab(g, selection);

            if (pending) {
                noMoneyBanner.paint(g);
            }

            cancelButton.paint(g);
        } else if (GameScreen.screenState == GameScreen.MODE_PLAY) {
            if (menuActive) {
                menuFrame.paint(g);

                // With no panel selection, the detail shown follows the carousel slot instead.
                if (selection == -1) {
                    buildMenu.paintDetail(g, BuildCursor.frameIndex, index);
                } else {
                    buildMenu.paintDetail(g, BuildCursor.frameIndex, selection);
                }
                if (pending) {
                    noMoneyBanner.paint(g);
                }
            }

            // The cancel button is shown only while the build cursor holds a selected type.
            if (BuildCursor.selectedType != -1) {
                cancelButton.paint(g);
            }
        }

    }

    private void paintMenu(Graphics g) {
        // advance the open/close animation until its last frame (6)
        if ((!closing && opening) ||
                (closing && !opening)) {
            // Stops advancing once frame 6 is reached, which the other handlers test as "fully
            // open" or "fully closed".
            if (menuAnimation.getFrameIndex() <= 5) {
                menuAnimation.nextFrame();
            }
        }
        // The static bar is drawn when idle at frame 0 or when the close sequence has reached its
        // last frame.
        if ((!opening && menuAnimation.getFrameIndex() == 0) ||
                (closing && menuAnimation.getFrameIndex() == 6)) {
            menuBackground.paint(g);
            exitButton.paint(g);
        } else {
            menuAnimation.paintAt(g);
            SpritePart part = menuAnimation.frames[menuAnimation.getFrameIndex()];
            if (menuAnimation.getFrameIndex() <= 5) {
                // Each pass overwrites the position, so the item ends at offsetsY[length - 2*index
                // - 1]; with 10 offsets and index 2 that is entry 5. If length is no more than
                // 2*index, the position is left unchanged.
                for (int i = 0; i < part.offsetsX.length - (index * 2); i++) {
                    menuItems[index].setPosition(menuAnimation.getX() + 1, part.offsetsY[i] + menuAnimation.getY());
                }
                // During the animation, an item still at or above the top edge is skipped.
                if (menuItems[index].getY() > 0) {
                    menuItems[index].paint(g);
                }
            } else {
                // On the last frame, the item is placed at the same offset entry, and its title is
                // drawn just right of it, 5 pixels in and 5 down.
                menuItems[index].setPosition(menuAnimation.getX() + 1,
                        part.offsetsY[part.offsetsX.length - (index * 2) - 1] + menuAnimation.getY());
                menuItems[index].paint(g);
                menuName.setFrame(index);
                menuName.setPosition(menuItems[index].getX() + menuItems[index].getWidth() - 5,
                        part.offsetsY[part.offsetsX.length - (index * 2) - 1] + menuAnimation.getY() + 5);
                menuName.paint(g);
            }

            cancelButton.paint(g);
        }

    }

    public void updateFlow() {
        // Does nothing while a shop panel is open.
        if (GameScreen.screenState != GameScreen.MODE_SHOP) {
            // From the idle state, starts the open sequence and enters menu mode on the first
            // slot.
            if (!opening && menuAnimation.getFrameIndex() == 0) {
                opening = true;
                GameScreen.screenState = GameScreen.MODE_MENU;
                index = 0;
            }
            // After a finished close, the bar is reloaded from the opening resource and restarted
            // at frame 0, so the menu reopens immediately.
            if (closing && menuAnimation.getFrameIndex() == 6) {
                if (menuAnimation != null) {
                    menuAnimation = null;
                    System.gc();
                }
                if (menuAnimation == null) {
                    menuAnimation = Sprite2.loadFromPath("4001", "/file/newsprite/");
                    menuAnimation.setFrameIndex(0);
                    menuAnimation.setOffset(0, ((canvas.getHeight() - canvas.gameHeight) / 2) + canvas.gameHeight - menuAnimation.getHeightForTransform());
                }
                closing = false;
                opening = true;
                index = 0;
                GameScreen.screenState = GameScreen.MODE_MENU;
            }

            // Entering the menu also drops any item held by the build cursor.
            if (BuildCursor.selectedType != -1) {
                BuildCursor.frameIndex = 0;
                BuildCursor.selectedType = -1;
            }
        }
    }

    public void handleBack() {
        if (GameScreen.screenState == GameScreen.MODE_MENU) {
            // Back only works once the bar is fully open; it swaps in the closing resource at
            // frame 0 and returns to play mode.
            if (opening && menuAnimation.getFrameIndex() == 6) {
                if (menuAnimation != null) {
                    menuAnimation = null;
                    System.gc();
                }
                if (menuAnimation == null) {
                    menuAnimation = Sprite2.loadFromPath("4002", "/file/newsprite/");
                    menuAnimation.setFrameIndex(0);
                    menuAnimation.setOffset(0, ((canvas.getHeight() - canvas.gameHeight) / 2) + canvas.gameHeight - menuAnimation.getHeightForTransform());
                }
                opening = false;
                closing = true;
                GameScreen.screenState = GameScreen.MODE_PLAY;
                GameScreen.frameCounter = 0;
                // Dropping saveMenu makes select build a fresh one the next time slot 4 is
                // entered.
                saveMenu = null;
            }
        } else if (GameScreen.screenState == GameScreen.MODE_SHOP) {
            // While the banner is up, the first back only dismisses it, and a second back leaves
            // the panel.
            if (!pending) {
                GameScreen.screenState = GameScreen.MODE_PLAY;
                GameScreen.frameCounter = 0;
                // A refresh request is cleared on leaving the shop only when barLength is zero.
                if (BuildMenu.barLength == 0) {
                    BuildMenu.refreshPending = false;
                }
            } else {
                pending = false;
            }
        } else if (GameScreen.screenState == GameScreen.MODE_LOT) {
            if (!pending) {
                GameScreen.screenState = GameScreen.MODE_PLAY;
                GameScreen.frameCounter = 0;
                BuildCursor.frameIndex = 0;
                BuildCursor.selectedType = -1;
            } else {
                pending = false;
            }
        }
    }

    public void handleKey() {
        // In the shop, a key press on a build slot behaves like back; slot 4 is left to the save
        // menu.
        if (GameScreen.screenState == GameScreen.MODE_SHOP && index < 4) {
            if (!pending) {
                GameScreen.screenState = GameScreen.MODE_PLAY;
                GameScreen.frameCounter = 0;
                if (BuildMenu.barLength == 0) {
                    BuildMenu.refreshPending = false;
                }
            } else {
                pending = false;
            }

        }
        // In play mode, after at least one frame and with a selection still counting, the key
        // closes the detail panel and clears the cursor.
        if (GameScreen.screenState == GameScreen.MODE_PLAY && GameScreen.frameCounter > 0) {
            if (BuildMenu.selectionFrames > 0) {
                menuActive = false;
                pendingExit = false;
                BuildMenu.selectionFrames = 0;
                if (pending) {
                    pending = false;
                }
                BuildCursor.frameIndex = 0;
                BuildCursor.selectedType = -1;
            }
        }
        // In lot mode, the key leaves to play mode or dismisses the banner, then clears any
        // counting selection in the same way as in play mode.
        if (GameScreen.screenState == GameScreen.MODE_LOT) {
            if (!pending) {
                GameScreen.screenState = GameScreen.MODE_PLAY;
                GameScreen.frameCounter = 0;
                BuildCursor.frameIndex = 0;
                BuildCursor.selectedType = -1;
            } else {
                pending = false;
            }
            if (BuildMenu.selectionFrames > 0) {
                menuActive = false;
                pendingExit = false;
                BuildMenu.selectionFrames = 0;
                if (pending) {
                    pending = false;
                }
                BuildCursor.frameIndex = 0;
                BuildCursor.selectedType = -1;
            }
        }
    }

    /**
     * Moves the carousel left, wrapping so slot 0 goes to slot 4; in the shop on slot 4 it moves
     * within the save menu instead.
     */
    public void prevItem() {
        if (GameScreen.screenState == GameScreen.MODE_MENU) {
            index--;
            if (index < 0) {
                index = 4;
            }
        }
        if (GameScreen.screenState == GameScreen.MODE_SHOP && index == 4) {
            saveMenu.previous();
        }
    }

    /**
     * Moves the carousel right, wrapping slot 4 back to slot 0.
     */
    public void nextItem() {
        if (GameScreen.screenState == GameScreen.MODE_MENU) {
            index++;
            if (index > 4) {
                index = 0;
            }
        }
        if (GameScreen.screenState == GameScreen.MODE_SHOP && index == 4) {
            saveMenu.next();
        }
    }

    /**
     * Navigation is blocked while the banner is shown. In lot mode, right calls tabPrevious, and
     * moveLeft calls tabNext.
     */
    public void moveRight() {
        if (GameScreen.screenState == GameScreen.MODE_SHOP && index < 4) {
            if (!pending) {
                buildMenu.selectNext(index);
            }
        } else if (GameScreen.screenState == GameScreen.MODE_LOT) {
            if (!pending) {
                buildMenu.tabPrevious(selection);
            }
        }
    }

    public void moveLeft() {
        if (GameScreen.screenState == GameScreen.MODE_SHOP && index < 4) {
            if (!pending) {
                buildMenu.selectPrevious(index);
            }
        } else if (GameScreen.screenState == GameScreen.MODE_LOT) {
            if (!pending) {
                buildMenu.tabNext(selection);
            }
        }
    }

    public void select() {
        if (GameScreen.screenState == GameScreen.MODE_MENU) {
            if (opening && !closing && menuAnimation.getFrameIndex() == 6) {
                // Reuses the back handler to swap in the closing animation and clear saveMenu. Its
                // state 1 is then overridden to 3, so the order of these two lines matters.
                handleBack();
                GameScreen.screenState = GameScreen.MODE_SHOP;

                // The banner is centred inside the menu frame and loaded once.
                if (noMoneyBanner == null) {
                    noMoneyBanner = SpriteLoader.loadSprite("/images/menu/nomoney.png");
                    noMoneyBanner.setPosition(menuFrame.getX() +
                            (menuFrame.getWidth() - noMoneyBanner.getWidth()) / 2,
                            menuFrame.getY() +
                            (menuFrame.getHeight() - noMoneyBanner.getHeight()) / 2);
                }

                // Title sprites are loaded per slot on first entry and then kept.
                if (nameSprites[index] == null) {
                    nameSprites[index] = SpriteLoader.loadSprite("/images/menu/menuname" + index + ".png");
                    nameSprites[index].setPosition(menuFrame.getX() + 10, menuFrame.getY() + 30);
                }

                // Collects garbage and pauses briefly after loading sprites, before building the
                // slot's menu.
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }

                if (index == 4) {
                    // handleBack above just cleared saveMenu, so a new SaveMenu is built on every
                    // entry.
                    if (saveMenu == null) {
                        saveMenu = new SaveMenu(canvas);
                    }
                    saveMenu.animFrame = 0;
                } else {
                    if (buildMenu == null) {
                        buildMenu = new BuildMenu(canvas);
                    }
                    // Opens the build list for the chosen slot and restarts BuildMenu's paint
                    // counter.
                    buildMenu.openBuild(index);
                    BuildMenu.paintCount = 0;
                    // Entering slot 3 also clears any pending refresh.
                    if (index == 3) {
                        if (BuildMenu.refreshPending) {
                            BuildMenu.refreshPending = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the lot panel for selection i straight from play. The frame, banner and title sprite
     * are loaded here if missing, since the menu may never have been opened.
     */
    public void showNoMoney(short i) {
        GameScreen.screenState = GameScreen.MODE_LOT;
        System.gc();
        try {
            Thread.sleep(100);
        } catch (InterruptedException ie) {
        }
        if (menuFrame == null) {
            menuFrame = SpriteLoader.loadSprite("/images/menu/menubk.png");
            menuFrame.setPosition((canvas.getWidth() - menuFrame.getWidth()) / 2,
                    ((canvas.getHeight() - canvas.gameHeight) / 2) + (canvas.gameHeight - menuFrame.getHeight()) / 2);
        }

        if (noMoneyBanner == null) {
            noMoneyBanner = SpriteLoader.loadSprite("/images/menu/nomoney.png");
            noMoneyBanner.setPosition(menuFrame.getX() +
                    (menuFrame.getWidth() - noMoneyBanner.getWidth()) / 2,
                    menuFrame.getY() +
                    (menuFrame.getHeight() - noMoneyBanner.getHeight()) / 2);
        }

        // The same split of selections as in paint: 0 and 1 use title sprite 0, and higher values
        // use title sprite 1.
        if (i <= 1) {
            if (nameSprites[0] == null) {
                nameSprites[0] = SpriteLoader.loadSprite("/images/menu/menuname" + 0 + ".png");
                nameSprites[0].setPosition(menuFrame.getX() + 10, menuFrame.getY() + 30);
            }
        } else {
            if (nameSprites[1] == null) {
                nameSprites[1] = SpriteLoader.loadSprite("/images/menu/menuname" + 1 + ".png");
                nameSprites[1].setPosition(menuFrame.getX() + 10, menuFrame.getY() + 30);
            }
        }

        if (buildMenu == null) {
            buildMenu = new BuildMenu(canvas);
        }
        buildMenu.openCostPanel(i);
        BuildMenu.paintCount = 0;
    }

    /**
     * Prepares the same panel as showNoMoney, but leaves screenState as it is, so the caller
     * decides which mode paints it.
     */
    public void showResult(short i) {
        System.gc();
        try {
            Thread.sleep(100);
        } catch (InterruptedException ie) {
        }
        if (menuFrame == null) {
            menuFrame = SpriteLoader.loadSprite("/images/menu/menubk.png");
            menuFrame.setPosition((canvas.getWidth() - menuFrame.getWidth()) / 2,
                    ((canvas.getHeight() - canvas.gameHeight) / 2) + (canvas.gameHeight - menuFrame.getHeight()) / 2);
        }

        if (noMoneyBanner == null) {
            noMoneyBanner = SpriteLoader.loadSprite("/images/menu/nomoney.png");
            noMoneyBanner.setPosition(menuFrame.getX() +
                    (menuFrame.getWidth() - noMoneyBanner.getWidth()) / 2,
                    menuFrame.getY() +
                    (menuFrame.getHeight() - noMoneyBanner.getHeight()) / 2);
        }

        if (i <= 1) {
            if (nameSprites[0] == null) {
                nameSprites[0] = SpriteLoader.loadSprite("/images/menu/menuname" + 0 + ".png");
                nameSprites[0].setPosition(menuFrame.getX() + 10, menuFrame.getY() + 30);
            }
        } else {
            if (nameSprites[1] == null) {
                nameSprites[1] = SpriteLoader.loadSprite("/images/menu/menuname" + 1 + ".png");
                nameSprites[1].setPosition(menuFrame.getX() + 10, menuFrame.getY() + 30);
            }
        }

        if (buildMenu == null) {
            buildMenu = new BuildMenu(canvas);
        }
        buildMenu.openCostPanel(i);
        BuildMenu.paintCount = 0;
    }
}
