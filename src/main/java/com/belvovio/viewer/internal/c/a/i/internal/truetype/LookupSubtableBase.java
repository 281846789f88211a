/*
 * Base for lookup subtables that are placed by an offset from their lookup and can be duplicated.
 * loadTable rejects a zero subtable offset, stores the sum of the two offsets as the table's own
 * offset and only then reads the body, so read sees the combined offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

abstract class LookupSubtableBase extends FontTable {

	LookupSubtableBase() {
		super(0);
	}

	abstract LookupSubtableBase duplicate();

	void loadTable(long lookupOffset, long subtbaleOffset, BinaryReader reader) {

		if (subtbaleOffset == 0) {
			throw new FontFormatException("Trying to load table with zero offset");
		}

		this.offset = TypeHelper.toLong(Long.valueOf(lookupOffset + subtbaleOffset), 11);

		read(reader);
	}

	static void validateSequenceIndices(ObjectList<SequenceLookupRecord> lookupRecords, int inputGlyphCount) {

		for (SequenceLookupRecord lookupRecord : lookupRecords) {

			// With an input count of 3, indices 0 to 2 pass and index 3 throws.
			if (TypeHelper.toIndex(Integer.valueOf(lookupRecord.getSequenceIndex()), 8) > inputGlyphCount - 1) {

				throw new FontFormatException(StringHelper.concat(new String[] { "Incorrect sequence index in rule table",
						" exceeds input glyph count" }));
			}
		}
	}
}
