/*
 * Applies its style by handing the item list a display entry set to CssValue.DISPLAY_VALUE through
 * addOrReplace, and ignores the table style options it is given.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayFieldRule extends AlignmentRule
{
    @Override
    protected final void applyStyle(final TableStyleOptions options, final ItemList8 list)
    {
        list.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
    }
}
