package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

/**
 * Reads CFF primitive types from the underlying reader.
 */
public class CffReader {

	private final BinaryReader reader;

	public CffReader(BinaryReader reader) {
		this.reader = reader;
	}

	/**
	 * Reads an 8-bit unsigned integer.
	 */
	public short readCard8() {
		// The mask keeps the result in 0 to 255.
		return (short) (reader.readUnsignedByte() & 0xFF);
	}

	/**
	 * Reads count big-endian offsets of size bytes each.
	 */
	public int[] readOffsets(short size, int count) {
		// Reads size times count bytes in one call.
		int[] retVal = new int[count];
		byte[] offsets = reader.readBytes(size * count);

		for (int i = 0; i < count; i++) {
			for (int byteIndex = 0; byteIndex < size; byteIndex++) {
				retVal[i] |= offsets[(i * size) + byteIndex] & 0xFF;
				if (size - byteIndex - 1 > 0) {
					// Big-endian: shift after every byte but the last, so bytes 0x01 0x02 with
					// size 2 give 258.
					retVal[i] <<= 8;
				}
			}
		}
		return retVal;
	}

	public CffIndex readIndex() {
		return new CffIndex(this);
	}

	/**
	 * Reads the 16-bit count of an INDEX.
	 */
	public int readCount() {
		// The caller masks with 0xFFFF to keep the count unsigned.
		return reader.readUnsignedShort();
	}

	public short readOffSize() {
		return (short) (reader.readUnsignedByte() & 0xFF);
	}

	public BinaryReader getReader(){
		return this.reader;
	}
}
