/*
 * Style rule for hyperlink elements. applyStyle leaves the list unchanged. applyBlockStyle gives
 * any element carrying an href attribute a colour and an underline, and it does this through
 * addOrReplace so that earlier entries with those names are overwritten.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class LinkStyleHandler extends AlignmentRule
{
    static DrColor2 linkColor;
    
    @Override
    protected final void applyStyle(final TableStyleOptions element, final ItemList8 itemList) {
    }
    
    @Override
    protected final void applyBlockStyle(final TableStyleOptions element, final ItemList8 itemList) {
        // Elements without href keep whatever colour and decoration they already had.
        if (element.getAttribute("href") == null) {
            return;
        }
        itemList.addOrReplace(new NamedStyle2("color", new ColorValue(LinkStyleHandler.linkColor)));
        itemList.addOrReplace(new NamedStyle2("text-decoration", new CssValue(CssKeywords.UNDERLINE)));
    }
    
    static {
        LinkStyleHandler.linkColor = new DrColor2(0, 0, 238);
    }
}
