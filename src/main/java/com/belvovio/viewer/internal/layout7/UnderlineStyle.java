/*
 * Adds or replaces a text-decoration entry built from CssValue.TEXT_DECORATION in the result,
 * without reading the given options.
 */
package com.belvovio.viewer.internal.layout7;

final class UnderlineStyle
    extends StyleRule {

    @Override
    protected final void applyStyle(TableStyleOptions properties,
                                    ItemList8 result) {
        DisplayProperty display = new DisplayProperty(CssValue.TEXT_DECORATION);
        result.addOrReplace(new NamedStyle2("text-decoration", display));
    }
}
