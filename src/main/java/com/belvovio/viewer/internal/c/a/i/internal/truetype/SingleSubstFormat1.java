/*
 * Reads a format 1 single substitution subtable, which holds a coverage and one delta value. read
 * takes the coverage offset and the delta in stored order, right after the format field, then
 * loads the coverage from the subtable's start plus the coverage offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class SingleSubstFormat1 extends LookupSubtable {

	private GlyphCoverage coverage;

	/**
	 * Holds the raw value returned by readUInt16; nothing in this class applies it to a glyph.
	 */
	private int deltaGlyphId;

	SingleSubstFormat1(long offset, int format) {
		super(offset, format);
	}

	public GlyphCoverage getCoverage() {
		return this.coverage;
	}

	public int getDeltaGlyphId() {
		return this.deltaGlyphId;
	}

	@Override
	String getFormatName() {
		return "Single substitution Format1";
	}

	@Override
	void read(BinaryReader reader) {

		// Position right after the subtable format field
		if (reader.getPosition() != TypeHelper.toLong(
				Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10)) {
			reader.seek(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10));
		}

		int coverageOffset = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);
		this.deltaGlyphId = reader.readUInt16();
		this.coverage = readSubtable(
				new GlyphCoverage(TypeHelper.toOffset(Long.valueOf(this.offset), 10), coverageOffset), reader);
	}
}
