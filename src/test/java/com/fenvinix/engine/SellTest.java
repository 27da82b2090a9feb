package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SellTest {
    /** Fire on a built lot: the lot's panel, fire for the offer, fire to sell. */
    static void sell(Emulator e) throws Exception {
        e.press(FIRE);
        e.await("the lot's panel", () -> e.num(GAME, "screenState") == 4);
        e.press(FIRE);
        e.await("the offer", () -> e.num(GAME, "screenState") == 1
                && e.num("com.fenvinix.engine.menu.BuildMenu", "selectionFrames") > 0);
        e.press(FIRE);
        e.await("sold", () -> e.tile(15, 8) == 60);
        // The lot is cleared before the score is credited.
        e.frames(2);
    }

    @Test
    public void builtLotForHalfItsPriceDamagedForATenth() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        e.stopEarnings();

        // Lot 3 is medium; the first medium building costs 800.
        e.buildOnEmptyLot(3);
        e.finishConstruction(3, 400);
        int score = e.score();
        sell(e);
        assertEquals(score + 400, e.score());
        assertEquals(60, e.tile(17, 8));

        e.buildOnEmptyLot(3);
        e.finishConstruction(3, 400);
        e.awaitDamage(3);
        assertEquals(62, e.tile(18, 8));
        score = e.score();
        sell(e);
        assertEquals(score + 80, e.score());
        assertFalse(((boolean[]) e.get(DATA, "needsRepair"))[3]);
        assertEquals(61, e.tile(18, 8));
    }
}
