/*
 * Reads the entries of a subtable. For each relative offset, it seeks to this subtable's offset
 * plus that value, reads the entry's 16-bit format, and chooses a reader class from this
 * subtable's own format together with the format just read. Combinations not listed are read as
 * GposLookupSapSubtable. newSubtable makes further subtables of this same kind.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class CmapSubtableWriter extends CmapSubtable3 {
	public CmapSubtableWriter() {
	}

	@Override
	void writeEntries(GenericList<Integer> sourceOffsets,
			FontDataReader source) {
		for (int i = 0; i < sourceOffsets.size(); i++)
		{
			long subLookupOffset = TypeHelper
					.truncateToLong(TypeHelper.convertToLong(offset, 10)
							+ TypeHelper.convertToLong(sourceOffsets.get_Item(i), 8), 10);
			source.seek(subLookupOffset);
			// The local format shadows the inherited field: the switch tests this.format, while
			// the inner ifs test the value just read. For example, this.format 8 with read format
			// 2 gives CmapSubtable8, and read format 1 gives GposLookupSapSubtable.
			int format = TypeHelper.convertToInt(source.readUInt16(), 8);
			switch (this.format)
			{
			case 1:
				if (format == 1)
					entries.addItem(readSubtable(new SinglePosFormat1(subLookupOffset, format), source));
				else
					entries.addItem(readSubtable(new GposLookupSapSubtable(subLookupOffset, format), source));
				break;

			case 2:
				if (format == 2)
					entries.addItem(readSubtable(new PairPosFormat2(subLookupOffset, format), source));
				else
					entries.addItem(readSubtable(new GposLookupSapSubtable(subLookupOffset, format), source));
				break;

			case 4:
			// For formats 4 and 6 the read format is passed along but does not change the class
			// chosen.
			case 6:
				entries.addItem(readSubtable(new MarkToBasePosFormat1(subLookupOffset, format), source));
				break;

			case 8:
				if (format == 2)
					entries.addItem(readSubtable(new CmapSubtable8(subLookupOffset, format), source));
				else
					entries.addItem(readSubtable(new GposLookupSapSubtable(subLookupOffset, format), source));
				break;

			default:
				entries.addItem(readSubtable(new GposLookupSapSubtable(subLookupOffset, format), source));
				break;
			}
		}
	}

	CmapSubtableWriter create() {
		return new CmapSubtableWriter();
	}

	@Override
	CmapSubtable3 newSubtable() {
		return create();
	}
}
