/*
 * Wraps a block of already-prepared image bytes and encodes it as an IDAT chunk body: the type
 * code followed by those bytes unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ImageDataChunk extends Chunk {

	private int sequence;
	private long offset;

	private byte[] data;

	private Stream2 source;

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public Stream2 getSource() {
		return source;
	}

	public void setSource(Stream2 source) {
		this.source = source;
	}

	@Override
	protected byte[] encode() {
		byte[] header = new byte[4];
		BigEndianConverter.writeUInt32(ChunkType.IDAT, header, 0);

		// The type code and the data are appended through a MemoryStream2, so 100 data bytes give
		// a 104-byte result. If setData was never called, data is null and data.length throws.
		MemoryStream2 s = new MemoryStream2();
		s.write(header, 0, header.length);
		s.write(data, 0, data.length);
		return s.toArray();
	}
}
