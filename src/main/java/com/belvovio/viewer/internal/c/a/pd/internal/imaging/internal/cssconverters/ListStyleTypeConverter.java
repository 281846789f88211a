/*
 * Translates list-style-type values to and from fifteen keywords. format turns the value's numeric
 * code into a literal string. tryParse normalizes the text, looks up its position in the keyword
 * table and stores the constant for that position in out[0], returning whether a keyword matched.
 * Both switches share the same 0..14 order, but each spells out the keywords separately.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ListStyleType;

class ListStyleTypeConverter extends StrokeStyle2<ListStyleType>
{
    /**
     * Positions in this table are the tryParse case labels. "lower-latin" (8) and "lower-alpha"
     * (12) are distinct entries, each parsing to its own constant. Adding a keyword means
     * appending it here and adding a matching case to both switches.
     */
    private static final KeywordTable keywords = new KeywordTable("disc", "circle", "square", "decimal", "decimal-leading-zero", "lower-roman", "upper-roman", "lower-greek", "lower-latin", "upper-latin", "armenian", "georgian", "lower-alpha", "upper-alpha", "none");

    @Override
    public String format(ListStyleType value)
    {
        // Example: code 4 returns "decimal-leading-zero". Any code past 14 falls through to the
        // exception.
        switch (value.getValue())
        {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ListStyleType[] out)
    {
        // Trace: normalized "upper-roman" is found at index 6 and out[0] becomes
        // ListStyleType.UpperRoman. An index that matches no case leaves out[0] untouched and
        // returns false.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                out[0] = ListStyleType.Disc;
                return true;
            case 1:
                out[0] = ListStyleType.Circle;
                return true;
            case 2:
                out[0] = ListStyleType.Square;
                return true;
            case 3:
                out[0] = ListStyleType.Decimal;
                return true;
            case 4:
                out[0] = ListStyleType.DecimalLeadingZero;
                return true;
            case 5:
                out[0] = ListStyleType.LowerRoman;
                return true;
            case 6:
                out[0] = ListStyleType.UpperRoman;
                return true;
            case 7:
                out[0] = ListStyleType.LowerGreek;
                return true;
            case 8:
                out[0] = ListStyleType.LowerLatin;
                return true;
            case 9:
                out[0] = ListStyleType.UpperLatin;
                return true;
            case 10:
                out[0] = ListStyleType.Armenian;
                return true;
            case 11:
                out[0] = ListStyleType.Georgian;
                return true;
            case 12:
                out[0] = ListStyleType.LowerAlpha;
                return true;
            case 13:
                out[0] = ListStyleType.UpperAlpha;
                return true;
            case 14:
                out[0] = ListStyleType.None;
                return true;
            default:
                return false;
        }
    }
}
