/*
 * Reads a format 2 context substitution subtable: a coverage, a class definition and a list of
 * rule sets, each found by an offset from the subtable's own start. The getters return null or
 * fail on the rule set list until read has run, because the fields are only filled there.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ClassContextSubtable extends LookupSubtable {

	private GlyphCoverage coverage;
	private ClassDefinition classDef;

	private ObjectList<TableList<CoverageTable>> ruleSets;

	ClassContextSubtable(long offset, int format) {
		super(offset, format);
	}

	public GlyphCoverage getCoverage() {
		return this.coverage;
	}

	public ClassDefinition getClassDef() {
		return this.classDef;
	}

	public int getRuleSetCount() {
		return this.ruleSets.size();
	}

	public TableList<CoverageTable> getRuleSet(int index) {
		return this.ruleSets.get_Item(index);
	}

	public ObjectList<TableList<CoverageTable>> getRuleSets() {
		return this.ruleSets;
	}

	@Override
	String getFormatName() {
		return "Context substitution Format2";
	}

	@Override
	void read(BinaryReader reader) {

		// Position right after the subtable format field
		if (reader.getPosition() != TypeHelper.toLong(
				Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10)) {
			reader.seek(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(this.offset), 10) + 2L), 10));
		}

		// Both offsets are read in stored order, right after the format field, before any
		// referenced table is visited.
		int coverageOffset = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);
		int classDefOffset = TypeHelper.toInt(Integer.valueOf(reader.readUInt16()), 8);

		// Rule sets are read from the subtable's start offset, so their offsets resolve against
		// it. The coverage and class definition are loaded afterwards from the two offsets saved
		// above.
		this.ruleSets = TableList.readList(TypeHelper.toOffset(Long.valueOf(this.offset), 10), reader,
				new CoverageTable(), true);

		this.coverage = readSubtable(
				new GlyphCoverage(TypeHelper.toOffset(Long.valueOf(this.offset), 10), coverageOffset), reader);
		this.classDef = readSubtable(
				new ClassDefinition(TypeHelper.toOffset(Long.valueOf(this.offset), 10), classDefOffset), reader);
	}
}
