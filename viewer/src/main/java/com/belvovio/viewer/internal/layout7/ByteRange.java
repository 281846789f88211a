/*
 * Holds a byte array together with an offset, both set once and returned by the getters.
 */
package com.belvovio.viewer.internal.layout7;

final class ByteRange
{
	private byte[] data;

	private int offset;

	ByteRange(byte[] data, int offset)
	{
		this.data = data;
		this.offset = offset;
	}

	final byte[] getData()
	{
		return data;
	}

	final int getOffset()
	{
		return offset;
	}

}
