/*
 * Converts text-alignment keywords to TextAlign2 values and back. tryParse lowercases the text,
 * looks up its index in the five-entry keyword list and writes the matching constant to values[0].
 * format switches on the value's integer code to return the keyword and rejects unknown codes with
 * ArgumentException.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.TextAlign2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextAlignConverter3 extends EnumConverter<TextAlign2> {
    /**
     * List order matches both the tryParse cases and the format codes; for example, "leftwards" is
     * entry 3, parses to LEFTWARDS, and code 3 prints "leftwards".
     */
    private static final StringIndex textAlignKeywords = new StringIndex("left", "center", "right", "leftwards", "rightwards");

    @Override
    public String format(TextAlign2 value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "leftwards";
            case 4:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextAlign2[] values) {
        // The input is lowercased before lookup, so case does not matter. A miss returns false and
        // leaves values[0] unchanged.
        switch (textAlignKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = TextAlign2.LEFT;
                return true;
            case 1:
                values[0] = TextAlign2.CENTER;
                return true;
            case 2:
                values[0] = TextAlign2.RIGHT;
                return true;
            case 3:
                values[0] = TextAlign2.LEFTWARDS;
                return true;
            case 4:
                values[0] = TextAlign2.RIGHTWARDS;
                return true;
            default:
                return false;
        }
    }
}
