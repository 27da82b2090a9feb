/*
 * Holds one rectangle read from a sprite stream, a type byte plus x, y, width and height, and
 * tests two rectangles for overlap.
 */
package app.sprite;

import java.io.DataInputStream;

public class HitBox {
    public HitBox(DataInputStream dis) {
        read(dis);
    }

    public void read(DataInputStream dis) {
        try {
            type = dis.readByte();
            x = dis.readShort();
            y = dis.readShort();
            width = dis.readShort();
            height = dis.readShort();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges count as touching: boxes at x 0 width 10 and at x 10 width 5 give 0 + 10 >= 10 and
        // so intersect. This box's own fields are not used, so callers pass both rectangles.
        if (x1 + w1 >= x2 && y1 + h1 >= y2 && x2 + w2 >= x1 && y2 + h2 >= y1) {
            return true;
        } else {
            return false;
        }
    }

    public byte type;
    public short x;
    public short y;
    public short width;
    public short height;
}
