package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.Volume;

/**
 * CSS volume converter.
 */
class VolumeConverter extends EnumConverter<Volume> {

    /**
     * Parsing uses the position in this table, so reordering it changes which member each keyword
     * gives.
     */
    private final static KeywordTable Keywords = new KeywordTable("silent", "x-soft", "soft", "medium", "loud", "x-loud");

    /**
     * Gets the enumeration value description.
     *
     * @param value The enumeration value to format.
     * @return The string as a member of the enumeration.
     */
    @Override
    public String formatValue(Volume value) {
        // Works on the numeric value. Anything outside 0 to 5 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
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
    public boolean tryParseValue(String value, Volume[] result) {
        // An unknown keyword returns false and leaves result[0] unchanged.
        switch (Keywords.indexOf(StringUtils.normalizeKeyword(value))) {
            case 0:
                // "silent" maps to Silence, and the x- keywords map to VerySoft and VeryLoud.
                result[0] = Volume.Silence;
                return true;
            case 1:
                result[0] = Volume.VerySoft;
                return true;
            case 2:
                result[0] = Volume.Soft;
                return true;
            case 3:
                result[0] = Volume.Medium;
                return true;
            case 4:
                result[0] = Volume.Loud;
                return true;
            case 5:
                result[0] = Volume.VeryLoud;
                return true;
            default:
                return false;
        }
    }
}
