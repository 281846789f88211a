/*
 * Maps caption-side values to and from the keywords top and bottom; tryParse matches its input
 * without regard to case and returns the constant through value[0].
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.css.CaptionSide;

class CaptionSideConverter extends AbstractKeywordConverter<CaptionSide> {

    /**
     * This table lists bottom first, unlike format's codes, so "TOP" lowercases to "top", lands at
     * index 1 and yields CaptionSide.TOP.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("bottom", "top");

    @Override
    public String format(CaptionSide value) {
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, CaptionSide[] value) {
        switch (keywords.indexOf(StringFormatter.toLowerInvariant(keyword))) {
            case 0:
                value[0] = CaptionSide.BOTTOM;
                return true;
            case 1:
                value[0] = CaptionSide.TOP;
                return true;
        }
        // Any other index, such as one for an unknown keyword, returns false with value[0]
        // unchanged.
        return false;
    }

}
