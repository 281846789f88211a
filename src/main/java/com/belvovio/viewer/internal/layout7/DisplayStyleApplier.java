/*
 * Applies a style by setting the node's display property to CssValue.DISPLAY_VALUE through
 * addOrReplace, ignoring the style options.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayStyleApplier extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions styleOptions, ItemList8 node) {
        node.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
    }
}
