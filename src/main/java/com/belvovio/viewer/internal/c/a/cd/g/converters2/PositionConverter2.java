/*
 * Converts FontVariantPosition constants to and from the keywords normal, sub and super. Output
 * uses getValue codes 0 to 2, input uses the index in positionKeywords, and parsed results go into
 * value[0].
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.components.engine.core.html.constants.FontVariantPosition;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.engine.core.html.types.IntEnum;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PositionConverter2 extends KeywordConverter {

    /**
     * Both switch statements assume this index order of 0, 1 and 2.
     */
    private static final StringIndexMap positionKeywords = new StringIndexMap(
            "normal",
            "sub",
            "super");

    public String toKeyword(FontVariantPosition value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Unknown text throws ArgumentException2 rather than returning false; value needs at least one
     * element.
     */
    public boolean parseKeyword(final String text, final FontVariantPosition[] value) {
        switch (positionKeywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = FontVariantPosition.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantPosition.SUB;
                return true;
            case 2:
                value[0] = FontVariantPosition.SUPER;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * Casts the whole array, so it must have been created as FontVariantPosition[].
     */
    @Override
    public boolean parseKeyword(String text, IntEnum[] value) {
        return parseKeyword(text, (FontVariantPosition[]) value);
    }

    @Override
    public String toKeyword(IntEnum value) {
        return toKeyword((FontVariantPosition) value);
    }
}
