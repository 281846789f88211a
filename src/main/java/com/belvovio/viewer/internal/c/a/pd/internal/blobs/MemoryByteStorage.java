/*
 * Growable in-memory byte store whose reported capacity is Integer.MAX_VALUE, so the base class
 * bounds checks pass any offset up to that value. The real array starts at 256 bytes, and the
 * store hooks enlarge it before copying. Reads depend on the base class keeping offsets below the
 * logical length, which stays within the written part of the array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blobs;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class MemoryByteStorage extends ByteStorage
{
	private static int INITIAL_SIZE = 256;

	private byte[] buffer;

	public MemoryByteStorage()
	{
		super(0, Integer.MAX_VALUE, true);
		buffer = new byte[INITIAL_SIZE];
	}

	@Override
	protected void storeByte(int offset, byte value)
	{
		// Growth must come before the store, or an offset at or past the array end would throw.
		ensureCapacity(offset + 1);
		buffer[offset] = value;
	}

	@Override
	protected int storeBytes(int offset, byte[] src, int binderOffset, int count)
	{
		ensureCapacity(offset + count);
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

	// Grows the buffer to at least the required size, doubling where that is larger
	private void ensureCapacity(int requiredCapacity)
	{
		if (requiredCapacity <= buffer.length)
		{
			return;
		}

		// With a 256-byte array, a need of 300 gives 512 and a need of 1000 gives 1000.
		byte[] newBuffer = new byte[MathHelper.max(requiredCapacity, buffer.length * 2)];
		ArrayUtil.copy(ArrayUtil.wrap(buffer), 0, ArrayUtil.wrap(newBuffer), 0, buffer.length);
		buffer = newBuffer;
	}
}
