/*
 * Builds on medium lot 3 and waits for the game to damage it. It then hires two workers through
 * menu entry 2 and checks that they are paid for and repair the lot.
 */
package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;

public class HireTest {
    @Test
    public void hiredWorkersArePaidAndRepairTheDamagedLot() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        e.stopEarnings();
        e.buildOnEmptyLot(3);
        e.finishConstruction(3, 400);
        e.awaitDamage(3);
        // Lot 3 is {8, 15, 3, 3}, so its marker tile is at row 18, column 8. The tile reads 62
        // while the lot is damaged and 61 once it is repaired.
        assertEquals(62, e.tile(18, 8));
        int score = e.score();

        e.openMenuEntry(2);
        // Two RIGHT presses bring the hire count to two before fire confirms it.
        e.press(RIGHT, RIGHT);
        e.press(FIRE);
        e.await("back to play", () -> e.num(GAME, "screenState") == 1);
        // Two workers at 100 each on level 0.
        assertEquals(score - 200, e.score());
        assertEquals(2, e.num(GAME, "workerCount"));
        // Repairs are sent just after the menu has handed back to play.
        e.await("repairs sent", () -> ((boolean[]) e.get(DATA, "repairing"))[3]);
        e.await("repaired", () -> !((boolean[]) e.get(DATA, "repairing"))[3]);
        assertEquals(false, ((boolean[]) e.get(DATA, "needsRepair"))[3]);
        assertEquals(61, e.tile(18, 8));
    }
}
