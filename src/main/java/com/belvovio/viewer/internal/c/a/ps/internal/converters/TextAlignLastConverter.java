/*
 * Converts TextAlignLast values to and from seven keywords. toKeyword follows the value order
 * auto, start, end, left, right, center, justify. tryParse searches an alphabetical table, so only
 * "auto" (0) and "end" (2) have the same number in both switches. Any new keyword needs a case in
 * each switch, placed by that switch's own ordering.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.TextAlignLast;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class TextAlignLastConverter extends AbstractKeywordConverter<TextAlignLast> {
    // Alphabetical; tryParse maps these indices back to the matching values.
    private static final FunctionNameTable keywords = new FunctionNameTable("auto",
            "center",
            "end",
            "justify",
            "left",
            "right",
            "start");

    @Override
    public String toKeyword(TextAlignLast value) {
        // A value outside 0 to 6 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result[0] is written only on a match. Otherwise false is returned and the slot keeps its old
     * content.
     */
    @Override
    public boolean tryParse(String value, TextAlignLast[] result) {
        // Example: "start" is value 1 in toKeyword but table position 6, which case 6 turns into
        // START.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = TextAlignLast.AUTO;
                return true;
            case 1:
                result[0] = TextAlignLast.CENTER;
                return true;
            case 2:
                result[0] = TextAlignLast.END;
                return true;
            case 3:
                result[0] = TextAlignLast.JUSTIFY;
                return true;
            case 4:
                result[0] = TextAlignLast.LEFT;
                return true;
            case 5:
                result[0] = TextAlignLast.RIGHT;
                return true;
            case 6:
                result[0] = TextAlignLast.START;
                return true;
            default:
                return false;
        }
    }
}
