/*
 * Describes one animation frame read from a sprite stream: its duration, whether it must be drawn
 * through the sprite's buffer, colour fields, optional hit boxes and a list of placed parts.
 * Sprite2 calls paint with itself, so each placed part is looked up in that sprite's parts table
 * and drawn at the frame's offsets.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SpritePart {

    public SpritePart(DataInputStream dis) {
        read(dis);
    }

    public void read(DataInputStream dis) {
        try {
            duration = dis.readShort();
            // Sprite2.paint checks this flag to choose the offscreen, tinted path.
            needsBuffer = dis.readBoolean();
            colour = dis.readInt();
            opacity = dis.readByte();

            colourIndex = dis.readByte();

            short numBoxes = dis.readShort();

            // A count of zero or less leaves boxes null.
            if (numBoxes > 0) {
                boxes = new HitBox[numBoxes];
                for (int i = 0; i < boxes.length; i++) {
                    boxes[i] = new HitBox(dis);
                }
            }

            partIndices = new short[dis.readShort()];
            offsetsY = new short[partIndices.length];
            offsetsX = new short[partIndices.length];
            alphas = new byte[partIndices.length];


            // Each placed part is a part index, an x offset, a y offset and an alpha byte, read in
            // that order.
            for (int i = 0; i < partIndices.length; i++) {
                partIndices[i] = dis.readShort();
                offsetsX[i] = dis.readShort();
                offsetsY[i] = dis.readShort();
                alphas[i] = dis.readByte();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void paint(Graphics g, Sprite2 sprite, int x, int y, int transform) {
        // Draws from the last entry to the first, so entry 0 is drawn last and lands on top.
        for (int index = partIndices.length - 1; index >= 0; index--) {
            sprite.parts[partIndices[index]].draw(g, sprite, x, y, offsetsX[index], offsetsY[index], transform, alphas[index]);
        }
    }

    public int getColour() {
        // colourIndex counts from 1, so 3 gives PALETTE[2], 0xff0000, while 0, a negative value or
        // anything above 6 gives -1.
        if (colourIndex > 0 && colourIndex <= PALETTE.length) {
            return PALETTE[colourIndex - 1];
        }
        return -1;
    }

    public boolean collides(int x, int y, int width, int height, int spriteX, int spriteY) {
        // A frame read with no boxes has boxes null and collides with nothing.
        for (int i = 0; boxes != null && i < boxes.length; i++) {
            // Each box is moved by spriteX and spriteY before the inclusive overlap test.
            if (boxes[i].intersects(x, y, width, height, boxes[i].x + spriteX, boxes[i].y + spriteY, boxes[i].width, boxes[i].height)) {
                return true;
            }
        }
        return false;
    }

    public short duration;
    public boolean needsBuffer;
    public int colour;
    public byte opacity;
    public byte colourIndex;
    public HitBox boxes[];
    public short partIndices[];
    public short offsetsX[];
    public short offsetsY[];
    public byte alphas[];
    public static int PALETTE[] = { 0, 0xffffff, 0xff0000, 0x0000ff, 0x00ff00, 0xffff00 };
}
