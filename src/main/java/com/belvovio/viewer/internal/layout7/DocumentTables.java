/*
 * Holds three tables for one sub-document, type 0 or type 2, and moves them between a binary
 * stream and the offset/length pairs in the header's fib. The reading constructor first builds
 * empty tables, then fills each one from the pair picked by the sub-document type. write() works
 * the other way: it emits the tables in the same order and stores where each one landed back into
 * the header. Lookups by character offset or by key then run against the loaded tables.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class DocumentTables
{
	private int subDocType;
	private SVFactory tableOne;
	private ReaderFactory tableTwo;
	private TextFrameFormatCore tableThree;

	/**
	 * Only 0 and 2 are accepted. 0 selects the ...Main fib fields on read and write; 2 selects the
	 * ...Other fields.
	 */
	DocumentTables(int subDocType)
	{
		if (subDocType != 0 && subDocType != 2)
		{
			throw new IllegalArgumentException("subDocType");
		}

		this.subDocType = subDocType;
		tableOne = new SVFactory();
		tableTwo = new ReaderFactory();
		tableThree = new TextFrameFormatCore();
	}

	DocumentTables(int subDocType, RecordHeader5 header, BinaryReader reader) throws Exception
	{
		this(subDocType);

		boolean isMainDoc = this.subDocType == 0;
		IntPair fibPart1 = isMainDoc ? header.fib.tableOneMain : header.fib.tableOneOther;
		tableOne.readInto(reader, fibPart1);
		IntPair fibPart2 = isMainDoc ? header.fib.tableTwoMain : header.fib.tableTwoOther;
		tableTwo.readInto(reader, fibPart2);
		IntPair fibPart3 = isMainDoc ? header.fib.tableThreeMain : header.fib.tableThreeOther;
		tableThree.readInto(reader, fibPart3);
	}

	final SVFactory getTableOne()
	{
		return tableOne;
	}

	final ReaderFactory getTableTwo()
	{
		return tableTwo;
	}

	final TextFrameFormatCore getTableThree()
	{
		return tableThree;
	}

	final void write(RecordHeader5 header, BinaryOutput writer) throws Exception
	{
		// Table one
		int tableOneOffset = (int)writer.getStream().getPosition();
		// A table's offset is the stream position just before it is written, and its length is
		// whatever write returns. A table written at position 512 that returns 40 is recorded as
		// (512, 40).
		int tableOneLen = tableOne.write(writer);
		IntPair fibPart1 = new IntPair(tableOneOffset, tableOneLen);

		// Table two
		int tableTwoOffset = (int)writer.getStream().getPosition();
		int tableTwoLen = tableTwo.write(writer);
		IntPair fibPart2 = new IntPair(tableTwoOffset, tableTwoLen);

		// Table three
		int tableThreeOffset = (int)writer.getStream().getPosition();
		int tableThreeLen = tableThree.write(writer);
		IntPair fibPart3 = new IntPair(tableThreeOffset, tableThreeLen);

		// Update header
		if (subDocType == 0)
		{
			header.fib.tableOneMain = fibPart1;
			header.fib.tableTwoMain = fibPart2;
			header.fib.tableThreeMain = fibPart3;
			return;
		}

		header.fib.tableOneOther = fibPart1;
		header.fib.tableTwoOther = fibPart2;
		header.fib.tableThreeOther = fibPart3;
	}

	final ShapeLayout2 findTableOneEntry(int characterOffset)
	{
		int index = tableOne.findIndex(characterOffset);

		if (index >= 0)
		{
			return tableOne.getItem(index);
		}

		return null;
	}

	final DocumentSegment findTableTwoEntry(int key)
	{
		for (int i = 0; i < tableTwo.getCount(); i++)
		{
			TableEntry item = tableTwo.getItem(i);

			if (item.key == key)
			{
				// The first item with a matching key wins. Its segment runs from offset i to
				// offset i + 1, so the offset list is read one entry past the item index.
				return new DocumentSegment(tableTwo.getOffset(i), tableTwo.getOffset(i + 1), item);
			}
		}

		return null;
	}
}
