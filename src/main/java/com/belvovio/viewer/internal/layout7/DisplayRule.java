/*
 * Sets or replaces the cells' display entry with the default display value, ignoring options.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayRule extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 cells) {
        cells.addOrReplace(new NamedStyle2("display", CssValue.DEFAULT_DISPLAY));
    }
}
