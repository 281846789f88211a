/*
 * Converts the five position keywords to and from ValueSet5. Unlike most converters here, the
 * keywords list is alphabetical while format numbers the keywords left, right, top, bottom, center
 * from 0. tryParse therefore translates each list position into the matching item instead of using
 * the position directly.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ValueSet5;

class BackgroundPositionKeywordConverter extends EnumConverter<ValueSet5> {

    /**
     * The positions are bottom 0, center 1, left 2, right 3 and top 4; these are tryParse's case
     * labels, not format's numbers.
     */
    private static final StringIndex keywords = new StringIndex("bottom", "center", "left", "right", "top");

    @Override
    public String format(ValueSet5 value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            // Numbers outside 0 to 4 throw ArgumentException.
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ValueSet5[] value) {
        // For example, "top" is found at position 4 and yields Item2, and format turns value 2
        // back into "top". An unknown keyword returns false without writing value[0].
        switch (keywords.indexOf(StringHelper.normalize(keyword))) {
            case 0:
                value[0] = ValueSet5.Item3;
                return true;
            case 1:
                value[0] = ValueSet5.Item4;
                return true;
            case 2:
                value[0] = ValueSet5.Item0;
                return true;
            case 3:
                value[0] = ValueSet5.Item1;
                return true;
            case 4:
                value[0] = ValueSet5.Item2;
                return true;
            default:
                return false;
        }
    }
}
