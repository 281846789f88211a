/*
 * Parses a class-based pair positioning subtable. The header holds a coverage offset, two value
 * formats, two class definition offsets and the two class counts, and is followed by a grid of
 * class1Count by class2Count value records. read takes the grid straight after the header, then
 * the coverage and both class definitions relative to this subtable's offset.
 * PairPositioningMatcher later picks a record using the first glyph's class as the row and the
 * second glyph's class as the column.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class PairPositioningFormat2 extends Element5
{
	private Coverage coverage;
	private int valueFormat1;
	private int valueFormat2;
	private ClassDef classDef1;
	private ClassDef classDef2;
	/**
	 * The number of rows in the grid; a first-glyph class at or above this count has no row.
	 */
	private int class1Count;
	private int class2Count;
	/**
	 * Row-major grid: entry r holds class2Count records for first-glyph class r.
	 */
	private ObjectList<PairSet> pairSets = new ObjectList<PairSet>();

	PairPositioningFormat2(long offset, int length)
	{
		super(offset, length);
	}

	public Coverage getCoverage()
	{
		return coverage;
	}

	public int getValueFormat1()
	{
		return valueFormat1;
	}

	public int getValueFormat2()
	{
		return valueFormat2;
	}

	public ClassDef getClassDef1()
	{
		return classDef1;
	}

	public ClassDef getClassDef2()
	{
		return classDef2;
	}

	public int getClass1Count()
	{
		return class1Count;
	}

	public int getClass2Count()
	{
		return class2Count;
	}

	public PairSet[] getPairSets()
	{
		return pairSets.toArray(new PairSet[0]);
	}

	@Override
	String getDescription()
	{
		return "Lookup Pair Positioning Adjustment Format2";
	}

	@Override
	void read(BinaryReader reader)
	{
		if (reader.getPosition() != TypeHelper.normalizeOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10))
		{
			reader.seek(TypeHelper.toOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10));
		}
		int coverageOffset = reader.readUInt16();
		valueFormat1 = reader.readUInt16();
		valueFormat2 = reader.readUInt16();
		int classDef1Offset = reader.readUInt16();
		int classDef2Offset = reader.readUInt16();
		class1Count = TypeHelper.toUnsigned16(reader.readUInt16(), 8);
		class2Count = TypeHelper.toUnsigned16(reader.readUInt16(), 8);

		// The grid directly follows the header, so it is read before any sub-table read that may
		// move the reader; e.g. counts 2 and 3 give 2 PairSets of 3 records each.
		for (int class1Index = 0; class1Index < class1Count; class1Index++)
		{
			ObjectList pairValues = new ObjectList<PairValueRecord>();

			for (int class2Index = 0; class2Index < class2Count; class2Index++)
			{
				ValueRecord firstValue = null;
				// A zero value format means the glyph has no value record, so the slot holds null
				// and nothing is read.
				if (TypeHelper.toFlagValue(valueFormat1, 8) != 0)
				{
					// Each record starts at the reader's current position, so the grid depends on
					// this exact read order: row, then column, then first record before second.
					firstValue = FontTable.<ValueRecord>readSubtable(new ValueRecord(valueFormat1, reader.getPosition(), TypeHelper.toOffset(offset, 10), true), reader);
				}

				ValueRecord secondValue = null;
				if (TypeHelper.toFlagValue(this.valueFormat2, 8) != 0)
				{
					secondValue = FontTable.<ValueRecord>readSubtable(new ValueRecord(valueFormat2, reader.getPosition(), TypeHelper.toOffset(offset, 10), true), reader);
				}

				pairValues.addItem(new PairValueRecord(firstValue, secondValue));
			}

			pairSets.addItem(new PairSet(pairValues));
		}

		coverage = FontTable.<Coverage>readSubtable(new Coverage(TypeHelper.toOffset(offset, 10), TypeHelper.toOffset(coverageOffset, 8)), reader);

		classDef1 = FontTable.<ClassDef>readSubtable(new ClassDef(TypeHelper.toOffset(offset, 10), TypeHelper.toOffset(classDef1Offset, 8)), reader);
		classDef2 = FontTable.<ClassDef>readSubtable(new ClassDef(TypeHelper.toOffset(offset, 10), TypeHelper.toOffset(classDef2Offset, 8)), reader);
	}
}
