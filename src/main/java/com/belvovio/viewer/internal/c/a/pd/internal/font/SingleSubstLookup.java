/*
 * Builds the appliers for a single substitution lookup. Each subtable must be format 2 and is
 * paired with a SingleSubstFormat2Applier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SingleSubstLookup extends SubstitutionLookup
{
	SingleSubstLookup(LookupReader owner, int lookupIndex)
	{
		super(owner, lookupIndex);
	}

	@Override
	protected void createSubtables()
	{
		subtables = new SubtableApplier[owner.getSubtables().size()];
		for (int i = 0; i < owner.getSubtables().size(); i++)
		{
			// Format 1 subtables, which LookupReader does load, are rejected here with
			// FontFormatException2. The message gives the lookup type first and the format second.
			if (((SubstitutionFormat) owner.getSubtables().get_Item(i)).getFormat() != 2)
				throw new FontFormatException2(StringHelper.format("Unsupported format {1} for lookup type: {0}", TypeHelper.toText(owner.getLookupType()), TypeHelper.toText(((SubstitutionFormat) owner.getSubtables().get_Item(i)).getFormat())));

			// Casting after the format check, a null result means a format 2 subtable of another
			// class.
			SingleSubstFormat2 table = TypeHelper.cast(owner.getSubtables().get_Item(i), SingleSubstFormat2.class);

			if (table == null)
				throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", TypeHelper.toText(owner.getLookupType())));

			subtables[i] = new SingleSubstFormat2Applier(table, owner);
		}
	}
}
