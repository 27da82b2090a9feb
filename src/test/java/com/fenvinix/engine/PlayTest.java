package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertTrue;

public class PlayTest {
    @Test
    public void cursorMovesMapScrollsWalkersComeAndEarningsRise() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        // The frame counter wraps to 0, not below it, so play goes on taking keys.
        e.await("the counter near its wrap", () -> {
            if (e.num(GAME, "frameCounter") < 32000) {
                e.set(GAME, "frameCounter", Short.valueOf((short) 32760));
            }
            return e.num(GAME, "frameCounter") >= 32760;
        });
        e.await("the counter wrapped", () -> e.num(GAME, "frameCounter") > 0
                && e.num(GAME, "frameCounter") < 100);
        Object cursor = e.get(CURSOR, "cursor");
        int x = ((Integer) call(cursor, "getX")).intValue();
        int offset = e.num(CURSOR, "offsetX");
        e.press(RIGHT);
        e.await("the cursor moved", () -> ((Integer) call(cursor, "getX")).intValue() > x);
        // Near the right edge the map scrolls instead.
        e.await("the map scrolled", () -> {
            e.press(RIGHT);
            return e.num(CURSOR, "offsetX") < offset;
        });
        e.await("walkers", 30000, () -> e.num(GAME, "walkerCount") > 0);
        e.await("earnings", 30000, () -> e.score() > 10000);
        // Money is drawn from its first non-zero digit: the tens digit shows at 10 and above.
        e.await("money of 10 or more", 60000, () -> e.pixel(33, 284) == 0xe6e6e6);
        assertTrue(e.score() > 10000);
    }
}
