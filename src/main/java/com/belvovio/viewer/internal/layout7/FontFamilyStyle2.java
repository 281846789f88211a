/*
 * Sets font-family to the default family list, adding the declaration or replacing an existing
 * one.
 */
package com.belvovio.viewer.internal.layout7;

final class FontFamilyStyle2 extends AlignmentRule
{
    @Override
    protected final void applyStyle(final TableStyleOptions tableStyleOptions, final ItemList8 list) {
        list.addOrReplace(new NamedStyle2("font-family", new ValueList(CssValue.DEFAULT_FAMILY)));
    }
}
