/*
 * Converts dominant-baseline keywords to and from ValueSet12. format turns value numbers 0 to 11
 * into keyword strings. tryParse normalizes the input, finds its position in the keywords list and
 * stores the ValueSet12 item with that index. The list order and the case numbers must stay
 * identical for the two directions to agree.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet12;

class DominantBaselineConverter2 extends EnumConverter<ValueSet12> {

    /**
     * This list starts with "baseline" and "use-script" and places "central" at 6, which differs
     * from the alignment-baseline list. Numbers from one converter therefore cannot be fed to the
     * other.
     */
    private static final StringIndex keywords = new StringIndex("baseline", "use-script", "before-edge",
            "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic",
            "hanging", "mathematical");

    /**
     * Maps each number to its keyword; for example 4 gives "after-edge" and 9 gives "alphabetic".
     */
    @Override
    public String format(ValueSet12 value) {
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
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
     * Stores the item in value[0] and returns true on a match; for example "middle" at position 7
     * gives Item7. An unknown keyword returns false and leaves the array as it was.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet12[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet12.Item0;
                return true;
            case 1:
                value[0] = ValueSet12.Item1;
                return true;
            case 2:
                value[0] = ValueSet12.Item2;
                return true;
            case 3:
                value[0] = ValueSet12.Item3;
                return true;
            case 4:
                value[0] = ValueSet12.Item4;
                return true;
            case 5:
                value[0] = ValueSet12.Item5;
                return true;
            case 6:
                value[0] = ValueSet12.Item6;
                return true;
            case 7:
                value[0] = ValueSet12.Item7;
                return true;
            case 8:
                value[0] = ValueSet12.Item8;
                return true;
            case 9:
                value[0] = ValueSet12.Item9;
                return true;
            case 10:
                value[0] = ValueSet12.Item10;
                return true;
            case 11:
                value[0] = ValueSet12.Item11;
                return true;
            // Taken for any index outside 0 to 11, which covers whatever indexOf returns for a
            // keyword not in the list.
            default:
                return false;
        }
    }
}
