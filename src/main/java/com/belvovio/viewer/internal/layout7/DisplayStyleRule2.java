/*
 * Applies a style rule that adds the display property with its default value to the context, or
 * replaces the one already there.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayStyleRule2 extends AlignmentRule
{
	@Override
	protected final void applyStyle(TableStyleOptions styleGroup, ItemList8 context)
	{
		context.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_DEFAULT));
	}
}
