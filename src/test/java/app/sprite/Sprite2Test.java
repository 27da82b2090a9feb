/*
 * Tests Sprite2 and its parts on sprites built in memory. It covers sequence selection and the
 * all-frames default, finding the frame for a time, stepping with wrap-around, composing
 * transforms, drawing a turned frame against a clip, and palette colours and frames with no boxes.
 * The helper writes the binary layout that Sprite2 reads, with no images, so most checks need no
 * resources.
 */
package app.sprite;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.image.ImageSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Sprite2Test {
    /** A sprite with no images, frames of the given durations and the given sequences. */
    static Sprite2 sprite(int[] durations, int[][] sequences) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(40);
        out.writeShort(30);
        out.writeByte(0);
        out.writeShort(0);
        // Each frame record starts with its duration; the remaining fields are written as false or
        // zero.
        out.writeShort(durations.length);
        for (int d : durations) {
            out.writeShort(d);
            out.writeBoolean(false);
            out.writeInt(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
        }
        // After the frames come a false flag and the sequence count, then each sequence as a name,
        // a length and three shorts per entry, the first of which is the frame index.
        out.writeBoolean(false);
        out.writeByte(sequences.length);
        for (int[] s : sequences) {
            out.writeUTF("s");
            out.writeShort(s.length);
            for (int f : s) {
                out.writeShort(f);
                out.writeShort(0);
                out.writeShort(0);
            }
        }
        return new Sprite2(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "/");
    }

    /** A 100 x 100 clip that keeps the transform of the last region drawn. */
    static class Recorder extends Graphics {
        /**
         * Stays -1 until drawRegion is called, so a check can tell whether anything was drawn.
         */
        int transform = -1;

        public int getClipX() {
            return 0;
        }

        public int getClipY() {
            return 0;
        }

        public int getClipWidth() {
            return 100;
        }

        public int getClipHeight() {
            return 100;
        }

        public void drawRegion(Image image, int x, int y, int w, int h, int transform, int dx, int dy,
                int anchor) {
            this.transform = transform;
        }
    }

    @Test
    public void sequencesSelectFramesAndDefaultToAll() throws IOException {
        // The durations are 2, 3 and 4. The first sequence {2, 0} is selected at load, so the
        // current frame is frame 2 with duration 4, and the total is 4 + 2 = 6.
        Sprite2 s = sprite(new int[] {2, 3, 4}, new int[][] {{2, 0}, {1, 1, 2}});
        assertArrayEquals(new short[] {2, 0}, s.sequence);
        assertEquals(4, s.getCurrentDuration());
        assertEquals(6, s.getTotalDuration());
        // Selecting another sequence resets the frame index from 1 to 0.
        s.setFrameIndex(1);
        s.selectSequence(1);
        assertEquals(0, s.getFrameIndex());
        assertArrayEquals(new short[] {1, 1, 2}, s.sequence);

        // When there are no sequences, or only an empty one, the sequence falls back to every
        // frame in order.
        assertArrayEquals(new short[] {0, 1, 2}, sprite(new int[] {1, 1, 1}, new int[0][]).sequence);
        assertArrayEquals(new short[] {0, 1}, sprite(new int[] {1, 1}, new int[][] {{}}).sequence);
    }

    @Test
    public void frameAtFindsTheFrameWhoseWindowHoldsTheTime() throws IOException {
        // Counting from start time 10, frame 0 covers 10 to 11, frame 1 covers 12 to 14 and frame
        // 2 covers 15 to 18. Times before 10 or after 18 give -1.
        Sprite2 s = sprite(new int[] {2, 3, 4}, new int[][] {{0, 1, 2}});
        assertEquals(0, s.frameAt(10, 10));
        assertEquals(0, s.frameAt(10, 11));
        assertEquals(1, s.frameAt(10, 12));
        assertEquals(1, s.frameAt(10, 14));
        assertEquals(2, s.frameAt(10, 15));
        assertEquals(2, s.frameAt(10, 18));
        assertEquals(-1, s.frameAt(10, 19));
        assertEquals(-1, s.frameAt(10, 9));
    }

    @Test
    public void stepsWrapAroundAndSayWhen() throws IOException {
        // nextFrame returns true only when it wraps from the last frame back to 0. previousFrame
        // returns true when it wraps from 0 to the last frame.
        Sprite2 s = sprite(new int[] {1, 1, 1}, new int[][] {{0, 1, 2}});
        assertFalse(s.nextFrame());
        assertFalse(s.nextFrame());
        assertTrue(s.nextFrame());
        assertEquals(0, s.getFrameIndex());
        assertTrue(s.previousFrame());
        assertEquals(2, s.getFrameIndex());
        assertFalse(s.previousFrame());
        assertEquals(1, s.getFrameIndex());
    }

    @Test
    public void turnedFramesComposeAndAreDrawnWhereTheTurnedSizeMeetsTheClip() throws IOException {
        SpriteEntry entry = new SpriteEntry(new DataInputStream(new ByteArrayInputStream(new byte[3])));
        // A mirrored quarter turn (7) followed by a half turn, a quarter turn and three quarters.
        assertEquals(4, entry.combineTransform(7, 3));
        assertEquals(1, entry.combineTransform(7, 5));
        assertEquals(2, entry.combineTransform(7, 6));

        // One 10 x 40 frame; its image file is missing, which the recorder does not need.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The ImageSet record holds the file name and a count of 1, then a region whose last two
        // shorts give the 10 x 40 size; the remaining fields are zero or true.
        out.writeUTF("missing.png");
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(10);
        out.writeShort(40);
        out.writeBoolean(true);
        out.writeInt(0);
        out.writeInt(0);
        Sprite2 s = sprite(new int[] {1}, new int[0][]);
        // The images are attached after loading, because the helper writes a sprite with none.
        s.images = new ImageSet[] {new ImageSet(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "/")};
        // Turned a quarter (5) it is 40 wide, so at x -20 its right half lies inside the clip.
        Recorder g = new Recorder();
        // The clip spans x 0 to 99. Unturned, the 10-wide frame at x -20 would end at -10, outside
        // the clip, so a recorded transform shows the 40-wide turned size was used.
        entry.draw(g, s, 0, 0, -20, 0, 0, 5);
        assertEquals(5, g.transform);
    }

    @Test
    public void lastPaletteColourAndFramesWithoutBoxes() throws IOException {
        SpritePart frame = sprite(new int[] {1}, new int[0][]).frames[0];
        // Colour index 0, as the helper writes it, gives -1, while an index equal to
        // PALETTE.length gives 0xffff00.
        assertEquals(-1, frame.getColour());
        frame.colourIndex = (byte) SpritePart.PALETTE.length;
        assertEquals(0xffff00, frame.getColour());
        // A frame written with no boxes collides with nothing, not even a rectangle over its
        // origin.
        assertFalse(frame.collides(0, 0, 10, 10, 0, 0));
    }
}
