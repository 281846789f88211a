/*
 * A style rule that copies shared declarations for block display, a monospace font family and
 * preserved white space into the target list on every apply, whatever the table options are.
 */
package com.belvovio.viewer.internal.layout7;

final class PreformattedStyle extends StyleRule {
    private static StyleDeclarations DEFAULT_STYLES = new StyleDeclarations(new NamedStyle2("display", CssValue.BLOCK), new NamedStyle2("font-family", new ValueList(CssValue.MONOSPACE)), new NamedStyle2("white-space", CssValue.PRE));

    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 k) {
        k.putAllEntries(DEFAULT_STYLES);
    }
}
