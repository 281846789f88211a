package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.UnicodeBidi;

/**
 * CSS unicode bi di converter.
 */
class UnicodeBidiConverter extends EnumConverter<UnicodeBidi> {

    /**
     * Parsing uses the position in this table, so reordering it changes which member each keyword
     * gives.
     */
    private final static KeywordTable Keywords = new KeywordTable("normal", "embed", "bidi-override");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(UnicodeBidi value) {
        // Any numeric value other than 0, 1 or 2 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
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
    public boolean tryParseValue(String value, UnicodeBidi[] result) {
        // An unknown keyword returns false and leaves result[0] unchanged.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                result[0] = UnicodeBidi.Normal;
                return true;
            case 1:
                result[0] = UnicodeBidi.Embed;
                return true;
            case 2:
                // "bidi-override" maps to the member named Override.
                result[0] = UnicodeBidi.Override;
                return true;
            default:
                return false;
        }
    }
}
