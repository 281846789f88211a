package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ListStyleHandler extends StyleRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, StringToken token) {
        token.addProperty(new StyleProperty2("display", BorderType.DISPLAY_LIST_ITEM));
        token.addProperty(new StyleProperty2("text-align", BorderType.TEXT_ALIGN_DEFAULT));

        String typeName = options.getAttributeValue("type", "");
        // Only indexes 0 to 4 act in this switch, so bullet keywords fall through to the second
        // lookup.
        switch (typeKeywords.indexOf(typeName)) {
            case 0:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_DECIMAL));
                break;
            case 1:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_LOWER_ALPHA));
                break;
            case 2:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_UPPER_ALPHA));
                break;
            case 3:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_LOWER_ROMAN));
                break;
            case 4:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_UPPER_ROMAN));
                break;
        }

        // The second lookup acts only on indexes 5 to 7, so "DISC" still maps to disc. "I"
        // lowercases to "i", which this switch ignores, so the upper-roman style set above is
        // kept.
        typeName = StringUtil.toLowerCase(typeName);
        switch (typeKeywords.indexOf(typeName)) {
            case 5:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_DISC));
                break;
            case 6:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_CIRCLE));
                break;
            case 7:
                token.addProperty(new StyleProperty2("list-style-type", BorderType.LIST_SQUARE));
                break;
        }
    }

    /**
     * Entry order matters: positions 0 to 4 feed the first switch and positions 5 to 7 feed the
     * second, so inserting an entry shifts both sets of cases.
     */
    private static final NameIndex typeKeywords = new NameIndex(
            "1",
            "a",
            "A",
            "i",
            "I",
            "disc",
            "circle",
            "square");
}
