package com.belvovio.viewer.internal.layout7;

/**
 * Represents a rule for font style.
 */
final class FontStyleRule2 extends StyleRule {
    /**
     * Replaces any earlier font-style entry instead of adding a duplicate. The node is not read.
     */
    @Override
    protected final void applyStyle(Element2 node, StringToken properties) {
        // Adding a new property:
        properties.addOrReplace(new NamedStyle2("font-style", CssValue.FONT_STYLE_VALUE));
    }
}
