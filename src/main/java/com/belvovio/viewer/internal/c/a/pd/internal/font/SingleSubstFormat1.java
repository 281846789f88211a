/*
 * Reads a format 1 single substitution subtable: a coverage offset and a glyph delta. The coverage
 * table is loaded relative to the subtable start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SingleSubstFormat1 extends SubstitutionFormat
{
	private CoverageTable2 coverage;
	private int glyphDelta;

	SingleSubstFormat1(long offset, int length)
	{
		super(offset, length);
	}

	public CoverageTable2 getCoverage()
	{
		return coverage;
	}

	public int getDelta()
	{
		return glyphDelta;
	}

	@Override
	String getFormatName()
	{
		return "Single substitution Format1";
	}

	@Override
	void read(FontDataReader reader)
	{
		// This seek is skipped when LookupReader has left the reader just after the format word.
		if (reader.getPosition() != TypeHelper.toLong(TypeHelper.toLong(offset, 10) + 2, 10))
			reader.seek(TypeHelper.toOffset(TypeHelper.toLong(offset, 10) + 2, 10));

		int coverageOffset = TypeHelper.toInt(reader.readUInt16(), 8);
		// Kept as the raw unsigned 16-bit value read from the font.
		glyphDelta = reader.readUInt16();
		// Loaded after both header fields, because they sit right after the format word.
		coverage = loadTable(new CoverageTable2(TypeHelper.toOffset(offset, 10), coverageOffset), reader);
	}
}
