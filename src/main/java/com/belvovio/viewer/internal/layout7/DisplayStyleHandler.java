/*
 * Ignores the options and sets display to CssValue.DEFAULT_DISPLAY, replacing any existing display
 * entry.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayStyleHandler extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 items) {
        items.addOrReplace(new NamedStyle2("display", CssValue.DEFAULT_DISPLAY));
    }
}
