/*
 * Reads a multiple substitution subtable: a coverage plus one sequence table per covered glyph,
 * with every offset taken from the subtable's start. read takes the coverage offset and the list
 * of sequence offsets in stored order, then loads the coverage and each sequence in list order.
 * Every sequence gets this subtable as its owner.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Class is responsible of reading multiple substitution lookup table and its
 * subtables.
 *
 */
class MultipleSubstitutionSubtable extends LookupSubtable {

	private GlyphCoverage coverage;
	/**
	 * Entry i is the sequence for coverage index i, which is how MultipleSubstitutionMatcher picks
	 * it; the field is null until read runs.
	 */
	private ObjectList<FeatureTable2> sequences;

	public MultipleSubstitutionSubtable(long offset, int format) {
		super(offset, format);
	}

	public GlyphCoverage getCoverage() {
		return this.coverage;
	}

	public int getSequenceCount() {
		return this.sequences.size();
	}

	/**
	 * Builds a new array on each call.
	 */
	public FeatureTable2[] getSequences() {
		return this.sequences.toArray(new FeatureTable2[0]);
	}

	@Override
	public String getFormatName() {
		return "Multiple substitution Format1";
	}

	@Override
	public void read(BinaryReader reader) {

		// Position right after the subtable format field
		if (reader.getPosition() != TypeHelper.toLong(
				Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10)) {
			reader.seek(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10));
		}

		int coverageOffset = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);

		ObjectList sequences = readIntList(reader);

		this.coverage = readSubtable(
				new GlyphCoverage(TypeHelper.toOffset(Long.valueOf(this.offset), 10), coverageOffset), reader);
		this.sequences = new ObjectList<FeatureTable2>();

		Iterator iterator = sequences.iterator();
		while (iterator.hasNext()) {
			// Each offset is unboxed here, so the list returned by readIntList must hold Integer
			// values.
			int sequenceOffset = (Integer) iterator.next();
			this.sequences.addItem(readSubtable(new FeatureTable2(TypeHelper.toOffset(Long.valueOf(this.offset), 10),
					TypeHelper.toOffset(Integer.valueOf(sequenceOffset), 8), this), reader));
		}

	}

}
