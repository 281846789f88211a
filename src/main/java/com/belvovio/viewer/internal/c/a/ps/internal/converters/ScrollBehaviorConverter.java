/*
 * Converts ScrollBehavior values to and from the keywords scrollbar, panner, move and marquee. The
 * table positions and toKeyword's case numbers follow this same keyword order, 0 to 3.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.css.ScrollBehavior;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class ScrollBehaviorConverter extends AbstractKeywordConverter<ScrollBehavior> {
    /**
     * Order matters, because tryParse's cases are positions in this table.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("scrollbar",
            "panner",
            "move",
            "marquee");

    @Override
    public String toKeyword(ScrollBehavior value) {
        // Values outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result needs at least one slot when the input matches. On failure it returns false and
     * leaves the slot unchanged.
     */
    @Override
    public boolean tryParse(String value, ScrollBehavior[] result) {
        // Example: "move" is at position 2 and becomes MOVE.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = ScrollBehavior.SCROLLBAR;
                return true;
            case 1:
                result[0] = ScrollBehavior.PANNER;
                return true;
            case 2:
                result[0] = ScrollBehavior.MOVE;
                return true;
            case 3:
                result[0] = ScrollBehavior.MARQUEE;
                return true;
            default:
                return false;
        }
    }
}
