/*
 * Drives the emulated game from the title menu through the splash into play, then checks that a
 * new game starts on level 0 with a score of 10000 and a tile map equal to the template's.
 */
package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class NewGameTest {
    @Test
    public void splashSkippedThenPlayOnTheTemplateMap() throws Exception {
        Emulator e = Emulator.start();
        e.toMenu();
        e.press(FIRE);
        e.await("the splash", () -> e.pixel(120, 160) == CYAN);
        assertEquals(0, e.num(GAME, "screenState"));
        // While the splash shows, screenState is 0, and soft right leaves it for play.
        e.press(SOFT_RIGHT);
        e.awaitPlay();
        assertEquals(10000, e.score());
        assertEquals(0, e.num(GAME, "levelIndex"));
        assertArrayEquals((short[][]) e.get("com.fenvinix.engine.LevelTemplate", "tiles"),
                (short[][]) e.get(DATA, "tiles"));
    }
}
