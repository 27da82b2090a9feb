/*
 * Starts a new game in the emulator with earnings stopped, so the score moves only by prices paid.
 * It builds a medium building from tab 0 on lot 2 and a shop from tab 1 on lot 10, then checks the
 * price, the tiles during and after construction, and the worker capacity.
 */
package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;

public class BuildTest {
    @Test
    public void buildingFromTab0AndShopFromTab1() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        e.stopEarnings();

        // Tab 0, first entry: building 0 at 800, a medium one, placed on the medium lot 2.
        e.openMenuEntry(0);
        e.press(FIRE);
        e.await("a medium building chosen", () -> e.num(CURSOR, "selectedType") == 60);
        e.cursorOn(2);
        e.placeSelected(2);
        // The score starts at 10000, and building 0 costs 800 in LevelTemplate.inventoryCosts.
        assertEquals(10000 - 800, e.score());
        // Lot 2 is {3, 15, 3, 3}. While it is built, its top-left tile shows 63 and its
        // bottom-left tile at row 17 shows 600.
        assertEquals(63, e.tile(15, 3));
        assertEquals(600, e.tile(17, 3));
        e.finishConstruction(2, 400);
        // When construction ends, the tile turns to 61 and the worker capacity becomes 3.
        assertEquals(61, e.tile(15, 3));
        assertEquals(3, e.num(GAME, "workerCapacity"));

        // Tab 1, first shop at 200, on the small lot 10.
        e.openMenuEntry(1);
        e.press(FIRE);
        e.await("a shop chosen", () -> e.num(CURSOR, "selectedType") == 50);
        e.cursorOn(10);
        e.placeSelected(10);
        assertEquals(10000 - 800 - 200, e.score());
        assertEquals(53, e.tile(21, 3));
        assertEquals(500, e.tile(22, 3));
        // The small lot's timer is run from frame 159, against 399 for the medium lot.
        e.finishConstruction(10, 160);
        assertEquals(51, e.tile(21, 3));
        assertEquals(4, e.num(GAME, "workerCapacity"));
    }
}
