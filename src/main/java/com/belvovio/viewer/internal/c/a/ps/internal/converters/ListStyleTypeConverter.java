/*
 * Converts ListStyleType values to and from fifteen keywords, from disc through the numbering
 * styles to none. format maps the value's number, 0 to 14, onto a keyword. tryParse normalizes the
 * text, finds its index in the static table and maps that index onto a constant. The table,
 * format's cases and tryParse's cases all list the keywords in the same order. A keyword added or
 * moved in one of them has to be changed in all three for parse and format to keep pairing up.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.ListStyleType;

/**
 * Holds no instance state; each call works only from its arguments and the shared table.
 */
class ListStyleTypeConverter extends AbstractKeywordConverter<ListStyleType> {

    /**
     * Fifteen entries at indexes 0 to 14: lower-alpha sits at 12 and upper-alpha at 13, after
     * georgian, and none is last at 14.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("disc", "circle", "square", "decimal",
            "decimal-leading-zero", "lower-roman", "upper-roman", "lower-greek", "lower-latin", "upper-latin",
            "armenian", "georgian", "lower-alpha", "upper-alpha", "none");

    @Override
    public String format(ListStyleType value) {
        // For example, number 4 returns decimal-leading-zero and number 14 returns none; 15 or any
        // negative number reaches the ArgumentException below.
        switch (value.getValue()) {
            case 0:
                return "disc";
            case 1:
                return "circle";
            case 2:
                return "square";
            case 3:
                return "decimal";
            case 4:
                return "decimal-leading-zero";
            case 5:
                return "lower-roman";
            case 6:
                return "upper-roman";
            case 7:
                return "lower-greek";
            case 8:
                return "lower-latin";
            case 9:
                return "upper-latin";
            case 10:
                return "armenian";
            case 11:
                return "georgian";
            case 12:
                return "lower-alpha";
            case 13:
                return "upper-alpha";
            case 14:
                return "none";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, ListStyleType[] result) {
        // Any index outside 0 to 14, such as one for text not in the table, skips every case and
        // returns false with result untouched.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = ListStyleType.DISC;
                return true;
            case 1:
                result[0] = ListStyleType.CIRCLE;
                return true;
            case 2:
                result[0] = ListStyleType.SQUARE;
                return true;
            case 3:
                result[0] = ListStyleType.DECIMAL;
                return true;
            case 4:
                result[0] = ListStyleType.DECIMAL_LEADING_ZERO;
                return true;
            case 5:
                result[0] = ListStyleType.LOWER_ROMAN;
                return true;
            case 6:
                result[0] = ListStyleType.UPPER_ROMAN;
                return true;
            case 7:
                result[0] = ListStyleType.LOWER_GREEK;
                return true;
            case 8:
                result[0] = ListStyleType.LOWER_LATIN;
                return true;
            case 9:
                result[0] = ListStyleType.UPPER_LATIN;
                return true;
            case 10:
                result[0] = ListStyleType.ARMENIAN;
                return true;
            case 11:
                result[0] = ListStyleType.GEORGIAN;
                return true;
            // lower-alpha and upper-alpha are separate entries from lower-latin and upper-latin,
            // and each parses to its own constant.
            case 12:
                result[0] = ListStyleType.LOWER_ALPHA;
                return true;
            case 13:
                result[0] = ListStyleType.UPPER_ALPHA;
                return true;
            case 14:
                result[0] = ListStyleType.NONE;
                return true;
        }
        return false;
    }
}
