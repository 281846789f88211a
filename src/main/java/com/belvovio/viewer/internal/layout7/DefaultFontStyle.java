/*
 * Adds a sans-serif font-family entry to block templates only; the non-block hook leaves the
 * template unchanged.
 */
package com.belvovio.viewer.internal.layout7;

/**
 Applies a sans-serif font family.
*/
final class DefaultFontStyle extends AlignmentRule
{
	@Override
	protected final void applyStyle(TableStyleOptions style, ItemList8 template)
	{
	}
	
	@Override
	protected final void applyBlockStyle(TableStyleOptions style, ItemList8 template)
	{
		template.addOrReplace(new NamedStyle2("font-family", new ValueList(new StyleKeyword("sans-serif"))));
	}
}
