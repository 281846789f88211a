/*
 * Parses a single adjustment subtable in its first format, where one value record applies to every
 * covered glyph. read takes the coverage offset and value format, reads the value record in place,
 * then reads the coverage relative to this subtable's offset.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class SingleAdjustmentFormat1 extends Element5
{
	private Coverage coverage;
	private int valueFormat;
	private ValueRecord valueRecord;

	SingleAdjustmentFormat1(long offset, int length)
	{
		super(offset, length);
	}

	public Coverage getCoverage()
	{
		return coverage;
	}

	public ValueRecord getValueRecord()
	{
		return valueRecord;
	}

	public int getValueFormat()
	{
		return valueFormat;
	}


	@Override
	String getDescription()
	{
		return "Lookup single adjustment positioning format1";
	}


	@Override
	void read(BinaryReader reader)
	{
		if (reader.getPosition() != TypeHelper.normalizeOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10))
		{
			reader.seek(TypeHelper.toOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10));
		}

		int coverageOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);

		valueFormat = reader.readUInt16();
		// A zero value format leaves valueRecord null. The record is read from the current
		// position, so it must be read before the coverage read.
		valueRecord = TypeHelper.toFlagValue(valueFormat, 8) == 0 ? null : FontTable.<ValueRecord>readSubtable(new ValueRecord(valueFormat, reader.getPosition(), TypeHelper.toOffset(offset, 10), false), reader);

		coverage = FontTable.<Coverage>readSubtable(new Coverage(TypeHelper.toOffset(offset, 10), coverageOffset), reader);
	}
}
