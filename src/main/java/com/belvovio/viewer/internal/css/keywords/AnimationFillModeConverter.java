/*
 * Converts animation-fill-mode keywords to and from ValueSet4b. format maps numbers 0 to 3 to
 * "none", "forwards", "backwards" and "both". tryParse reverses that mapping by using the position
 * of the normalized input in the keywords list.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet4b;

class AnimationFillModeConverter extends EnumConverter<ValueSet4b> {

    /**
     * tryParse depends on this order; moving "none" away from the front would make it parse to a
     * different item.
     */
    private static final StringIndex keywords = new StringIndex("none", "forwards", "backwards", "both");

    @Override
    public String format(ValueSet4b value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
            // Any number other than 0 to 3 throws ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * value is a one-slot output array that is filled only when true is returned; an unknown
     * keyword yields false.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet4b[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet4b.Item0;
                return true;
            case 1:
                value[0] = ValueSet4b.Item1;
                return true;
            case 2:
                value[0] = ValueSet4b.Item2;
                return true;
            case 3:
                value[0] = ValueSet4b.Item3;
                return true;
            default:
                return false;
        }
    }
}
