/*
 * Stores a length and a byte array for a sized record. The two are set separately and nothing ties
 * them together.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class ChunkDataRecord extends SizedRecord {
	private int length;
	private byte[] data;

	public ChunkDataRecord(Element2 header) {
		super(header);
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = value;
	}

	public void setData(byte[] value) {
		data = value;
	}
}
