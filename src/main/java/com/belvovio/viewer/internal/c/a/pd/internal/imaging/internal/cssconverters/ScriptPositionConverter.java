package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ScriptPosition;

/**
 * CSS script position converter.
 */
class ScriptPositionConverter extends EnumConverter<ScriptPosition> {

    /**
     * Parsing uses the position in this table, so reordering it changes which member each keyword
     * gives.
     */
    private final static KeywordTable Keywords = new KeywordTable("below", "level", "above", "higher", "lower");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(ScriptPosition value) {
        // Works on the numeric value. Anything outside 0 to 4 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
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
    public boolean tryParseValue(String value, ScriptPosition[] result) {
        // The keyword is normalized before lookup. An unknown keyword returns false and leaves
        // result[0] unchanged.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                result[0] = ScriptPosition.Below;
                return true;
            case 1:
                result[0] = ScriptPosition.Baseline;
                return true;
            case 2:
                result[0] = ScriptPosition.Above;
                return true;
            case 3:
                // "higher" maps to Super and "lower" to Sub, so keyword and member names differ
                // here.
                result[0] = ScriptPosition.Super;
                return true;
            case 4:
                result[0] = ScriptPosition.Sub;
                return true;
            default:
                return false;
        }
    }
}
