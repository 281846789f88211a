/*
 * Turns a table row element's attributes into CSS declarations in the given list. These cover
 * display table-row, inherited border colors and vertical alignment, hidden visibility, alignment,
 * width and height. It then finds the enclosing table, stepping over one thead, tbody or tfoot
 * level. When that table's rules attribute is rows in any letter case, it adds solid top and
 * bottom borders.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class TableStyleRule extends StyleRule {
    @Override
    protected final boolean isBaseAttributeEnabled() {
        return false;
    }

    @Override
    protected final void applyStyle(TableStyleOptions styleOptions, ItemList8 list) {
        list.addOrReplace(new NamedStyle2("display", CssValue.TABLE_ROW));
        list.addOrReplace(new NamedStyle2("border-top-color", CssValue.INHERIT));
        list.addOrReplace(new NamedStyle2("border-right-color", CssValue.INHERIT));
        list.addOrReplace(new NamedStyle2("border-bottom-color", CssValue.INHERIT));
        list.addOrReplace(new NamedStyle2("border-left-color", CssValue.INHERIT));
        list.addOrReplace(new NamedStyle2("vertical-align", CssValue.INHERIT));

        if (styleOptions.getAttribute("hidden") != null) {
            list.addOrReplace(new NamedStyle2("visibility", CssValue.HIDDEN));
        }

        applyAlign(styleOptions, list, true);
        // Requires styleOptions to be an XmlNode2, and applyHeight below has the same requirement.
        applyWidth((XmlNode2) styleOptions, list);

        String attr;

        if (StringUtils.hasText(attr = styleOptions.getAttribute("height"))) {
            CssValue value;

            // A keyword is tried first and a length second; a value that parses as neither adds
            // nothing.
            if ((value = CssValue.tryParseKeyword(attr)) == null) {
                value = CssValue.tryParseLength(attr);
            }

            if (value != null) {
                list.addOrReplace(new NamedStyle2("height", value));
            }
        }

        applyHeight((XmlNode2) styleOptions, list);

        XmlNode2 parent = styleOptions.getParent();

        // Without this step, a row inside a row group would never reach the table's rules
        // attribute.
        if (parent != null && ("thead".equals(parent.getNodeValue()) ||
                "tbody".equals(parent.getNodeValue()) ||
                "tfoot".equals(parent.getNodeValue()))) {
            // skip the middle element of the hierarchy
            parent = parent.getParent();
        }

        if (parent != null && "table".equals(parent.getNodeValue())) {
            // One width object is shared by the top and bottom declarations.
            Length2 borderWidth = new Length2(1.0, 6);

            if (StringUtil.areEqual(parent.getAttributeValue("rules", ""), "rows",
                    MatchOptions.ORDINAL_IGNORE_CASE)) {
                list.addOrReplace(new NamedStyle2("border-top-width", borderWidth));
                list.addOrReplace(new NamedStyle2("border-bottom-width", borderWidth));
                list.addOrReplace(new NamedStyle2("border-top-style", CssValue.SOLID));
                list.addOrReplace(new NamedStyle2("border-bottom-style", CssValue.SOLID));
            }
        }
    }
}
