/*
 * Converts LineStyle values to and from the two keywords normal and small-caps. format is keyed on
 * the integer from getValue(), and tryParse is keyed on the normalized name's position in a
 * keyword table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.LineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class SmallCapsConverter extends StrokeStyle2<LineStyle> {
    /**
     * Index 0 is normal and index 1 is small-caps, matching format's codes.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "small-caps");

    @Override
    public String format(LineStyle value) {
        // Codes other than 0 and 1 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, LineStyle[] slot) {
        // Writes slot[0] only for index 0 or 1; otherwise it returns false and leaves the slot as
        // it was.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = LineStyle.NORMAL;
                return true;
            case 1:
                slot[0] = LineStyle.SMALL_CAPS;
                return true;
            default:
                return false;
        }
    }
}
