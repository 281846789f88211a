/*
 * Maps FontWeight values to and from the keywords normal, bold, bolder and lighter. format picks
 * the keyword by getValue code. tryParse normalizes the text with StringHelper, finds its position
 * in KEYWORDS and writes the matching constant into result[0].
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.FontWeight;

class FontWeightConverter extends EnumConverter<FontWeight> {

    /**
     * The order here, with "normal" last at position 3, sets tryParse's case numbers only; format
     * uses getValue codes instead.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "bold",
                    "bolder",
                    "lighter",
                    "normal");

    @Override
    public String format(FontWeight value) {
        // Code 0 is "normal" and codes 1 to 3 are bold, bolder and lighter; any other code throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "bold";
            case 2:
                return "bolder";
            case 3:
                return "lighter";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, FontWeight[] result) {
        // For example, text normalizing to "lighter" is position 2 and stores FontWeight.LIGHTER;
        // an unmatched position returns false and leaves result alone.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = FontWeight.BOLD;
                return true;
            case 1:
                result[0] = FontWeight.BOLDER;
                return true;
            case 2:
                result[0] = FontWeight.LIGHTER;
                return true;
            case 3:
                result[0] = FontWeight.NORMAL;
                return true;
            default:
                return false;
        }
    }
}
