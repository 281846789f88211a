package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WhiteSpace;

/**
 * CSS white-space converter.
 */
class WhiteSpaceConverter extends EnumConverter<WhiteSpace> {

    /**
     * Parsing uses the position in this table, so reordering it changes which member each keyword
     * gives.
     */
    private final static KeywordTable Keywords = new KeywordTable("normal", "pre", "nowrap", "pre-wrap", "pre-line");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(WhiteSpace value) {
        // Works on the numeric value. Anything outside 0 to 4 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "pre";
            case 2:
                return "nowrap";
            case 3:
                return "pre-wrap";
            case 4:
                return "pre-line";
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
    public boolean tryParseValue(String value, WhiteSpace[] result) {
        // The keyword is normalized before lookup. An unknown keyword returns false and leaves
        // result[0] unchanged.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                result[0] = WhiteSpace.Normal;
                return true;
            case 1:
                result[0] = WhiteSpace.Pre;
                return true;
            case 2:
                result[0] = WhiteSpace.NoWrap;
                return true;
            case 3:
                result[0] = WhiteSpace.PreWrap;
                return true;
            case 4:
                result[0] = WhiteSpace.PreLine;
                return true;
            default:
                return false;
        }
    }
}
