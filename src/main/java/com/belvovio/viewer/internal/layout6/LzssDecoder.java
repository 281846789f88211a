package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.common.layout6.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.t.b.arrays3.ArrayConverter;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

/**
 * Codec class for LZSS algorithm
 *
 */
class LzssDecoder
{
	private final byte[] input;
	private final VersionedList<Byte> output = new VersionedList<Byte>();
	private int inputLength, outputLength, position, blockStart, blockEnd, copyStart;
	private byte flagByte;
	
	/**
	 * Initializes a new instance of the
	 * <see cref="LzssDecoder"/>
	 * class
	 * 
	 * @param data The input data
	 */
	LzssDecoder(byte[] data)
	{
		inputLength = data.length;
		input = data;
	}

	/**
	 * Copy bytes from output array to itself
	 * 
	 * @param startIndex Start index
	 * @param length The sequence length
	 */
	private void copyBack(int startIndex, int length)
	{
		for (int k = 1; k <= length; k++)
		{
			output.addItem(output.getAt(startIndex++));
		}
	}

	/**
	 * Compute output array bit length and create mask for offset and length bit segments
	 * 
	 * @return The bit masks array
	 */
	private int[] computeDistanceParams()
	{
		int outputWindow = outputLength - copyStart;
		int defaultOffsetMask = 0xFFFF;
		int minimalOffsetLength= 4;
		double distanceBitLength =MathHelper.logBase(outputWindow, 2d);
		double roundedDistanceBitLength = MathHelper.truncate(distanceBitLength);
		int distanceBitLengthInt = (distanceBitLength - roundedDistanceBitLength > 0) ?TypeHelper.toInt(roundedDistanceBitLength, 14) + 1: TypeHelper.toInt(roundedDistanceBitLength, 14); 
		int offsetMaskBitsToShift = (distanceBitLengthInt > minimalOffsetLength) ? distanceBitLengthInt : minimalOffsetLength;

		int offsetMask = defaultOffsetMask >> offsetMaskBitsToShift;
		int lengthMask = ~offsetMask;

		return new int[] {offsetMask, lengthMask, offsetMaskBitsToShift};
	}

	final void decode()
	{
		if (input[position] != 0x01)
		{
			throw new InvalidOperationException();
		}

		position++;

		while (position < inputLength - 1)
		{
			blockStart = position;
			processBlock();
		}
	}

	/**
	 * Decode chunk of data
	 */
	private void processBlock()
	{
		int blockLength = readBlockLength(BaseArray.asGenericList(BaseArray.wrap(input)), blockStart);
		if (blockLength > inputLength - blockStart)
		{
			position = inputLength;
			return;
		}

		boolean isCopyBlock = isCopyBlock(BaseArray.asGenericList(BaseArray.wrap(input)), blockStart);
		copyStart = outputLength;

		blockEnd = inputLength < (blockStart + blockLength) ? inputLength : blockStart + blockLength;

		position = blockStart + 2;

		if (isCopyBlock)
		{
			while (position < blockEnd)
			{
				processFlagGroup();
			}
		}
		else
		{
			copyLiterals();
		}
	}

	/**
	 * Copy literal data from source to output
	 */
	private void copyLiterals()
	{
		int i;
		for (i = 0; i < 4096 && position < inputLength; i++)
		{
			output.addItem(input[position++]);
		}

		outputLength += i;
	}

	/**
	 * Decode flag mask and chunk for current flag group
	 */
	private void processFlagGroup()
	{
		flagByte = input[position];
		position++;

		if (position >= blockEnd)
		{
			return;
		}

		for (int i = 0; (i <= 7) && (position < blockEnd); i++)
		{
			processFlagBit(i);
		}
	}

	/**
	 * Process flag bit
	 * 
	 * @param bit Bit position
	 */
	private void processFlagBit(int bit)
	{
		if (getFlagBit(bit) == 0x0)
		{
			output.addItem(input[position]);

			outputLength++;
			position++;
		}
		else
		{
			byte[] pack =
			{
				input[position++],
				input[position++]
			};

			int[] values = decodeDistanceLength(pack);
			copyBack(outputLength - values[1], values[0]);
			outputLength += values[0];
		}
	}

	/**
	 * Get flag bit value
	 * 
	 * @param bit Flag position
	 * @return The bit value, 0 or 1
	 */
	private int getFlagBit(int bit)
	{
		return (((flagByte & 0xFF) >> bit) & 1);
	}

	/**
	 * Check whether the high bit of the second block header byte is set
	 * 
	 * @param array The byte data
	 * @param index The index
	 * @return True if the block is decoded by flag groups
	 */
	private boolean isCopyBlock(IndexedList<Byte> array, int index)
	{
		return ((byte)(array.getAt(index + 1) & 0xFF & 0x80) & 0xFF) == 0x80;

	}

	/**
	 * Read block length from sequence start
	 * 
	 * @param array The byte array
	 * @param startIndex Start index
	 * @return The block length
	 */
	private int readBlockLength(IndexedList<Byte> array, int startIndex)
	{
		byte[] pack =
		{
				array.getAt(startIndex),
				(byte)(array.getAt(startIndex + 1) & 0xFF & 0xF)
		};

		return (int)((int)ArrayOperationService.readUnsignedShort(pack, 0, 2) & 0xFFFF) + 3;

	}

	final byte[] getOutput()
	{
		return ArrayConverter.toByteArray(output.toArray(new Byte[0]));
	}

	/**
	 * Extract array of offset and length value from uint16 pack
	 * 
	 * @param pack uint16 value
	 * @return The length and the offset
	 */
	private int[] decodeDistanceLength(byte[] pack)
	{
		int pair = (int)ArrayOperationService.readUnsignedShort(pack, 0, 2);
		int[] values = computeDistanceParams();
		
		int offset, length;
		length = (pair & values[0]) + 3;
		offset = ((pair & values[1]) >> (16 - values[2])) + 1;

		return new int[] { length, offset };
	}
}
