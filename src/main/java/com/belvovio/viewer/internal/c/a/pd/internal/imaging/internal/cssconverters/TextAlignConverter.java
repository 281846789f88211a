package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextAlign;

/**
 * CSS text align converter.
 */
class TextAlignConverter extends EnumConverter<TextAlign> {

    /**
     * Parsing uses the position in this table, so reordering it changes which member each keyword
     * gives.
     */
    private final static KeywordTable Keywords = new KeywordTable("left", "center", "right", "leftwards", "rightwards");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(TextAlign value) {
        // Works on the numeric value. Anything outside 0 to 4 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "leftwards";
            case 4:
                return "rightwards";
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
    public boolean tryParseValue(String value, TextAlign[] result) {
        // An unknown keyword returns false and leaves result[0] unchanged; "leftwards" and
        // "rightwards" map to LeftWards and RightWards.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                result[0] = TextAlign.Left;
                return true;
            case 1:
                result[0] = TextAlign.Center;
                return true;
            case 2:
                result[0] = TextAlign.Right;
                return true;
            case 3:
                result[0] = TextAlign.LeftWards;
                return true;
            case 4:
                result[0] = TextAlign.RightWards;
                return true;
            default:
                return false;
        }
    }
}
