/*
 * Splits an int into a kind and an offset that getValue reverses. 0, 1 and 2 become kinds 1 to 3,
 * 3 to 132 become kind 4 with offset value minus 3, and anything else becomes kind 5 with offset
 * value minus 256. For example, 10 gives kind 4 and offset 7, and 300 gives kind 5 and offset 44.
 */
package com.belvovio.viewer.internal.layout7;

final class EncodedIndex
{
	private int kind;
	private int offset;

	EncodedIndex()
	{
		this(0, 0);
	}

	EncodedIndex(int kind, int offset)
	{
		this.kind = kind;
		this.offset = offset;
	}

	EncodedIndex(int variation)
	{
		offset = 0;
		switch (variation)
		{
		case 0:
			kind = 1;
			return;
		case 1:
			kind = 2;
			return;
		case 2:
			kind = 3;
			return;
		default:
			if ((variation >= 3) && (variation <= 0x84))
			{
				kind = 4;
				offset = variation - 3;
				return;
			}
			kind = 5;
			offset = variation - 256;
			return;
		}
	}

	final int getValue()
	{
		switch (kind)
		{
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3 + offset;
		case 5:
			return 256 + offset;
		default:
			return offset;
		}
	}

	final int getKind()
	{
		return kind;
	}

	final int getOffset()
	{
		return offset;
	}
}
