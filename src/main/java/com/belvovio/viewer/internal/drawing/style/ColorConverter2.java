/*
 * Converts between Color values and text. parse turns a name into a color through a fixed table,
 * or a string with a leading '#' through hex parsing, and toHtmlString formats red, green and blue
 * as an uppercase '#RRGGBB' string. fromRgb unpacks an int whose lowest byte is red. toHtmlString
 * never writes alpha, and the failure results differ: an unknown name yields null, while a
 * malformed hex string yields white.
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;

import java.util.Hashtable;

/**
 * Converts colors to and from string and int formats.
 */
public class ColorConverter2
{

    /**
     * Keys match case-sensitively, so "Black" misses and "Background" matches only with its
     * capital B; Hashtable refuses null keys, which parse screens out first.
     */
    static Hashtable<String, Color> NAMED_COLORS = new Hashtable<String, Color>();

    static
    {
        NAMED_COLORS.put("aqua", Color.fromArgb(0, 255, 255));
        NAMED_COLORS.put("black", Color.fromArgb(0, 0, 0));
        NAMED_COLORS.put("Background", Color.fromArgb(0, 0, 0));
        NAMED_COLORS.put("blue", Color.fromArgb(0, 0, 255));
        NAMED_COLORS.put("fuchsia", Color.fromArgb(255, 0, 255));
        NAMED_COLORS.put("gray", Color.fromArgb(128, 128, 128));
        NAMED_COLORS.put("green", Color.fromArgb(0, 128, 0));
        NAMED_COLORS.put("lime", Color.fromArgb(0, 255, 0));
        NAMED_COLORS.put("maroon", Color.fromArgb(128, 0, 0));
        NAMED_COLORS.put("navy", Color.fromArgb(0, 0, 128));
        NAMED_COLORS.put("olive", Color.fromArgb(128, 128, 0));
        NAMED_COLORS.put("purple", Color.fromArgb(128, 0, 128));
        NAMED_COLORS.put("red", Color.fromArgb(255, 0, 0));
        NAMED_COLORS.put("silver", Color.fromArgb(192, 192, 192));
        NAMED_COLORS.put("teal", Color.fromArgb(0, 128, 128));
        NAMED_COLORS.put("white", Color.fromArgb(255, 255, 255));
        NAMED_COLORS.put("yellow", Color.fromArgb(255, 255, 0));
        NAMED_COLORS.put("lightblue", Color.fromArgb(173, 216, 230));
    }

    public static String toHtmlString(Color color)
    {
        if (color == null) return null;
        return formatRgb(color.getR(), color.getG(), color.getB());
    }

    static char hexDigit(int x)
    {
        // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F', e.g. 11 gives 'B'.
        return (char) (x > 9 ? x - 10 + 'A' : '0' + x);
    }

    static String formatRgb(int r, int g, int b)
    {
        char[] out = new char[7];
        out[0] = '#';
        // Each channel becomes two digits, high nibble then low nibble, using only bits 0-7; e.g.
        // r=173 (0xAD) writes 'A','D', so (173,216,230) gives "#ADD8E6".
        out[1] = hexDigit(((r) >> 4) & 0xF);
        out[2] = hexDigit(r & 0xF);
        out[3] = hexDigit(((g) >> 4) & 0xF);
        out[4] = hexDigit(g & 0xF);
        out[5] = hexDigit(((b) >> 4) & 0xF);
        out[6] = hexDigit(b & 0xF);
        return new String(out);
    }

    public static Color parse(String name)
    {
        if (name == null)
            return null;

        // Parse the color based on its description.
        if (name.startsWith("#"))
            return parseHex(name);
        return NAMED_COLORS.get(name);
    }

    public static Color fromRgb(int rgb)
    {
        // Bits 0-7 are red, 8-15 green and 16-23 blue, and higher bits are ignored; e.g. 0x0080FF
        // gives red 255, green 128, blue 0.
        return Color.fromArgb(rgb & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 16) & 0xFF);
    }

    /**
     * Any exception, such as a string too short to hold three channels or a non-hex digit, drops
     * to the white fallback after the catch.
     */
    private static Color parseHex(String hexString)
    {
        try
        {
            int ofs = 0;
            // A four-character string such as "#F0A" is widened to "#FF00AA" by repeating each
            // digit.
            if (hexString.length() == 4)
            {
                // double up the hex digits.
                StringBuffer b = new StringBuffer();
                b.append(hexString.charAt(0));
                b.append(hexString.charAt(1));
                b.append(hexString.charAt(1));
                b.append(hexString.charAt(2));
                b.append(hexString.charAt(2));
                b.append(hexString.charAt(3));
                b.append(hexString.charAt(3));
                hexString = b.toString();
            }
            if (hexString.startsWith("#"))
                ofs = 1;
            int red, green, blue;
            red = Integer.parseInt(hexString.substring(ofs, ofs + 2), 16);
            green = Integer.parseInt(hexString.substring(ofs + 2, ofs + 4), 16);
            blue = Integer.parseInt(hexString.substring(ofs + 4), 16);
            return Color.fromArgb(red, green, blue);
        }
        catch (Exception ex)
        {
        }
        // Unparsable values are white.
        return Color.fromArgb(255, 255, 255);
    }

}
