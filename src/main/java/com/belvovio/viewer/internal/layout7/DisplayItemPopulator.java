/*
 * Styles a target by adding or replacing a "display" entry, without reading the context.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayItemPopulator extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions context, ItemList8 target) {
        target.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
    }
}
