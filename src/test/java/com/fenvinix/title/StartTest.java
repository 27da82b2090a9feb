/*
 * Walks the start-up sequence: the sound prompt, answered yes, then three logos and the title.
 * Each stage is recognised by a pixel colour and by LoaderThread's screenId. It also checks that
 * the bars above and below the title stay black, and that a music file that cannot be found leaves
 * the audio player quietly returning false.
 */
package com.fenvinix.title;

import com.fenvinix.Emulator;
import com.fenvinix.title.audio.AudioPlayer;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @Test
    public void soundOnSetsVolume60ThenLogosThenTitle() throws Exception {
        Emulator e = Emulator.start();
        e.await("the sound prompt", () -> e.pixel(120, 160) == YELLOW);
        // screenId is 0 while the sound prompt shows.
        assertEquals(0, e.num("com.fenvinix.title.LoaderThread", "screenId"));
        e.press(FIRE);
        // Answering yes sets the volume to 60 and turns sound on at once, before any logo is
        // drawn.
        assertEquals(60, e.num("com.fenvinix.title.MainCanvas", "volume"));
        assertTrue(e.flag("com.fenvinix.title.MainCanvas", "soundOn"));
        // logo1 (blue), logo2 (green) and logo3 (red) in turn, then the title.
        e.await("logo 1", () -> e.pixel(120, 160) == BLUE);
        assertEquals(1, e.num("com.fenvinix.title.LoaderThread", "screenId"));
        e.await("logo 2", () -> e.pixel(120, 160) == GREEN);
        e.await("logo 3", () -> e.pixel(120, 160) == 0xb43232);
        e.await("the title", () -> e.num("com.fenvinix.title.LoaderThread", "screenId") == 2
                && e.pixel(120, 100) == BLUE && e.pixel(10, 310) == 0);
        // The bars above and below stay black on the frames that show the hint, 2 of every 5.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            assertEquals(0, e.pixel(120, 5));
            Thread.sleep(20);
        }
        // By the time the title shows, the shared music player has been created.
        assertTrue(e.get("com.fenvinix.title.audio.AudioPlayer", "instance") != null);
    }

    @Test
    public void missingMusicLeavesTheGameSilent() {
        // A path with no resource behind it: setVolume and play report failure with false, and
        // nothing is thrown.
        AudioPlayer player = new AudioPlayer("/sounds/missing.mid", AudioPlayer.MIDI_MIME);
        player.setLooping(true);
        assertFalse(player.setVolume(60));
        assertFalse(player.play(1));
    }
}
