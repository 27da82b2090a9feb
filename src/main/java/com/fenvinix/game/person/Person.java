/*
 * A walker that moves toward the waypoints of one path, one axis at a time, and picks its
 * walk-cycle frame from the direction of each step. PersonManager keeps walkers in row buckets of
 * 10 pixels and calls update once per walker per tick. update runs advance, moves on to the next
 * waypoint when one is reached, and removes the walker and decrements GameScreen.walkerCount after
 * the last waypoint. Otherwise it moves the walker to another bucket when posY lands on a new
 * multiple of 10.
 */
package com.fenvinix.game.person;

import com.fenvinix.engine.GameScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Person {
    
    public boolean done;
    public short posX;
    public short posY;
    public byte frame;  // current animation frame
    public byte speed;
    public byte spriteIndex;
    public byte pathIndex;
    public byte pathStep;
    public boolean waiting;
    public byte prevDir;
    public byte lastAction;
    public byte state;
    public byte stateTime;
    public boolean blocked;
    public boolean visible;

    public Person(int spriteIndex, int speed, int pathIndex) {
    	this.speed = (byte)speed;
    	this.spriteIndex = (byte)spriteIndex;
    	this.pathIndex = (byte)pathIndex;
    	this.pathStep = 0;
    	this.done = false;
    	this.waiting = false;
    	this.prevDir = -1;
    	this.lastAction = -1;
    	this.state = 1;
    }
    
    public void setState(int state) {
        this.state = (byte) state;
        this.stateTime = 0;
    }
    
    /**
     * i must be this walker's index in rowBuckets[row]; the walker may be removed at that index,
     * so callers have to iterate the bucket from the end.
     */
    public void update(PathTable pathTable, Vector[] rowBuckets, int row, int i) {
        boolean removed = false;
        boolean doneWithPath = advance(pathTable);
        if (doneWithPath) {
            pathStep++;
            if (pathStep >= pathTable.paths[pathIndex].length) {
                // Past the last waypoint the person leaves its bucket and GameScreen.walkerCount is
                // decremented.
                rowBuckets[row].removeElementAt(i);
                GameScreen.walkerCount--;
                System.gc();
                removed = true;
            }
        }
        //check if still on the same row
        if (!removed) {
            // A bucket change only happens when posY is exactly on a row boundary; e.g. posY 30
            // while in row 2 moves the walker to bucket 3, and a negative posY goes to bucket 0.
            if ((((posY % 10) == 0) && ((row * 10) != posY))) {

                if (posY < 0) {
                    rowBuckets[0].addElement(
                            rowBuckets[row].elementAt(i));
                } else {
                    rowBuckets[(posY / 10)].addElement(
                            rowBuckets[row].elementAt(i));
                }
                rowBuckets[row].removeElementAt(i);
                
            }
        }
    }
    
    public void paint(Graphics g, Sprite[] personSprites, int x, int y) {
        // The sprite is drawn 10 pixels above posY, so posY marks the foot line used for row
        // sorting.
        personSprites[spriteIndex].setPosition(x + posX, y + posY - 10);
        personSprites[spriteIndex].setFrame(frame);
        personSprites[spriteIndex].paint(g);
    }
    
    // returns false while moving towards the current waypoint and true once it is reached
    public boolean advance(PathTable pathTable) {
        short stepEndX = pathTable.paths[pathIndex][pathStep][0];
        short stepEndY = pathTable.paths[pathIndex][pathStep][1];
        // Vertical distance is closed before horizontal distance, so paths move in L shapes. The
        // frame blocks are 0 for moving down, 4 for up, 8 for right and 12 for left.
        if (posY > stepEndY) {
            setDirection(4);
            posY -= speed;
        } else if (posY < stepEndY) {
            setDirection(0);
            posY += speed;
        } else if (posX > stepEndX) {
            setDirection(12);
            posX -= speed;
        } else if (posX < stepEndX) {
            setDirection(8);
            posX += speed;
        } else { 
            return true;
        }
        return false;
    }

    // cycles the frame through the four frames starting at i
    private void setDirection(int i) {
        // Keeps cycling i..i+3 while the direction is unchanged; e.g. for i=4 the frames run 4, 5,
        // 6, 7, 4, and a turn from another block jumps straight to i.
        if (frame >= i && frame <= (i+3)) {
            if (frame > (i+2)) {
                frame = (byte) i;
            } else {
                frame++;
            }
        } else {
            frame = (byte) i;
        }
    }

}
