/*
 * Reads numbers and bytes from a ByteStream through a ByteReader. Each multi-byte value is
 * byte-swapped with EndianConverter, so it comes back in the opposite order to the raw read.
 * Single bytes and byte arrays pass through unchanged.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.core.ported.net.internal.io.ByteReader;
import com.belvovio.viewer.internal.io6.ByteStream;

public class BinaryReader {
	private ByteReader reader;

	private BinaryReader() {
	}

	public BinaryReader(ByteStream reader) {
		this.reader = new ByteReader(reader);
	}

	public ByteStream getReader() {
		return reader.getStream();
	}

	public int readInt() {
		return EndianConverter.swapInt(reader.readRawInt());
	}

	public long readLong() {
		return EndianConverter.swapLong(reader.readRawLong());
	}

	public short readShort() {
		return EndianConverter.swapShort(reader.readRawShort());
	}

	/**
	 * Reads a raw unsigned 16-bit value and swaps its two bytes, so the result always lies in 0 to
	 * 65535; for example, raw 0x1234 gives 0x3412.
	 */
	public int readUnsignedInt() {
		return EndianConverter.swapInt16(reader.readRawUnsignedShort());
	}

	// single bytes are not swapped
	public byte readByte() {
		return reader.readRawByte();
	}

	public byte[] readBytes(int count) {
		return reader.readRawBytes(count);
	}

	// single bytes are not swapped
	public byte readSignedByte() {
		return reader.readRawSignedByte();
	}

	public char[] readChars(int count) {
		char[] result = new char[count];
		for (int idx = 0; idx < result.length; idx++) {
			// Masking keeps each char in 0 to 255, so byte -1 becomes char 0xFF rather than a
			// sign-extended value.
			result[idx] = (char) (reader.readRawByte() & 0xFF);
		}
		return result;
	}
}
