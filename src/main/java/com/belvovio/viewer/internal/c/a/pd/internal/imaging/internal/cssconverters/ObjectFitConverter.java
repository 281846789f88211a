/*
 * Converts the keywords fill, hidden, meet and slice to and from Alignment values for the
 * EnumConverter base. Parsing is keyed by table position and formatting by getValue().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Alignment;

class ObjectFitConverter extends EnumConverter<Alignment> {
    /**
     * The keywords are listed in the same order as formatValue's numbering, so "meet" is 2 both as
     * a table position and as a getValue() number.
     */
    private static final KeywordTable names = new KeywordTable("fill", "hidden", "meet", "slice");

    @Override
    public String formatValue(Alignment value) {
        // Only getValue() 0 to 3 map to keywords; any other number throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "fill";
            case 1:
                return "hidden";
            case 2:
                return "meet";
            case 3:
                return "slice";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Alignment[] result) {
        // Text that normalizes to "slice" is position 3 and sets Alignment.Slice. A miss returns
        // false and leaves result[0] untouched.
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = Alignment.Fill;
                return true;
            case 1:
                result[0] = Alignment.Hidden;
                return true;
            case 2:
                result[0] = Alignment.Meet;
                return true;
            case 3:
                result[0] = Alignment.Slice;
                return true;
            default:
                break;
        }
        return false;
    }
}
