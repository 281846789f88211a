/*
 * Maps ResizeDirection values to the keywords "none", "both", "horizontal" and "vertical" and
 * back. toKeyword's codes 0 to 3 and the list positions 0 to 3 follow the same order.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ResizeDirection;

class ResizeDirectionConverter extends EnumConverter<ResizeDirection> {

    /**
     * tryParse's case numbers are positions in this list, so the entries must keep this order for
     * each keyword to reach its matching constant.
     */
    private static final StringIndex keywords = new StringIndex("none", "both", "horizontal", "vertical");

    @Override
    public String toKeyword(ResizeDirection value) {

        // A code outside 0 to 3 throws ArgumentException rather than returning a default keyword.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "both";
            case 2:
                return "horizontal";
            case 3:
                return "vertical";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ResizeDirection[] result) {

        // Lookup uses the input's toLowerInvariant form against the lowercase list. Unmatched
        // input returns false and leaves result[0] as it was.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = ResizeDirection.NONE;
                return true;
            case 1:
                result[0] = ResizeDirection.BOTH;
                return true;
            case 2:
                result[0] = ResizeDirection.HORIZONTAL;
                return true;
            case 3:
                result[0] = ResizeDirection.VERTICAL;
                return true;
            default:
                return false;
        }
    }
}
