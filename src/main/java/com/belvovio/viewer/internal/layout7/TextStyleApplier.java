/*
 * applyStyle adds or replaces vertical-align and line-height, and applyBlockStyle adds or replaces
 * font-size, each with a fixed CssValue constant and without reading the options.
 */
package com.belvovio.viewer.internal.layout7;

final class TextStyleApplier extends StyleRule {
	@Override
	protected final void applyStyle(TableStyleOptions options, StringToken styles) {
        styles.addOrReplace(new NamedStyle2("vertical-align", CssValue.VERTICAL_ALIGN_VALUE));
        styles.addOrReplace(new NamedStyle2("line-height", CssValue.LINE_HEIGHT_VALUE));
    }

    @Override
    protected final void applyBlockStyle(TableStyleOptions options, StringToken styles) {
        styles.addOrReplace(new NamedStyle2("font-size", CssValue.FONT_SIZE_VALUE));
    }



}
