/*
 * Converts short and int grids and boolean arrays to and from flat byte arrays with
 * DataOutputStream and DataInputStream, so values are stored big-endian, row by row, with no
 * header. No sizes are stored, so each read method needs the caller to pass the same dimensions
 * that were written: a 3 by 4 short grid becomes 24 bytes, and an int grid of the same shape
 * becomes 48. Every method catches and prints any exception, so a failed write returns null and a
 * failed read returns an array whose unread cells stay 0 or false.
 */
package com.fenvinix.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ArrayCodec {

	public ArrayCodec() {
		System.gc();
	}

	public byte[] writeShortGrid(short[][] data) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Every row is written with row 0's length, so the grid has to be rectangular; an
			// empty outer array yields an empty byte array, and row 0 is never touched.
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < data[0].length; j++) {
					dos.writeShort(data[i][j]);
				}
			}
			buffer = bos.toByteArray();
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public short[][] readShortGrid(byte[] data, int rows, int cols) {
		short[][] sArray = new short[rows][cols];
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			// Values are read back in the row-major order that writeShortGrid produced; if data
			// holds fewer than rows*cols*2 bytes, readShort throws EOFException and the remaining
			// cells stay 0.
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					sArray[i][j] = dis.readShort();
				}
			}
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sArray;
	}

	public byte[] writeBooleans(boolean[] data) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Each element takes one byte, 1 for true and 0 for false.
			for (int i = 0; i <= (data.length - 1); i++) {
				dos.writeBoolean(data[i]);
			}
			buffer = bos.toByteArray();
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public boolean[] readBooleans(byte[] data, int size) {
		boolean[] bArray = new boolean[size];
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			for (int i = 0; i < bArray.length; i++) {
				bArray[i] = dis.readBoolean();
			}
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bArray;
	}

	public byte[] writeIntGrid(int[][] data) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < data[0].length; j++) {
					dos.writeInt(data[i][j]);
				}
			}
			buffer = bos.toByteArray();
			dos.close();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public int[][] readIntGrid(byte[] data, int rows, int cols) {
		int[][] iArray = new int[rows][cols];
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					iArray[i][j] = dis.readInt();
				}
			}
			dis.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iArray;
	}
}
