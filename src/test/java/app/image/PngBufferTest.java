/*
 * Runs PngBuffer inside the emulator: it loads a one-colour tile with its palette entry replaced,
 * checks the decoded pixel, checks the CRC written back over the patched chunk, and checks the
 * image it builds. Without the emulator, it checks that a missing resource leaves both loaders
 * with no image.
 */
package app.image;

import com.fenvinix.Emulator;

import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static com.fenvinix.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PngBufferTest {
    @Test
    public void palettePatchGivesAnImageThatLoads() throws Exception {
        Emulator e = Emulator.start();
        e.await("the sound prompt", () -> e.pixel(120, 160) == YELLOW);
        // The instance is created through the MIDlet's class loader, where the game's classes
        // live, so its members are then reached by reflection.
        Object png = e.type("app.image.PngBuffer").newInstance();
        // The one-colour tile: its only palette entry starts at byte 41 (signature, IHDR, PLTE
        // header).
        call(png, "loadResourcePatched", "/images/layer1/map1001.png", Integer.valueOf(41),
                new byte[] {(byte) 0x12, (byte) 0x34, (byte) 0x56});
        assertEquals(1, ((Integer) call(png, "getPixelCount")).intValue());
        assertEquals(0x123456, ((Integer) call(png, "getPixel", Integer.valueOf(0))).intValue());

        call(png, "writeChecksum");
        byte[] data = (byte[]) read(png, "data");
        int at = ((Integer) read(png, "checksumOffset")).intValue();
        CRC32 crc = new CRC32();
        // The CRC covers the 4-byte chunk type and the 3 palette bytes, 7 bytes in all, ending
        // where checksumOffset points. The 4 bytes stored there are then read big-endian for the
        // comparison.
        crc.update(data, at - 7, 7);
        int written = ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16)
                | ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
        assertEquals((int) crc.getValue(), written);

        Image image = (Image) call(png, "toImage");
        int[] rgb = new int[1];
        // Pixel (5, 5) lies inside the tile, and in a one-colour tile it has the patched colour.
        image.getRGB(rgb, 0, 1, 5, 5, 1, 1);
        assertEquals(0x123456, rgb[0] & 0xffffff);
    }

    @Test
    public void missingFileGivesNoImage() {
        // For both the patched and the plain loader, an absent resource must make toImage return
        // null rather than throw.
        PngBuffer patched = new PngBuffer();
        patched.loadResourcePatched("/images/missing.png", 41, new byte[] {1, 2, 3});
        assertNull(patched.toImage());
        PngBuffer plain = new PngBuffer();
        plain.loadResource("/images/missing.png");
        assertNull(plain.toImage());
    }
}
