/*
 * Turns a style element into a CSS table-column-group. It sets visibility to hidden whenever a
 * hidden attribute is present, whatever its value. It also gives solid left and right borders of
 * Length2(1.0, 6) when the parent node's value is exactly "table" and that parent's rules
 * attribute contains the token "groups", ignoring case.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TableBorderRule extends AlignmentRule {
    @Override
    protected final boolean isBaseAttributeEnabled() {
        return false;
    }

    @Override
    protected final void applyStyle(TableStyleOptions style, ItemList8 rule) {
        rule.addOrReplace(new NamedStyle2("display", CssValue.TABLE_COLUMN_GROUP));
        String hiddenAtr = style.getAttribute("hidden");
        if (hiddenAtr != null) {
            rule.addOrReplace(new NamedStyle2("visibility", CssValue.HIDDEN));
        }

        XmlNode2 parent = style.getParent();
        // A missing rules attribute defaults to an empty string, which contains no token, so no
        // borders are added.
        if ((parent != null) && "table".equals(parent.getNodeValue()) && StringUtil.containsToken(parent.
               getAttributeValue("rules", ""), "groups", MatchOptions
                .ORDINAL_IGNORE_CASE)) {
            Length2 borderWidth = new Length2(1.0, 6);
            rule.addOrReplace(new NamedStyle2("border-right-width", borderWidth));
            rule.addOrReplace(new NamedStyle2("border-left-width", borderWidth));
            rule.addOrReplace(new NamedStyle2("border-right-style", CssValue.SOLID));
            rule.addOrReplace(new NamedStyle2("border-left-style", CssValue.SOLID));
        }
    }
}
