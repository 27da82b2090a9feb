package com.fenvinix.title;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    private MainCanvas canvas;

    public static GameMidlet instance;

    public GameMidlet() {
        // Published before the canvas is built so other code can reach the MIDlet, e.g. to call
        // exitApp.
        instance=this;
    }

    public void startApp() {
        // Built here, not in the constructor: the screen thread loads images at once, and the
        // host only finds them through the MIDlet it has made current before startApp.
        if (canvas == null) {
            // Building MainCanvas shows it and starts the screen thread.
            canvas = new MainCanvas(Display.getDisplay(this));           
        }
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean arg) {

    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

}
