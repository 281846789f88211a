/*
 * Converts font-style keywords to FontStyle constants and formats FontStyle values, parsing
 * through the keyword table and formatting through a separate switch.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.FontStyle;

class FontStyleConverter extends AbstractKeywordConverter<FontStyle> {

    /**
     * tryParse reads positions from this order: italic 0, normal 1, oblique 2.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "italic",
            "normal",
            "oblique"
    );

    @Override
    public String format(FontStyle value) {
        // Keyed on getValue(): 0 returns "normal", 1 returns "italic", 2 returns "oblique", and
        // other values throw.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String input, FontStyle[] result) {
        // Normalized "normal" is found at index 1 and yields NORMAL; unmatched input returns
        // false.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = FontStyle.ITALIC;
                return true;
            case 1:
                result[0] = FontStyle.NORMAL;
                return true;
            case 2:
                result[0] = FontStyle.OBLIQUE;
                return true;
            default:
                return false;
        }
    }
}
