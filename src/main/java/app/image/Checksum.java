package app.image;

/**
 * CRC-32 as PNG chunks use it (polynomial 0xEDB88320, reflected), table driven, since CLDC has no
 * java.util.zip.
 */
public class Checksum {
	private static int[] table;

	private static void makeTable() {
		table = new int[256];
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				if ((c & 1) != 0) {
					c = 0xEDB88320 ^ (c >>> 1);
				} else {
					c = c >>> 1;
				}
			}
			table[n] = c;
		}
	}

	/**
	 * CRC of length bytes from offset; "123456789" gives 0xCBF43926.
	 */
	public static int compute(byte[] data, int offset, int length) {
		if (table == null) {
			makeTable();
		}
		int c = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++) {
			c = table[(c ^ data[i]) & 0xFF] ^ (c >>> 8);
		}
		return c ^ 0xFFFFFFFF;
	}
}
