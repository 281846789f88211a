/*
 * Sequential byte cursor over a buffer. Each read or write advances position by one, and skipRow
 * adds originY to move past the rest of a row. Subclasses override these three methods for packed
 * pixel formats.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixels;

public class PixelAccessor
{
	protected int originX;
	protected int originY;
	protected byte[] data;
	protected int position;

	public PixelAccessor(int originX, int originY, byte[] data)
	{
		this.originX = originX;
		this.originY = originY;
		this.data = data;
	}

	public void writeByte(byte value)
	{
		data[position++] = value;
	}

	public byte readByte()
	{
		return data[position++];
	}

	public void skipRow()
	{
		position += originY;
	}

}
