/*
 * Reads a format 2 single substitution subtable: a coverage offset, then a list of glyph IDs, then
 * the coverage table that offset points to.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class SingleSubstitutionFormat2 extends OpenTypeTable {
	private CoverageTable coverage;
	private ItemList<Integer> glyphIds = new ItemList();

	public final CoverageTable getCoverage() {
		return this.coverage;
	}

	public final int getGlyphCount() {
		return this.glyphIds.size();
	}

	public final Integer[] getGlyphIds() {
		return (Integer[]) this.glyphIds.toArray(new Integer[0]);
	}

	public String describe() {
		return "Single substitution Format2";
	}

	public SingleSubstitutionFormat2(long offset, int format) {
		super(offset, format);
	}

	@Override
	public void read(FontStreamReader reader) {
		// The two-byte format field sits at offset, so reading resumes right after it; the reader
		// seeks only when it is somewhere else.
		if (reader.getPosition() != (this.offset & 4294967295L) + 2L & 4294967295L) {
			reader.seek((this.offset & 4294967295L) + 2L & 4294967295L);
		}

		int coverageOffset = reader.readUnsignedShort() & '\uffff';
		this.glyphIds = TableBase2.readIntList(reader);
		// Coverage is resolved relative to this subtable's start, after the glyph list has been
		// read.
		this.coverage = TableBase2.readTable(new CoverageTable(this.offset & 4294967295L, coverageOffset), reader);
	}
}
