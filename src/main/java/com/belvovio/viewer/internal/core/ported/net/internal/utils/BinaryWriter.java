/*
 * Writes values to a ByteStream through a ByteWriter. Each int, long and short is byte-swapped
 * with EndianConverter before it is handed on, while bytes and byte ranges go through as given.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.ported.net.internal.io.ByteWriter;

public class BinaryWriter {
	private final ByteWriter writer;

	public BinaryWriter(ByteStream writer) {
		this.writer = new ByteWriter(writer);
	}

	public ByteStream getWriter() {
		return writer.getOutput();
	}

	public void writeInt(int value) {
		writer.writeInt(EndianConverter.swapInt(value));
	}

	public void writeLong(long value) {
		// Only the low 32 bits of value are swapped and written, as one four-byte int.
		writer.writeInt((int) (EndianConverter.swapLong(value) & 0xFFFFFFFFL));
	}

	public void writeShort(int value) {
		// The cast to short keeps only the low 16 bits of value before the swap.
		writer.writeShort(EndianConverter.swapShort((short) value));
	}

	public void writeByte(byte value) {
		writer.writeByte(value);
	}

	public void writeBytes(byte[] bytes, int offset, int count) {
		writer.write(bytes, offset, count);
	}
}
