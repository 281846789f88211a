/*
 * Holds a chained-context positioning subtable in its class-based form and fills itself from a
 * BinaryReader in read. The header gives 16-bit offsets for a coverage table, backtrack, input and
 * lookahead class definitions, and a list of rule entries. read takes those offsets first, then
 * visits each sub-table through FontTable.readSubtable, each placed relative to this subtable's
 * offset. The getters hand the parsed pieces to a matcher once read has run; before that they
 * return null or an empty list.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class ChainContextPositioningFormat2 extends Element5
{
	protected Coverage coverage;
	/**
	 * Stays null when the header offset for backtrack classes is zero, so callers of
	 * getBacktrackClassDef must handle null; lookaheadClassDef follows the same rule.
	 */
	protected ClassDef backtrackClassDef = null;
	protected ClassDef inputClassDef;
	protected ClassDef lookaheadClassDef = null;
	/**
	 * One entry per offset in the header list, kept in the same order so an entry's index matches
	 * its place in that list; an entry is null where its offset was zero.
	 */
	protected ObjectList<ClassSequenceRule> ruleSets = new ObjectList<ClassSequenceRule>();

	ChainContextPositioningFormat2(long offset, int length)
	{
		super(offset, length);
	}

	public Coverage getCoverage()
	{
		return coverage;
	}

	public ClassDef getBacktrackClassDef()
	{
		return backtrackClassDef;
	}

	public ClassDef getInputClassDef()
	{
		return inputClassDef;
	}

	public ClassDef getLookaheadClassDef()
	{
		return lookaheadClassDef;
	}

	public int getRuleSetCount()
	{
		return ruleSets.size();
	}

	public ClassSequenceRule getRuleSet(int index)
	{
		return ruleSets.get_Item(index);
	}

	public ClassSequenceRule[] getRuleSets()
	{
		return ruleSets.toArray(new ClassSequenceRule[0]);
	}

	@Override
	String getDescription()
	{
		return "Chain context positioning Format 2";
	}

	@Override
	void read(BinaryReader reader)
	{
		// Moves the reader to two bytes past the subtable start unless it is already there, so the
		// header fields after the leading 2-byte field are read in place.
		if (reader.getPosition() != TypeHelper.normalizeOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10))
		{
			reader.seek(TypeHelper.toOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10));
		}
		int coverageOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);
		int backtrackClassOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);
		int inputClassOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);
		int lookaheadClassOffset = TypeHelper.toUnsigned16(reader.readUInt16(), 8);

		// All offsets are gathered before any sub-table is read, because the sub-table reads that
		// follow may reposition the reader.
		ObjectList ruleOffsets = readIntList(reader);

		coverage = FontTable.<Coverage>readSubtable(new Coverage(TypeHelper.toOffset(offset, 10), coverageOffset), reader);

		// A zero offset means there is no backtrack class definition, so the field keeps its null.
		if (backtrackClassOffset != 0)
		{
			backtrackClassDef = FontTable.<ClassDef>readSubtable(new ClassDef(TypeHelper.toOffset(offset, 10), backtrackClassOffset), reader);
		}

		inputClassDef = FontTable.<ClassDef>readSubtable(new ClassDef(TypeHelper.toOffset(offset, 10), inputClassOffset), reader);

		if (lookaheadClassOffset != 0)
		{
			lookaheadClassDef = FontTable.<ClassDef>readSubtable(new ClassDef(TypeHelper.toOffset(offset, 10), lookaheadClassOffset), reader);
		}

		for (int ruleIndex = 0; ruleIndex < ruleOffsets.size(); ruleIndex++)
		{
			int ruleOffset = (Integer)ruleOffsets.get_Item(ruleIndex);
			// A zero offset still adds a null entry instead of being skipped, so later entries
			// keep their positions; e.g. offsets [0, 40] give ruleSets [null, rule read at offset
			// + 40].
			if (TypeHelper.toFlagValue(ruleOffset, 8) == 0)
			{
				ruleSets.addItem(null);
			}
			else
			{
				ruleSets.addItem(FontTable.<ClassSequenceRule>readSubtable(new ClassSequenceRule(TypeHelper.toOffset(TypeHelper.normalizeOffset(offset, 10) + TypeHelper.normalizeOffset(ruleOffset, 8), 10)), reader));
			}
		}
	}
}
