/*
 * A list of floats that prints its elements joined by single spaces and parses text into elements,
 * with each element formatted and parsed through SvgFloats.
 */
package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SvgNumberList extends ItemList<Float> {
    /**
     * Converts this list to string representation.
     */
    @Override
    public String toString() {
        MutableString sb = new MutableString();
        // Each Float is unboxed, so a null element would throw NullPointerException.
        for (float item : this) {
            sb.appendFormat("{0} ", SvgFloats.formatFloat(item));
        }

        // Drops the trailing space; an empty list returns StringUtil.DEFAULT_FONT.
        return sb.getLength() > 0 ? sb.substring(0, sb.getLength() - 1) : StringUtil.DEFAULT_FONT;
    }

    /**
     * Parses the specified list.
     */
    public static SvgNumberList parse(String value) {
        // Returns null, not an empty list, for empty text or "none", so callers must check for
        // null.
        if (StringUtil.isEmpty(value) || StringUtil.equalsIgnoreCase("none", StringUtil.trim(value), (short) 3)) {
            return null;
        }

        String[] items = StringUtil.split(value, new char[] {}, (short) 1);
        SvgNumberList res = new SvgNumberList();

        for (String item : items) {
            // Each piece is trimmed and parsed by parseFloat, so an empty piece becomes 0, and a
            // bad number throws unless ignoreErrors turns it into 0.
            res.addItem(SvgFloats.parseFloat(StringUtil.trim(item)));
        }

        return res;
    }
}
