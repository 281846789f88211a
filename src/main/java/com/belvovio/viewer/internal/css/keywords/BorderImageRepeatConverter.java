/*
 * Converts border-image-repeat keywords to and from ValueSet4c. format maps numbers 0 to 3 to
 * "stretch", "repeat", "round" and "space". tryParse maps the normalized input's position in the
 * same list back to Item0 to Item3.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet4c;

class BorderImageRepeatConverter extends EnumConverter<ValueSet4c> {

    /**
     * This order must match format's cases; swapping two entries would make parsing and formatting
     * disagree.
     */
    private static final StringIndex keywords = new StringIndex("stretch", "repeat", "round", "space");

    @Override
    public String format(ValueSet4c value) {
        switch (value.getValue()) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            // Numbers outside 0 to 3 throw ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * value is a one-slot output array, written only when true is returned.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet4c[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet4c.Item0;
                return true;
            case 1:
                value[0] = ValueSet4c.Item1;
                return true;
            case 2:
                value[0] = ValueSet4c.Item2;
                return true;
            case 3:
                value[0] = ValueSet4c.Item3;
                return true;
            default:
                return false;
        }
    }
}
