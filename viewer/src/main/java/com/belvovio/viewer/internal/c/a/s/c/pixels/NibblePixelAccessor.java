/*
 * Packs two four-bit pixels per byte, high nibble first, and moves to the next byte after the low
 * nibble. Writing a high nibble overwrites the whole byte, clearing the low half before it is ORed
 * in. skipRow adds one extra byte when a row ended after a high nibble, then restarts on a high
 * nibble.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixels;

public class NibblePixelAccessor extends PixelAccessor
{
	private boolean highNibble = true;

	public NibblePixelAccessor(int originX, int originY, byte[] data)
	{
		super(originX, originY, data);
	}

	@Override
	public void writeByte(byte value)
	{
		if (highNibble)
		{
			data[position] = (byte)(((value & 15)) << 4);
		}
		else
		{
			data[position] |= (byte)((value & 15));

			position++;
		}

		highNibble = !highNibble;
	}

	@Override
	public byte readByte()
	{
		byte current = data[position];
		byte result;

		if (highNibble)
		{
			result = (byte)((current >> 4) & 15);
		}
		else
		{
			result = (byte)(current & 15);
			position++;
		}

		highNibble = !highNibble;
		return result;
	}

	@Override
	public void skipRow()
	{
		if (!highNibble)
		{
			position += (originY + 1);
		}
		else
		{
			position += originY;
		}

		highNibble = true;
	}
}
