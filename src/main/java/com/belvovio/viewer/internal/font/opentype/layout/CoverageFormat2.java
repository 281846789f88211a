/*
 * Reads one rule record at its offset: two 16-bit counts, then count-1 values, then pairs of
 * 16-bit values. The result is checked against the first count.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;

public class CoverageFormat2 extends RuleTable {

	private int rangeCount;

	private ItemList<SequenceLookupRecord> rangeRecords = new ItemList ();

	private ItemList<Integer> startIndexes = new ItemList ();

	@Override
	void read(BinaryReader reader) {

		reader.setPosition(offset&0xFFFFFFFFL);
		rangeCount = reader.readUnsignedShort()&0xFFFF;
		int sequenceCount = reader.readUnsignedShort()&0xFFFF;
		// With rangeCount 3, two values are read here. With a count of 0 or 1, none are read.
		for (int i = 0; i < rangeCount - 1; i++)
			startIndexes.addItem(reader.readUnsignedShort());
		for (int i = 0; i < sequenceCount; i++)
			rangeRecords.addItem(new SequenceLookupRecord(reader.readUnsignedShort(), reader.readUnsignedShort()));
		validateSequenceIndices(rangeRecords, rangeCount);
	}
}
