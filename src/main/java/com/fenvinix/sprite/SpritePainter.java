package com.fenvinix.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class SpritePainter {
    Sprite sprite;

    public SpritePainter(Sprite sprite) {
        this.sprite = sprite;
    }
    
    /**
     * 绘制给定的精灵到指定的坐标位置。
     * @param g 绘图上下文
     * @param x 精灵的新X坐标
     * @param y 精灵的新Y坐标
     */
    public void placeAndPaint(Graphics g, int x, int y) {
        // Position is set before painting so the sprite draws at x, y, and the new position stays
        // on the sprite after the call.
        sprite.setPosition(x, y);
        sprite.paint(g);
    }
}
