/*
 * Full-screen game canvas holding the state that the title screens share. Its constructor reads
 * layout values from the "set" resource and the volume from a record store, shows itself, and
 * starts LoaderThread, which then drives the screens on its own thread. keyPressed stores the
 * latest raw key in pendingKey, and getKeyStates takes and clears it, mapping device codes through
 * a table picked by configMode. hideNotify marks the canvas paused and stops audio; each screen
 * loop calls showPressAnyKey, which blocks until a key is pressed. The static instance and display
 * let other classes reach the single canvas.
 */
package com.fenvinix.title;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import com.fenvinix.title.audio.AudioPlayer;

public class MainCanvas extends GameCanvas {

    public static Display display;

    Graphics graphics;

    /**
     * Latest raw key code, 0 when none; written on the event thread and taken on the loader
     * thread, both under the canvas lock.
     */
    private int pendingKey;

    /**
     * Volume on a 0 to 100 scale; setVolume keeps it in range and sets soundOn false only for 0.
     */
    static int volume = 100;

    static boolean soundOn = true;

    /**
     * Record 1 of this store holds an int volume followed by a boolean soundOn.
     */
    static String recordStoreName = "sh_RMS";

    /**
     * Values returned by getKeyStates: the negative ones equal the raw codes of configMode 0, and
     * the digit, star and pound ones equal the Canvas KEY_NUM and KEY_STAR/KEY_POUND codes.
     */
    public static final byte UP_PRESSED = -1;
    public static final byte DOWN_PRESSED = -2;
    public static final byte LEFT_PRESSED = -3;
    public static final byte RIGHT_PRESSED = -4;
    public static final byte FIRE_PRESSED = -5;
    public static final byte KEY_MENU = -6;
    public static final byte KEY_BACK = -7;
    public static final byte KEY_0 = 48;
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    public static final byte KEY_POUND = 35;
    public static final byte KEY_STAR = 42;

    public boolean configLoaded = false;

    /**
     * Picks the device key table in getKeyStates; read from "set", 0 if the file is absent.
     */
    private int configMode = 0;

    /**
     * Play area size; the constructor centres it on the screen to get originX, originY, right and
     * bottom.
     */
    public static int gameWidth = 240;
    public static int gameHeight = 273;

    // 屏幕宽高
    public static int screenWidth = 240;
    /**
     * showPressAnyKey and LogoSplash draw with these fixed values rather than the canvas size.
     */
    public static int screenHeight = 320;

    /**
     * Lines scrolled by CreditsScreen; loadConfig replaces them with a fixed list when "set" is
     * read.
     */
    public String[] infoLines = {
            "DEFAULT"
    };
    public String[] labels = {"DEFAULT"};
    public String[] extraLines;
    public String[] notes;

    /**
     * Layout values overwritten from "set" when it is present.
     */
    public int buttonWidth = 162;
    public int buttonHeight = 71;
    public int spacing = 16;
    public int fontSize = 29;
    public int margin = 14;
    public int padding = 6;

    public static final byte DIGIT_KEY_COUNT = 10;

    public static short originY;
    public static short originX;
    public static short bottom;
    public static short right;

    public static MainCanvas instance;

    /**
     * Counts getKeyStates calls for isKeyReady.
     */
    int idleCount = 0;

    /**
     * Set by hideNotify and cleared by showPressAnyKey once a key is pressed.
     */
    public boolean paused;

    public MainCanvas(Display disp) {
        super(false);
        display = disp;
        instance = this;
        // The config is loaded first so that gameWidth and gameHeight from "set" are in place when
        // the play area is centred below.
        loadConfig();
        display.setCurrent(this);
        // Full screen first: switching the mode may rebuild the off-screen buffer.
        this.setFullScreenMode(true);
        graphics = this.getGraphics();
        // Volume and sound flag are loaded before the loader thread starts its first screen.
        loadSettings();

        // All screens get this one off-screen Graphics and show their frames with flushGraphics.
        LoaderThread main = new LoaderThread(this, graphics);
        main.start();

        AudioPlayer music = null;
        // Example: height 320 and gameHeight 273 give originY 23 and bottom 296; width 240 and
        // gameWidth 240 give originX 0.
        originY = (short) ((this.getHeight() - gameHeight) / 2);
        originX = (short) ((this.getWidth() - gameWidth) / 2);
        bottom = (short) (originY + gameHeight);
        right = (short) (originX + gameWidth);
    }

    /**
     * Reads "set" in this order: a boolean that is discarded, configMode, gameWidth, gameHeight, a
     * counted list of UTF strings that are skipped, a second counted list also skipped, then six
     * layout ints. With no resource the defaults stay; an IOException partway keeps the values
     * read so far and skips the rest, the closes included.
     */
    public void loadConfig() {
        InputStream conFile = Runtime.getRuntime().getClass().getResourceAsStream("/"
                + "set");
        if (conFile == null) {
            return;
        }
        DataInputStream dis = new DataInputStream(conFile);
        try {
            configLoaded = false;
            dis.readBoolean();
            configMode = dis.readInt();
            gameWidth = dis.readInt();
            gameHeight = dis.readInt();
            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                dis.readUTF();
            }
            int k = dis.readInt();
            // The strings are read and discarded, so labels ends up with k null entries.
            labels = new String[k];
            for (int i = 0; i < k; i++) {
                dis.readUTF();
            }
            // 写死info页面
            infoLines = new String[]{
                    "关于信息",
                    "",
                    "发行商",
                    "示例互动娱乐",
                    "出版工作室",
                    "客服电话：",
                    "000-00000000",
                    "客服邮箱：",
                    "support@",
                    "studio.example",
                    "提供商",
                    "示例内容",
                    "供应工作室",
                    "",
                    "网址",
                    "www.provider.example",
                    "",
                    "版权归示例",
                    "软件开发",
                    "工作室",
                    "(Sample)所有"
            };

            buttonWidth = dis.readInt();
            buttonHeight = dis.readInt();
            spacing = dis.readInt();
            fontSize = dis.readInt();
            margin = dis.readInt();
            padding = dis.readInt();

            dis.close();
            conFile.close();
        } catch (IOException ioe) {
            System.err.println("read screen size error!!");
        }
    }

    public void clearKey() {
        pendingKey = 0;
    }

    public boolean isKeyReady() {  // 第一次调用之后才返回true
        // Post-increment: with idleCount 0 the call returns false and leaves 1; later calls return
        // true, but a nonzero pendingKey resets the count so the call after returns false again.
        if ((idleCount++) > 0) {
            if (pendingKey != 0) {
                idleCount = 0;
            }
            return true;
        }
        return false;
    }

    public int getKeyStates() {
        int key;
        // keyPressed takes the same lock, so a press cannot land between the read and the clear.
        synchronized (this) {
            key = pendingKey;
            pendingKey = 0;
        }
        // When not ready, the raw code is returned untranslated; pendingKey is already cleared, so
        // the reset in isKeyReady only happens if a press lands after the clear.
        if (isKeyReady()) {
            // Mode 0 maps each code to itself; mode 1 uses -22/-21 for back/menu, -20 for fire, -6
            // for down and -5 for right; mode 3 swaps -6 and -7 compared with mode 0. A code
            // missing from the table falls through and is returned as is, so in mode 1 a raw -4
            // still reads as RIGHT_PRESSED. Modes outside 0 to 4 use no table.
            if (configMode == 0) {
                switch (key) {
                    case -7:
                        return KEY_BACK;
                    case -6:
                        return KEY_MENU;
                    case -5:
                        return FIRE_PRESSED;
                    case -4:
                        return RIGHT_PRESSED;
                    case -3:
                        return LEFT_PRESSED;
                    case -2:
                        return DOWN_PRESSED;
                    case -1:
                        return UP_PRESSED;
                }
            } else if (configMode == 1) {
                switch (key) {
                    case -22:
                        return KEY_BACK;
                    case -21:
                        return KEY_MENU;
                    case -20:
                        return FIRE_PRESSED;
                    case -6:
                        return DOWN_PRESSED;
                    case -5:
                        return RIGHT_PRESSED;
                    case -2:
                        return LEFT_PRESSED;
                    case -1:
                        return UP_PRESSED;
                }
            } else if (configMode == 2) {
                switch (key) {
                    case -22:
                        return KEY_BACK;
                    case -21:
                        return KEY_MENU;
                    case -5:
                        return FIRE_PRESSED;
                    case -4:
                        return RIGHT_PRESSED;
                    case -3:
                        return LEFT_PRESSED;
                    case -2:
                        return DOWN_PRESSED;
                    case -1:
                        return UP_PRESSED;
                }
            } else if (configMode == 3) {
                switch (key) {
                    case -7:
                        return KEY_MENU;
                    case -6:
                        return KEY_BACK;
                    case -5:
                        return FIRE_PRESSED;
                    case -4:
                        return RIGHT_PRESSED;
                    case -3:
                        return LEFT_PRESSED;
                    case -2:
                        return DOWN_PRESSED;
                    case -1:
                        return UP_PRESSED;
                }
            } else if (configMode == 4) {
                switch (key) {
                    case -11:
                        return KEY_BACK;
                    case -10:
                        return KEY_MENU;
                    case -5:
                        return FIRE_PRESSED;
                    case -4:
                        return RIGHT_PRESSED;
                    case -3:
                        return LEFT_PRESSED;
                    case -2:
                        return DOWN_PRESSED;
                    case -1:
                        return UP_PRESSED;
                }
            }
            // Each case returns the value it matched, since KEY_NUM1 is 49 and so on, so this
            // switch leaves the code unchanged.
            switch (key) {
                case Canvas.KEY_NUM1:

                    return KEY_1;

                case Canvas.KEY_NUM2:

                    return KEY_2;

                case Canvas.KEY_NUM3:

                    return KEY_3;

                case Canvas.KEY_NUM4:

                    return KEY_4;

                case Canvas.KEY_NUM5:

                    return KEY_5;

                case Canvas.KEY_NUM6:

                    return KEY_6;

                case Canvas.KEY_NUM7:

                    return KEY_7;

                case Canvas.KEY_NUM8:

                    return KEY_8;

                case Canvas.KEY_NUM9:

                    return KEY_9;

                case Canvas.KEY_NUM0:

                    return KEY_0;

                case Canvas.KEY_STAR:

                    return KEY_STAR;

                case Canvas.KEY_POUND:

                    return KEY_POUND;

            }
        }
        // 0 when nothing was pressed, otherwise the raw code.
        return key;
    }

    /**
     * Takes the same lock as getKeyStates; a newer press overwrites one not yet read, so each
     * frame sees only the latest key.
     */
    protected synchronized void keyPressed(int keyCode) {
        pendingKey = keyCode;
    }

    protected void keyRepeated(int keyCode) {
        // A held key keeps arriving as fresh presses.
        keyPressed(keyCode);
    }

    public void showNotify() {
    }

    /**
     * The platform calls this when the canvas is hidden; audio is stopped only if a player exists.
     */
    public void hideNotify() {
        paused = true;
        if (AudioPlayer.instance != null) {
            AudioPlayer.instance.stop();
        }
    }

    public void showPressAnyKey() {
        // Runs on the loader thread at the top of each screen loop and polls without sleeping
        // until a key arrives. The key that resumes is consumed here, so the screen never sees it;
        // play(1) then restarts audio if a player exists.
        while (paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            // Centres the prompt in the fixed 240 by 320 area: x = 120 minus half the text width.
            graphics.drawString("按任意键继续", (screenWidth / 2) - (graphics.getFont().stringWidth("按任意键继续") / 2), (screenHeight / 2) - (graphics.getFont().getHeight() / 2), 0);
            flushGraphics();
            if (getKeyStates() != 0) {
                paused = false;
                if (AudioPlayer.instance != null) {
                    AudioPlayer.instance.play(1);
                }
            }
        }
    }

    public static boolean setVolume(int vol) {
        // Out-of-range values return false and leave volume and soundOn unchanged; for example 60
        // is stored and sets soundOn true. Nothing is written to the record store here.
        if ((vol > 100) || (vol < 0)) {
            return false;
        }
        volume = vol;
        if (volume == 0) {
            soundOn = false;
        } else {
            soundOn = true;
        }
        return true;
    }

    public static int getVolume() {
        return volume;
    }

    // 读取并设置音量
    public void loadSettings() {
        RecordStore rs = null;
        try {
            // openRecordStore creates the store if missing, so on a first run getRecord(1) throws
            // and the defaults 100 and true remain. Any failure is swallowed; if rs is null the
            // close attempt throws, and the inner catch absorbs that.
            rs = openRecordStore(recordStoreName);
            byte[] myData = rs.getRecord(1);

            ByteArrayInputStream bais = new ByteArrayInputStream(myData);

            DataInputStream dis = new DataInputStream(bais);

            volume = dis.readInt();
            if (volume > 100 || volume < 0) {
                volume = 100;
            }
            // soundOn comes from the record itself, not from volume as in setVolume.
            soundOn = dis.readBoolean();

            dis.close();
            bais.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    public static boolean deleteRecordStore(String name) {
        // Record store names are limited to 32 characters.
        if (name.length() > 32) {
            return false;
        }

        try {
            RecordStore.deleteRecordStore(name);
            return true;
        } catch (Exception e) {
            // True is returned even when deletion fails, for example for a missing store, so true
            // only means the name length passed.
            return true;
        }
    }

    public static RecordStore openRecordStore(String name) {
        RecordStore rs = null;
        if (name.length() > 32) {
            return null;
        }

        try {
            // The true argument creates the store if it does not exist; on failure rs stays null
            // and null is returned.
            rs = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            System.err.println("Open RMS error !");
        }
        return rs;
    }

    public static boolean recordStoreExists() {
        // listRecordStores returns null when this suite owns no stores.
        String[] rsList = RecordStore.listRecordStores();

        if (rsList == null) {
            return false;
        }

        for (int i = 0; i < rsList.length; i++) {
            if (rsList[i].equals(recordStoreName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks the calling thread and ignores interruption; LogoSplash uses it on the loader thread.
     */
    public void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

}
