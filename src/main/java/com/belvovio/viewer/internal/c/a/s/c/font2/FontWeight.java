/*
 * Converts font-weight text to numeric weights and back, and decides boldness. parseWeight maps
 * each keyword to its position in weightKeywords and then to a weight. toWeightName turns the
 * number back into a name. normalizeWeight resolves the relative codes before isBoldWeight
 * compares against 600. Empty or unknown text parses as 400.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class FontWeight
{
    private static final StringIndexMap weightKeywords;
    
    // "lighter" and "bolder" are encoded as 399 and 401
    public static int parseWeight(final String s) {
        if (StringUtil.isEmpty(s)) {
            return 400;
        }
        // Synonyms share a weight: normal and 400 both give 400, and bold and 700 both give 700.
        // The case numbers must follow the keyword array order in the static block.
        switch (FontWeight.weightKeywords.indexOf(StringUtil.toLowerInvariant(StringUtil.trim(s)))) {
            case 0: {
                return 100;
            }
            case 1: {
                return 200;
            }
            case 2: {
                return 300;
            }
            case 3: {
                return 399;
            }
            case 4: {
                return 400;
            }
            case 5: {
                return 400;
            }
            case 6: {
                return 500;
            }
            case 7: {
                return 401;
            }
            case 8: {
                return 600;
            }
            case 9: {
                return 700;
            }
            case 10: {
                return 700;
            }
            case 11: {
                return 800;
            }
            case 12: {
                return 900;
            }
            default: {
                return 400;
            }
        }
    }
    
    /**
     * Not a strict inverse of parseWeight: 700 comes back as bold whether it was parsed from 700
     * or bold. 400 and any unlisted number such as 450 come back as normal.
     */
    public static String toWeightName(final int n) {
        final String s = "normal";
        switch (n) {
            case 100: {
                return "100";
            }
            case 200: {
                return "200";
            }
            case 300: {
                return "300";
            }
            case 399: {
                return "lighter";
            }
            case 401: {
                return "bolder";
            }
            case 500: {
                return "500";
            }
            case 600: {
                return "600";
            }
            case 700: {
                return "bold";
            }
            case 800: {
                return "800";
            }
            case 900: {
                return "900";
            }
            case 400: {
                return s;
            }
            default: {
                return s;
            }
        }
    }
    
    /**
     * Resolves the relative codes to fixed weights: bolder (401) becomes 600 and lighter (399)
     * becomes 400. Every other value passes through unchanged.
     */
    public static int normalizeWeight(final int n) {
        final int n2 = 400;
        if (n == 401) {
            return 600;
        }
        if (n == 399) {
            return n2;
        }
        return n;
    }
    
    /**
     * Because of the normalization, bolder (401) counts as bold through 600, while 500 and lighter
     * do not. 600 and above, including 700 and 900, are bold.
     */
    public static boolean isBoldWeight(final int n) {
        return normalizeWeight(n) >= 600;
    }
    
    static {
        // There are 13 keywords at positions 0 to 12. A keyword's position is the case number in
        // parseWeight, for example bold at 9 maps to 700.
        weightKeywords = new StringIndexMap(new String[] { "100", "200", "300", "lighter", "normal", "400", "500", "bolder", "600", "bold", "700", "800", "900" });
    }
}
