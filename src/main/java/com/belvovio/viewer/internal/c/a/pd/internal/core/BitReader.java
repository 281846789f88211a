package com.belvovio.viewer.internal.c.a.pd.internal.core;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class BitReader {
	// Fields
	private int bitOffset;
	private int currentByte;
	private int byteCount;

	// Constructors
	public BitReader(Stream aStream) {
		stream = aStream;
	}

	// Properties
	public int getByteCount() {
		return byteCount;
	}

	/**
	 * Reads length bits, most significant first, from the current byte. length plus the bit offset
	 * must not exceed 8, because values never span bytes. Example: offset 2, length 3 gives
	 * zeroBits 3 and mask 0x38.
	 */
	public byte readBits(int length) {
		int buffer = fillBuffer();

		// Compute the amount of bits to the right end of the value
		// that should be chopped off.
		int zeroBits = 8 - length - bitOffset;

		// Use a bit mask.
		byte result = (byte)((buffer & (((1 << (length)) - 1) << zeroBits)) >> zeroBits);

		// Increment the bit offset.
		bitOffset += length;

		return result;
	}

	private int fillBuffer() {
		// Since we might end on the byte boundary, store the bit offset.
		if ((bitOffset % 8) == 0) {
			bitOffset = 0;

			// Read the next byte and store it in the bit buffer.
			currentByte = stream.readByte();
			byteCount++;
		}

		return currentByte;
	}

	Stream stream;
}
