/*
 * Shows /images/logo1.png to logo3.png in turn, each centred on the screen for one second, then
 * sets LoaderThread.screenId to 2 and waits one more second before returning to the loader loop.
 * The images are loaded fresh on each call, and the screen is drawn with MainCanvas's fixed screen
 * size, not the canvas size.
 */
package com.fenvinix.title;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LogoSplash {

    MainCanvas canvas;
    
    Graphics graphics;
    
    public LogoSplash(MainCanvas canvas, Graphics graphics) {
    	this.canvas = canvas;
    	this.graphics = graphics;
        this.canvas.setFullScreenMode(true);
        prepare();
        release();
    }
 
    private void prepare() {
    }
    
    private void release() {
    }

    public void showLogos() {
        int TITLE_COUNT = 3;
        Image[] logoImage = new Image[TITLE_COUNT];
        // A failed load is only printed; that slot and those after it stay null.
        try {
            for (int i = 0; i < TITLE_COUNT; i++) {
                logoImage[i] = Image.createImage("/images/logo" + (i + 1) + ".png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (int j = 0; j < TITLE_COUNT; j++) {
            // The first two logos are drawn on white, the last one on black.
            if (j != TITLE_COUNT - 1) {
                graphics.setColor(0xffffff);
            } else {
                graphics.setColor(0x000000);
            }

            graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Centring example: a 200-pixel-wide logo on the 240-pixel screen is drawn at x = 20.
            graphics.drawImage(logoImage[j], (MainCanvas.screenWidth - logoImage[j].getWidth()) / 2, (MainCanvas.screenHeight - logoImage[j].getHeight()) / 2, 0);

            canvas.flushGraphics();
			// sleepMillis blocks the loader thread, so no keys are read while a logo is shown.
			canvas.sleepMillis(1000);
        }
        LoaderThread.screenId = 2;
        canvas.sleepMillis(1000);
    }

    private void paintNothing(Graphics g) {
    }

    private void setSpriteHidden(Sprite s, boolean b) {
    }

    private void setSpriteFlipped(Sprite s, boolean b) {
    }

    private void setSpriteMirrored(Sprite s, boolean b) {
    }

    private void setSpriteVisible(Sprite s, boolean b) {
    }

    private void setSpriteLooping(Sprite s, boolean b) {

    }

    private void setSpritePaused(Sprite s, boolean b) {
    }

    /**
     * Returns the next index and wraps to 0 at limit: with limit 3, 0 gives 1 and 2 gives 0.
     */
    private short nextIndex(int index, int limit) {

        if (++index < limit) {
            return (short) index;
        }
        return (short) 0;
    }

    private void clearState() {
    }

    

}
