/*
 * Style rule that adds the default font-size entry to the list, or replaces an existing one, and
 * ignores the options.
 */
package com.belvovio.viewer.internal.layout7;

final class FontSizeProperty2 extends StyleRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 list) {
        list.addOrReplace(new NamedStyle2("font-size", CssValue.FONT_SIZE_DEFAULT));
    }
}
