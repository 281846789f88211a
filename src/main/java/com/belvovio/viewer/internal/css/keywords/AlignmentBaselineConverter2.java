/*
 * Converts alignment-baseline keywords between their text form and ValueSet12a values, in both
 * directions. format turns a value's number into one of twelve keyword strings. tryParse passes
 * the input through StringHelper.normalize, looks it up in the shared keywords list and stores the
 * ValueSet12a item for that position. The two directions stay paired only because format's case
 * numbers follow the same order as the keywords list.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.html.css.internal.valueset.ValueSet12a;

class AlignmentBaselineConverter2 extends EnumConverter<ValueSet12a> {

    /**
     * Each entry's position in this list is the number tryParse switches on, so inserting or
     * reordering entries shifts every later mapping. Here "auto" is 0 and "central" is 4, while
     * the dominant-baseline list puts "central" at 6, so numbers are not shared between the two
     * converters.
     */
    private static final StringIndex keywords = new StringIndex("auto", "baseline", "before-edge", "text-before-edge",
            "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    /**
     * Maps value numbers 0 to 11 to their keyword; for example 5 gives "middle" and 11 gives
     * "mathematical".
     */
    @Override
    public String format(ValueSet12a value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            // Any number outside 0 to 11 throws ArgumentException naming "value".
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the result into value[0] only on a match and returns true. For an unknown keyword it
     * returns false and leaves value[0] as it was. On a match the caller's array must have at
     * least one slot.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet12a[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet12a.Item0;
                return true;
            case 1:
                value[0] = ValueSet12a.Item1;
                return true;
            case 2:
                value[0] = ValueSet12a.Item2;
                return true;
            case 3:
                value[0] = ValueSet12a.Item3;
                return true;
            case 4:
                value[0] = ValueSet12a.Item4;
                return true;
            case 5:
                value[0] = ValueSet12a.Item5;
                return true;
            case 6:
                value[0] = ValueSet12a.Item6;
                return true;
            case 7:
                value[0] = ValueSet12a.Item7;
                return true;
            case 8:
                value[0] = ValueSet12a.Item8;
                return true;
            case 9:
                value[0] = ValueSet12a.Item9;
                return true;
            case 10:
                value[0] = ValueSet12a.Item10;
                return true;
            case 11:
                value[0] = ValueSet12a.Item11;
                return true;
            // Taken for any index outside 0 to 11, which covers whatever indexOf returns for a
            // keyword not in the list.
            default:
                return false;
        }
    }
}
