/*
 * Converts animation-direction keywords to and from ValueSet4a. format picks one of four strings
 * by the value's number. tryParse normalizes the input, finds its position in the keywords list
 * and stores Item0 to Item3 for positions 0 to 3.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet4a;

class AnimationDirectionConverter extends EnumConverter<ValueSet4a> {

    /**
     * The order must match format's cases: "alternate-reverse" is at position 3, and format also
     * returns it for value 3.
     */
    private static final StringIndex keywords = new StringIndex("normal", "reverse", "alternate", "alternate-reverse");

    @Override
    public String format(ValueSet4a value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";
            // Numbers outside 0 to 3 throw ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the item in value[0] and returns true on a match; otherwise it returns false and does
     * not touch value[0].
     */
    @Override
    public boolean tryParse(String keyword, ValueSet4a[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet4a.Item0;
                return true;
            case 1:
                value[0] = ValueSet4a.Item1;
                return true;
            case 2:
                value[0] = ValueSet4a.Item2;
                return true;
            case 3:
                value[0] = ValueSet4a.Item3;
                return true;
            default:
                return false;
        }
    }
}
