/*
 * Encodes a tRNS chunk: the type code followed by the transparency bytes copied unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;

public class TransparencyChunk2 extends Chunk {

	private byte[] transparency;

	public byte[] getTransparency() {
		return transparency;
	}

	public void setTransparency(byte[] value) {
		this.transparency = value;
	}

	@Override
	protected byte[] encode() {
		// Length is 4 plus the array length, so 3 bytes give 7; a null array throws.
		byte[] data = new byte[4 + transparency.length];
		BigEndianConverter.writeUInt32(ChunkType.TRNS, data, 0);
		System.arraycopy(transparency, 0, data, 4, transparency.length);
		return data;
	}
}
