/*
 * Converts the two writing-direction keywords to and from Direction values, with code 0 and table
 * index 0 both meaning ltr and 1 meaning rtl.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.render.ps.internal.style.Direction;

class DirectionConverter extends AbstractKeywordConverter<Direction> {

    private static final com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable directionNames = new com.belvovio.viewer.internal.core.render.ps.internal.lookup.FunctionNameTable("ltr", "rtl");

    /**
     * Any code other than 0 or 1 throws ArgumentException instead of returning a keyword.
     */
    @Override
    public String format(Direction direction) {
        switch (direction.getValue()) {
            case 0:
                return "ltr";
            case 1:
                return "rtl";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, Direction[] value) {
        // A normalized keyword found at neither index 0 nor 1 makes tryParse return false without
        // touching value[0].
        switch (directionNames.indexOf(StringFormatter.normalizeKeyword(keyword))) {
            case 0:
                value[0] = Direction.LTR;
                break;
            case 1:
                value[0] = Direction.RTL;
                break;
            default:
                return false;
        }
        return true;
    }

}
