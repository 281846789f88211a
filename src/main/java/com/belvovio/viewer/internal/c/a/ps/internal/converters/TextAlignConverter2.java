/*
 * Converts TextAlign values to and from keywords. toKeyword uses the numeric order left, right,
 * center, justify. tryParse looks up the normalized input in an alphabetical table, so the same
 * keyword has different numbers in the two switches.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.TextAlign;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class TextAlignConverter2 extends AbstractKeywordConverter<TextAlign> {
    // Alphabetical; tryParse maps these indices back to the matching values.
    private static final FunctionNameTable keywords = new FunctionNameTable("center",
            "justify",
            "left",
            "right");

    @Override
    public String toKeyword(TextAlign value) {
        // Values outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "center";
            case 3:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Unmatched input returns false without writing result[0].
     */
    @Override
    public boolean tryParse(String value, TextAlign[] result) {
        // Example: "left" is value 0 in toKeyword but table position 2, and the case 2 branch
        // turns it into LEFT.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = TextAlign.CENTER;
                return true;
            case 1:
                result[0] = TextAlign.JUSTIFY;
                return true;
            case 2:
                result[0] = TextAlign.LEFT;
                return true;
            case 3:
                result[0] = TextAlign.RIGHT;
                return true;
            default:
                return false;
        }
    }
}
