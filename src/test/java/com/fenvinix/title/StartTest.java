package com.fenvinix.title;

import com.fenvinix.Emulator;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @Test
    public void soundOnSetsVolume60ThenLogosThenTitle() throws Exception {
        Emulator e = Emulator.start();
        e.await("the sound prompt", () -> e.pixel(120, 160) == YELLOW);
        assertEquals(0, e.num("com.fenvinix.title.LoaderThread", "screenId"));
        e.press(FIRE);
        assertEquals(60, e.num("com.fenvinix.title.MainCanvas", "volume"));
        assertTrue(e.flag("com.fenvinix.title.MainCanvas", "soundOn"));
        // logo1 (blue), logo2 (green) and logo3 (red) in turn, then the title.
        e.await("logo 1", () -> e.pixel(120, 160) == BLUE);
        assertEquals(1, e.num("com.fenvinix.title.LoaderThread", "screenId"));
        e.await("logo 2", () -> e.pixel(120, 160) == GREEN);
        e.await("logo 3", () -> e.pixel(120, 160) == 0xb43232);
        e.await("the title", () -> e.num("com.fenvinix.title.LoaderThread", "screenId") == 2
                && e.pixel(120, 100) == BLUE && e.pixel(10, 310) == 0);
        assertTrue(e.get("com.fenvinix.title.audio.AudioPlayer", "instance") != null);
    }
}
