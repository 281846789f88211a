/*
 * Converts vertical-align keywords to VerticalAlign values and back. tryParse lowercases the text,
 * finds its position in the eight-entry keyword list and writes the constant for that position
 * into values[0]. format switches on the value's integer code and returns a keyword, throwing
 * ArgumentException for unknown codes. The two directions use different orderings, so they must be
 * edited with care.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.VerticalAlign;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class VerticalAlignConverter extends EnumConverter<VerticalAlign> {
    /**
     * This list order (baseline, middle, sub, super, text-top, text-bottom, top, bottom) drives
     * only tryParse; for example, "middle" is position 1 and yields MIDDLE.
     */
    private static final StringIndex verticalAlignKeywords = new StringIndex("baseline", "middle", "sub", "super", "text-top", "text-bottom", "top", "bottom");

    @Override
    public String format(VerticalAlign value) {
        // Codes follow their own order: 0 baseline, 1 sub, 2 super, 3 top, 4 text-top, 5 middle, 6
        // bottom, 7 text-bottom. So "middle" is code 5 here but list position 1 above.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            case 3:
                return "top";
            case 4:
                return "text-top";
            case 5:
                return "middle";
            case 6:
                return "bottom";
            case 7:
                return "text-bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, VerticalAlign[] values) {
        // Case-insensitive lookup. Text outside the eight keywords returns false and values[0] is
        // not written.
        switch (verticalAlignKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = VerticalAlign.BASELINE;
                return true;
            case 1:
                values[0] = VerticalAlign.MIDDLE;
                return true;
            case 2:
                values[0] = VerticalAlign.SUB;
                return true;
            case 3:
                values[0] = VerticalAlign.SUPER;
                return true;
            case 4:
                values[0] = VerticalAlign.TEXT_TOP;
                return true;
            case 5:
                values[0] = VerticalAlign.TEXT_BOTTOM;
                return true;
            case 6:
                values[0] = VerticalAlign.TOP;
                return true;
            case 7:
                values[0] = VerticalAlign.BOTTOM;
                return true;
            default:
                return false;
        }
    }
}
