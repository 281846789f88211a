/*
 * Converts Overflow values to and from their keywords. toKeyword uses the numeric order 0 visible,
 * 1 hidden, 2 scroll, 3 auto. tryParse searches an alphabetical table, so the two switches number
 * the keywords independently and must be changed together.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.Overflow;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class OverflowConverter extends AbstractKeywordConverter<Overflow> {
    // Alphabetical; tryParse maps these indices back to the matching values.
    private static final FunctionNameTable keywords = new FunctionNameTable("auto",
            "hidden",
            "scroll",
            "visible");

    @Override
    public String toKeyword(Overflow value) {
        // A value outside 0 to 3 throws. A null Overflow fails at getValue.
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * On no match it returns false without writing result[0].
     */
    @Override
    public boolean tryParse(String value, Overflow[] result) {
        // Example: "auto" is at position 0 in the table and yields AUTO, although toKeyword gives
        // "auto" for value 3.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = Overflow.AUTO;
                return true;
            case 1:
                result[0] = Overflow.HIDDEN;
                return true;
            case 2:
                result[0] = Overflow.SCROLL;
                return true;
            case 3:
                result[0] = Overflow.VISIBLE;
                return true;
            default:
                return false;
        }
    }
}
