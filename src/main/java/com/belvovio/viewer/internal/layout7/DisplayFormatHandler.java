/*
 * Applies its rule by adding, or replacing, a NamedStyle2 called display with BorderType.DISPLAY.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayFormatHandler extends AlignmentRule
{
	@Override
	protected final void applyStyle(TableStyleOptions options, ItemList8 styles)
	{
		styles.addOrReplace(new NamedStyle2("display", BorderType.DISPLAY));
	}
}
