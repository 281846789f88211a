/*
 * Reads a ligature substitution subtable: a coverage of first glyphs and one ligature set per
 * covered glyph, each found by an offset from the subtable's start. read takes the coverage offset
 * and the list of set offsets in stored order, then loads the coverage and each set in list order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class LigatureSubtable extends LookupSubtable {

	private GlyphCoverage coverage;
	/**
	 * LigatureMatcher uses the coverage index of the first glyph to pick an entry here, so the
	 * list order must follow the coverage order.
	 */
	private ObjectList<LigatureSet> ligatureSets = new ObjectList<LigatureSet>();

	LigatureSubtable(long offset, int format) {
		super(offset, format);
	}

	public GlyphCoverage getCoverage() {
		return this.coverage;
	}

	public int getLigatureSetCount() {
		return this.ligatureSets.size();
	}

	public LigatureSet getLigatureSet(int index) {
		return this.ligatureSets.get_Item(index);
	}

	public LigatureSet[] getLigatureSets() {
		return this.ligatureSets.toArray(new LigatureSet[0]);
	}

	@Override
	String getFormatName() {
		return "Ligature substitution subtable";
	}

	@Override
	void read(BinaryReader reader) {

		// Position right after the subtable format field
		if (reader.getPosition() != TypeHelper.toLong(
				Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10)) {
			// With the subtable at offset 1000, reading resumes at 1002, just past the two-byte
			// format field that SubtableFactory has already read.
			reader.seek(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10));
		}

		int coverageOffset = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);

		ObjectList offsets = readIntList(reader);

		this.coverage = readSubtable(
				new GlyphCoverage(TypeHelper.toOffset(Long.valueOf(this.offset), 10), coverageOffset), reader);

		for (int i = 0; i < offsets.size(); i++) {
			this.ligatureSets.addItem(readSubtable(new LigatureSet(TypeHelper.toOffset(Long.valueOf(offset), 10),
					TypeHelper.toOffset(offsets.get_Item(i), 8)), reader));
		}
	}
}
