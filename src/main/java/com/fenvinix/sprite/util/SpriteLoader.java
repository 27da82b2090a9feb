/*
 * Builds Sprites from image resources in three forms: the whole image as one frame, a grid of
 * equal frames, or a grid played through a given frame sequence. Each method loads the image
 * itself and rethrows an IOException as an unchecked RuntimeException whose message holds the
 * resource name and the exception.
 */
package com.fenvinix.sprite.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteLoader {
    public static Sprite loadSprite(String name) {
        Sprite s;
        try {
            Image i = Image.createImage(name);
            s = new Sprite(i);
            return s;
        } catch (IOException e) {
            throw new RuntimeException(name+"\u7842\u770e\u7947\u30cd\u5cbf\u7c87:"+e);
        }
    }

    public static Sprite loadSpriteGrid(String name, int columns, int rows) {
        Sprite s;
        try {
            Image i = Image.createImage(name);
            // Frame size is the image size divided by the counts with integer division, so a
            // 96-pixel-wide image with 3 columns gives 32-pixel frames; Sprite rejects an image
            // that is not an exact multiple of the frame size.
            s = new Sprite(i, i.getWidth() / columns, i.getHeight() / rows);
            return s;
        } catch (IOException e) {
            throw new RuntimeException(name+"\u7842\u770e\u7947\u30cd\u5cbf\u7c87:"+e);
        }
    }

    public static Sprite loadSpriteAnimation(String name, int columns, int rows, int[] sequence) {
        Sprite s;
        try {
            Image i = Image.createImage(name);
            s = new Sprite(i, i.getWidth() / columns, i.getHeight() / rows);
            // Entries in sequence must be frame indices below columns times rows.
            s.setFrameSequence(sequence);
            return s;
        } catch (IOException e) {
            throw new RuntimeException(name+"\u7842\u770e\u7947\u30cd\u5cbf\u7c87:"+e);
        }
    }
}
