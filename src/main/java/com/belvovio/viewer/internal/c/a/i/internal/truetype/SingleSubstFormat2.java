/*
 * Reads a format 2 single substitution subtable: a coverage and a list of substitute glyph ids,
 * one per covered glyph. read takes the coverage offset and the substitute list in stored order,
 * then loads the coverage.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class SingleSubstFormat2 extends LookupSubtable {

	private GlyphCoverage coverage;
	/**
	 * Entry i replaces the glyph at coverage index i; read swaps in the list returned by
	 * readIntList.
	 */
	private ObjectList<Integer> substitutes = new ObjectList<Integer>();

	SingleSubstFormat2(long offset, int format) {
		super(offset, format);
	}

	public GlyphCoverage getCoverage() {
		return this.coverage;
	}

	public int getSubstituteCount() {
		return this.substitutes.size();
	}

	public int[] getSubstitutes() {

		// Returns a fresh array on each call, so changing it leaves the stored list as it is.
		int[] result = new int[this.substitutes.size()];

		for (int i = 0; i < this.substitutes.size(); i++) {
			result[i] = Integer.valueOf(substitutes.get_Item(i));
		}

		return result;
	}

	@Override
	String getFormatName() {
		return "Single substitution Format2";
	}

	@Override
	void read(BinaryReader reader) {

		// Position right after the subtable format field
		if (reader.getPosition() != TypeHelper.toLong(
				Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10)) {
			reader.seek(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(offset), 10) + 2L), 10));
		}

		int coverageOffset = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);

		this.substitutes = readIntList(reader);

		this.coverage = readSubtable(
				new GlyphCoverage(TypeHelper.toOffset(Long.valueOf(this.offset), 10), coverageOffset), reader);
	}
}
