/*
 * Runs research from the fourth build-menu entry on level 1 with earnings stopped, so the score
 * moves only by the research price. It then pushes the progress bar near its end and checks that
 * the finished item appears in the level tables.
 */
package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;

public class ResearchTest {
    static final String MENU = "com.fenvinix.engine.menu.BuildMenu";

    @Test
    public void researchIsPaidFillsTheBarAndJoinsTheLists() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        e.stopEarnings();
        e.set(GAME, "levelIndex", Integer.valueOf(1));
        e.openMenuEntry(3);
        // Level 1, first slot: item 6 for 1500, a medium building of 1500 once done.
        e.press(FIRE);
        // The timer is set just before the price is taken.
        e.await("research paid", () -> e.score() < 10000);
        assertEquals(10000 - 1500, e.score());
        // A medium item gets a timer of 8, while BuildMenuTest shows a large item getting 10.
        assertEquals(8, e.num(MENU, "buildTimer"));
        e.await("the bar filling", () -> e.num(MENU, "barLength") >= 2);
        // At 51 the bar is one step below the 52 at which finishBuild completes, so the next step
        // finishes the research without waiting.
        e.set(MENU, "barLength", Short.valueOf((short) 51));
        e.await("research done", () -> e.num(MENU, "barLength") == 0);
        assertEquals(0, e.table("slotStates")[1][0]);
        assertEquals(6, e.table("inventoryIds")[1][4]);
        assertEquals(1500, e.table("inventoryCosts")[1][4]);
        assertEquals(6, e.table("extraIds")[1][3]);
        assertEquals(1500, e.table("extraValues")[1][3]);
        // The medium item joins the extra lists, not the cost lists, so slot 1 of costIds stays
        // -1.
        assertEquals(-1, e.table("costIds")[1][1]);
    }
}
