/*
 * Converts DashStyle values to and from eight keywords, normal through annotation. format switches
 * on the integer from getValue() to choose a keyword. tryParse normalizes the name, looks up its
 * position in a keyword table and writes the matching DashStyle constant into the caller's
 * one-element array. Both directions use the same 0-to-7 ordering, so a keyword's table index
 * equals the code format accepts for it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class FontAlternatesConverter extends StrokeStyle2<DashStyle> {
    /**
     * The position in this table drives tryParse; for example, "swash" is at index 5 and becomes
     * DashStyle.SWASH, the same value that format turns back into "swash" from code 5.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "stylistic", "historical-forms", "styleset", "character-variant", "swash", "ornaments", "annotation");

    @Override
    public String format(DashStyle value) {
        // Only codes 0 through 7 have keywords; anything else raises ArgumentException rather than
        // returning null or an empty string.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "stylistic";
            case 2:
                return "historical-forms";
            case 3:
                return "styleset";
            case 4:
                return "character-variant";
            case 5:
                return "swash";
            case 6:
                return "ornaments";
            case 7:
                return "annotation";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, DashStyle[] slot) {
        // Returns true only for indices 0 to 7. Otherwise slot[0] keeps whatever the caller put
        // there, so the return value, not the slot, signals success.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = DashStyle.NORMAL;
                return true;
            case 1:
                slot[0] = DashStyle.STYLISTIC;
                return true;
            case 2:
                slot[0] = DashStyle.HISTORICAL_FORMS;
                return true;
            case 3:
                slot[0] = DashStyle.STYLESET;
                return true;
            case 4:
                slot[0] = DashStyle.CHARACTER_VARIANT;
                return true;
            case 5:
                slot[0] = DashStyle.SWASH;
                return true;
            case 6:
                slot[0] = DashStyle.ORNAMENTS;
                return true;
            case 7:
                slot[0] = DashStyle.ANNOTATION;
                return true;
            default:
                return false;
        }
    }
}
