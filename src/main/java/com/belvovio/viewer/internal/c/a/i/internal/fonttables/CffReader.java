/*
 * Reads CFF header fields, INDEX counts and big-endian offsets from a StreamReader2, and builds a
 * CffIndex at the current stream position through readIndex.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamReader2;

public class CffReader {
	private final StreamReader2 buffer;

	public CffReader(StreamReader2 buffer) {
		this.buffer = buffer;
	}

	public final short readUInt8() // 1 byte, unsigned
	{
		return (short) (this.buffer.readByte() & 0xFF);
	}

	public final int readCount() // 2 bytes
	{
		return this.buffer.ReadUInt32();
	}

	public final short readOffSize() // 1 byte
	{
		return (short) (this.buffer.readByte() & 0xFF);
	}

	// Reads count big-endian offsets of offSize bytes each.
	public final int[] readOffsets(short offSize, int count)
	{
		if (offSize < 1 || offSize > 4 || count < 0)
		{
			throw new InvalidOperationException("Invalid CFF INDEX offset size.");
		}

		int[] offsets = new int[count];

		byte[] data = buffer.readBytes(offSize * count);
		// A short read raises an error here instead of yielding offsets built from missing bytes.
		if (data == null || data.length < offSize * count)
		{
			throw new InvalidOperationException("Unexpected end of CFF INDEX offsets.");
		}
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < offSize; j++) {
				// Each byte is ORed in and shifted left after every byte but the last; with
				// offSize 2 and bytes 0x01 0x2C, the value goes 0x01, 0x100, then 0x12C (300).
				offsets[i] |= data[i * offSize + j] & 0xFF;
				if (offSize - j - 1 > 0)
					offsets[i] <<= 8;
			}
		}
		return offsets;
	}

	public final StreamReader2 getBuffer() {
		return buffer;
	}

	public final CffIndex readIndex() {
		return new CffIndex(this);
	}
}
