/*
 * Runs the title screens on a thread of their own, one screen at a time, chosen by the static
 * screenId. Each screen blocks inside showCurrentScreen until it is done, and sets screenId to
 * choose what comes next; run then calls showCurrentScreen again, so a screen that leaves screenId
 * unchanged is built again.
 */
package com.fenvinix.title;

import javax.microedition.lcdui.Graphics;

public class LoaderThread implements Runnable {

    /**
     * Left at 0, so the loop only yields between screens.
     */
    private long sleepMillis;

    private boolean stopped;

    MainCanvas canvas;
    
    Graphics graphics;
    
    public static int screenId;

    public static String statusText;

    private int screenCount;

    public static boolean debugMode = false;

    public static int transitionCount;

    /**
     * 创建主循环。
     *
     * @param graphics 用于消息显示的绘图上下文。
     */
    public LoaderThread(MainCanvas canvas, Graphics graphics) {
    	this.canvas = canvas;
    	this.graphics = graphics;
        // Starts on screen 0, the sound prompt, which sets 1 (the logo splash, which sets 2).
        screenId = 0;
    }

    /**
     * 启动主线程。
     */

    public void start() {
        stopped = false;
        new Thread(this).start();
    }

    public void run() {
        while (!stopped) {
        	MainCanvas.instance.showPressAnyKey();
            showCurrentScreen();
            try {
                Thread.sleep(sleepMillis);
            } catch(InterruptedException ex) {
            }
        }
    }

    /**
     * Each case builds a new screen whose constructor loads its own images; System.gc afterwards
     * lets the finished screen's objects be reclaimed. Any other screenId shows nothing and
     * returns at once.
     */
    public void showCurrentScreen() {
        switch(screenId) {
            case 0:
				new SoundMenu(canvas, graphics).runLoop();
            	break;
            case 1:
				new LogoSplash(canvas, graphics).showLogos();
				break;
            case 2:
            	new MenuScreen(canvas, graphics).run();
                break;
        }
        System.gc();
    }
    
}
