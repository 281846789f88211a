/*
 * Turns object-fit keywords into ObjectFit constants and formats constants as keywords, serving
 * AbstractKeywordConverter's parse and formatObject.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.embedded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.enums.FunctionNameTable;
import com.belvovio.viewer.internal.embedded.lib.ps.internal.values.ObjectFit;

class ObjectFitConverter extends AbstractKeywordConverter<ObjectFit> {

    /**
     * Table order sets the indices tryParse switches on: fill 0, hidden 1, meet 2, slice 3.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "fill",
            "hidden",
            "meet",
            "slice"
    );

    @Override
    public String format(ObjectFit value) {
        // Keyed on getValue(); 3 returns "slice", and values outside 0 to 3 throw
        // ArgumentException.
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
    public boolean tryParse(String input, ObjectFit[] result) {
        // Normalized "meet" gives index 2 and MEET; any other index returns false and leaves
        // result[0] unchanged, which parse reports as an ArgumentException.
        switch (keywords.indexOf(StringFormatter.normalize(input))) {
            case 0:
                result[0] = ObjectFit.FILL;
                return true;
            case 1:
                result[0] = ObjectFit.HIDDEN;
                return true;
            case 2:
                result[0] = ObjectFit.MEET;
                return true;
            case 3:
                result[0] = ObjectFit.SLICE;
                return true;
            default:
                return false;
        }
    }
}
