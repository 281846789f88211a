/*
 * Packs bit codes, most significant bit first, into bytes for a JpegOutput, and writes a 0x00
 * after each 0xFF byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

public class BitWriter
{
	private int bitCount;
	private final JpegOutput output;
	private int buffer;

	public BitWriter(JpegOutput output)
	{
		this.output = output;
		this.bitCount = 0;
		this.buffer = 0;
	}

	public JpegOutput getOutput()
	{
		return output;
	}

	public void writeBits(int bits, int count)
	{
		if (count == 0)
		{
			throw new com.belvovio.viewer.internal.imaging.core.codecs.internal.Exceptions.Exception("Attempt to write 0 bits");
		}

		bits = bits & ((1 << count) - 1);
		count += bitCount;
		// Pending bits sit just below bit 24, so the new bits go under them; 3 pending bits plus 5
		// new ones make count 8, and one byte is written.
		bits <<= 24 - count;
		bits |= buffer;

		while (count >= 8)
		{
			int byteToWrite = (bits >> 16) & 0xFF;

			writeByte((byte) byteToWrite);
			if (byteToWrite == 0xFF)
			{
				// A byte of 0xFF must be followed
				// by a byte of 0x00.
				writeByte((byte) 0);
			}

			bits <<= 8;
			count -= 8;
		}
		buffer = bits;
		bitCount = count;
	}

	public void writeByte(byte b)
	{
		output.writeByte(b);
	}

	public void flush()
	{
		// Seven 1 bits complete any partial byte, and the leftover bits are then dropped.
		writeBits(0x7F, 7);
		bitCount = buffer = 0;
	}
}
