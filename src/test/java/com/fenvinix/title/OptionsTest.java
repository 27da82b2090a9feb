package com.fenvinix.title;

import com.fenvinix.Emulator;

import java.util.Arrays;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OptionsTest {
    static final int OPTION_ROW = 0xc8b478, CREDITS = 0xf8c808;
    static final String CANVAS = "com.fenvinix.title.MainCanvas";

    @Test
    public void helpBoardVolumeAndAbout() throws Exception {
        Emulator e = Emulator.start();
        e.toMenu();
        e.press(DOWN, DOWN, FIRE);
        e.await("the options", () -> e.pixel(80, 230) == OPTION_ROW);

        // Help: each key shows the next of the board's sequences; after the eighth the board
        // holds on its fifth frame and one more key returns.
        e.press(FIRE);
        e.await("the board", () -> e.pixel(120, 160) == CYAN);
        e.press(FIRE, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE);
        Thread.sleep(300);
        assertEquals(CYAN, e.pixel(120, 160));
        e.await("the options after the board", () -> {
            e.press(FIRE);
            return e.pixel(80, 230) == OPTION_ROW;
        });

        // Volume: steps of 20, clamped to 0..100; one bar per level.
        e.press(DOWN, FIRE);
        e.await("the volume screen", () -> e.pixel(30, 150) == DARK);
        e.press(RIGHT);
        assertEquals(20, e.num(CANVAS, "volume"));
        e.press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(100, e.num(CANVAS, "volume"));
        e.await("six bars", () -> e.pixel(112, 150) == GREEN);
        e.press(LEFT, LEFT, LEFT, LEFT, LEFT, LEFT);
        assertEquals(0, e.num(CANVAS, "volume"));
        assertFalse(e.flag(CANVAS, "soundOn"));
        e.await("one bar", () -> e.pixel(112, 150) == DARK && e.pixel(60, 150) == GREEN);
        e.press(SOFT_RIGHT);
        e.await("the options after volume", () -> e.pixel(80, 230) == OPTION_ROW);

        // About: the credits text moves up; the back key returns.
        e.press(DOWN, FIRE);
        e.await("the credits", () -> e.pixel(2, 2) == CREDITS);
        int[] before = e.screen();
        Thread.sleep(300);
        assertFalse("the credits scroll", Arrays.equals(before, e.screen()));
        e.press(SOFT_RIGHT);
        e.await("the options after about", () -> e.pixel(80, 230) == OPTION_ROW);
    }
}
