/*
 * Supplies row text for ColumnWidthCalculator: dirty items format themselves, or give empty text
 * when their name provider settings are disabled. Other items use the CellValueFormatter handler
 * for their kind.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.system.StringConstants;

final class ListLevelApplier
	extends ColumnWidthCalculator
{
	public ListLevelApplier(TextMeasurer2 td1, HyperlinkData hd1)
	{
		super(td1, hd1);
	}

	@Override
	protected String getItemTextForRow(ValueConverter3 item, Cell5 reader1)
	{
		if (item.isDirty())
		{
			// Dirty items are assumed to be NameProviderBase instances.
			return !((NameProviderBase)item).getSettings().isEnabled() ? StringConstants.EMPTY : item.format(null);
		}
		return CellValueFormatter.handlerFor(item.getKind()).getItem(reader1);
	}
}
