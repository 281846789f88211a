/*
 * Implements the ByteBuffer2 storage primitives over one byte array, so reads, writes and bulk
 * copies index straight into that array at the position given. The array-only constructor passes
 * its length as the capacity, while the size constructor allocates a zeroed array and passes 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.io.stream2.StreamWriter2;

class FontInfo3 extends ByteBuffer2
{
	private byte[] data;

	public FontInfo3(int size)
	{
		this(new byte[size], 0);
	}

	public FontInfo3(byte[] data)
	{
		this(data, data.length);
	}

	public FontInfo3(byte[] data, int capacity)
	{
		super(capacity, data.length);
		this.data = data;
	}

	@Override
	protected void storeByte(int p, byte value)
	{
		data[p] = value;
	}

	@Override
	protected int writeInto(int p, byte[] buffer, int offset, int len)
	{
		Array2.copy(Array2.wrap(buffer), offset, Array2.wrap(data), p, len);
		return len;
	}

	@Override
	protected int readAt(int p)
	{
		// Masks with 0xFF so callers get 0..255 instead of a negative byte.
		return data[p] & 0xFF;
	}

	@Override
	protected int readInto(int p, byte[] buffer, int offset, int len)
	{
		Array2.copy(Array2.wrap(data), p, Array2.wrap(buffer), offset, len);
		return len;
	}

	@Override
	public void release()
	{
		// Only drops the array reference, so any later read, write or writeTo on this instance
		// fails with a NullPointerException.
		data = null;
	}

	@Override
	public int writeTo(StreamWriter2 writer, int offset, int length)
	{
		// Writes the raw range of the array straight to the writer's base stream, where offset
		// indexes the array.
		writer.getBaseStream().write(data, offset, length);
		return length;
	}
}
