/*
 * Translates FontSizeKeyword constants to and from their CSS keyword text. toKeyword switches on
 * the constant's integer value. parseKeyword passes the text through Strings.normalize, finds its
 * position in sizeKeywords and writes the matching constant into the first slot of the caller's
 * array. The two IntEnum overrides cast their arguments so the generic KeywordConverter API
 * reaches these typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.components.engine.core.html.constants.FontSizeKeyword;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.engine.core.html.types.IntEnum;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class FontSizeConverter extends KeywordConverter {

    /**
     * Positions here must match the case numbers in parseKeyword; for example "large" sits at
     * index 4, which parseKeyword maps to LARGE.
     */
    private static final StringIndexMap sizeKeywords = new StringIndexMap(
            "xx-small",
            "x-small",
            "small",
            "medium",
            "large",
            "x-large",
            "xx-large",
            "xxx-large");

    /**
     * Any value outside 0 to 7 throws ArgumentException2. A round trip with parseKeyword holds
     * only while each constant's getValue equals its keyword's index.
     */
    public String toKeyword(FontSizeKeyword value) {
        switch (value.getValue()) {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";

            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException2("value");
        }
    }

    /**
     * value must have at least one slot. On a match only value[0] is written and true is returned;
     * unrecognised text throws instead of returning false.
     */
    public boolean parseKeyword(final String text, final FontSizeKeyword[] value) {
        switch (sizeKeywords.indexOf(Strings.normalize(text))) {
            case 0:
                value[0] = FontSizeKeyword.XX_SMALL;
                return true;
            case 1:
                value[0] = FontSizeKeyword.X_SMALL;
                return true;
            case 2:
                value[0] = FontSizeKeyword.SMALL;
                return true;
            case 3:
                value[0] = FontSizeKeyword.MEDIUM;
                return true;
            case 4:
                value[0] = FontSizeKeyword.LARGE;
                return true;
            case 5:
                value[0] = FontSizeKeyword.X_LARGE;
                return true;
            case 6:
                value[0] = FontSizeKeyword.XX_LARGE;
                return true;
            case 7:
                value[0] = FontSizeKeyword.XXX_LARGE;
                return true;
            default:
                throw new ArgumentException2("token");
        }
    }

    /**
     * The cast applies to the array object itself, so the caller must create it as
     * FontSizeKeyword[]; a plain IntEnum[] raises ClassCastException.
     */
    @Override
    public boolean parseKeyword(String text, IntEnum[] value) {
        return parseKeyword(text, (FontSizeKeyword[]) value);
    }

    @Override
    public String toKeyword(IntEnum value) {
        return toKeyword((FontSizeKeyword) value);
    }
}
