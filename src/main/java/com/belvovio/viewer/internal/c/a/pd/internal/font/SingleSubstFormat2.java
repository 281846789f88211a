/*
 * Reads a format 2 single substitution subtable: a coverage table plus a list of substitute glyph
 * ids indexed by coverage index. getSubstitutes and getCount expose the list to
 * SingleSubstFormat2Applier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SingleSubstFormat2 extends SubstitutionFormat
{
	private CoverageTable2 coverage;
	private GenericList<Integer> substitutes;

	SingleSubstFormat2(long offset, int length)
	{
		super(offset, length);

		// Starts empty, so getCount is 0 before read. read replaces this list with the one it
		// reads.
		substitutes = new GenericList<Integer>();
	}

	public CoverageTable2 getCoverage()
	{
		return coverage;
	}

	public int getCount()
	{
		return substitutes.size();
	}

	/**
	 * Copies the list into a new int array on every call.
	 */
	public int[] getSubstitutes()
	{
		int[] result = (new int[substitutes.size()]);
		for (int i = 0; i < substitutes.size(); i++)
			result[i] = substitutes.get_Item(i);

		return result;
	}

	@Override
	String getFormatName()
	{
		return "Single substitution Format2";
	}

	@Override
	void read(FontDataReader reader)
	{
		if (reader.getPosition() != TypeHelper.toLong(TypeHelper.toLong(offset, 10) + 2, 10))
			reader.seek(TypeHelper.toOffset(TypeHelper.toLong(offset, 10) + 2, 10));

		// The coverage offset comes first, and the substitute list follows it directly, so these
		// reads must stay in this order.
		int coverageOffset = TypeHelper.toInt(reader.readUInt16(), 8);
		substitutes = readIntList(reader);
		coverage = loadTable(new CoverageTable2(TypeHelper.toOffset(offset, 10), coverageOffset), reader);
	}
}
