/*
 * Turns each subtable of a mark-to-base lookup into a MarkToBaseMatcher, keeping the subtables'
 * order in the matchers array.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class MarkToBaseLookup extends MailMessageConverter
{
	MarkToBaseLookup(LayoutTable table, int lookupIndex)
	{
		super(table, lookupIndex);
	}


	@Override
	protected void initialize()
	{
		matchers = new LookupSubtable[table.getSubtables().size()];
		for (int subtableIndex = 0; subtableIndex < table.getSubtables().size(); subtableIndex++)
		{
			// No format check is made here: any subtable for which castTo yields null stops
			// initialization with InvalidFontException.
			MarkToBaseTable markToBase = TypeHelper.castTo(table.getSubtables().get_Item(subtableIndex), MarkToBaseTable.class);
			if (markToBase == null)
			{
				throw new InvalidFontException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toDisplayString(table.getLength())}));
			}
			matchers[subtableIndex] = new MarkToBaseMatcher(markToBase, table);
		}
	}
}
