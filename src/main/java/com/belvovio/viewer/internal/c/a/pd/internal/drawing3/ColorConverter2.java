package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 Utility class to convert colors to other representations.
 */
public final class ColorConverter2 {
    private ColorConverter2() {
    }

    /**
     Convert HTML representation of color to a {@link Color2}.
     @param value HTML string.
     @return System color.
     */
    public static Color2 fromHtml(String value) {
        // Empty is returned when the input is null, the empty string, or matches none of the forms
        // below.
        Color2 result = Color2.getEmpty();
        if(value != null && value.length() != 0) {
            // Only "#RRGGBB" and "#RGB" are parsed as hex. Any other length beginning with '#'
            // falls through to the name check.
            if(value.charAt(0) == '#' && (value.length() == 7 || value.length() == 4)) {
                if(value.length() == 7) {
                    // substring takes a start index and a length, so the pairs begin at 1, 3 and
                    // 5. For example, "#1A2B3C" gives 26, 43, 60.
                    Color2.fromArgb
                        (
                            Base64Codec.parseInt(StringUtils.substring(value, 1, 2), 16),
                            Base64Codec.parseInt(StringUtils.substring(value, 3, 2), 16),
                            Base64Codec.parseInt(StringUtils.substring(value, 5, 2), 16)
                        ).CloneTo(result);
                }
                else {
                    // Short form doubles each digit. For example, "#F80" becomes "FF", "88", "00",
                    // which is 255, 136, 0.
                    String r1 = CharHelper.toString(value.charAt(1));
                    String g1 = CharHelper.toString(value.charAt(2));
                    String b1 = CharHelper.toString(value.charAt(3));
                    Color2.fromArgb
                        (
                            Base64Codec.parseInt(StringUtils.concat(new String[]{r1, r1}), 16),
                            Base64Codec.parseInt(StringUtils.concat(new String[]{g1, g1}), 16),
                            Base64Codec.parseInt(StringUtils.concat(new String[]{b1, b1}), 16)
                        ).CloneTo(result);
                }
            }
            // The only name recognised here is LightGray, which matches the name toHtml writes.
            // The check runs only if no hex form filled the result.
            if(result.isEmpty() && StringUtils.startsWith(value, "LightGray", (short) 5)) {
                Color2.getLightGray().CloneTo(result);
            }
        }
        return result.Clone();
    }

    /**
     Convert OLE color representation to a {@link Color2}.
     @param value OLE color value.
     @return System color.
     */
    public static Color2 fromOle(int value) {
        // The low byte is red, the next byte green and the third blue; the top byte is ignored.
        // For example, 0x00FF8000 gives red 0x00, green 0x80, blue 0xFF.
        return Color2.fromArgb(value & 0xFF,
            (value >> 8) & 0xFF,
            (value >> 16) & 0xFF);
    }

    /**
     Convert Win32 (RGB) color representation to a {@link Color2}.
     @param value Win32 (RGB) color value.
     @return System color.
     */
    public static Color2 fromWin32(int value) {
        // Win32 and OLE values share the same 0x00BBGGRR layout.
        return fromOle(value);
    }

    /**
     Convert {@link Color2} to its HTML representation.
     @param value System color.
     @return HTML string.
     */
    public static String toHtml(Color2 value) {
        String result = StringUtils.EMPTY;
        // A null value throws NullPointerException here. An empty color gives the empty string.
        if(!value.isEmpty()) {
            if(value.isNamedColor()) {
                // LightGray is written with this exact spelling so that fromHtml can read it back.
                if(Color2.op_Equality(value, Color2.getLightGray())) {
                    result = "LightGray";
                }
                else {
                    result = value.getName();
                }
            }
            else {
                // Alpha is dropped and each channel is written as two uppercase hex digits. For
                // example, ARGB 0xFF1A2B3C becomes "#1A2B3C".
                int v = value.toArgb();
                result = StringUtils.concat
                    (new String[]{"#", Int32Helper.toString(v >> 16 & 0xFF, "X2", null),
                        Int32Helper.toString(v >> 8 & 0xFF, "X2", null),
                        Int32Helper.toString(v & 0xFF, "X2", null)});
            }
        }
        return result;
    }

    /**
     Convert {@link Color2} to its OLE color representation.
     @param value System color.
     @return OLE color value.
     */
    public static int toOle(Color2 value) {
        return toWin32(value);
    }

    /**
     Convert {@link Color2} to its Win32 (RGB) color representation.
     @param value System color.
     @return Win32 (RGB) color value.
     */
    public static int toWin32(Color2 value) {
        // Red and blue are swapped into 0x00BBGGRR and alpha is dropped. For example, ARGB
        // 0xFF112233 becomes 0x00332211, which fromOle maps back to the same RGB.
        int argb = value.toArgb();
        return ((argb >> 16) & 0xFF) |
            (((argb >> 8) & 0xFF) << 8) |
            ((argb & 0xFF) << 16);
    }
}
