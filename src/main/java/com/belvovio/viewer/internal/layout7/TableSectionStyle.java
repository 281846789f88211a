/*
 * Default style rule for table section elements. It gives every element top vertical alignment and
 * currentColor border colors, and sets the header, row or footer group display for thead, tbody
 * and tfoot. It then applies the shared align, border and shading helpers, and adds solid top and
 * bottom borders when the parent table's rules attribute is groups.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TableSectionStyle extends StyleRule {
    private static final NameIndex TABLE_SECTION_TAGS = new NameIndex(
            "thead", "tbody", "tfoot");

    @Override
    protected final boolean isBaseAttributeEnabled() {
        return false;
    }

    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 styles) {
        styles.addOrReplace(new NamedStyle2("vertical-align", CssValue.TOP));
        styles.addOrReplace(new NamedStyle2("border-top-color", CssValue.CURRENT_COLOR));
        styles.addOrReplace(new NamedStyle2("border-right-color", CssValue.CURRENT_COLOR));
        styles.addOrReplace(new NamedStyle2("border-bottom-color", CssValue.CURRENT_COLOR));
        styles.addOrReplace(new NamedStyle2("border-left-color", CssValue.CURRENT_COLOR));
        // Any other element name matches no case, so no display entry is added.
        switch (TABLE_SECTION_TAGS.indexOf(options.getNodeValue())) {
            case 0:
                styles.addOrReplace(new NamedStyle2("display", CssValue.TABLE_HEADER_GROUP));
                break;
            case 1:
                styles.addOrReplace(new NamedStyle2("display", CssValue.TABLE_ROW_GROUP));
                break;
            case 2:
                styles.addOrReplace(new NamedStyle2("display", CssValue.TABLE_FOOTER_GROUP));
        }

        // Only the attribute's presence is tested, not its value.
        if (options.getAttribute("hidden") != null) {
            styles.addOrReplace(new NamedStyle2("visibility", CssValue.HIDDEN));
        }

        applyAlign(options, styles, true);
        applyBorder((XmlNode2) options, styles);
        applyShading((XmlNode2) options, styles);
        XmlNode2 parent;
        // The parent's name must equal "table" exactly, while rules is compared ignoring case, so
        // "Groups" also matches. A missing rules attribute reads as "" and does not match.
        if ((parent = options.getParent()) != null &&
                "table".equals(parent.getNodeValue()) &&
                StringUtil.equalsWith(parent.getAttributeValue("rules", ""), "groups", MatchOptions.ORDINAL_IGNORE_CASE)) {
            // One Measure(1.0, 6) instance is shared by both border widths.
            Measure totalLength = new Measure(1.0, 6);
            styles.addOrReplace(new NamedStyle2("border-top-width", totalLength));
            styles.addOrReplace(new NamedStyle2("border-bottom-width", totalLength));
            styles.addOrReplace(new NamedStyle2("border-top-style", CssValue.SOLID));
            styles.addOrReplace(new NamedStyle2("border-bottom-style", CssValue.SOLID));
        }

    }
}
