/*
 * Style rule that puts a bold font-weight entry into the token through addOrReplace.
 */
package com.belvovio.viewer.internal.c.a.w;

/**
 * Правило стиля: Bold font weight
 */
final class BoldFontWeightRule extends StyleRule {

    @Override
    protected final void applyStyle(Element2 element, StringToken tok) {
        tok.addOrReplace(
                new NamedStyle2("font-weight", CssValue.BOLD));
    }

}
