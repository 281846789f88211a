/*
 * Turns a rule element's attributes into CSS entries in a style list. It writes defaults first:
 * block display, a default colour, one-unit borders in the default style on every side, and auto
 * side margins. It then overrides them in order from align, from color or noshade, and from size,
 * and finally hands width to the inherited applyWidth. Because each step writes the same property
 * names again, the order of these steps decides the final entries.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class HorizontalRuleStyler extends StyleRule {
	@Override
	protected final void applyStyle( TableStyleOptions element, ItemList8 style ) {
		// One colour value serves the color entry and, under noshade without a parsable color,
		// every border and background colour.
		ColorValue defaultValue = new ColorValue( DrColor2.DEFAULT_COLOR );
		style.addOrReplace( new NamedStyle2( "display", CssValue.DISPLAY_BLOCK ) );
		style.addOrReplace( new NamedStyle2( "color", defaultValue ) );
		// One measure object is shared by all four border widths.
		Measure borderMeasure = new Measure( 1.0, 6 );
		style.addOrReplace( new NamedStyle2( "border-top-width", borderMeasure ) );
		style.addOrReplace( new NamedStyle2( "border-right-width", borderMeasure ) );
		style.addOrReplace( new NamedStyle2( "border-bottom-width", borderMeasure ) );
		style.addOrReplace( new NamedStyle2( "border-left-width", borderMeasure ) );
		style.addOrReplace( new NamedStyle2( "border-top-style", CssValue.BORDER_STYLE_DEFAULT ) );
		style.addOrReplace( new NamedStyle2( "border-right-style", CssValue.BORDER_STYLE_DEFAULT ) );
		style.addOrReplace( new NamedStyle2( "border-bottom-style", CssValue.BORDER_STYLE_DEFAULT ) );
		style.addOrReplace( new NamedStyle2( "border-left-style", CssValue.BORDER_STYLE_DEFAULT ) );
		style.addOrReplace( new NamedStyle2( "margin-right", CssValue.MARGIN_AUTO ) );
		style.addOrReplace( new NamedStyle2( "margin-left", CssValue.MARGIN_AUTO ) );
		String key;
		// The align value is normalized first. center keeps both margins auto, left sets the left
		// margin to zero, and right sets the right margin to zero. Any other or missing value
		// keeps the auto defaults.
		switch( alignKeywords2.indexOf( key = StringUtil.normalize( element.getAttributeValue( "align", "" ) ) ) ) {
		case 0:
			style.addOrReplace( new NamedStyle2( "margin-left", CssValue.MARGIN_AUTO ) );
			style.addOrReplace( new NamedStyle2( "margin-right", CssValue.MARGIN_AUTO ) );
			break;
		case 1:
			style.addOrReplace( new NamedStyle2( "margin-left", CssValue.MARGIN_ZERO ) );
			style.addOrReplace( new NamedStyle2( "margin-right", CssValue.MARGIN_AUTO ) );
			break;
		case 2:
			style.addOrReplace( new NamedStyle2( "margin-left", CssValue.MARGIN_AUTO ) );
			style.addOrReplace( new NamedStyle2( "margin-right", CssValue.MARGIN_ZERO ) );
			break;
		default:
			break;
		}
		// Either attribute switches all four borders to solid.
		if( element.getAttribute( "color" ) != null || element.getAttribute( "noshade" ) != null ) {
			style.addOrReplace( new NamedStyle2( "border-top-style", CssValue.BORDER_STYLE_SOLID ) );
			style.addOrReplace( new NamedStyle2( "border-right-style", CssValue.BORDER_STYLE_SOLID ) );
			style.addOrReplace( new NamedStyle2( "border-bottom-style", CssValue.BORDER_STYLE_SOLID ) );
			style.addOrReplace( new NamedStyle2( "border-left-style", CssValue.BORDER_STYLE_SOLID ) );
			CssValue colorValue;
			// A parsable color fills every border and the background with it. When it does not
			// parse, noshade falls back to the default colour; without noshade the solid borders
			// get no colour entry.
			if( ( colorValue = CssValue.parseColor( element.getAttribute( "color" ) ) ) != null ) {
				style.addOrReplace( new NamedStyle2( "border-top-color", colorValue ) );
				style.addOrReplace( new NamedStyle2( "border-right-color", colorValue ) );
				style.addOrReplace( new NamedStyle2( "border-bottom-color", colorValue ) );
				style.addOrReplace( new NamedStyle2( "border-left-color", colorValue ) );
				style.addOrReplace( new NamedStyle2( "background-color", colorValue ) );
			} else if( element.getAttribute( "noshade" ) != null ) {
				style.addOrReplace( new NamedStyle2( "border-top-color", defaultValue ) );
				style.addOrReplace( new NamedStyle2( "border-right-color", defaultValue ) );
				style.addOrReplace( new NamedStyle2( "border-bottom-color", defaultValue ) );
				style.addOrReplace( new NamedStyle2( "border-left-color", defaultValue ) );
				style.addOrReplace( new NamedStyle2( "background-color", defaultValue ) );
			}
		}
		int sizeValue;
		String value;
		// Without size, the height is zero. A size of 1 or less also zeroes the bottom border
		// width. A larger size sets height to size minus 2, e.g. size 5 gives height 3.
		if( ( value = element.getAttribute( "size" ) ) == null ) {
			style.addOrReplace( new NamedStyle2( "height", new Measure( 0.0, 6 ) ) );
		} else if( ( sizeValue = StyleValues.parseIntOrMin( value ) ) <= 1 ) {
			style.addOrReplace( new NamedStyle2( "border-bottom-width", new Measure( 0.0, 6 ) ) );
			style.addOrReplace( new NamedStyle2( "height", new Measure( 0.0, 6 ) ) );
		} else {
			style.addOrReplace( new NamedStyle2( "height", new Measure( sizeValue - 2, 6 ) ) );
		}
		applyWidth( element, style );
	}

	/**
	 * The switch in applyStyle depends on this order: 0 center, 1 left, 2 right.
	 */
	private static final NameIndex alignKeywords2 = new NameIndex( "center", "left", "right" );
}
