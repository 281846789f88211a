/*
 * Parses a mark-to-base positioning subtable: a header with two coverage offsets, a class count
 * and two array offsets, followed by the coverage tables, the mark array and the base array. read
 * takes the header first, then reads each sub-table relative to this subtable's offset through
 * FontTable.readSubtable. The base array is sized from the base coverage glyph count and the class
 * count, so both must be known before it is read.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class MarkToBaseTable extends Element5
{
	private Coverage markCoverage;
	private Coverage baseCoverage;
	private ListTable markArray;
	private BaseArrayTable baseArray;
	/**
	 * Class count from the header, passed to BaseArrayTable together with the base glyph count.
	 */
	private int classCount;

	MarkToBaseTable(long offset, int length)
	{
		super(offset, length);
	}

	public Coverage getMarkCoverage()
	{
		return markCoverage;
	}

	public Coverage getBaseCoverage()
	{
		return baseCoverage;
	}

	public ListTable getMarkArray()
	{
		return markArray;
	}

	public BaseArrayTable getBaseArray()
	{
		return baseArray;
	}

	@Override
	String getDescription()
	{
		return "Lookup mark to base";
	}

	public int getClassCount()
	{
		return classCount;
	}

	@Override
	void read(BinaryReader reader)
	{
		if (reader.getPosition() != TypeHelper.normalizeOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10))
		{
			reader.seek(TypeHelper.toOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10));
		}

		// These two offsets skip toUnsigned16, unlike the three that follow; they are converted
		// with toOffset where they are used.
		int markCoverageOffset = reader.readUInt16();
		int baseCoverageOffset = reader.readUInt16();
		classCount = TypeHelper.toUnsigned16(reader.readUInt16(), 8);
		int markArrayOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);
		int baseArrayOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);

		markCoverage = FontTable.<Coverage>readSubtable(new Coverage(TypeHelper.toOffset(offset, 10), TypeHelper.toOffset(markCoverageOffset, 8)), reader);
		baseCoverage = FontTable.<Coverage>readSubtable(new Coverage(TypeHelper.toOffset(offset, 10), TypeHelper.toOffset(baseCoverageOffset, 8)), reader);
		markArray = FontTable.<ListTable>readSubtable(new ListTable(TypeHelper.normalizeOffset(TypeHelper.toOffset(offset, 10) + markArrayOffset, 11)), reader);

		// Each covered mark needs exactly one mark record, because the matcher indexes the mark
		// array by coverage index. A mismatch raises InvalidFontException before the base array is
		// read.
		if (this.markArray.getRecordCount() != this.markCoverage.getGlyphCount())
		{
			throw new InvalidFontException(StringHelper.format("Length in glyphs for MarkCoverage={0}" + "and MarkArray={1} differs but must be the same for {2}", new Object[]{TypeHelper.toDisplayString(markCoverage.getGlyphCount()), TypeHelper.toDisplayString(markArray.getRecordCount()), getDescription()}));
		}

		baseArray = FontTable.<BaseArrayTable>readSubtable(new BaseArrayTable(TypeHelper.normalizeOffset(TypeHelper.toOffset(offset, 10) + baseArrayOffset, 11), baseCoverage.getGlyphCount(), classCount), reader);
	}
}
