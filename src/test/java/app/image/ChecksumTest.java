/*
 * Checks Checksum.compute against the standard check value, a zero-length slice, the IEND type
 * bytes of PngBuffer.trailer, and java.util.zip.CRC32 on a slice taken at an offset into random
 * bytes.
 */
package app.image;

import java.util.Random;
import java.util.zip.CRC32;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChecksumTest {
    @Test
    public void knownCrc32Values() {
        byte[] digits = "123456789".getBytes();
        assertEquals(0xCBF43926, Checksum.compute(digits, 0, digits.length));
        // An empty slice leaves the register at 0xFFFFFFFF, and the final XOR turns that into 0.
        assertEquals(0, Checksum.compute(digits, 3, 0));
        // The CRC of an IEND chunk, as every PNG ends with it.
        assertEquals(0xAE426082, Checksum.compute(PngBuffer.trailer, 4, 4));
    }

    @Test
    public void sliceMatchesJavaUtilZip() {
        byte[] data = new byte[1000];
        new Random(7).nextBytes(data);
        CRC32 crc = new CRC32();
        crc.update(data, 123, 700);
        // getValue returns the unsigned CRC in a long, and the cast keeps its low 32 bits to match
        // the int result.
        assertEquals((int) crc.getValue(), Checksum.compute(data, 123, 700));
    }
}
