/*
 * Supplies fixed default styles: applyStyle sets vertical-align and line-height, and
 * applyBlockStyle sets font-size, each from a CssValue constant passed to addOrReplace on the
 * token.
 */
package com.belvovio.viewer.internal.layout7;

final class BaseStyleRules extends StyleRule {
    @Override
    protected final void applyStyle(final TableStyleOptions tableStyleOptions, final StringToken stringToken) {
        stringToken.addOrReplace(new NamedStyle2("vertical-align", CssValue.VERTICAL_ALIGN_VALUE));
        stringToken.addOrReplace(new NamedStyle2("line-height", CssValue.LINE_HEIGHT_VALUE));
    }

    @Override
    protected final void applyBlockStyle(final TableStyleOptions tableStyleOptions, final StringToken stringToken) {
        stringToken.addOrReplace(new NamedStyle2("font-size", CssValue.FONT_SIZE_VALUE));
    }
}
