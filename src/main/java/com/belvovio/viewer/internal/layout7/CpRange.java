/*
 * Reads a character-position range as a start int and an end int, separated by eight bytes that
 * are skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class CpRange
{
	private int startIndex;
	private int endIndex;

	private CpRange(int start, int end)
	{
		startIndex = start;
		endIndex = end;
	}

	static CpRange read(BinaryReader reader) throws Exception
	{
		int start = reader.readInt();
		// Moves past the eight bytes between the two ints without reading them.
		reader.getStream().setPosition(reader.getStream().getPosition() + 8L);
		int end = reader.readInt();

		return new CpRange(start, end);
	}

	final int getStartIndex()
	{
		return startIndex;
	}

	final int getEndIndex()
	{
		return endIndex;
	}

}
