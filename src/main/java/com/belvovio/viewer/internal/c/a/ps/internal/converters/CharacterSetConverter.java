/*
 * Converts CharacterSet values to keyword strings and keyword strings back to values. toKeyword
 * switches on the value's number. tryParse normalizes the input, finds its position in the static
 * keyword table and switches on that position. The two directions use different orderings, so
 * adding a keyword means adding a case to each switch.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.CharacterSet;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class CharacterSetConverter extends AbstractKeywordConverter<CharacterSet> {
    // Alphabetical; tryParse maps these indices back to the matching values.
    private static final FunctionNameTable keywords = new FunctionNameTable("alpha",
            "alphanumeric",
            "digits",
            "latin",
            "numeric");

    @Override
    public String toKeyword(CharacterSet value) {
        // The value order here is 0 numeric, 1 digits, 2 alpha, 3 latin, 4 alphanumeric, which
        // differs from the table's order. A null value fails at getValue before the switch is
        // reached.
        switch (value.getValue()) {
            case 0:
                return "numeric";
            case 1:
                return "digits";
            case 2:
                return "alpha";
            case 3:
                return "latin";
            case 4:
                return "alphanumeric";
            // Values outside 0 to 4 have no keyword and throw, rather than returning null.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Callers pass an array with at least one slot. On a match the value is written into slot 0
     * and true is returned; on no match slot 0 keeps its old content and false is returned.
     */
    @Override
    public boolean tryParse(String value, CharacterSet[] result) {
        // Example: "digits" is at table position 2, so it yields DIGITS. Any position without a
        // case falls to default.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = CharacterSet.ALPHA;
                return true;
            case 1:
                result[0] = CharacterSet.ALPHANUMERIC;
                return true;
            case 2:
                result[0] = CharacterSet.DIGITS;
                return true;
            case 3:
                result[0] = CharacterSet.LATIN;
                return true;
            case 4:
                result[0] = CharacterSet.NUMERIC;
                return true;
            default:
                return false;
        }
    }
}
