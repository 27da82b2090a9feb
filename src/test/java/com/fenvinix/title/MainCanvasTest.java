/*
 * Checks MainCanvas's raw key translation under each handset configMode, by writing the mode
 * reflectively and feeding raw codes through keyPressed. It also checks the range rules of the
 * static volume setter and how the setter drives soundOn.
 */
package com.fenvinix.title;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainCanvasTest {
    /**
     * Writes the mode, presses the raw code, and returns the translated key state read once
     * through getKeyStates.
     */
    static int translate(Object canvas, int mode, int raw) throws Exception {
        Emulator.write(canvas, "configMode", Integer.valueOf(mode));
        call(canvas, "keyPressed", Integer.valueOf(raw));
        return ((Integer) call(canvas, "getKeyStates")).intValue();
    }

    @Test
    public void keysTranslatedPerHandsetMode() throws Exception {
        Emulator e = Emulator.start();
        e.await("the sound prompt", () -> e.pixel(120, 160) == YELLOW);
        e.press(FIRE);
        // The logos read no keys, so the keys read here are the test's own.
        e.await("logo 1", () -> e.pixel(120, 160) == BLUE);
        Object c = e.canvas();
        assertEquals(SOFT_RIGHT, translate(c, 0, -7));
        // A second read returns 0, so each press is reported only once.
        assertEquals(0, ((Integer) call(c, "getKeyStates")).intValue());
        // Codes that mode 0 does not map, like -11 here or 53, pass through unchanged.
        assertEquals(-11, translate(c, 0, -11));
        assertEquals(53, translate(c, 0, 53));
        assertEquals(SOFT_RIGHT, translate(c, 1, -22));
        assertEquals(SOFT_LEFT, translate(c, 1, -21));
        assertEquals(FIRE, translate(c, 1, -20));
        assertEquals(DOWN, translate(c, 1, -6));
        assertEquals(RIGHT, translate(c, 1, -5));
        assertEquals(LEFT, translate(c, 1, -2));
        assertEquals(SOFT_RIGHT, translate(c, 2, -22));
        assertEquals(FIRE, translate(c, 2, -5));
        assertEquals(SOFT_LEFT, translate(c, 3, -7));
        assertEquals(SOFT_RIGHT, translate(c, 3, -6));
        assertEquals(SOFT_RIGHT, translate(c, 4, -11));
        assertEquals(SOFT_LEFT, translate(c, 4, -10));
        assertEquals(42, translate(c, 4, 42));
        // Restores mode 0 so that the canvas goes on reading keys as the other tests expect.
        Emulator.write(c, "configMode", Integer.valueOf(0));
    }

    /**
     * setVolume returns false and keeps the old volume for values outside 0 to 100; a volume of 0
     * turns soundOn off, and 100 turns it on again.
     */
    @Test
    public void volumeOutside0To100IsRefused() {
        assertTrue(MainCanvas.setVolume(40));
        assertFalse(MainCanvas.setVolume(101));
        assertFalse(MainCanvas.setVolume(-1));
        assertEquals(40, MainCanvas.getVolume());
        assertTrue(MainCanvas.setVolume(0));
        assertFalse(MainCanvas.soundOn);
        assertTrue(MainCanvas.setVolume(100));
        assertTrue(MainCanvas.soundOn);
    }
}
