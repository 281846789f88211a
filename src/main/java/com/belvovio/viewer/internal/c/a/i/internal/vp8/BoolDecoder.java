/*
 * Decodes a boolean arithmetic-coded bit stream held in a byte array. Every read goes through
 * readBool, which first lets fillValue renormalize range and top up value 16 bits at a time. It
 * then splits range by the probability and compares value with that split shifted left 16.
 * Literals, signed values, deltas and tree symbols are all built from readBool.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.c.a.i.internal.bitio.BitReader;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Boolean entropy decoder for VP8 data.
 */
public class BoolDecoder implements Disposable
{
	private final Stream2 source;
	private final BitReader reader;
	/**
	 * range starts at 255. bitCount starts at -16 and records where fillValue shifts in the next
	 * 16-bit read.
	 */
	private int range = 255;
	private int bitCount = -16;
	private long value;


	BoolDecoder(byte[] buffer)
	{
		source = new MemoryStream2(buffer);
		reader = new BitReader(source);

		// Read the initial 24 bits.
		value = reader.readUInt24(true);
	}

	/**
	 * Reads one bit per probability byte, most significant bit first, and stops at the first zero
	 * byte, so {128, 128, 0} yields a two-bit number.
	 */
	int readBytesAsInt(byte[] value)
	{
		int result = 0;

		for (byte b : value)
		{
			if ((b & 0xFF) == 0)
				break;

			result <<= 1;
			result += readBool(b & 0xFF) & 0xFF;
		}

		return result;
	}

	int readSignedDelta()
	{
		// A 7-bit literal doubled, except that 0 becomes 1; a literal of 3 gives 6.
		int lDelta = readLiteral (7) << 1;

		return (lDelta + Convert2.booleanToInt(lDelta == 0));
	}

	byte readBool(int probability) 
	{
		long value = fillValue();
		// With range 255 and probability 128 this gives 1 + (254*128 >> 8) = 128; a 1 bit leaves
		// range 127 and a 0 bit leaves it at 128.
		int split = 1 + (((range - 1) * probability) >> 8);
		int bigsplit = (split << 16);

		boolean bit =value >= bigsplit;

		range = bit ? range - split : split;
		this.value = bit ? value - bigsplit : value;

		return Convert2.booleanToByte(bit);
	}

	byte readBit()
	{
		return readBool(128);
	}

	int readBoolInt(int probability) 
	{
		long value = fillValue();
		int split = 1 + (((range - 1) * probability) >> 8);
		int bigsplit = (split << 16);
		if (value >= bigsplit)
		{
			range -= split;
			this.value = value - bigsplit;
			return 1;
		}

		range = split;
		this.value = value;
		return 0;
	}

	int readSignedValue(int v) 
	{		
		if ((readBit() & 0xFF) == 0)
			return 0;

		int x = readLiteral(v);

		if ((readBit() & 0xFF) != 0) // sign
			x = -x;

		return x;
	}

	/**
	 * Walks t from node 0 using p[i] as the probability at node i; positive entries name the next
	 * node, and the first entry of 0 or less ends the walk and is returned negated.
	 */
	int readTree(byte[][] t, byte[] p) 
	{
		int i = 0;

		do
		{
			i = t[i][readBool(p[i] & 0xFF) & 0xFF];
		} while (i > 0);

		return -i;
	}

	int readLiteral(int v) 
	{
		int x = 0;

		while (v-- > 0)
		{
			x = (x << 1) | (readBit() & 0xFF);
		}

		return x;
	}

	private long fillValue()
	{

		int shift = LookupTables.normShift[range] & 0xFF;
		int currentBitCount = bitCount;

		long value = this.value;
		range <<= shift;
		value <<= shift;
		currentBitCount += shift;

		// Refills only once the shift has raised the bit count to zero and bytes remain; after the
		// stream ends, value only gains zero bits.
		if (currentBitCount >= 0 && source.getPosition() < source.getLength())
		{
			value |= (long) (reader.readUInt16(true) << currentBitCount);
			currentBitCount -= 16;
		}

		bitCount =  currentBitCount;
		return value;
	}
		

	@Override
	public void dispose()
	{
		source.dispose();
	}
}
