/*
 * Converts eleven horizontal position keywords to and from ValueSet11. format returns the keyword
 * for value numbers 0 to 10, running from "left-side" through "right-side" and then "leftwards"
 * and "rightwards". tryParse normalizes the input, finds its position in the keywords list and
 * stores the item with that same index. Both directions depend on the list order and the case
 * numbers staying identical.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet11;

class BackgroundPositionXConverter extends EnumConverter<ValueSet11> {

    /**
     * Positions 0 to 8 run from "left-side" to "right-side" with "center" at 4, and "leftwards"
     * and "rightwards" follow at 9 and 10. A new entry must go at the end of the list and be added
     * to both switches.
     */
    private static final StringIndex keywords = new StringIndex("left-side", "far-left", "left", "center-left", "center",
            "center-right", "right", "far-right", "right-side", "leftwards", "rightwards");

    @Override
    public String format(ValueSet11 value) {
        switch (value.getValue()) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            // Numbers below 0 or above 10 throw ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Returns true after storing the item in value[0]; for example "far-right" at position 7 gives
     * Item7. An unknown keyword returns false and leaves the array untouched.
     */
    @Override
    public boolean tryParse(String keyword, ValueSet11[] value) {
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet11.Item0;
                return true;
            case 1:
                value[0] = ValueSet11.Item1;
                return true;
            case 2:
                value[0] = ValueSet11.Item2;
                return true;
            case 3:
                value[0] = ValueSet11.Item3;
                return true;
            case 4:
                value[0] = ValueSet11.Item4;
                return true;
            case 5:
                value[0] = ValueSet11.Item5;
                return true;
            case 6:
                value[0] = ValueSet11.Item6;
                return true;
            case 7:
                value[0] = ValueSet11.Item7;
                return true;
            case 8:
                value[0] = ValueSet11.Item8;
                return true;
            case 9:
                value[0] = ValueSet11.Item9;
                return true;
            case 10:
                value[0] = ValueSet11.Item10;
                return true;
            default:
                return false;
        }
    }
}
