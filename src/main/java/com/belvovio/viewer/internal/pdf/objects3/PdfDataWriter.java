/*
 * Wraps a UnicodeWriter and writes numeric values after passing them through byte-swap helpers;
 * single bytes and byte ranges go through unchanged.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.formats.visio.ported.system.io.ByteSource;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.io.UnicodeWriter;

public class PdfDataWriter
{
	private final UnicodeWriter stream;

	public PdfDataWriter(ByteSource output) throws Exception
	{
		this.stream = new UnicodeWriter(output);
	}

	public ByteSource getStream() throws Exception
	{
		return this.stream.getStream();
	}

	public void writeInt(int value) throws Exception
	{
		value = ByteSwap.swap32(value);
		this.stream.writeInt(value);
	}

	public void writeLong(long value) throws Exception
	{
		value = ByteSwap.swap64(value);
		this.stream.writeInt(((int)value & 0xFFFFFFFF));
	}

	/**
	 * The int is narrowed to short before swapping, so only its low 16 bits take part.
	 */
	public void writeShort(int value) throws Exception
	{
		this.stream.write(ByteSwap.swap16((short)value));
	}

	public void writeUnsignedShort(int value) throws Exception
	{
		// Masking with 0xFFFF drops any upper bits of the swapped result before it is written.
		this.stream.write(PdfHelper.swapBytes16(value) & 0xFFFF);
	}

	public void writeByte(byte value) throws Exception
	{
		this.stream.write(value);
	}

	public void write(byte[] buffer, int index, int count) throws Exception
	{
		this.stream.write(buffer, index, count);
	}
}
