/*
 * Sets the style's "text-decoration" entry to CssValue.TextDecorationValue, replacing any existing
 * entry; the context is not read.
 */
package com.belvovio.viewer.internal.layout7;

final class TextDecorationStyle extends StyleRule {
    @Override
    protected final void applyStyle(TableStyleOptions context, ItemList8 style) {
        style.addOrReplace(new NamedStyle2("text-decoration", new DisplayProperty(CssValue.TextDecorationValue)));
    }
}
