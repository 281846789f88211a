/*
 * Always hides the element with display none, adds visibility hidden when a hidden attribute is
 * present, and copies the width when it parses; base attributes are switched off.
 */
package com.belvovio.viewer.internal.layout7;

// Handles display and hidden
final class DisplayAttributeHandler extends AlignmentRule
{
	@Override
	protected final boolean isBaseAttributeEnabled()
	{
		return false;
	}

	@Override
	protected final void applyStyle(TableStyleOptions options, ItemList8 ranges)
	{
		ranges.addOrReplace(new NamedStyle2("display", CssValue.NONE));
		if (options.getAttribute("hidden") != null)
		{
			ranges.addOrReplace(new NamedStyle2("visibility", CssValue.HIDDEN));
		}

		CssValue value = CssValue.parse(options.getAttribute("width"));
		if (value != null)
		{
			ranges.addOrReplace(new NamedStyle2("width", value));
		}
	}
}
