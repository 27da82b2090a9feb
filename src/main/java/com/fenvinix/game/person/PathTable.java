/*
 * Holds the waypoint table from PathData, indexed as path, then waypoint, then 0 for x or 1 for y.
 */
package com.fenvinix.game.person;

public class PathTable {
    
    public final short[][][] paths;
    
    PathTable() {
    	paths = new PathData().paths;
    }
}
