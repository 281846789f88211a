/*
 * Turns a LabelSize color into a web-style color string. An empty color gives "", a system color
 * maps by its known index to a lowercased known name or a fixed web name, and a known color gives
 * its own name. Any other color gives "#RRGGBB", which toHex builds from one toHexDigit call per
 * 4-bit half of each channel.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.shaded.core.net.internal.flags.StringSet;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

public final class ColorFormatter {
    private static final StringSet webColorNames = new StringSet("buttonface", "threedface", "buttonhighlight", "threedlightshadow", "buttonshadow", "captiontext", "threeddarkshadow", "threedhighlight", "background", "buttontext", "infobackground", "lightgrey");

    /**
     * Formats Color to a string
     * @param color Color to convert
     * @return Returns string representation of the specified Color object
     */
    public static String toColorName(LabelSize color) {
        if (color.isEmpty()) { // Empty color formats to empty string 
            return "";
        }

        else if (color.isSystemColor()) {
            int i = color.getKnownIndex();

            // Indices with no case fall to the default and give an empty string, so adding a
            // system color means adding a case here. Both 5 and 8 map to "buttonface".
            switch (i) {
                case 1:
                case 2:
                case 4:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    // Lowercasing uses the text culture from CultureInfo2, not a fixed locale.
                    return StringUtils.toLower(KnownColors.knownName(i), CultureInfo2.getTextCulture());
                case 3:
                    return "captiontext";
                case 5:
                    return "buttonface";
                case 6:
                    return "buttonshadow";
                case 7:
                    return "threeddarkshadow";
                case 8:
                    return "buttonface";
                case 9:
                    return "buttonhighlight";
                case 10:
                    return "buttontext";
                case 11:
                    return "background";
                case 15:
                    return "highlight";
                case 19:
                    return "infobackground";
                default:
                    return "";
            }
        }

        else if (color.isKnown()) {
            // equal compares argb, flags, knownIndex and name field by field, so only a color
            // matching the lightGrey() instance on all of these gets "LightGrey".
            if (LabelSize.equal(color, LabelSize.lightGrey())) {
                return "LightGrey";
            } else {
                // The name is a color constant, return it
                return color.getName();
            }
        } else {
            // A color specified by RGB
            return toHex(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
        }
    }

    static char toHexDigit(int i) {
        // Maps 0–9 to '0'–'9' (0x30 + i) and 10–15 to uppercase 'A'–'F' (0x37 + 10 = 0x41, 'A').
        // Values outside 0–15 are not checked, so callers mask with 0xF.
        return (char) (i > 9 ? 0x37 + i : 0x30 + i);
    }

    static String toHex(int r, int g, int b) {
        // Each channel is split into its high 4 bits (>> 4 & 0xF) and low 4 bits. For example,
        // r=200 (0xC8), g=16, b=255 gives "#C810FF".
        char[] charArray = new char[]{'#', toHexDigit((r >> 4) & 0xF), toHexDigit(r & 0xF), toHexDigit((g >> 4) & 0xF), toHexDigit(g & 0xF), toHexDigit((b >> 4) & 0xF), toHexDigit(b & 0xF),};

        return new String(charArray);
    }
}
