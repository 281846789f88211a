/*
 * Plain holder pairing a byte array with a separate length; nothing ties the length to the array's
 * size.
 */
package com.belvovio.viewer.internal.jpeg2;

public class DataChunk2 {
	private int length;
	private byte[] bytes;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
