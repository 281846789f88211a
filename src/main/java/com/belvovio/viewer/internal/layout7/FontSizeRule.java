/*
 * Applies its style by putting font-size medium in place of any existing font-size.
 */
package com.belvovio.viewer.internal.layout7;

final class FontSizeRule extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions properties, ItemList8 rules) {
        rules.addOrReplace(new NamedStyle2("font-size", CssValue.MEDIUM));
    }
}
