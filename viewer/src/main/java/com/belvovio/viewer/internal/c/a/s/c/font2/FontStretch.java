/*
 * Turns a font-stretch code into its keyword. Codes 0 to 3 are the condensed names, 5 to 8 the
 * expanded names, and 9 and 10 are initial and inherit. Code 4 and any value outside 0 to 10 give
 * normal; for example 2 gives condensed and 42 gives normal.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class FontStretch
{
    private static final StringIndexMap stretchKeywords;
    
    public static String toStretchName(final int n) {
        final String s = "normal";
        switch (n) {
            case 0: {
                return "ultra-condensed";
            }
            case 1: {
                return "extra-condensed";
            }
            case 2: {
                return "condensed";
            }
            case 3: {
                return "semi-condensed";
            }
            case 5: {
                return "semi-expanded";
            }
            case 6: {
                return "expanded";
            }
            case 7: {
                return "extra-expanded";
            }
            case 8: {
                return "ultra-expanded";
            }
            case 9: {
                return "initial";
            }
            case 10: {
                return "inherit";
            }
            case 4: {
                return s;
            }
            default: {
                return s;
            }
        }
    }
    
    static {
        // Each keyword's position matches the code that toStretchName maps back to it, for example
        // semi-expanded at 5 and inherit at 10.
        stretchKeywords = new StringIndexMap(new String[] { "ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "normal", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded", "initial", "inherit" });
    }
}
