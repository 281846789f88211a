/*
 * Converts TextDecoration values to and from single keywords. toKeyword accepts only the values 0,
 * 1, 2, 4 and 8. tryParse looks up the normalized input in a five-entry table whose positions 0 to
 * 4 follow the same keyword order. A position therefore differs from the value for line-through
 * (position 3, value 4) and blink (position 4, value 8).
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.TextDecoration;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class TextDecorationConverter extends AbstractKeywordConverter<TextDecoration> {
    /**
     * Positions here are consecutive, even though toKeyword's values double from 1 upward.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("none",
            "underline",
            "overline",
            "line-through",
            "blink");

    @Override
    public String toKeyword(TextDecoration value) {
        // Decoration values are bit flags; only single flags have a keyword.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "underline";
            case 2:
                return "overline";
            case 4:
                return "line-through";
            case 8:
                return "blink";
            // A value such as 3, 5 or 16 has no case and throws ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Unmatched input returns false with result[0] unchanged.
     */
    @Override
    public boolean tryParse(String value, TextDecoration[] result) {
        // Example: "blink" is at position 4 and yields BLINK.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = TextDecoration.NONE;
                return true;
            case 1:
                result[0] = TextDecoration.UNDERLINE;
                return true;
            case 2:
                result[0] = TextDecoration.OVERLINE;
                return true;
            case 3:
                result[0] = TextDecoration.LINE_THROUGH;
                return true;
            case 4:
                result[0] = TextDecoration.BLINK;
                return true;
            default:
                return false;
        }
    }
}
