/*
 * Hides the running canvas and checks that the game loop stops: the frame counter holds still and
 * the screen stays black. A key press then clears the paused flag, and frames run again.
 */
package com.fenvinix.engine;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PauseTest {
    @Test
    public void hiddenCanvasStopsTheLoopUntilAKey() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        call(e.canvas(), "hideNotify");
        Thread.sleep(300);
        int frame = e.num(GAME, "frameCounter");
        Thread.sleep(500);
        assertEquals(frame, e.num(GAME, "frameCounter"));
        assertEquals(0, e.pixel(120, 100));
        // Key code 48 is the 0 key.
        e.press(48);
        assertFalse((Boolean) read(e.canvas(), "paused"));
        e.frames(3);
    }
}
