/*
 * Adds a block display and equal left and right margins to a style entry list, using declarations
 * built once when the class loads.
 */
package com.belvovio.viewer.internal.layout7;

final class MarginStyle extends StyleRule
{
    private static CssValue marginValue;
    private static StyleDeclarations declarations;

    @Override
    protected final void applyStyle(final TableStyleOptions tableStyleOptions, final ItemList8 list8) {
        list8.putAllEntries(MarginStyle.declarations);
    }

    static {
        MarginStyle.marginValue = new Measure(40.0, 6);
        // Left and right margins share one Measure instance.
        MarginStyle.declarations = new StyleDeclarations(new NamedStyle2("display", CssValue.BLOCK), new NamedStyle2("margin-left", MarginStyle.marginValue), new NamedStyle2("margin-right", MarginStyle.marginValue));
    }
}
