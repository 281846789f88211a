/*
 * Gets item text for width calculation by formatting each item, cast to FormattedValue, with the
 * metrics.
 */
package com.belvovio.viewer.internal.layout6;

final class TextResolver extends ColumnWidthCalculator
{
	public TextResolver(TextMeasurer2 _tm, HyperlinkData _hld)
	{
		super(_tm, _hld);
	}

	@Override
	protected String getItemText(ValueConverter3 item, LayoutNode metrics)
	{
		return ((FormattedValue)item).format(metrics);
	}
}
