/*
 * Shakes drawing by setting the translation of a Graphics object on each call to apply,
 * alternating between two offsets on even and odd steps. mode picks the pattern: modes 1 to 3 move
 * vertically by 1, 3 or 5, modes 4 to 6 move horizontally by the same amounts, and modes 7 to 9
 * use random offsets, while any other mode only resets the origin. Sprite2.paintAll calls apply
 * once per pass and drops the effect when isFinished reports true.
 */
package app.sprite;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class ShakeEffect {
    static Random random = new Random();

    public ShakeEffect(byte mode) {
        this.mode = mode;
    }

    public void apply(Graphics g) {
        // Resets the translation to the origin first, so each step's offset is absolute rather
        // than added to the last one.
        g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
        switch (mode) {
            default:
                break;

            case 1:
                if (step % 2 == 0)
                    g.translate(0, -1);
                else
                    g.translate(0, 1);
                step++;
                break;

            case 2:
                if (step % 2 == 0)
                    g.translate(0, -3);
                else
                    g.translate(0, 3);
                step++;
                break;

            case 3:
                if (step % 2 == 0)
                    g.translate(0, -5);
                else
                    g.translate(0, 5);
                step++;
                break;

            case 4:
                if (step % 2 == 0)
                    g.translate(-1, 0);
                else
                    g.translate(1, 0);
                step++;
                break;

            case 5:
                if (step % 2 == 0)
                    g.translate(-3, 0);
                else
                    g.translate(3, 0);
                step++;
                break;

            case 6:
                if (step % 2 == 0)
                    g.translate(-5, 0);
                else
                    g.translate(5, 0);
                step++;
                break;

            case 7:
                if (step % 2 == 0) {
                    // nextInt can be negative, so % 2 gives -1, 0 or 1 on each axis; modes 8 and 9
                    // give -3 to 3 and -5 to 5.
                    offsetX = (short) (random.nextInt() % 2);
                    offsetY = (short) (random.nextInt() % 2);
                    g.translate(offsetX, offsetY);
                } else {
                    // The odd step draws at the mirror of the offset pair picked on the previous
                    // even step.
                    g.translate(-offsetX, -offsetY);
                }
                step++;
                break;

            case 8:
                if (step % 2 == 0) {
                    offsetX = (short) (random.nextInt() % 4);
                    offsetY = (short) (random.nextInt() % 4);
                    g.translate(offsetX, offsetY);
                } else {
                    g.translate(-offsetX, -offsetY);
                }
                step++;
                break;

            case 9:
                if (step % 2 == 0) {
                    offsetX = (short) (random.nextInt() % 6);
                    offsetY = (short) (random.nextInt() % 6);
                    g.translate(offsetX, offsetY);
                } else {
                    g.translate(-offsetX, -offsetY);
                }
                step++;
                break;
        }
    }

    public boolean isFinished() {
        // step starts at 0, so this is true before any apply. Once apply has run, modes 1 to 9
        // finish on the fourth call, while any other mode never advances step and is finished
        // after the first.
        if (step % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Counts apply calls for modes 1 to 9; its parity chooses the offset.
     */
    short step;
    short offsetX;
    short offsetY;
    byte mode;
}
