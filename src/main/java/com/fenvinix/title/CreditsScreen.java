/*
 * Scrolls the canvas's infoLines up a yellow screen until the back key ends it. About every 33 ms
 * runLoop waits out any pause, restarts the scroll once every line has passed the top, reads one
 * key, then draws the visible lines and moves them up 2 pixels. scrollOffset starts at half the
 * canvas height, so the first line appears just below mid-screen.
 */
package com.fenvinix.title;

import javax.microedition.lcdui.Graphics;

/**
 * 滚动显示关于信息的界面。
 */
public class CreditsScreen {

    private long frameDelay;

    private boolean finished;

    private int counter;

    /**
     * Pixels the text has moved up; render adds 2 each frame.
     */
    private short scrollOffset;

    MainCanvas canvas;
    
    Graphics graphics;
    
    /**
     * 创建显示屏。
     */
    public CreditsScreen(MainCanvas canvas, Graphics graphics) {
    	this.canvas = canvas;
    	this.graphics = graphics;
        this.canvas.setFullScreenMode(true);
        frameDelay = 33;
        counter = 0;
        prepare();
        scrollOffset = (short)(canvas.getHeight() / 2);
    }
    
    private void prepare() {
    }

    public void runLoop() {
        while (!finished) {
        	MainCanvas.instance.showPressAnyKey();
            clampScroll();
            handleKeys();
            render(graphics);
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException ex) {
            }
        }
    }

    // 不让滚动过头
    private void clampScroll() {
        // The last line is drawn at height + lines*fontHeight - scrollOffset; once that reaches 0
        // or above, every line is gone, and offset 0 puts the first line just below the bottom
        // edge. With height 320, 21 lines and a 16-pixel font, the reset happens at offset 656.
        if (canvas.getHeight() + (canvas.infoLines.length * graphics.getFont().getHeight()) - scrollOffset <= 0) {
            scrollOffset = 0;
        }
    }

    private void handleKeys() {
        int key = canvas.getKeyStates();
        // Only BACK ends the screen; any other key read here is dropped.
        switch (key) {
        case MainCanvas.KEY_BACK:
            finished = true;
            break;
        }
    }

    /*
     * 在这里画图
     */
    private void render(Graphics g) {
        g.setColor(0xf8c808);
        g.fillRect(0,0,canvas.getWidth(),canvas.getHeight());
        // Clipping keeps the scrolling text out of the bottom 23 pixels, where the back label
        // sits.
        g.setClip(0,0,canvas.getWidth(), canvas.getHeight()-23);
        g.setColor(0,0,0);
        for (int i = 0; i < canvas.infoLines.length; i++) {
            // A line is drawn only if its test position lies between 10 pixels above the top and
            // the bottom edge; the y actually drawn is one font height lower than that position.
            if (canvas.getHeight() + (i * g.getFont().getHeight()) - scrollOffset > -10 && canvas.getHeight() + (i * g.getFont().getHeight()) - scrollOffset < canvas.getHeight()) {
                g.drawString(canvas.infoLines[i], canvas.getWidth() / 2, canvas.getHeight() + ((i + 1) * g.getFont().getHeight()) - scrollOffset, Graphics.TOP | Graphics.HCENTER);
            }
        }
        scrollOffset = (short) (scrollOffset + 2);

        // The clip is widened again so the label can be drawn in the bottom strip.
        g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        g.setColor(0x000000);
        g.drawString("返回",canvas.getWidth() - 2, canvas.getHeight() - 2, (Graphics.RIGHT | Graphics.BOTTOM));
        canvas.flushGraphics();
    }
}
