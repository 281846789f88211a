/*
 * Converts the four flex-direction keywords to and from Orientation values for the EnumConverter
 * base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Orientation;

class FlexDirectionConverter extends EnumConverter<Orientation> {
    /**
     * Table order matches formatValue's numbering, so each keyword's position here equals its
     * getValue() number. Keep both in step when adding entries.
     */
    private static final KeywordTable names = new KeywordTable("row", "row-reverse", "column", "column-reverse");

    @Override
    public String formatValue(Orientation value) {
        // For example, getValue() 3 returns "column-reverse". Numbers outside 0 to 3 throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Orientation[] result) {
        // Position 1, "row-reverse", sets Orientation.RowReverse. A miss falls to the default and
        // returns false with result[0] untouched.
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = Orientation.Row;
                return true;
            case 1:
                result[0] = Orientation.RowReverse;
                return true;
            case 2:
                result[0] = Orientation.Column;
                return true;
            case 3:
                result[0] = Orientation.ColumnReverse;
                return true;
            default:
                break;
        }
        return false;
    }
}
