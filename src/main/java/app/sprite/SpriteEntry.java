/*
 * Decodes one sprite part, an image-set index plus a frame number, from a data stream and draws
 * that frame with MIDP Graphics.drawRegion. draw looks up the frame rectangle in the chosen
 * ImageSet and moves the part's local x, y to where the whole-sprite transform puts it inside the
 * sprite's bounds. It then merges the part's own transform with the sprite transform via
 * combineTransform and skips drawing when isVisible finds the frame outside the clip. swapsAxes
 * tells both the position step and the clip test whether the frame's width and height trade
 * places.
 */
package app.sprite;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import app.image.ImageSet;

public class SpriteEntry {

  /**
   * Index into the images array of the Sprite2 passed to draw.
   */
  public byte frameIndex;
  
  
  /**
   * Frame number passed to every ImageSet frame getter in draw.
   */
  public short frame;
  
  
  /**
   * Fields are filled at once from the stream; see read for the byte layout and failure behaviour.
   */
  public SpriteEntry(DataInputStream in) {
    read(in);
  }
  
  public void read(DataInputStream in) {
    try {
      // Reads one byte then a big-endian two-byte short, so each entry takes three bytes in
      // exactly this order.
      frameIndex = in.readByte();
      frame = in.readShort();
    } catch (Exception e) {
      // A read failure is only printed; fields keep what they held before (zero for a new entry)
      // and the stream may be left part way into the entry.
      e.printStackTrace();
    }
  }
  
  
  
  // Transform codes are the MIDP Sprite.TRANS_* values passed to drawRegion.
  public void draw(Graphics g, Sprite2 sprite, int wOffset, int hOffset, int x, int y, int transform, int frameTransform) {
    
    // With transform 0 or any code not handled below, the part is drawn at x, y unchanged.
    int drawX = x;
    int drawY = y;
    
    // Apply the sprite transform to the positions.
    ImageSet img = sprite.images[frameIndex];
    int fx = img.getFrameX(frame);
    int fy = img.getFrameY(frame);
    int fw = img.getFrameWidth(frame);
    int fh = img.getFrameHeight(frame);
    // Mirror reflects x across the sprite width. Example: width 32, x 4, fw 10, no frame rotation
    // gives drawX 32 - 4 - 10 = 18, so the frame's right edge lands 4 pixels from the sprite's
    // right edge.
    if (transform == 2) {
      if (swapsAxes(frameTransform)) {
        drawX = sprite.getWidthForTransform() - x - fh;
      } else {
        drawX = sprite.getWidthForTransform() - x - fw;
      }
    } else if (transform == 5) {
      if (swapsAxes(frameTransform)) {
        drawX = sprite.getWidthForTransform() - y - fw;
        drawY = x;
      } else {
        drawX = sprite.getWidthForTransform() - y - fh;
        drawY = x;
      }
    } else if (transform == 3) {
      if (swapsAxes(frameTransform)) {
        drawX = sprite.getWidthForTransform() - x - fh;
        drawY = sprite.getHeightForTransform() - y - fw;
      } else {
        drawX = sprite.getWidthForTransform() - x - fw;
        drawY = sprite.getHeightForTransform() - y - fh;
      }
    } else if (transform == 6) {
      if (swapsAxes(frameTransform)) {
        drawX = y;
        drawY = sprite.getHeightForTransform() - fh - x;
      } else {
        drawX = y;
        drawY = sprite.getHeightForTransform() - fw - x;
      }
    } else if (transform == 7) {
      if (swapsAxes(frameTransform)) {
        drawX = sprite.getWidthForTransform() - y - fw;
        drawY = sprite.getHeightForTransform() - x - fh;
      } else {
        drawX = sprite.getWidthForTransform() - y - fh;
        drawY = sprite.getHeightForTransform() - x - fw;
      }
    } else if (transform == 1) {
      if (swapsAxes(frameTransform)) {
        drawX = x;
        drawY = sprite.getHeightForTransform() - y - fw;
      } else {
        drawX = x;
        drawY = sprite.getHeightForTransform() - y - fh;
      }
    } else if (transform == 4) {
      if (swapsAxes(frameTransform)) {
        drawX = y;
        drawY = x;
      } else {
        drawX = y;
        drawY = x;
      }
    }
    
    // Combine the frame with the sprite transform.
    int newTransform = combineTransform(frameTransform, transform);
    
    // Offsets are added after the transform math, so they shift the part without being mirrored or
    // rotated.
    drawX += wOffset;
    drawY += hOffset;
    
    // Clip image. A transform that swaps axes draws the frame fh wide and fw high.
    if (swapsAxes(newTransform) ? isVisible(g, drawX, drawY, fh, fw) : isVisible(g, drawX, drawY, fw, fh)) {
      // MIDP treats anchor 0 as TOP|LEFT, so drawX, drawY is the top-left corner of the
      // transformed region.
      g.drawRegion(img.getImage(), fx, fy, fw, fh, newTransform, drawX, drawY, 0); 
    }
  }
  
  
  /**
   * True for 4, 5, 6 and 7, the codes that turn by 90 or 270 degrees.
   */
  boolean swapsAxes(int transform) {
    if (transform == 5 || transform == 6 ||
        transform == 4 || transform == 7) {
      return true;
    }
    return false;
  }
  
  
  /**
   * Table giving the single code for applying apply after base, both 0 to 7. Code 0 on either side
   * returns the other code; for example, base 1 with apply 2 returns 3, and base 5 with apply 6
   * returns 0.
   */
  int combineTransform(int base, int apply) {
    switch (base) {
      case 0:
        return apply;
      case 1:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 0;
          case 2:
            return 3;
          case 3:
            return 2;
          case 4:
            return 5;
          case 5:
            return 4;
          case 6:
            return 7;
          case 7:
            return 6;
        }
        break;
      case 2:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 3;
          case 2:
            return 0;
          case 3:
            return 1;
          case 4:
            return 6;
          case 5:
            return 7;
          case 6:
            return 4;
          case 7:
            return 5;
        }
        break;
      case 3:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 2;
          case 2:
            return 1;
          case 3:
            return 0;
          case 4:
            return 7;
          case 5:
            return 6;
          case 6:
            return 5;
          case 7:
            return 4;
        }
        break;
      case 4:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 6;
          case 2:
            return 5;
          case 3:
            return 7;
          case 4:
            return 0;
          case 5:
            return 2;
          case 6:
            return 1;
          case 7:
            return 3;
        }
        break;
      case 5:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 7;
          case 2:
            return 4;
          case 3:
            return 6;
          case 4:
            return 1;
          case 5:
            return 3;
          case 6:
            return 0;
          case 7:
            return 2;
        }
        break;
      case 6:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 4;
          case 2:
            return 7;
          case 3:
            return 5;
          case 4:
            return 2;
          case 5:
            return 0;
          case 6:
            return 3;
          case 7:
            return 1;
        }
        break;
      case 7:
        switch (apply) {
          case 0:
            return base;
          case 1:
            return 5;
          case 2:
            return 6;
          case 3:
            return 4;
          case 4:
            return 3;
          case 5:
            return 1;
          case 6:
            return 2;
          case 7:
            return 0;
        }
        break;
    }
    // Reached when base is outside 0 to 7, or when base is 1 to 7 and apply is outside that range;
    // such input draws untransformed.
    return 0;
  }
  
  
  boolean isVisible(Graphics g, int x, int y, int w, int h) {
    // x, y = top left corner
    if (x >= g.getClipX() - w && x < g.getClipX() + g.getClipWidth()) {
      if (y >= g.getClipY() - h && y < g.getClipY() + g.getClipHeight()) {
        return true;
      }
    }
    return false;
  }
  
  
}
