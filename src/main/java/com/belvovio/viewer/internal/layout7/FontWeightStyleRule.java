/*
 * Style rule that puts a font-weight entry with CssValue.FONT_WEIGHT into the parameters,
 * replacing an existing one.
 */
package com.belvovio.viewer.internal.layout7;

final class FontWeightStyleRule extends StyleRule {
    @Override
    protected final void applyStyle(TableStyleOptions style, StringToken parameters) {
        parameters.addOrReplace(new NamedStyle2("font-weight", CssValue.FONT_WEIGHT));
    }
}
