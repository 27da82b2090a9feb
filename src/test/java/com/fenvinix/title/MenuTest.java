/*
 * Checks that a key brings up the title menu and that up and down wrap around its four rows,
 * recognising each screen by the colour of the pixel at (80, 230).
 */
package com.fenvinix.title;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;

public class MenuTest {
    /**
     * ROW is the colour of an ordinary menu row at that pixel, and OPTION_ROW the colour it has on
     * the options screen.
     */
    static final int ROW = 0xe6e6e6, OPTION_ROW = 0xc8b478;

    @Test
    public void keyShowsMenuAndUpDownWrapOverFourRows() throws Exception {
        Emulator e = Emulator.start();
        e.toMenu();
        // Waits for the menu to be drawn before pressing keys, so the first UP moves from row 0.
        e.await("row 0 drawn", () -> e.pixel(80, 230) == ROW);
        // 0 -> 3 -> 2: the options.
        e.press(UP, UP, FIRE);
        e.await("the options", () -> e.pixel(80, 230) == OPTION_ROW);
        // Back on row 2: 3 -> 0 -> 1 -> 2, the options again.
        e.press(SOFT_RIGHT);
        e.await("the menu", () -> e.pixel(80, 230) == ROW);
        e.press(DOWN, DOWN, DOWN, DOWN, FIRE);
        e.await("the options again", () -> e.pixel(80, 230) == OPTION_ROW);
    }
}
