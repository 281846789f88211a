/*
 * Static string helpers for quoting values that match a regex, writing an RGB colour as # followed
 * by hex text, and mapping integer codes to cap or join style names.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.util.HexUtils;

class PdfSyntaxHelper
{
    private static final RegexSplitter NEEDS_QUOTING_PATTERN = new RegexSplitter("\\s\\d+");

    /**
     * Wraps the value in single quotes when it matches whitespace followed by digits; otherwise
     * returns it unchanged.
     */
    public static String quoteIfNeeded(String value) {
        if (NEEDS_QUOTING_PATTERN.isMatch(value))
            return "'" + value + "'";
        return value;
    }

    /**
     * Red, green and blue are masked to unsigned 0 to 255 before hex conversion; alpha is ignored.
     */
    public static String toHexColor(ArgbColor color) {
        return "#" + HexUtils.toHexString(color.getR() & 0xff)
                + HexUtils.toHexString(color.getG() & 0xff)
                + HexUtils.toHexString(color.getB() & 0xff);
    }

    /**
     * Only 2 maps to Round; every other value, 0 and 3 included, yields Butt.
     */
    public static String lineJoinName(int value) {
        switch (value)
        {
            case 0:
                return "Butt";
            case 2:
                return "Round";
            case 3:
                return "Butt";
            default:
                return "Butt";
        }
    }

    /**
     * 1 and 17 map to Square, 2 and 18 map to Round, and every other value yields Butt.
     */
    public static String lineCapName(int value) {
        switch (value) {
            case 0:
            case 16:
            case 19:
            case 20:
            case 240:
            case 255:
                return "Butt";
            case 1:
            case 17:
                return "Square";
            case 2:
            case 18:
                return "Round";
            case 3:
                return "Butt";
            default:
                return "Butt";
        }
    }
}
