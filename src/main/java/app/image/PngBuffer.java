/*
 * Holds a whole PNG file as bytes so the entries of its PLTE chunk can be read or rewritten before
 * it becomes an Image. setData, or one of the loaders that call it, locates the PLTE chunk. The
 * pixel methods then edit that chunk's RGB triples in place, and toImage rewrites the chunk
 * checksum and decodes. The expected order is load, then edit, then a single call to toImage.
 */
package app.image;

import com.fenvinix.title.MainCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class PngBuffer {
	private byte[] data;
	/**
	 * Index of the first PLTE entry byte.
	 */
	private int pixelOffset;
	/**
	 * Where the PLTE chunk's four checksum bytes start.
	 */
	private int checksumOffset;
	/**
	 * Number of three-byte PLTE entries.
	 */
	private int pixelCount;

	public static byte[] trailer = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x49,
			0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82 };

	public void setData(byte[] data) {
		this.data = data;
		parseHeader();
	}

	public void loadResource(String png) {
		InputStream is = null;
		ByteArrayOutputStream out = null;

		try {

			is = Runtime.getRuntime().getClass().getResourceAsStream(png);

			// A missing resource returns without touching data, so a new buffer stays empty and
			// toImage gives null.
			if (is == null) {
				System.out.println(png + "no find"); //$NON-NLS-1$
				return;
			}
			out = new ByteArrayOutputStream();
			int fromData = 0;
			// Reads one byte at a time and calls showPressAnyKey once per byte before copying it.
			while ((fromData = is.read()) != -1) {

				MainCanvas.instance.showPressAnyKey();
				out.write(fromData);
			}

			this.setData(out.toByteArray());

			is.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadResourcePatched(String png, int offset, byte[] patch) {
		InputStream is = null;
		ByteArrayOutputStream out = null;
		try {
			is = Runtime.getRuntime().getClass().getResourceAsStream(png);
			if (is == null) {
				System.out.println(png + "no find"); //$NON-NLS-1$
				return;
			}
			out = new ByteArrayOutputStream();
			int fromData = 0;
			while ((fromData = is.read()) != -1) {

				MainCanvas.instance.showPressAnyKey();
				out.write(fromData);
			}
			byte[] by = out.toByteArray();

			// The patch is copied over the raw file before parseHeader runs, so it may change the
			// PLTE chunk too; an offset of 41 with a 3-byte patch replaces bytes 41 to 43. Only
			// the PLTE checksum is rewritten later.
			for (int i = 0; i < patch.length; i++) {
				by[offset + i] = patch[i];
			}
			this.setData(by);
			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setPixels(int[] pixels) {
		if (pixels == null) {
			throw new NullPointerException();
		}
		// The array must cover every entry exactly.
		if (pixels.length != pixelCount) {
			throw new IllegalArgumentException();
		}
		for (int i = 0, pos = pixelOffset; i < pixels.length; i++, pos += 3) {
			// Only the low 24 bits are stored: 0x12345678 writes 0x34, 0x56, 0x78 and drops the
			// top byte.
			data[pos] = (byte) ((pixels[i] >> 16) & 0xFF);
			data[pos + 1] = (byte) ((pixels[i] >> 8) & 0xFF);
			data[pos + 2] = (byte) ((pixels[i]) & 0xFF);
		}
	}

	public int getPixelCount() {
		return pixelCount;
	}

	/**
	 * Writes raw bytes at an absolute file position, with no bounds or checksum handling of its
	 * own.
	 */
	public void writeBytes(int position, byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			data[position + i] = bytes[i];
		}
	}

	public void setPixel(int index, int pixel) {
		if (index < 0 || index >= pixelCount) {
			throw new IllegalArgumentException();
		}
		int pos = pixelOffset + index * 3;

		data[pos] = (byte) ((pixel >> 16) & 0xFF);
		data[pos + 1] = (byte) ((pixel >> 8) & 0xFF);
		data[pos + 2] = (byte) ((pixel) & 0xFF);
	}

	public void replaceColour(int original, int replacement) {
		byte origR = (byte) ((original >> 16) & 0xFF);
		byte origG = (byte) ((original >> 8) & 0xFF);
		byte origB = (byte) (original & 0xFF);
		// Compares every entry against the original RGB, replaces only the first match, then
		// stops.
		for (int i = 0, pos = pixelOffset; i < pixelCount; i++, pos += 3) {
			if (origR == data[pos] && origG == data[pos + 1]
					&& origB == data[pos + 2]) {
				data[pos] = (byte) ((replacement >> 16) & 0xFF);
				data[pos + 1] = (byte) ((replacement >> 8) & 0xFF);
				data[pos + 2] = (byte) (replacement & 0xFF);
				break;
			}
		}
	}

	public int getPixel(int index) {
		if (index < 0 || index >= pixelCount) {
			throw new IllegalArgumentException();
		}
		int pos = pixelOffset + index * 3;

		// Rebuilds 0xRRGGBB with no alpha byte; the & 0xFF masks stop sign extension of bytes
		// above 0x7F.
		return ((data[pos] & 0xFF) << 16) | ((data[pos + 1] & 0xFF) << 8)
				| (data[pos + 2] & 0xFF);
	}

	/**
	 * The checksum has to be rewritten after all edits. data is then dropped, so this buffer
	 * cannot be edited or converted again. Returns null when no file was loaded.
	 */
	public Image toImage() {
		if (data == null) {
			return null;
		}
		writeChecksum();
		Image image = Image.createImage(data, 0, data.length);
		data = null;
		return image;
	}

	// Walks the PNG chunks until the PLTE chunk and records where its entries and checksum lie.
	private void parseHeader() {
		// Skips the 8-byte PNG signature, so pos lands on the first chunk's length field.
		int pos = 8;
		int length = 0;
		while (data[pos + 4] != 'P' || data[pos + 5] != 'L'
				|| data[pos + 6] != 'T' || data[pos + 7] != 'E') {
			MainCanvas.instance.showPressAnyKey();
			length = readBigEndianInt(pos);
			// A chunk is a 4-byte length, a 4-byte type, the data and a 4-byte checksum, hence
			// length + 12 to reach the next one. A file with no PLTE chunk walks past the array
			// and throws ArrayIndexOutOfBoundsException.
			pos += length + 12;
		}
		// A PLTE chunk of 48 bytes gives 16 entries, with data starting at pos + 8 and the
		// checksum at pos + 56.
		pixelCount = (length = readBigEndianInt(pos)) / 3;
		pixelOffset = pos + 8;
		checksumOffset = pos + 8 + length;
	}

	private int readBigEndianInt(int offset) {
		return ((data[offset] & 0xFF) << 24)
				| ((data[offset + 1] & 0xFF) << 16)
				| ((data[offset + 2] & 0xFF) << 8)
				| ((data[offset + 3] & 0xFF));
	}

	// Recomputes the checksum over the PLTE chunk type and data.
	private void writeChecksum() {
		// pixelOffset - 4 is the chunk type, which PNG includes in the CRC along with the data.
		int checksum = Checksum.compute(data, pixelOffset - 4, 4 + 3
				* pixelCount);
		// Stored big-endian, most significant byte first, as PNG requires.
		data[checksumOffset] = (byte) ((checksum >> 24) & 0xFF);
		data[checksumOffset + 1] = (byte) ((checksum >> 16) & 0xFF);
		data[checksumOffset + 2] = (byte) ((checksum >> 8) & 0xFF);
		data[checksumOffset + 3] = (byte) (checksum & 0xFF);
	}
}
