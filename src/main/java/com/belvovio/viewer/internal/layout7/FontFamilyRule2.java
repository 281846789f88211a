/*
 * Writes the default font family as the font-family entry, whatever attributes the source element
 * carries.
 */
package com.belvovio.viewer.internal.layout7;

final class FontFamilyRule2 extends StyleRule
{
    @Override
    protected final void applyStyle(TableStyleOptions htmlStyle, ItemList8 style)
    {
        style.addOrReplace(new NamedStyle2("font-family", new ValueList(CssValue.DEFAULT_FONT_FAMILY)));
    }
}
