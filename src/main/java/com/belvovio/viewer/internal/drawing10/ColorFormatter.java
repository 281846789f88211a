/*
 * Turns an ArgbColor into CSS color text. Empty colors give an empty string, and system colors map
 * by known index either to lowercase table names or to fixed CSS keywords. Named colors give their
 * name, and all others become a #RRGGBB hex string with alpha dropped.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.port.runtime.system.lang.StringHelper;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

/**
 * Handles formatting <code>Color</code> as a CSS <code>color</code> value.
 */
public final class ColorFormatter {

    /**
     * CSS system colour keywords
     */
    private static final KeywordTable SYSTEM_COLOR_NAMES = new KeywordTable(
            "buttonface",
            "threedface",
            "buttonhighlight",
            "threedlightshadow",
            "buttonshadow",
            "captiontext",
            "threeddarkshadow",
            "threedhighlight",
            "background",
            "buttontext",
            "infobackground",
            "lightgrey");

    /**
     * Renders the color as a CSS color value.
     */
    public static String toCssName(ArgbColor color)
    {
        if (color.isEmpty())
            return "";
        else if (color.isSystemColor()) {
            int index = color.getKnownIndex();

            // The indices grouped together reuse PaintFill's known name, lowercased with the
            // invariant culture; the remaining cases map to fixed keywords, and any index not
            // listed yields an empty string.
            switch (index) {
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
                    return StringHelper.toLower(PaintFill.getKnownName(index), CultureData.invariantCulture());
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
        else if (color.isNamed()) {
            // The match goes through equals, so kind, index, value and name must all agree with
            // entry 95, not just the components.
            if (ArgbColor.equal(color, ArgbColor.knownColor95())) {
                return "LightGrey";
            }
            else {
                return color.getName();
            }
        }
        else
            return toHex(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    static char hexDigit(int n) {
        // Maps 0–9 to '0'–'9' and 10–15 to 'A'–'F'; for example 11 gives 'B'.
        return (char) (n > 9 ? 'A' - 10 + n : '0' + n);
    }

    static String toHex(int r, int g, int b) {
        // Each channel is split into a high and a low nibble, so r=255, g=128, b=0 gives
        // "#FF8000". Channels are expected in 0–255, which is why the caller masks the signed
        // bytes.
        char[] c = new char[7];
        c[0] = '#';
        c[1] = hexDigit((r >> 4) & 0x0F);
        c[2] = hexDigit(r & 0x0F);
        c[3] = hexDigit((g >> 4) & 0x0F);
        c[4] = hexDigit(g & 0x0F);
        c[5] = hexDigit((b >> 4) & 0x0F);
        c[6] = hexDigit(b & 0x0F);
        return new String(c);
    }
}
