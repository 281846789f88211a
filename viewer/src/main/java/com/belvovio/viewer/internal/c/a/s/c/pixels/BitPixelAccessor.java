/*
 * Reads and writes one-bit pixels, most significant bit first, moving to the next byte after eight
 * values. Writes OR bits into place, so the target bytes must start zeroed. skipRow restarts at
 * bit 7 and adds originY bytes, plus one more when originX is not a multiple of 8.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixels;

public class BitPixelAccessor extends PixelAccessor
{
	private int bitIndex = 7;

	public BitPixelAccessor(int originX, int originY, byte[] data)
	{
		super(originX, originY, data);
	}

	@Override
	public void writeByte(byte value)
	{
		data[position] |= (byte)(value << bitIndex);

		bitIndex--;
		if (bitIndex == -1)
		{
			bitIndex = 7;
			position++;
		}
	}

	@Override
	public byte readByte()
	{
		byte result = (byte)((data[position] >> bitIndex) & 1);

		bitIndex--;
		if (bitIndex == -1)
		{
			bitIndex = 7;
			position++;
		}

		return result;
	}

	@Override
	public void skipRow()
	{
		bitIndex = 7;

		if (originX % 8 == 0)
		{
			position += originY;
		}
		else
		{
			position += (originY + 1);
		}
	}
}
