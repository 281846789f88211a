/*
 * Builds one SingleAdjustmentMatcher per subtable of a single adjustment lookup when initialize
 * runs. Only format 1 is accepted. Any other format raises GlitterFill, and a format-1 subtable
 * that castTo cannot turn into a SingleAdjustmentFormat1 raises InvalidFontException.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class SingleAdjustmentLookup extends MailMessageConverter
{
	SingleAdjustmentLookup(LayoutTable table, int lookupIndex)
	{
		super(table, lookupIndex);
	}


	@Override
	protected void initialize()
	{
		// There is one slot per subtable, filled in order; the first rejected subtable stops the
		// loop and leaves the later slots empty.
		matchers = new LookupSubtable[table.getSubtables().size()];
		for (int subtableIndex = 0; subtableIndex < table.getSubtables().size(); subtableIndex++)
		{
			if (((Element5)table.getSubtables().get_Item(subtableIndex)).getFormat() != 1)
			{
                throw new GlitterFill(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{TypeHelper.toDisplayString(table.getLength()), TypeHelper.toDisplayString(((Element5)table.getSubtables().get_Item(subtableIndex)).getFormat())}));
			}

			SingleAdjustmentFormat1 singleTable = TypeHelper.castTo(table.getSubtables().get_Item(subtableIndex), SingleAdjustmentFormat1.class);
			if (singleTable == null)
			{
				throw new InvalidFontException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toDisplayString(table.getLength())}));
			}
			matchers[subtableIndex] = new SingleAdjustmentMatcher(singleTable, table);
		}
	}
}
