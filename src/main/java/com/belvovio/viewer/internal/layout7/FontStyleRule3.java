/*
 * Adds an italic font-style declaration to the rule, ignoring the style options.
 */
package com.belvovio.viewer.internal.layout7;

final class FontStyleRule3 extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions style, ItemList8 rule) {
        rule.addOrReplace(new NamedStyle2("font-style", CssValue.ITALIC));
    }
}
