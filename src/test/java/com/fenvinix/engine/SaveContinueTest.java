package com.fenvinix.engine;

import com.fenvinix.Emulator;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class SaveContinueTest {
    static int[] moneyDigits(Emulator e) throws Exception {
        int[] cells = new int[6];
        for (int i = 0; i < 6; i++) {
            cells[i] = e.pixel(13 + i * 5, 284);
        }
        return cells;
    }

    static short[][] copy(short[][] tiles) {
        short[][] c = new short[tiles.length][];
        for (int i = 0; i < tiles.length; i++) {
            c[i] = tiles[i].clone();
        }
        return c;
    }

    @Test
    public void savedGameComesBackWithoutTheSplash() throws Exception {
        Emulator e = Emulator.start();
        e.newGame();
        e.buildOnEmptyLot(10);
        e.set(GAME, "levelIndex", Integer.valueOf(1));
        e.await("money of 10 or more", 60000, () -> e.pixel(33, 284) == 0xe6e6e6);
        e.stopEarnings();

        e.openMenuEntry(4);
        e.press(DOWN, FIRE);
        e.await("saved", () -> !e.flag(GAME, "endingStarted"));
        RecordStore rs = RecordStore.openRecordStore("RMS", false);
        assertEquals(19, rs.getNumRecords());
        int score = Integer.parseInt(new String(rs.getRecord(2)));
        int money = Integer.parseInt(new String(rs.getRecord(3)));
        rs.closeRecordStore();
        assertEquals(e.score(), score);
        // Saving finishes the construction under way.
        assertEquals(51, e.tile(21, 3));
        short[][] tiles = copy((short[][]) e.get(DATA, "tiles"));

        // Row 3, the prompt, left soft key: the title's menu.
        e.press(DOWN, DOWN, FIRE, SOFT_LEFT);
        e.await("the title's menu", () -> e.pixel(10, 250) == DARK);
        assertNotEquals(1, e.num(GAME, "screenState"));
        // The menu takes no choice until its opening bands are gone: 23 passes shrink them from
        // 21 px, the 24th clears the flag. Its first pass is drawn, so 23 more key polls.
        e.polls(23);
        e.press(DOWN, FIRE);
        e.await("play again", () -> {
            assertNotEquals("the splash", 0, e.num(GAME, "screenState"));
            return e.num(GAME, "screenState") == 1;
        });
        e.awaitPlay();
        assertEquals(score, e.score());
        assertEquals(1, e.num(GAME, "levelIndex"));
        assertArrayEquals(tiles, (short[][]) e.get(DATA, "tiles"));
        // Money is drawn from its first non-zero digit, once the opening blinds are gone.
        e.frames(20);
        int[] drawn = moneyDigits(e);
        for (int i = 0; i < 6; i++) {
            assertEquals("money digit " + i, i >= 6 - String.valueOf(money).length() ? 0xe6e6e6 : DARK,
                    drawn[i]);
        }
    }
}
