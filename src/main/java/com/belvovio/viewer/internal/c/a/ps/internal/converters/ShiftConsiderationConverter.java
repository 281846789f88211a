/*
 * Converts ShiftConsideration values to and from consider-shifts and disregard-shifts. It formats
 * with a switch on the value's number and parses with a normalized lookup in a static keyword
 * table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.ShiftConsideration;

class ShiftConsiderationConverter extends AbstractKeywordConverter<ShiftConsideration> {

    /**
     * The index order matches format's cases: consider-shifts is 0 and disregard-shifts is 1.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("consider-shifts", "disregard-shifts");

    @Override
    public String format(ShiftConsideration value) {
        // Any number other than 0 or 1 throws ArgumentException rather than returning a keyword.
        switch (value.getValue()) {
            case 0:
                return "consider-shifts";
            case 1:
                return "disregard-shifts";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, ShiftConsideration[] result) {
        // A miss returns false and leaves result[0] as the caller set it, so check the return
        // value before reading it.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = ShiftConsideration.CONSIDER_SHIFTS;
                return true;
            case 1:
                result[0] = ShiftConsideration.DISREGARD_SHIFTS;
                return true;
        }
        return false;
    }
}
