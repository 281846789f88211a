/*
 * Wraps a byte array as a PairOperands value. createStream returns a ByteArrayStream over that
 * same array. A null array means no data, so length and hash code are both 0. Two instances are
 * equal only if they have exactly the same class and equal array contents.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import java.util.Arrays;

public class ByteArrayData extends PairOperands
{
	private final byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	public ByteArrayData(byte[] data)
	{
		this.data = data;
	}

	@Override
	public com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource createStream()
	{
		return new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream(data);
	}

	@Override
	public int length()
	{
		return !hasData() ? 0 : data.length;
	}

	@Override
	public boolean hasData()
	{
		return data != null;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		ByteArrayData that = (ByteArrayData)o;

		return Arrays.equals(data, that.data);
	}

	@Override
	public int hashCode()
	{
		return (data != null) ? Arrays.hashCode(data) : 0;
	}
}
