/*
 * Converts font-style text to an int code and back: 0 is normal, 1 is italic, 2 is oblique. Empty
 * input, text that matches no keyword and any code outside 1 and 2 all fall back to normal.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class FontStyle
{
    private static final StringIndexMap styleKeywords;
    
    public static int parseStyle(final String s) {
        if (StringUtil.isEmpty(s)) {
            return 0;
        }
        // The keyword's position in styleKeywords picks the code, shifted by one so that 0 stays
        // normal. For example " Italic " trims and lowercases to italic at index 0, giving 1. Any
        // other index gives 0.
        switch (FontStyle.styleKeywords.indexOf(StringUtil.toLower(StringUtil.trim(s)))) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }
    
    public static String toStyleName(final int n) {
        final String s = "normal";
        switch (n) {
            case 1: {
                return "italic";
            }
            case 2: {
                return "oblique";
            }
            case 0: {
                return s;
            }
            default: {
                return s;
            }
        }
    }
    
    static {
        // The array order fixes the mapping in parseStyle, so inserting or reordering entries
        // changes the codes that are returned.
        styleKeywords = new StringIndexMap(new String[] { "italic", "oblique" });
    }
}
