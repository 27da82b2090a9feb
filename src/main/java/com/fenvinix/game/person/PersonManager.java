/*
 * Loads ten walker sprite sheets and keeps Person objects in 48 row buckets keyed by posY/10, so
 * one bucket covers a 10-pixel band. spawn places a new walker at the first waypoint of a random
 * path with a random sprite and speed. paintRow and updateRow then work on one bucket at a time,
 * so callers drive rows in the order they want them drawn. Walkers move between buckets themselves
 * in Person.update.
 */
package com.fenvinix.game.person;

import java.util.Random;
import java.util.Vector;

import com.fenvinix.sprite.util.SpriteLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class PersonManager {
    
    private Random r;
    
    public int activeCount;
    String s = "/images/person/";
    // animation frame sequence of the person sprites
    int [] frameMap = {
        1, 0, 1, 2,
        4, 3, 4, 5,
        10, 9, 10, 11,
        7, 6, 7, 8,
    };
    public Sprite[] personSprites;
    public Vector[] rowBuckets;
    public Sprite[] pieceSprites;
    public PathTable pathTable;
    
    public PersonManager() {
        r = new Random();
        personSprites = new Sprite [10];
        personSprites[0] = SpriteLoader.loadSpriteAnimation(s+"person1.png", 3, 4, frameMap);
        personSprites[1] = SpriteLoader.loadSpriteAnimation(s+"person2.png", 3, 4, frameMap);
        personSprites[2] = SpriteLoader.loadSpriteAnimation(s+"person3.png", 3, 4, frameMap);
        personSprites[3] = SpriteLoader.loadSpriteAnimation(s+"person4.png", 3, 4, frameMap);
        personSprites[4] = SpriteLoader.loadSpriteAnimation(s+"person5.png", 3, 4, frameMap);
        personSprites[5] = SpriteLoader.loadSpriteAnimation(s+"person6.png", 3, 4, frameMap);
        personSprites[6] = SpriteLoader.loadSpriteAnimation(s+"person7.png", 3, 4, frameMap);
        personSprites[7] = SpriteLoader.loadSpriteAnimation(s+"person8.png", 3, 4, frameMap);
        personSprites[8] = SpriteLoader.loadSpriteAnimation(s+"person9.png", 3, 4, frameMap);
        personSprites[9] = SpriteLoader.loadSpriteAnimation(s+"person10.png", 3, 4, frameMap);
        rowBuckets = new Vector[48];
        for (int i = 0; i < rowBuckets.length; i++) {
            rowBuckets[i] = new Vector(); 
        }
        pathTable = new PathTable();
        System.gc();
    }

    /**
     * Returns 0..range-1; range must be positive, since 0 makes the remainder throw.
     */
    public int randomInt(int range) {
        return Math.abs(r.nextInt() % range);
    }

    public void spawn() {
            // Gives sprite 0..9 and speed 1 or 2; the pathIndex argument is replaced on the next
            // line.
            Person p = new Person(randomInt(10), randomInt(2)+1, 0);
            p.pathIndex = (byte) randomInt(pathTable.paths.length);
            p.posX = pathTable.paths[p.pathIndex][0][0];
            p.posY = pathTable.paths[p.pathIndex][0][1];
            rowBuckets[(p.posY / 10)].addElement(p);
    }
    
    public void paintRow(Graphics g, int x, int y, int row) {
        for (int i = 0; i < rowBuckets[row].size(); i++) {
            ((Person) rowBuckets[row].elementAt(i)).paint(g, personSprites, x, y-2);
        }
    }
    
    public void updateRow(int x, int y, int row) {
        // Walks backwards so that a person leaving the bucket does not skip the next one.
        for (int i = rowBuckets[row].size() - 1; i >= 0; i--) {
            ((Person) rowBuckets[row].elementAt(i)).update(pathTable, rowBuckets, row, i);
        }
    }
}
