/*
 * Round-trips short grids, int grids and boolean arrays through ArrayCodec. It also checks the
 * packed byte lengths and the zero fill when the input holds fewer values than the requested
 * shape.
 */
package com.fenvinix.engine;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ArrayCodecTest {
    final ArrayCodec codec = new ArrayCodec();

    @Test
    public void gridsAndFlagsRoundTrip() {
        short[][] tiles = {{0, 50, -1}, {600, 32767, -32768}};
        byte[] packed = codec.writeShortGrid(tiles);
        // Each short takes two bytes, so 2 rows of 3 values give 12 bytes, and the extremes 32767
        // and -32768 come back unchanged.
        assertEquals(12, packed.length);
        assertArrayEquals(tiles, codec.readShortGrid(packed, 2, 3));

        int[][] table = {{-1, 1500}, {Integer.MAX_VALUE, Integer.MIN_VALUE}, {0, 7}};
        packed = codec.writeIntGrid(table);
        // Each int takes four bytes, so 3 rows of 2 values give 24 bytes.
        assertEquals(24, packed.length);
        assertArrayEquals(table, codec.readIntGrid(packed, 3, 2));

        boolean[] flags = {true, false, true};
        assertArrayEquals(flags, codec.readBooleans(codec.writeBooleans(flags), 3));
    }

    @Test
    public void shortInputLeavesTheRestZero() {
        byte[] three = codec.writeShortGrid(new short[][] {{5, 6, 7}});
        // Values are read row by row across the requested shape, so three values fill {5, 6} and
        // {7} and the missing fourth reads 0. The same happens for ints and booleans.
        assertArrayEquals(new short[][] {{5, 6}, {7, 0}}, codec.readShortGrid(three, 2, 2));
        byte[] one = codec.writeIntGrid(new int[][] {{9}});
        assertArrayEquals(new int[][] {{9, 0}}, codec.readIntGrid(one, 1, 2));
        assertArrayEquals(new boolean[] {true, false},
                codec.readBooleans(codec.writeBooleans(new boolean[] {true}), 2));
    }
}
