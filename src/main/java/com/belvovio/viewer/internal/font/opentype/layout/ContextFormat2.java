/*
 * Reads a context substitution format 2 subtable: a coverage table, a class definition table and a
 * list of class rule sets. read takes the two 16-bit offsets, reads the rule sets next, then loads
 * the two tables relative to the subtable start.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;

public class ContextFormat2 extends NamedFeature {
	ContextFormat2(long offset, int lookupIndex) {
		super(offset, lookupIndex);
	}

	private CoverageTable coverage;

	private ClassDefTable classDef;

	private ItemList<RuleTableSet<CoverageFormat2>> classSets;

	
	@Override
	String getDescription() {
		return "Context substitution Format2";
	}


	@Override
	void read(BinaryReader reader) {
		if (reader.getPosition() != ((offset&0xFFFFFFFFL) + 2L&0xFFFFFFFFL)) {
			reader.setPosition((offset&0xFFFFFFFFL) + 2L&0xFFFFFFFFL);
		}
		int coverageOffset = reader.readUnsignedShort()&0xFFFF;
		int classDefOffset = reader.readUnsignedShort()&0xFFFF;
		// The class sets are read while the reader still sits just past the two offset fields. The
		// coverage and class definition tables after it are located by their own offsets, so their
		// order does not depend on position.
		this.classSets = RuleTableSet.readTables(CoverageFormat2.class, offset&0xFFFFFFFFL, reader, true);
		this.coverage = readTable(new CoverageTable(offset&0xFFFFFFFFL, coverageOffset), reader);
		this.classDef = readTable(new ClassDefTable(offset&0xFFFFFFFFL, classDefOffset), reader);
	}
}
