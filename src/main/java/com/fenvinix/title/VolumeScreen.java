/*
 * Lets the player set the volume in six steps, 0 to 5, each worth 20 on MainCanvas's 0 to 100
 * scale. The starting step comes from the current volume; LEFT/4 and RIGHT/6 change it by one
 * within range and at once pass the new value to MainCanvas.setVolume and AudioPlayer.instance.
 * BACK, FIRE and 5 each end runLoop, which otherwise repeats the pause check, key reading and
 * drawing about every 33 ms. The AudioPlayer passed to the constructor is not stored; the static
 * instance is used instead.
 */
package com.fenvinix.title;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.fenvinix.title.audio.AudioPlayer;

public class VolumeScreen {

    private long frameDelay;

    private boolean finished;

    private int counter;

    MainCanvas canvas;
    
    Graphics graphics;
    
    private Sprite panelSprite;
    private Sprite barSprite;
    
    /**
     * Current step, kept from 0 to 5.
     */
    private short level;
    
    /**
     * 创建音量界面。
     */
    public VolumeScreen(MainCanvas canvas, Graphics graphics, AudioPlayer audioPlayer) {
        this.canvas = canvas;
        this.graphics = graphics;
        this.canvas.setFullScreenMode(true);
        frameDelay = 33;
        counter = 0;
        loadImages();
        layoutAndLoadLevel();
    }

    private void loadImages() {
        try {
            panelSprite = new Sprite(Image.createImage("/images/volume.png"));
            Image barImage = Image.createImage("/images/volume_bar.png");
            int barWidth = barImage.getWidth();
            int barHeight = barImage.getHeight();
            // volume_bar.png is split across its width into 6 equal frames, one per step; a
            // 120-pixel image gives 20-pixel frames.
            barSprite = new Sprite(barImage, barWidth / 6, barHeight);

            System.gc();
        } catch (IOException ex) {
            System.err.println("Failed loading images!");
        }
    }

    private void layoutAndLoadLevel() {
    	// Integer division: volume 60 or 70 gives step 3 and 100 gives 5; the fallback step 2
    	// applies only if volume is outside 0 to 100.
    	level = (short)(canvas.getVolume()/20);
        if (level > 5 || level < 0) {
            level = 2;
        }
        panelSprite.setPosition(
        		(canvas.getWidth() - panelSprite.getWidth()) / 2,
        		(canvas.getHeight() - panelSprite.getHeight()) / 2);
    }

    public void runLoop() {
        while (!finished) {
        	MainCanvas.instance.showPressAnyKey();
            handleKeys();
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
        case MainCanvas.KEY_BACK: 
            finished = true;
            break;
			case MainCanvas.RIGHT_PRESSED:
        case MainCanvas.KEY_6:
            // At step 5 RIGHT keeps 5 but still sends the volume again.
            level++;
            if (level > 5) {
                level = 5;
            }
            // level*20 is always within 0 to 100, so setVolume accepts it, and step 0 turns
            // soundOn off.
            canvas.setVolume(level*20);
            // Requires AudioPlayer.instance to exist; unlike MainCanvas.hideNotify, there is no
            // null check here.
            AudioPlayer.instance.setVolume(canvas.getVolume());
            
            break;
			case MainCanvas.FIRE_PRESSED:
        case MainCanvas.KEY_5:
        	finished = true;
            break;
			case MainCanvas.LEFT_PRESSED:
        case MainCanvas.KEY_4:
        	level--;
            if (level < 0) {
                level = 0;
            }
            canvas.setVolume(level*20);
            AudioPlayer.instance.setVolume(canvas.getVolume());
            
            break;
        }
    }

    private void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, MainCanvas.instance.getWidth(),
                MainCanvas.instance.getHeight());
        panelSprite.paint(g);
        // Draws level + 1 segments, so step 0 still shows one; segment i uses frame i at panel x +
        // 36 + i*(frame width + 1), which with 20-pixel frames puts segment 2 at +78.
        for (int i = 0; i <= level; i++) {
            barSprite.setFrame(i);
            barSprite.setPosition(
                    panelSprite.getX() + 36 + i * (barSprite.getWidth() + 1),
                    panelSprite.getY() + 2);
            barSprite.paint(g);
        }
        g.setColor(0xffffff);
        // The back label is drawn 2 pixels in from the bottom-right corner, in white on the black
        // fill.
        g.drawString("返回",canvas.getWidth() - 2, canvas.getHeight() - 2, (Graphics.RIGHT | Graphics.BOTTOM));
        canvas.flushGraphics();
    }
}
