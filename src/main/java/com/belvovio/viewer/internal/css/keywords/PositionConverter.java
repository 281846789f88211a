/*
 * Translates between Position2 values and the CSS position keywords. toKeyword orders its cases
 * static, relative, absolute, fixed, but the keyword list is alphabetical. tryParse's case numbers
 * are therefore list positions and unrelated to getValue codes: "static" sits at position 3 and
 * parses to STATIC.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.Position2;

class PositionConverter extends EnumConverter<Position2> {

    /**
     * The entries are in alphabetical order; reordering them would change which constant each
     * tryParse case assigns.
     */
    private static final StringIndex keywords = new StringIndex("absolute", "fixed", "relative", "static");

    @Override
    public String toKeyword(Position2 value) {

        switch (value.getValue()) {
            case 0:
                return "static";
            case 1:
                return "relative";
            case 2:
                return "absolute";
            case 3:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, Position2[] result) {

        // Unmatched input returns false and leaves result[0] unchanged.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = Position2.ABSOLUTE;
                return true;
            case 1:
                result[0] = Position2.FIXED;
                return true;
            case 2:
                result[0] = Position2.RELATIVE;
                return true;
            case 3:
                result[0] = Position2.STATIC;
                return true;
            default:
                return false;
        }
    }
}
