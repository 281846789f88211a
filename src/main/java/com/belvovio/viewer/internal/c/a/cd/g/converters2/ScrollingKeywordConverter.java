/*
 * Converts overflow-style keywords between text and OverflowStyle constants. Parsing passes the
 * token through Strings.normalize, locates it in a four-entry list and stores the matching
 * constant in the first slot of the caller's array. Formatting switches on the constant's numeric
 * code. The generic EnumValue overrides only cast and delegate to the typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.OverflowStyle;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class ScrollingKeywordConverter extends KeywordConverter {
    /**
     * List positions 0 to 3 match the format codes, so "move" parses from position 2 and code 2
     * formats back to "move".
     */
    private static final StringIndexMap scrollingKeywords = new StringIndexMap(new String[]{"scrollbar", "panner", "move", "marquee"});

    public String toKeyword(OverflowStyle value) {
        // Codes outside 0 to 3 throw ArgumentException2.
        switch (value.getValue()) {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, OverflowStyle[] value) {
        // A token outside the list throws rather than returning false, so the boolean result is
        // true whenever the method returns normally.
        switch (scrollingKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = OverflowStyle.SCROLLBAR;
                return true;
            case 1:
                value[0] = OverflowStyle.PANNER;
                return true;
            case 2:
                value[0] = OverflowStyle.MOVE;
                return true;
            case 3:
                value[0] = OverflowStyle.MARQUEE;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // The cast throws ClassCastException unless the array's runtime type is OverflowStyle[].
        return parseKeyword(token, (OverflowStyle[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        // Only OverflowStyle instances pass this cast.
        return toKeyword((OverflowStyle) value);
    }
}
