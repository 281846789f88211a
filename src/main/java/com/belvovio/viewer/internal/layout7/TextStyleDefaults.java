/*
 * Adds or replaces the default display, font-family and white-space declarations in the given
 * style list; options are not consulted.
 */
package com.belvovio.viewer.internal.layout7;

final class TextStyleDefaults extends AlignmentRule
{
	@Override
	protected final void applyStyle(TableStyleOptions options, ItemList8 css)
	{
		css.addOrReplace(new NamedStyle2("display", CssValue.DEFAULT_DISPLAY));
		css.addOrReplace(new NamedStyle2("font-family", new ValueList(CssValue.DEFAULT_FONT_FAMILY)));
		css.addOrReplace(new NamedStyle2("white-space", CssValue.DEFAULT_WHITE_SPACE));
	}
}
