/*
 * Maps image attributes to style entries: position, height and width through the inherited
 * helpers, then hspace to the left and right margins and vspace to the top and bottom margins.
 */
package com.belvovio.viewer.internal.layout7;

final class ImageSpacingMapper extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 items) {
        applyPosition((XmlNode2)options, items);
        applyHeight(options, items);
        applyWidth(options, items);
        CssValue horizontal;
        // When parsing yields null, no margin is written; addOrReplace replaces any margin entry
        // already in the list.
        if ((horizontal = CssValue.parse(options.getAttribute("hspace"))) != null) {
            items.addOrReplace(new NamedStyle2("margin-left", horizontal));
            items.addOrReplace(new NamedStyle2("margin-right", horizontal));
        }

        CssValue vertical;
        if ((vertical = CssValue.parse(options.getAttribute("vspace"))) != null) {
            items.addOrReplace(new NamedStyle2("margin-top", vertical));
            items.addOrReplace(new NamedStyle2("margin-bottom", vertical));
        }
    }
}
