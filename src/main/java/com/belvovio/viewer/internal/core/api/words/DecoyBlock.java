/*
 * Static helpers that convert between text and values. They cover placeholder escaping for control
 * characters and level text, hex and decimal integers, RGB colours, packed major.minor versions,
 * trailing numbers, border names and measurement units. Each method stands alone; the only shared
 * state is the two static lookup fields.
 */
package com.belvovio.viewer.internal.core.api.words;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.api.words.internal.LineJoiner;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.api.words.internal.StyleValue;
import com.belvovio.viewer.internal.core.api.words.internal.ColorParser;

final class DecoyBlock {

    /**
     * Characters trimmed from a colour string before the hex check, so "#ff8000" is tested as
     * "ff8000".
     */
    private static char[] anchorChars = new char[]{'#'};

    /**
     * Order matters: borderTypeCode switches on the index, so left and start share one code, and
     * right and end share another.
     */
    private static final NameIndex borderNames = new NameIndex("top", "bottom", "left", "start", "right", "end",
            "tl2br", "tr2bl", "insideH", "insideV");

    // ---------- Text Utilities ----------

    static String escapeControlChars(String s) {
        // Characters 0 to 8 each become a placeholder; char 0 becomes %1 and char 8 becomes %9.
        for (int i = 0; i < 9; i++)
            s = s.replace(Character.toString((char) i), formatPlaceholder(i));
        return s;
    }

    static String formatTabStops(FormatState state) {
        String name = state.getName();
        int[] extras = state.getExtras();
        int[] levels = state.getLevels();

        StringBuilder result = new StringBuilder();
        int i, j;
        // The name alternates placeholder characters with optional single literal characters. j
        // counts placeholders and picks the matching entries from extras and levels, which must be
        // at least that long.
        for (i = 0, j = 0; i < name.length();) {
            ArchiveUtil.append(result, formatPlaceholder(name.charAt(i++)));
            ArchiveUtil.append(result, ":");
            ArchiveUtil.append(result, IntFormatter.format(extras[j]));
            ArchiveUtil.append(result, ":");
            ArchiveUtil.append(result, IntFormatter.format(levels[j]));
            ArchiveUtil.append(result, ":");

            char c;
            if (i < name.length() && (c = name.charAt(i)) > 8) {
                result.append(c);
                i++;
            }

            j++;
        }
        return result.toString();
    }

    private static String formatPlaceholder(int i) {
        return StringUtil.format("%{0}", i + 1);
    }

    static String joinIntList(int[] indices) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < indices.length; i++) {
            ArchiveUtil.append(builder, IntFormatter.format(indices[i]));
            builder.append(',');
        }
        // Drops the trailing comma; an empty array has nothing to drop and yields an empty string.
        if (builder.length() > 0)
            builder.setLength(builder.length() - 1);

        return builder.toString();
    }

    static String bytesToString(byte[] bytes, int startIndex) {
        return StringUtils.encode(bytes, startIndex, 4, true);
    }

    static String intToString(int value) {
        return IntFormatter.toHex(value);
    }

    static String objectToIntString(Object o) {
        if (o instanceof Integer)
            return IntFormatter.toHex((Integer)o);
        else
            return null;
    }

    // ---------- Conversion Utilities ----------

    static int parseHexInt(String s) {
        return IntFormatter.parseInt(s);
    }

    static int parseHexValue(String value) {
        return IntFormatter.parseHex(value);
    }

    static int parseTrailingHex(String s) {
        // Keeps only the last eight characters, so "1234567890" is parsed as "34567890".
        if (s.length() > 8)
            s = s.substring(s.length() - 8);

        return IntFormatter.parseHex(s);
    }

    static byte[] decodeHexBytes(String src, int pos) {
        byte[] destination = StringUtils.decodeHex(src);
        // The result always has ten bytes: longer decoded data is truncated and shorter data is
        // zero-padded.
        if (destination.length == 10)
            return destination;

        byte[] buffer = new byte[10];
        System.arraycopy(destination, 0, buffer, 0, Math.min(10, destination.length));
        return buffer;
    }

    static void writeHexBytes(String s, byte[] data, int start) {
        // Hex pairs are written in reverse order: for "0A0B" at start 0, data[1] gets 0x0A and
        // data[0] gets 0x0B. With an odd-length string the last substring runs past the end and
        // throws.
        int stop = start + s.length() / 2 - 1;

        for (int i = 0, j = stop; i < s.length(); i += 2)
            data[j--] = (byte) IntFormatter.parseHex(s.substring(i, i + 2));
    }

    static String formatColor(StyleValue color) {
        if (color.isEmpty())
            return "auto";
        // Drops the first two hex characters of the ARGB value, which leaves the RGB part when the
        // text has eight digits.
        return IntFormatter.toHex(color.toArgb()).substring(2);
    }

    static StyleValue parseColor(String s) {
        String lower = s.toLowerCase();
        if ("auto".equals(lower))
            return StyleValue.EMPTY;
        String clean = StringUtil.trimChars(lower, anchorChars);
        // Only exactly six hex digits count as RGB; anything else goes to ColorParser. Example:
        // "#FF8000" lowercases to "ff8000" and gives r 255, g 128, b 0.
        if (isHexColor(clean))
            return parseRgbHex(clean);
        else
            return ColorParser.parseStyle(clean);
    }

    private static StyleValue parseRgbHex(String rgb) {
        int value = IntFormatter.parseHex(rgb);
        int r = (value >> 16) & 0xff;
        int g = (value >> 8) & 0xff;
        int b = value & 0xff;
        return new StyleValue(r, g, b);
    }

    private static boolean isHexColor(String s) {
        if (s.length() != 6)
            return false;

        for (int i = 0; i < s.length(); i++)
            if (!StringUtils.isHexChar(s.charAt(i)))
                return false;

        return true;
    }

    static String formatVersion(int version) {
        int high = version >> 16;
        // The high half comes from an arithmetic shift and is written in decimal. The low half is
        // the remainder by 65536 and is written with toHexText.
        int low = version % (0xFFFF + 1);
        return StringUtil.format("{0}.{1}", IntFormatter.format(high), IntFormatter.toHexText(low));
    }

    static int parseVersion(String s) {
        int value = 0;

        // Text that hasText rejects gives 0. For "5.3" the result is 5 << 16 | 3 = 327683; a
        // missing second part leaves the low half 0, and any extra parts are ignored.
        if (StringUtils.hasText(s)) {
            String[] parts = StringUtil.split(s, '.');
            int high = IntFormatter.parseDecimal(parts[0]);
            int low = 0;

            if (parts.length > 1)
                low = IntFormatter.parseDecimal(parts[1]);

            value = (high << 16) | low;
        }

        return value;
    }

    // ---------- Common Functions ----------

    static String joinLines(byte[] lines) {
        return LineJoiner.join(lines, "\n");
    }

    static int parseTrailingNumber(String s) {
        if (!StringUtils.hasText(s))
            return Integer.MIN_VALUE;

        int i = s.length() - 1;
        // Walks back over digits and dots, so "Heading12" passes "12" and "v1.5" passes "1.5" to
        // parseNumber. Text without content returns Integer.MIN_VALUE instead.
        for (; i >= 0; i--)
            if (!((s.charAt(i) >= '0' && s.charAt(i) <= '9') || s.charAt(i) == '.'))
                break;

        return IntFormatter.parseNumber(s.substring(i + 1));
    }

    static void setColorOrStyle(AttributeMap config, int attrName, String value, boolean isFont) {
        // Empty values leave the attribute unchanged. Font names are normalised and looked up by
        // code, and an unrecognised font keeps the attribute's current value. Other values are
        // looked up by name and stored as returned.
        if (StringUtils.hasText(value)) {
            FontFace font = isFont ? FontFace.fromCode(FontNames.normalize(value)) : FontFace.fromName(value);
            if (isFont && !font.isValid())
                font = (FontFace)config.getAttr(attrName);
            config.setAttr(attrName, font);
        }
    }

    // True when the value is one of the recognised boolean spellings
    static boolean isBooleanTrue(String value) {
        // Comparison is exact and case-sensitive, and the off spellings also return true; null
        // matches none of them and returns false.
        if (!"on".equals(value) && !"1".equals(value) && !"true".equals(value) && !"t".equals(value)
                && !"off".equals(value) && !"0".equals(value) && !"false".equals(value) && !"f".equals(value)) {
            return false;
        }
        return true;
    }

    static int borderTypeCode(String s) {
        // A name outside the ten listed has no matching case and throws IllegalStateException.
        switch (borderNames.indexOf(s)) {
            case 0: // top
                return 3110;

            case 1: // bottom
                return 3130;

            case 2: // left
            case 3:
                return 3120;

            case 4: // right
            case 5:
                return 3140;

            case 6: // tl2br
                return 3150;

            case 7: // tr2bl
                return 3160;

            case 8: // insideH
                return 3200;

            case 9: // insideV
                return 3210;

            default:
                throw new IllegalStateException("Invalid border name.");
        }
    }

    static double convertUnits(double d, int fromUnits, int toUnits) {
        double x = d;
        // Factors are amounts per typographic point, so the value is divided by the source factor
        // and multiplied by the target factor: 1 inch gives 1 / (1/72) * 20 = 1440 twips. Equal
        // units skip the lookup, so even an unsupported code comes back unchanged.
        if (fromUnits != toUnits)
            x = d / unitFactor(fromUnits) * unitFactor(toUnits);
        return x;
    }

    private static double unitFactor(int units) {
        switch (units) {
            case 1: return 1.0 / 12.0; // pica
            case 2: return 1.0; // typographic point
            case 3: return 1.0 / 72.0; // inch
            case 4: return 0.35277777777777775; // millimeter
            case 5: return 0.035277777777777776; // centimeter
            case 6: return 2.0; // halfpoint
            case 7: return 20.0; // twip
            case 8: return 100.0;
            case 9: return 12700.0; // English metric unit
            default:
                throw new IllegalStateException("Unsupported units.");
        }
    }

    static String escapeXmlName(Graphic shape) {
        // Builds "_x0000_", then i for plain shapes or s for any other shape, then the group id as
        // hex text.
        return StringUtil.format("_x0000_{0}{1}", shape.isPlainShape() ? "i" : "s",
                IntFormatter.toHexText(shape.getGroupId()));
    }
}
