/*
 * Forces a level change from 1 to 2 by cutting level 1's cost to 1. It then checks that level 1's
 * unresearched slot is packed ahead of level 2's own and that the tab 0 list carries over.
 */
package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertArrayEquals;

public class LevelChangeTest {
    @Test
    public void moneyAtLevelCostMovesOnAndCarriesTheLists() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        // The game starts at level 1 so that its research slot, item 6, is still unresearched when
        // the level moves on.
        e.set(GAME, "levelIndex", Integer.valueOf(1));
        // The first money earned reaches level 1's cost.
        ((int[]) e.get(DATA, "levelCost"))[1] = 1;
        e.await("level 2", 30000, () -> e.num(GAME, "levelIndex") == 2);
        e.await("the level-change animation", () -> e.pixel(120, 160) == YELLOW);
        // Level 1's research slots join level 2's own, packed to the front.
        assertArrayEquals(new int[] {6, 16, -1, -1, -1, -1, -1, -1}, e.table("slotItems")[2]);
        assertArrayEquals(new int[] {1500, 2500, -1, -1, -1, -1, -1, -1}, e.table("slotCosts")[2]);
        assertArrayEquals(new int[] {1500, 4000, -1, -1, -1, -1, -1, -1}, e.table("slotValues")[2]);
        assertArrayEquals(e.table("inventoryIds")[1], e.table("inventoryIds")[2]);
        e.await("the animation over", () -> e.pixel(120, 160) != YELLOW);
    }
}
