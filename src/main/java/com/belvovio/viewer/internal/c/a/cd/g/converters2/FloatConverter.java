/*
 * Converts float values between CssFloat constants and the keywords left, none and right.
 * Formatting switches on the constant's numeric value. Parsing maps the normalized token's table
 * index to a constant stored in slot 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.CssFloat;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FloatConverter extends KeywordConverter {

    /**
     * The table is in alphabetical order, so "none" is at index 1 and parses to NONE, and "right"
     * is at index 2 and parses to RIGHT.
     */
    private static final StringIndexMap floatKeywords = new StringIndexMap("left", "none", "right");

    /**
     * This switch uses the constant's own numbering, not the table order: value 1 gives "right"
     * and value 2 gives "none".
     */
    public String toKeyword(CssFloat value) {

        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "none";
        }

        throw new ArgumentException2("value");
    }

    /**
     * Only indexes 0–2 return. Any other lookup result reaches the throw, so a normal return is
     * always true.
     */
    public boolean parseKeyword(String token, CssFloat[] value) {

        int raw = floatKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = CssFloat.LEFT;
                return true;
            case 1:
                value[0] = CssFloat.NONE;
                return true;
            case 2:
                value[0] = CssFloat.RIGHT;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        return parseKeyword(token, (CssFloat[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((CssFloat) value);
    }
}
