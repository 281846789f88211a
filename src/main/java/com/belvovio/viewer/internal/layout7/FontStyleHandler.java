/*
 * Adds a font-style declaration with the fixed CssValue value to the token, ignoring the table
 * style options.
 */
package com.belvovio.viewer.internal.layout7;

final class FontStyleHandler extends AlignmentRule {

    @Override
    protected final void applyStyle(final TableStyleOptions options, final StringToken token) {
        token.add(new NamedStyle2("font-style", CssValue.FONT_STYLE_VALUE));
    }
}
