package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.VerticalAlign;

/**
 * CSS Vertical alignment converter.
 */
class VerticalAlignConverter extends EnumConverter<VerticalAlign> {

    /**
     * This order differs from the numeric order in formatValue. For example "middle" is index 1
     * here but formats from value 5, so the table index is not the enum value.
     */
    private final static KeywordTable Keywords = new KeywordTable("baseline", "middle", "sub", "super", "text-top", "text-bottom", "top", "bottom");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(VerticalAlign value) {
        // Numeric values follow a different order from the keyword table; anything outside 0 to 7
        // throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Converts a string into a new instance of the enumeration.
     *
     * @param value The string to parse into a new instance of the enumeration.
     * @param result   The new instance of the enumeration.
     * @return Whether the string could be parsed as a member of the enumeration or not.
     */
    @Override
    public boolean tryParseValue(String value, VerticalAlign[] result) {
        // Each case maps a table index to its member explicitly. Casting the index to a value
        // would pair keywords with the wrong members.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                result[0] = VerticalAlign.Baseline;
                return true;
            case 1:
                result[0] = VerticalAlign.Middle;
                return true;
            case 2:
                result[0] = VerticalAlign.Sub;
                return true;
            case 3:
                result[0] = VerticalAlign.Super;
                return true;
            case 4:
                result[0] = VerticalAlign.TextTop;
                return true;
            case 5:
                result[0] = VerticalAlign.TextBottom;
                return true;
            case 6:
                result[0] = VerticalAlign.Top;
                return true;
            case 7:
                result[0] = VerticalAlign.Bottom;
                return true;
            default:
                return false;
        }
    }
}
