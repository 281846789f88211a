/*
 * Builds one ChainContextPositioningMatcher per subtable of the lookup table when initialize runs,
 * handing each one the LookupContext stored at construction. Only subtables reporting format 2 are
 * accepted. Any other format raises GlitterFill, and a format-2 subtable of a different class
 * raises InvalidFontException, so one bad subtable aborts the whole setup.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ChainContextPositioningLookup extends MailMessageConverter
{
	/**
	 * Passed unchanged to every matcher built in initialize.
	 */
	private LookupContext context;

	ChainContextPositioningLookup(LayoutTable table, int lookupIndex, LookupContext context)
	{
		super(table, lookupIndex);
		this.context = context;
	}

	@Override
	protected void initialize()
	{
		// Sized to the subtable count so that matcher i serves subtable i; an empty subtable list
		// leaves an empty array.
		matchers = new LookupSubtable[table.getSubtables().size()];
		for (int subtableIndex = 0; subtableIndex < table.getSubtables().size(); subtableIndex++)
		{
			if (((Element5)table.getSubtables().get_Item(subtableIndex)).getFormat() != 2)
			{
                throw new GlitterFill(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{TypeHelper.toDisplayString(table.getLength()), TypeHelper.toDisplayString(((Element5)table.getSubtables().get_Item(subtableIndex)).getFormat())}));
			}

			ChainContextPositioningFormat2 chainTable = TypeHelper.castTo(table.getSubtables().get_Item(subtableIndex), ChainContextPositioningFormat2.class);
			if (chainTable == null)
			{
				throw new InvalidFontException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{TypeHelper.toDisplayString(table.getLength())}));
			}
			matchers[subtableIndex] = (new ChainContextPositioningMatcher(chainTable, table, lookupIndex, context));
		}
	}
}
