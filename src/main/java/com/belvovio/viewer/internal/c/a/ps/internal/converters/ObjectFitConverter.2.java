/*
 * Translates ObjectFit values to and from keywords. toKeyword switches on getValue; tryParse
 * switches on the normalized input's position in the static table. Both switches list the five
 * keywords in the same order, fill through scale-down, so table index n matches toKeyword case n.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.ObjectFit;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class ObjectFitConverter extends AbstractKeywordConverter<ObjectFit> {
    /**
     * Entry order fixes the indices that tryParse's cases depend on.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("fill",
            "contain",
            "cover",
            "none",
            "scale-down");

    @Override
    public String toKeyword(ObjectFit value) {
        // Values other than 0 to 4 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "fill";
            case 1:
                return "contain";
            case 2:
                return "cover";
            case 3:
                return "none";
            case 4:
                return "scale-down";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * On a match the constant is stored in result[0] and true is returned. Otherwise false is
     * returned and result[0] is left untouched.
     */
    @Override
    public boolean tryParse(String value, ObjectFit[] result) {
        // Example: "cover" is at position 2, giving COVER.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = ObjectFit.FILL;
                return true;
            case 1:
                result[0] = ObjectFit.CONTAIN;
                return true;
            case 2:
                result[0] = ObjectFit.COVER;
                return true;
            case 3:
                result[0] = ObjectFit.NONE;
                return true;
            case 4:
                result[0] = ObjectFit.SCALE_DOWN;
                return true;
            default:
                return false;
        }
    }
}
