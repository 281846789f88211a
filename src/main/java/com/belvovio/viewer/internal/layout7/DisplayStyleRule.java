package com.belvovio.viewer.internal.layout7;

/**
 * Calculates CSS 'display' property.
 */
final class DisplayStyleRule extends StyleRule
{
    /**
     * Calculates the property value.
     *
     * @param context HTML element info.
     * @param style   Style collection.
     */
    @Override
    protected final void applyStyle(TableStyleOptions context, ItemList8 style)
    {
        // The element context is never read. The default display always replaces any existing
        // display entry.
        style.addOrReplace(new NamedStyle2("display", CssValue.DEFAULT_DISPLAY));
    }
}
