/*
 * Converts the baseline-shift keywords "baseline", "sub" and "super" to and from ValueSet3a.
 * format chooses the string by value number 0 to 2. tryParse normalizes the input and stores the
 * item whose index equals the keyword's position in the list.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet3a;

class BaselineShiftConverter2 extends EnumConverter<ValueSet3a> {

    private static final StringIndex keywords = new StringIndex("baseline", "sub", "super");

    @Override
    public String format(ValueSet3a value) {
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            // Any other number throws ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Fills value[0] only when returning true; for example "super" at position 2 gives Item2.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet3a[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet3a.Item0;
                return true;
            case 1:
                value[0] = ValueSet3a.Item1;
                return true;
            case 2:
                value[0] = ValueSet3a.Item2;
                return true;
            default:
                return false;
        }
    }
}
