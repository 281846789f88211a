/*
 * Adds a bottom border style and width to an element's styles only when it has a title attribute;
 * one shared declaration set serves every element.
 */
package com.belvovio.viewer.internal.layout7;

final class TitleBorderStyler extends AlignmentRule
{
    private static StyleDeclarations borderStyle = new StyleDeclarations(new NamedStyle2("border-bottom-style", CssValue.BOTTOM_STYLE), new NamedStyle2("border-bottom-width", new Length2(1.0, 6)));

    @Override
    protected final void applyStyle(TableStyleOptions element, ItemList8 items)
    {
        if (element.getAttribute("title") != null)
        {
            items.addStyles(borderStyle);
        }
    }
}
