/*
 * Builds the appliers for a ligature substitution lookup. Each subtable loaded by the owning
 * LookupReader is paired with a LigatureApplier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class LigatureLookup extends SubstitutionLookup
{
	LigatureLookup(LookupReader owner, int lookupIndex)
	{
		super(owner, lookupIndex);
	}

	@Override
	protected void createSubtables()
	{
		subtables = new SubtableApplier[owner.getSubtables().size()];
		for (int i = 0; i < owner.getSubtables().size(); i++)
		{
			// Any subtable that is not a LigatureSubstitutionSubtable yields null here. It then
			// aborts the build with a FormatException2 naming the lookup type.
			LigatureSubstitutionSubtable table = TypeHelper.cast(owner.getSubtables().get_Item(i), LigatureSubstitutionSubtable.class);

			if (table == null)
				throw new FormatException2(StringHelper.format("Incorrect table passed for lookup {0}", TypeHelper.toText(owner.getLookupType())));

			// The owner is passed as the lookup, so the applier can read its flags and mark filter
			// during matching.
			subtables[i] = new LigatureApplier(table, owner);
		}
	}
}
