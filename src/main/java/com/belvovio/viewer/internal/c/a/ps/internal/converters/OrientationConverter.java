/*
 * Converts page Orientation values to and from "portrait" and "landscape". Value 0 and table
 * position 0 both mean portrait; value 1 and position 1 both mean landscape.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.page.Orientation;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class OrientationConverter extends AbstractKeywordConverter<Orientation> {
    private static final FunctionNameTable keywords = new FunctionNameTable("portrait",
            "landscape");

    @Override
    public String toKeyword(Orientation value) {
        // Any value other than 0 or 1 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "portrait";
            case 1:
                return "landscape";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0] only when the normalized input matches one of the two keywords. Otherwise
     * it returns false and leaves the slot alone, so an empty array causes an error only on a
     * match.
     */
    @Override
    public boolean tryParse(String value, Orientation[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = Orientation.PORTRAIT;
                return true;
            case 1:
                result[0] = Orientation.LANDSCAPE;
                return true;
            default:
                return false;
        }
    }
}
