/*
 * Fixed-size byte store over a single array, either allocated here or supplied by the caller. The
 * array length becomes the capacity, so the base class rejects writes past the array end instead
 * of growing it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blobs;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

public class ArrayByteStorage  extends ByteStorage 
{
	private byte[] buffer;

	/**
	 * Allocates a zeroed array with a logical length of 0, so no byte is readable until it is
	 * written or setLength raises the length.
	 */
	public ArrayByteStorage(int length)
	{
		this(new byte[length], 0);
	}

	/**
	 * The caller's array becomes the backing store, so later changes to either are seen by both;
	 * every byte counts as already present.
	 */
	public ArrayByteStorage(byte[] buffer)
	{
		this(buffer, buffer.length);
	}

	public ArrayByteStorage(byte[] buffer, int length)
	{
		super(length, buffer.length);
		this.buffer = buffer;
	}

	@Override
	protected void storeByte(int offset, byte value)
	{
		buffer[offset] = value;
	}

	@Override
	protected int storeBytes(int offset, byte[] src, int binderOffset, int count)
	{
		ArrayUtil.copy(ArrayUtil.wrap(src), binderOffset, ArrayUtil.wrap(buffer), offset, count);
		return count;
	}

	@Override
	protected int loadByte(int offset)
	{
		return buffer[offset] & 0xff;
	}

	@Override
	protected int loadBytes(int offset, byte[] dest, int bindOffset, int count)
	{
		ArrayUtil.copy(ArrayUtil.wrap(buffer), offset, ArrayUtil.wrap(dest), bindOffset, count);
		return count;
	}

	@Override
	public void release()
	{
		buffer = null;
	}

	@Override
	public int writeTo(StreamWriter2 stream, int offset, int count)
	{
		stream.getStream().write(buffer, offset, count);
		return count;
	}
}
