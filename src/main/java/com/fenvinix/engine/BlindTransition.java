/*
 * Draws black horizontal stripes, one every height/stripes pixels, all sharing one height.
 * animateClose shrinks that height on each call and animateOpen grows it. reset picks the starting
 * height, and each animate call returns true once its end is reached.
 */
package com.fenvinix.engine;

import javax.microedition.lcdui.Graphics;

public class BlindTransition {

    private int width, height, offset, stripes;

    public void reset(boolean d) {
        if (d == true) {
            offset = (height / stripes);
        } else {
            offset = -5;
        }
    }

    public BlindTransition(int width, int height, int stripes) {
        this.width = width;
        this.height = height;
        this.stripes = stripes;
        this.reset(true);
    }

    public boolean animateClose(Graphics g) {
        // With height 100 and 10 stripes, offset runs from 10 down to -1 over twelve
        // false-returning calls, then the next call returns true.
        if (offset >= -1) {
            int w = width;
            int h = height / stripes;

            g.setColor(0, 0, 0);
            for (int i = 0; i <= stripes; i++) {
                g.fillRect(0, (h * i), w, offset);
            }

            offset--;

            return false;
        } else {
            return true;
        }

    }

    public boolean animateOpen(Graphics g) {
        g.setColor(0, 0, 0);

        int w = width;
        int h = height / stripes;

        for (int i = 0; i <= stripes; i++) {
            g.fillRect(0, (h * i), w, offset);
        }

        offset = offset + 2;

        if (offset >= (h + 5)) {
            return true;
        } else {
            return false;
        }
    }
}
