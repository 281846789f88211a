/*
 * Converts between the eleven azimuth keywords and AzimuthValue constants in both directions.
 * formatValue maps a constant's getValue() number to its keyword. tryParse normalizes the text,
 * finds its position in a static keyword table and writes the matching constant into the caller's
 * array. Both directions list the keywords in the same order, so position 4 parses to
 * AzimuthValue.Center and number 4 formats as "center".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.AzimuthValue;

class AzimuthConverter extends EnumConverter<AzimuthValue> {
    /**
     * The order of this list fixes the index that tryParse switches on. Inserting or reordering an
     * entry shifts every case after it, so this list and the tryParse cases must change together.
     */
    private static final KeywordTable keywords = new KeywordTable(
        "left-side",
        "far-left",
        "left",
        "center-left",
        "center",
        "center-right",
        "right",
        "far-right",
        "right-side",
        "leftwards",
        "rightwards");

    @Override
    public String formatValue(AzimuthValue value) {
        // Switches on the constant's numeric value, not on the constant itself. Any number outside
        // 0 to 10 reaches the default and throws ArgumentException rather than returning null.
        switch (value.getValue()) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AzimuthValue[] r) {
        // The text is normalized before the lookup, and the resulting table index picks the
        // constant. r must have at least one element, because a match writes r[0].
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = AzimuthValue.LeftSide;
                return true;
            case 1:
                r[0] = AzimuthValue.FarLeft;
                return true;
            case 2:
                r[0] = AzimuthValue.Left;
                return true;
            case 3:
                r[0] = AzimuthValue.CenterLeft;
                return true;
            case 4:
                r[0] = AzimuthValue.Center;
                return true;
            case 5:
                r[0] = AzimuthValue.CenterRight;
                return true;
            case 6:
                r[0] = AzimuthValue.Right;
                return true;
            case 7:
                r[0] = AzimuthValue.FarRight;
                return true;
            case 8:
                r[0] = AzimuthValue.RightSide;
                return true;
            case 9:
                r[0] = AzimuthValue.Leftwards;
                return true;
            case 10:
                r[0] = AzimuthValue.Rightwards;
                return true;
            // For an unmatched index, r[0] keeps whatever the caller put there, and false reports
            // that nothing was parsed.
            default:
                return false;
        }
    }
}
