/*
 * Reads typed values from an AsyncStream through a RawBinaryReader. Each multi-byte read passes
 * the raw value through the matching ByteSwap method, while single bytes and byte arrays are
 * returned as read. readChars widens bytes into chars one at a time.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.engine.shared.graphics.streams.RawBinaryReader;

public class BinaryReader {
	private RawBinaryReader source;

	private BinaryReader() {
	}

	public BinaryReader(AsyncStream source) {
		this.source = new RawBinaryReader(source);
	}

	public final AsyncStream getBaseStream() {
		return source.getBaseStream();
	}

	public final int readInt() {
		return ByteSwap.swapInt32(source.readInt32());
	}

	public final long readLong() {
		return ByteSwap.swapInt64(source.readInt64());
	}

	public final short readShort() {
		return ByteSwap.swapInt16(source.readInt16());
	}

	public final int readUShort() {
		return ByteSwap.swapUInt16(source.readUInt16());
	}

	public final byte readByte() {
		return source.readByte();
	}

	public final byte[] readBytes(int count) {
		return source.readBytes(count);
	}

	public final char[] readChars(int count) {
		char[] chars = new char[count];

		// Each byte becomes one char.
		for (int idx = 0; idx < chars.length; idx++) {
			// Masking with 0xFF keeps the byte unsigned, so byte -1 becomes char 255 rather than
			// char 0xFFFF.
			chars[idx] = (char) (source.readByte() & 0xFF);
		}

		return chars;
	}
}
