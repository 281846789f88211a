/*
 * Style rule that adds an italic font-style entry to the style list without reading the element.
 */
package com.belvovio.viewer.internal.layout7;

final class FontStyleElementHandler extends StyleRule {
	@Override
	protected final void applyStyle( TableStyleOptions element, ItemList8 style ) {
		style.addOrReplace( new NamedStyle2( "font-style", CssValue.FONT_STYLE_ITALIC ) );
	}
}
