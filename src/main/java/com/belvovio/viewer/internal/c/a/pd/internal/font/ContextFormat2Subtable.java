/*
 * Holds a format 2 contextual substitution subtable and reads its header, rule sets and two
 * referenced tables from the font data. LookupReader builds it for lookup type 5 once it has read
 * the format word. read fills the fields, and the getters then expose them to the lookup code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class ContextFormat2Subtable extends SubstitutionFormat
{
	/**
	 * Loaded from the first 16-bit offset in the header, as a CoverageTable2.
	 */
	private CoverageTable2 classDef;
	/**
	 * Loaded from the second 16-bit offset in the header, as a ClassDefTable.
	 */
	private ClassDefTable coverage;
	private GenericList<RuleSetTable2<CoverageTable3>> ruleSets;

	ContextFormat2Subtable(long offset, int length)
	{
		super(offset, length);
	}

	public CoverageTable2 getClassDef()
	{
		return classDef;
	}

	public ClassDefTable getCoverage()
	{
		return coverage;
	}

	public int getRuleSetCount()
	{
		return ruleSets.size();
	}

	public RuleSetTable2<CoverageTable3> getRuleSet(int index)
	{
		return ruleSets.get_Item(index);
	}

	public GenericList<RuleSetTable2<CoverageTable3>> getRuleSets()
	{
		return ruleSets;
	}

	@Override
	String getFormatName()
	{
		return "Context substitution Format2";
	}

	@Override
	void read(FontDataReader reader)
	{
		// LookupReader has just read the format word, so the reader usually sits at offset + 2
		// already and the seek is skipped.
		if (reader.getPosition() != TypeHelper.toLong(TypeHelper.toLong(offset, 10) + 2, 10))
			reader.seek(TypeHelper.toOffset(TypeHelper.toLong(offset, 10) + 2, 10));

		// Both header offsets must be taken in this order, before anything else is read, because
		// they follow the format word directly. They are relative to the subtable start.
		int tmpClassDef = TypeHelper.toInt(reader.readUInt16(), 8);
		int tmpCoverage = TypeHelper.toInt(reader.readUInt16(), 8);
		// Rule sets are read from the position right after the two header offsets, so this call
		// must come before the table loads below.
		ruleSets = RuleSetTable2.readRuleSets(TypeHelper.toOffset(offset, 10), reader, new CoverageTable3(), true);
		classDef = loadTable(new CoverageTable2(TypeHelper.toOffset(offset, 10), tmpClassDef), reader);
		coverage = loadTable(new ClassDefTable(TypeHelper.toOffset(offset, 10), tmpCoverage), reader);
	}
}
