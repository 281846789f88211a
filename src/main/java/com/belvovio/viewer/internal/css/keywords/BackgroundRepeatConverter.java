/*
 * Converts between BackgroundRepeat values and their CSS keywords in both directions. toKeyword
 * switches on the value's numeric code, while tryParse finds the keyword's position in a fixed
 * keyword list and assigns the constant for that position. The two switches use separate
 * numberings: toKeyword's code 0 yields "repeat-x", while list position 0 ("repeat") parses to
 * REPEAT.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.BackgroundRepeat;

class BackgroundRepeatConverter extends EnumConverter<BackgroundRepeat> {

    /**
     * tryParse's case numbers are positions in this list, so reordering the entries changes which
     * constant each keyword yields.
     */
    private static final StringIndex keywords = new StringIndex("repeat", "repeat-x", "repeat-y", "no-repeat");

    @Override
    public String toKeyword(BackgroundRepeat value) {

        // Any code outside 0 to 3 throws ArgumentException, and a null value throws
        // NullPointerException at getValue.
        switch (value.getValue()) {
            case 0:
                return "repeat-x";
            case 1:
                return "repeat-y";
            case 2:
                return "repeat";
            case 3:
                return "no-repeat";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, BackgroundRepeat[] result) {

        // On a miss, result[0] is left untouched and false is returned, so callers must check the
        // return value before reading it.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = BackgroundRepeat.REPEAT;
                return true;
            case 1:
                result[0] = BackgroundRepeat.REPEAT_X;
                return true;
            case 2:
                result[0] = BackgroundRepeat.REPEAT_Y;
                return true;
            case 3:
                result[0] = BackgroundRepeat.NO_REPEAT;
                return true;
            default:
                return false;
        }
    }
}
