/*
 * Adds one display declaration, set to CssValue.DEFAULT_DISPLAY, to the given token and ignores
 * the table options.
 */
package com.belvovio.viewer.internal.core.document.layout;

final class DisplayRule extends StyleRule
{
	@Override
	protected final void applyStyle(TableStyleOptions options, StringToken stringsToken)
	{
		stringsToken.addDeclaration(new NamedStyle2("display", CssValue.DEFAULT_DISPLAY));
	}
}
