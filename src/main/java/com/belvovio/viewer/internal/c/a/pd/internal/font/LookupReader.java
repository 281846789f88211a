/*
 * Reads the subtables of one substitution lookup and picks a subtable class from the lookup type
 * and the format word at each subtable's start. Each subtable is loaded through loadFormat and
 * appended to subtableList in offset order. The lookup classes later cast these entries, so the
 * class chosen here decides whether they accept them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class LookupReader extends CmapSubtable3
{
	public LookupReader()
	{
	}

	@Override
	void readSubtables(GenericList<Integer> offsets, FontDataReader reader)
	{
		for (int i = 0; i < offsets.size(); i++)
		{
			// The absolute position is the lookup table offset plus the subtable's relative
			// offset. For example, a table at 1000 with an entry of 40 gives 1040.
			long subOffset = TypeHelper.toOffset(TypeHelper.toLong(tableOffset, 10) + TypeHelper.toLong(offsets.get_Item(i), 8), 10);
			reader.seek(subOffset);
			// Reading the format leaves the reader at subOffset + 2. The format readers check for
			// exactly that position before they seek.
			int format = TypeHelper.toInt(reader.readUInt16(), 8);

			// Unsupported lookup types and formats fall back to the generic subtable
			switch (lookupType)
			{
			case 1:
				switch (format)
				{
				case 1:
					// The format value is passed as the second constructor argument of every
					// subtable class.
					subtableList.addItem(loadFormat(new SingleSubstFormat1(subOffset, format), reader));
					break;
				case 2:
					subtableList.addItem(loadFormat(new SingleSubstFormat2(subOffset, format), reader));
					break;
				default:
					subtableList.addItem(loadFormat(new GposLookupSapSubtable(subOffset, format), reader));
					break;
				}

				break;
			case 2:
				// Types 2, 3 and 4 accept any format word and always use their one reader class.
				subtableList.addItem(loadFormat(new MultipleSubstitutionFormat1(subOffset, format), reader));
				break;
			case 3:
				subtableList.addItem(loadFormat(new AlternateSubstSubtable(subOffset, format), reader));
				break;
			case 4:
				subtableList.addItem(loadFormat(new LigatureSubstitutionSubtable(subOffset, format), reader));
				break;
			case 5:
				// Only format 2 has its own class for type 5. Other formats go to the generic
				// subtable.
				if (format == 2)
					subtableList.addItem(loadFormat(new ContextFormat2Subtable(subOffset, format), reader));
				else
					subtableList.addItem(loadFormat(new GposLookupSapSubtable(subOffset, format), reader));
				break;
			case 6:
				switch (format)
				{
				case 2:
					subtableList.addItem(loadFormat(new ChainingFormat2Subtable(subOffset, format), reader));
					break;
				case 3:
					subtableList.addItem(loadFormat(new ChainingFormat3Subtable(subOffset, format), reader));
					break;
				default:
					subtableList.addItem(loadFormat(new GposLookupSapSubtable(subOffset, format), reader));
					break;
				}

				break;
			default:
				subtableList.addItem(loadFormat(new GposLookupSapSubtable(subOffset, format), reader));
				break;
			}
		}
	}

	/**
	 * Returns a new, empty reader that shares no state with this one. newInstance delegates to it.
	 */
	LookupReader copyReader()
	{
		return new LookupReader();
	}

	@Override
	CmapSubtable3 newInstance()
	{
		return copyReader();
	}
}
