/*
 * First title screen: a two-choice sound prompt drawn on musicbg.png, with the highlight cut from
 * onoff.png. runLoop repeats the pause check, key reading, highlight update and drawing about
 * every 33 ms until finished. UP/2 and DOWN/8 toggle selection between 0 and 1, and updateToggle
 * reframes and moves the highlight to match. FIRE/5 sets the volume to 60 for choice 0 or 0 for
 * choice 1, then sets LoaderThread.screenId to 1 so the loader shows the logo splash next.
 */
package com.fenvinix.title;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SoundMenu {

    private long frameDelay;

    private boolean finished;

    private int i;
    
    MainCanvas canvas;
    
    Graphics graphics;
    
    private Sprite background;
    
    private Sprite sprite;

    /**
     * Highlighted choice, always 0 or 1.
     */
    private short selection;

    /**
     * Volume level in steps of 20 on the 0 to 100 scale.
     */
    private short volumeStep;

    /**
     * 创建菜单。
     */
    public SoundMenu(MainCanvas canvas, Graphics graphics) {
    	this.canvas = canvas;
    	this.graphics = graphics;
        this.canvas.setFullScreenMode(true);
        frameDelay = 33;
        i = 0;
        loadImages();
        layoutMenu();
    }

    private void loadImages() {
        try {
            background = new Sprite(Image.createImage("/images/musicbg.png"));
            Image onOffImage = Image.createImage("/images/onoff.png");
            int spriteHeight = onOffImage.getHeight();
            int spriteWidth = onOffImage.getWidth();
            // onoff.png holds two frames stacked vertically, each half the image height; a 100 by
            // 40 image gives 100 by 20 frames, frame 0 for choice 0 and frame 1 for choice 1.
            sprite = new Sprite(onOffImage, spriteWidth, spriteHeight/2);
            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    private void layoutMenu() {
        // The background is centred, and the highlight starts 22 pixels right of and 50 pixels
        // below its top-left corner.
        background.setPosition(
            (canvas.getWidth() - background.getWidth()) / 2,
            (canvas.getHeight() - background.getHeight()) / 2);
		sprite.setFrame(0);
		sprite.setPosition(
		        background.getX() + 22,
		        background.getY() + 50);
        selection = 0;
    }

    public void runLoop() {
        while (!finished) {
        	MainCanvas.instance.showPressAnyKey();
            handleKeys();
            updateToggle();
            render(graphics);
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ex) {
            }
        }
    }

    private void handleKeys() {
        int key = canvas.getKeyStates();
        switch (key) {
        case MainCanvas.FIRE_PRESSED:
        case MainCanvas.KEY_5:
            confirmChoice();
            break;
        case MainCanvas.UP_PRESSED:
		case MainCanvas.KEY_2:
        	// Both directions wrap, so with two choices UP and DOWN each just toggle between 0 and
        	// 1.
        	selection--;
            if (selection < 0)
                selection = 1;
            break;
        case MainCanvas.DOWN_PRESSED:
        case MainCanvas.KEY_8:
        	selection++;
            if (selection > 1)
            	selection = 0;
            break;
        }
    }

    // 按所选项设置音量
    private void confirmChoice() {
        if (selection == 0) {
        	volumeStep = 3;
            // Volume is volumeStep times 20, so 3 gives 60; 0 also turns sound off through
            // setVolume.
            canvas.setVolume(volumeStep*20);
        }
        else if (selection == 1) {
        	volumeStep = 0;
            canvas.setVolume(volumeStep*20);
        }
        // The screen ends after either choice, since selection is only ever 0 or 1.
        finishMenu();
    }

    /**
     * 将精灵放到正确的位置。
     */
    private void updateToggle() {
        if (selection == 0) {
			sprite.setFrame(0);
			sprite.setPosition(
			        background.getX() + 22,
			        background.getY() + 50);
		} 
		else if (selection == 1) {
			// Choice 1 sits 14 pixels lower than choice 0, at 64 instead of 50.
			sprite.setFrame(1);
			sprite.setPosition(
			        background.getX() + 22,
			        background.getY() + 64);
        }
    }

    private void render(Graphics g) {
    	// The white fill clears the previous frame around the background.
    	g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        background.paint(g);
        sprite.paint(g);
        canvas.flushGraphics();
    }

    private void finishMenu() {
        finished = true;
        // LoaderThread reads this only after runLoop returns and showCurrentScreen ends.
        LoaderThread.screenId = 1;
        System.gc();
    }
}
