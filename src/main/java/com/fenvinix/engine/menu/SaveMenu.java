/*
 * Draws a four-row menu centred in MenuScreen.menuFrame and plays a filling-bar animation under
 * it. The static menuIndex picks which row is highlighted. previous and next move that index,
 * wrapping over 0..3, and paintMenu reads it on every call. paintMenu also advances the shared
 * animFrame counter, which sets how long the bar is drawn while GameScreen.endingStarted is set.
 * MenuScreen.menuFrame must already be placed before construction, because initSprites reads its
 * position and size.
 */
package com.fenvinix.engine.menu;

import com.fenvinix.engine.GameScreen;
import com.fenvinix.sprite.util.SpriteLoader;
import com.fenvinix.title.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class SaveMenu {
	
	private MainCanvas canvas;
	private Sprite 	menuList, 
					spare,
					saveBar,
					saveNew;
	
	/**
	 * Both are static, so every instance shares them and other classes can read or reset them
	 * directly; animFrame goes up by one on each paintMenu call whichever row is selected.
	 */
	public static short menuIndex, animFrame;

	public SaveMenu(MainCanvas canvas) {
		this.canvas = canvas;
		this.menuIndex = 0;
		animFrame = 0;
		initSprites();
	}

	private void initSprites() {
		this.menuList = SpriteLoader.loadSpriteGrid("/images/menu/menulist.png", 2, 4);
		this.saveBar = SpriteLoader.loadSpriteGrid("/images/menu/savebar.png", 79, 1);
		this.saveNew = SpriteLoader.loadSprite("/images/menu/savenew.png");
		
		// Centres saveNew horizontally in the frame and puts it 60 pixels below the frame's top
		// edge; this position is fixed once here.
		saveNew.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - saveNew.getWidth()) / 2),
							MenuScreen.menuFrame.getY() + 60);
		
		animFrame = 0;
		menuIndex = 0;
	}
	
	/**
	 * Row r is drawn with frame 2r when plain and 2r+1 when it is the selected row, so each branch
	 * differs only in which single row uses its odd frame.
	 */
	public void paintMenu(Graphics g) {
		if (menuIndex == 0) {

			menuList.setFrame(1);
			// The column is centred as if each row were 7 pixels shorter than the sprite, and rows
			// are then stacked one full sprite height apart; e.g. frame height 200 and sprite
			// height 27 give (200-80)/2 = 60, so rows start at Y+60, +87, +114 and +141.
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2));
			menuList.paint(g);
			
			menuList.setFrame(2);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2) + menuList.getHeight());
			menuList.paint(g);

			menuList.setFrame(4);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 2));
			menuList.paint(g);
			
			menuList.setFrame(6);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 3));
			menuList.paint(g);
		
		} else if (menuIndex == 1) {
		
			menuList.setFrame(0);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2));
			menuList.paint(g);
			
			menuList.setFrame(3);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2) + menuList.getHeight());
			menuList.paint(g);

			menuList.setFrame(4);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 2));
			menuList.paint(g);
			
			menuList.setFrame(6);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 3));
			menuList.paint(g);
			
			// The bar is only drawn while the second row is selected; the flag stays set
			// otherwise, and animFrame keeps counting in the meantime.
			if(GameScreen.endingStarted) {
				if (animFrame < 21) {
					saveNew.paint(g);
					// Paints one saveBar copy per pixel column starting 4 pixels in and 13 down
					// from saveNew, so the bar grows 4 columns per paint and reaches 80 columns at
					// animFrame 20.
					for (int i=0; i<(animFrame * 4); i++) {
						saveBar.setPosition(saveNew.getX() + 4 + i, saveNew.getY() + 13);
						saveBar.paint(g);
					}
				} else {
					// On the 21st frame the bar is dropped, the counter restarts and the flag is
					// cleared, so the animation runs once per time endingStarted is set.
					animFrame = 0;
					GameScreen.endingStarted = false;
				}
			}
		} else if (menuIndex == 2) {
			
			menuList.setFrame(0);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2));
			menuList.paint(g);

			menuList.setFrame(2);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2) + menuList.getHeight());
			menuList.paint(g);
			
			menuList.setFrame(5);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 2));
			menuList.paint(g);
			
			menuList.setFrame(6);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 3));
			menuList.paint(g);
			
		} else if (menuIndex == 3) {
			
			menuList.setFrame(0);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2));
			menuList.paint(g);

			menuList.setFrame(2);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2) + menuList.getHeight());
			menuList.paint(g);
			
			menuList.setFrame(4);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 2));
			menuList.paint(g);
			
			menuList.setFrame(7);
			menuList.setPosition(MenuScreen.menuFrame.getX() + ((MenuScreen.menuFrame.getWidth() - menuList.getWidth()) / 2),
						MenuScreen.menuFrame.getY() + ((MenuScreen.menuFrame.getHeight() - (menuList.getHeight() - 7) * 4) / 2)  + (menuList.getHeight() * 3));
			menuList.paint(g);
			
		}
		
		animFrame++;
	}


	/**
	 * Wraps from the first row to the last, so 0 goes to 3.
	 */
	public void previous(){
		menuIndex--;
		if (menuIndex < 0) menuIndex = 3;
	}
	
	/**
	 * Wraps from the last row back to the first, so 3 goes to 0.
	 */
	public void next() {
		menuIndex++;
		if (menuIndex > 3) menuIndex = 0;
	}
}
