/*
 * Represents a color as one 32-bit int holding alpha, red, green and blue bytes from high to low.
 * A table of named opaque constants, a transparent white and an all-zero Empty value are provided
 * as well. Constructors and the fromRgb/fromArgb factories pack channel values with masks and
 * shifts, and the four getters unpack them again, so every other operation works on the single
 * packed field. blend mixes two colors by the first one's alpha, and sameColor backs equals,
 * isEqual and isNotEqual by comparing packed values. Conversion to and from the graphics6 Color2
 * type is handed to ColorConverter2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Color2 {
    /**
     * Each named constant is built from a packed literal whose top byte 0xff gives alpha 255. Aqua
     * and Cyan share one value, as do Fuchsia and Magenta, so those pairs compare equal.
     */
    public static final Color2 AliceBlue = new Color2(0xfff0f8ff);
    public static final Color2 AntiqueWhite = new Color2(0xfffaebd7);
    public static final Color2 Aqua = new Color2(0xff00ffff);
    public static final Color2 Aquamarine = new Color2(0xff7fffd4);
    public static final Color2 Azure = new Color2(0xfff0ffff);
    public static final Color2 BlueViolet = new Color2(0xff8a2be2);
    public static final Color2 Beige = new Color2(0xfff5f5dc);
    public static final Color2 Bisque = new Color2(0xffffe4c4);
    public static final Color2 Black = new Color2(0xff000000);
    public static final Color2 BlanchedAlmond  = new Color2(0xffffebcd);
    public static final Color2 Blue = new Color2(0xff0000ff);
    public static final Color2 Brown = new Color2(0xffa52a2a);
    public static final Color2 BurlyWood = new Color2(0xffdeb887);
    public static final Color2 CadetBlue = new Color2(0xff5f9ea0);
    public static final Color2 Chartreuse = new Color2(0xff7fff00);
    public static final Color2 Chocolate = new Color2(0xffd2691e);
    public static final Color2 Coral = new Color2(0xffff7f50);
    public static final Color2 CornflowerBlue = new Color2(0xff6495ed);
    public static final Color2 Cornsilk  = new Color2(0xfffff8dc);
    public static final Color2 Crimson = new Color2(0xffdc143c);
    public static final Color2 Cyan = new Color2(0xff00ffff);
    public static final Color2 DarkBlue = new Color2(0xff00008b);
    public static final Color2 DarkCyan = new Color2(0xff008b8b);
    public static final Color2 DarkGoldenrod = new Color2(0xffb8860b);
    public static final Color2 DarkGray = new Color2(0xffa9a9a9);
    public static final Color2 DarkGreen = new Color2(0xff006400);
    public static final Color2 DarkKhaki = new Color2(0xffbdb76b);
    public static final Color2 DarkMagenta = new Color2(0xff8b008b);
    public static final Color2 DarkOliveGreen = new Color2(0xff556b2f);
    public static final Color2 DarkOrange = new Color2(0xffff8c00);
    public static final Color2 DarkOrchid = new Color2(0xff9932cc);
    public static final Color2 DarkRed = new Color2(0xff8b0000);
    public static final Color2 DarkSalmon = new Color2(0xffe9967a);
    public static final Color2 DarkSeaGreen = new Color2(0xff8fbc8b);
    public static final Color2 DarkSlateBlue = new Color2(0xff483d8b);
    public static final Color2 DarkSlateGray = new Color2(0xff2f4f4f);
    public static final Color2 DarkTurquoise = new Color2(0xff00ced1);
    public static final Color2 DarkViolet = new Color2(0xff9400d3);
    public static final Color2 DeepPink = new Color2(0xffff1493);
    public static final Color2 DeepSkyBlue = new Color2(0xff00bfff);
    public static final Color2 DimGray = new Color2(0xff696969);
    public static final Color2 DodgerBlue = new Color2(0xff1e90ff);
    public static final Color2 Firebrick = new Color2(0xffb22222);
    public static final Color2 FloralWhite = new Color2(0xfffffaf0);
    public static final Color2 ForestGreen = new Color2(0xff228b22);
    public static final Color2 Fuchsia = new Color2(0xffff00ff);
    public static final Color2 Gainsboro = new Color2(0xffdcdcdc);
    public static final Color2 GhostWhite = new Color2(0xfff8f8ff);
    public static final Color2 Gold = new Color2(0xffffd700);
    public static final Color2 Gray = new Color2(0xff808080);
    public static final Color2 Green = new Color2(0xff008000);
    public static final Color2 GreenYellow = new Color2(0xffadff2f);
    public static final Color2 Honeydew = new Color2(0xfff0fff0);
    public static final Color2 HotPink = new Color2(0xffff69b4);
    public static final Color2 Goldenrod = new Color2(0xffdaa520);
    public static final Color2 Indigo = new Color2(0xff4b0082);
    public static final Color2 IndianRed = new Color2(0xffcd5c5c);
    public static final Color2 Ivory = new Color2(0xfffffff0);
    public static final Color2 Khaki = new Color2(0xfff0e68c);
    public static final Color2 Lavender = new Color2(0xffe6e6fa);
    public static final Color2 LavenderBlush = new Color2(0xfffff0f5);
    public static final Color2 LawnGreen = new Color2(0xff7cfc00);
    public static final Color2 LemonChiffon  = new Color2(0xfffffacd);
    public static final Color2 LightBlue = new Color2(0xffadd8e6);
    public static final Color2 LightCoral = new Color2(0xfff08080);
    public static final Color2 LightCyan = new Color2(0xffe0ffff);
    public static final Color2 LightGoldenrodYellow = new Color2(0xfffafad2);
    public static final Color2 LightGray = new Color2(0xffd3d3d3);
    public static final Color2 LightGreen = new Color2(0xff90ee90);
    public static final Color2 LightPink = new Color2(0xffffb6c1);
    public static final Color2 LightSalmon = new Color2(0xffffa07a);
    public static final Color2 LightSeaGreen = new Color2(0xff20b2aa);
    public static final Color2 LightSkyBlue = new Color2(0xff87cefa);
    public static final Color2 LightSlateGray = new Color2(0xff778899);
    public static final Color2 LightSteelBlue = new Color2(0xffb0c4de);
    public static final Color2 LightYellow = new Color2(0xffffffe0);
    public static final Color2 Lime = new Color2(0xff00ff00);
    public static final Color2 LimeGreen = new Color2(0xff32cd32);
    public static final Color2 Linen = new Color2(0xfffaf0e6);
    public static final Color2 Magenta = new Color2(0xffff00ff);
    public static final Color2 Maroon = new Color2(0xff800000);
    public static final Color2 MediumAquamarine = new Color2(0xff66cdaa);
    public static final Color2 MediumBlue = new Color2(0xff0000cd);
    public static final Color2 MediumOrchid = new Color2(0xffba55d3);
    public static final Color2 MediumPurple = new Color2(0xff9370db);
    public static final Color2 MediumSeaGreen = new Color2(0xff3cb371);
    public static final Color2 MediumSlateBlue = new Color2(0xff7b68ee);
    public static final Color2 MediumSpringGreen = new Color2(0xff00fa9a);
    public static final Color2 MediumTurquoise = new Color2(0xff48d1cc);
    public static final Color2 MediumVioletRed = new Color2(0xffc71585);
    public static final Color2 MidnightBlue = new Color2(0xff191970);
    public static final Color2 MintCream = new Color2(0xfff5fffa);
    public static final Color2 MistyRose = new Color2(0xffffe4e1);
    public static final Color2 Moccasin = new Color2(0xffffe4b5);
    public static final Color2 NavajoWhite = new Color2(0xffffdead);
    public static final Color2 Navy = new Color2(0xff000080);
    public static final Color2 OldLace = new Color2(0xfffdf5e6);
    public static final Color2 Olive = new Color2(0xff808000);
    public static final Color2 OliveDrab = new Color2(0xff6b8e23);
    public static final Color2 Orange = new Color2(0xffffa500);
    public static final Color2 OrangeRed = new Color2(0xffff4500);
    public static final Color2 Orchid = new Color2(0xffda70d6);
    public static final Color2 PaleGoldenrod = new Color2(0xffeee8aa);
    public static final Color2 PaleGreen = new Color2(0xff98fb98);
    public static final Color2 PaleTurquoise = new Color2(0xffafeeee);
    public static final Color2 PaleVioletRed  = new Color2(0xffdb7093);
    public static final Color2 PapayaWhip = new Color2(0xffffefd5);
    public static final Color2 PeachPuff = new Color2(0xffffdab9);
    public static final Color2 Peru = new Color2(0xffcd853f);
    public static final Color2 Pink = new Color2(0xffffc0cb);
    public static final Color2 Plum = new Color2(0xffdda0dd);
    public static final Color2 PowderBlue = new Color2(0xffb0e0e6);
    public static final Color2 Purple = new Color2(0xff800080);
    public static final Color2 Red = new Color2(0xffff0000);
    public static final Color2 RosyBrown = new Color2(0xffbc8f8f);
    public static final Color2 RoyalBlue = new Color2(0xff4169e1);
    public static final Color2 SaddleBrown = new Color2(0xff8b4513);
    public static final Color2 Salmon = new Color2(0xfffa8072);
    public static final Color2 SandyBrown = new Color2(0xfff4a460);
    public static final Color2 SeaGreen = new Color2(0xff2e8b57);
    public static final Color2 SeaShell = new Color2(0xfffff5ee);
    public static final Color2 Sienna = new Color2(0xffa0522d);
    public static final Color2 Silver = new Color2(0xffc0c0c0);
    public static final Color2 SkyBlue = new Color2(0xff87ceeb);
    public static final Color2 SlateBlue = new Color2(0xff6a5acd);
    public static final Color2 SlateGray = new Color2(0xff708090);
    public static final Color2 Snow = new Color2(0xfffffafa);
    public static final Color2 SpringGreen = new Color2(0xff00ff7f);
    public static final Color2 SteelBlue = new Color2(0xff4682b4);
    public static final Color2 Tan = new Color2(0xffd2b48c);
    public static final Color2 Teal = new Color2(0xff008080);
    public static final Color2 Thistle = new Color2(0xffd8bfd8);
    public static final Color2 Tomato = new Color2(0xffff6347);
    public static final Color2 Turquoise = new Color2(0xff40e0d0);
    public static final Color2 Violet = new Color2(0xffee82ee);
    public static final Color2 Wheat = new Color2(0xfff5deb3);
    public static final Color2 White = new Color2(0xffffffff);
    public static final Color2 WhiteSmoke = new Color2(0xfff5f5f5);
    public static final Color2 Yellow = new Color2(0xffffff00);
    public static final Color2 YellowGreen = new Color2(0xff9acd32);

    /**
     * Only the alpha byte differs from White, so TransparentWhite is not equal to White, and being
     * nonzero it is not empty.
     */
    public static final Color2 TransparentWhite = new Color2(0x00ffffff);
    /**
     * The all-zero value that isEmpty tests for; any color built with all four channels 0, such as
     * fromArgb(0, 0, 0, 0), equals it and also reports empty.
     */
    public static final Color2 Empty = new Color2(0);

    /**
     * Bit offsets of each channel's byte inside argb, shared by the packing constructor and the
     * getters so both agree on the layout.
     */
    private static final int alphaShift = 24;
    private static final int redShift = 16;
    private static final int greenShift = 8;
    private static final int blueShift = 0;

    /**
     * Immutable packed value; it is also the hash code and the only basis of equality.
     */
    private final int argb;

    /**
     * Stores the int without masking, so a literal without a top byte gets alpha 0: new
     * Color2(0xff0000) has getRed() 255 but getAlpha() 0.
     */
    public Color2(int argb) {

        this.argb = argb;
    }

    public Color2(int alpha, int red, int green, int blue) {
        // Each channel is cut to its low 8 bits before shifting, so out-of-range input wraps
        // instead of spilling into a neighbour: red 256 becomes 0 and red -1 becomes 255. Example:
        // (128, 255, 0, 0) packs to 0x80FF0000, a negative int because the top bit is set.
        this.argb =
                ((alpha& 0xff) << alphaShift)
                        | ((red & 0xff) << redShift)
                        | ((green & 0xff) << greenShift)
                        | ((blue & 0xff) << blueShift);
    }

    /**
     * Keeps the RGB of baseColor and replaces only its alpha; baseColor must be non-null because
     * its getters are called.
     */
    public Color2(int alpha, Color2 baseColor) {
        this(alpha, baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue());
    }

    /**
     * Alpha is fixed at 0xff, so colors from this constructor and from fromRgb are fully opaque.
     */
    public Color2(int red, int green, int blue) {
        this(0xff, red, green, blue);
    }

    /**
     * Reads the packed value of the graphics6 color and lets ColorConverter2 build the result; a
     * null argument fails on the getColorValue call.
     */
    public static Color2 fromDrawingColor(com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 drawingColor) {
        return ColorConverter2.toDrColor(drawingColor.getColorValue());
    }

    public static Color2 fromRgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    public static Color2 fromArgb(int alpha, int red, int green, int blue) {
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Mixes each RGB channel as color1 weighted by its own alpha fraction plus color2 weighted by
     * the rest, then rounds. color2's alpha is ignored, and the result is always opaque because
     * fromRgb sets alpha 255. Example: color1 = (128, 255, 0, 0) over White gives coef1 = 128/255
     * and coef2 = 127/255, so red = 255 and green = blue = 255 * 127/255 = 127. An opaque color1
     * returns its own RGB, and alpha 0 returns color2's RGB.
     */
    public static Color2 blend(Color2 color1, Color2 color2) {
        final double coef1 = color1.getAlpha() / 255.0;
        final double coef2 = 1 - coef1;
        // Each weighted sum stays between 0 and 255 because the two weights add up to 1, so the
        // rounded value fits a channel byte.
        int r = TypeHelper.castToInt(MathHelper.round(color1.getRed() * coef1 + color2.getRed() * coef2), 14);
        int g = TypeHelper.castToInt(MathHelper.round(color1.getGreen() * coef1 + color2.getGreen() * coef2), 14);
        int b = TypeHelper.castToInt(MathHelper.round(color1.getBlue() * coef1 + color2.getBlue() * coef2), 14);
        return fromRgb(r, g, b);
    }

    /**
     * Null-tolerant comparison: two nulls or the same instance are equal, and one null against a
     * non-null is unequal. Otherwise only the packed argb values are compared, so distinct
     * instances with the same channels match.
     */
    public static boolean sameColor(Color2 color1, Color2 color2) {
        if (ObjectHelper.referenceEquals(color1, color2))
            return true;

        if (ObjectHelper.referenceEquals(null, color1))
            return false;

        if (ObjectHelper.referenceEquals(null, color2))
            return false;

        return color1.argb == color2.argb;
    }

    /**
     * isEqual and isNotEqual only forward to sameColor, so they share its null handling.
     */
    public static boolean isEqual(Color2 color1, Color2 color2) {
        return sameColor(color1, color2);
    }

    public static boolean isNotEqual(Color2 color1, Color2 color2) {
        return !sameColor(color1, color2);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2 toDrawingColor() {
        return ColorConverter2.toDrawingColor(this);
    }

    @Override
    public String toString() {
        // Shows the packed value, alpha included, through FormatUtils.formatHexUpper8 inside the
        // "DrColor [...]" template, so Empty and TransparentWhite print differently.
        return StringHelper.format("DrColor [{0}]", new Object[]{FormatUtils.formatHexUpper8(argb)});
    }

    /**
     * argb is negative whenever alpha is 128 or more, and the signed shift then fills the high
     * bits with ones. The & 0xff mask drops them, so 0xFF000000 yields 255 rather than -1.
     */
    public int getAlpha() {
        return (argb >> alphaShift) & 0xff;
    }

    /**
     * Same shift-and-mask pattern as getAlpha, reading the next lower byte; getBlue shifts by 0
     * and only masks.
     */
    public int getRed() {
        return (argb >> redShift) & 0xff;
    }

    public int getGreen() {
        return (argb >> greenShift) & 0xff;
    }

    public int getBlue() {
        return (argb >> blueShift) & 0xff;
    }

    /**
     * True only for the all-zero value; a color with alpha 0 but any nonzero RGB, such as
     * TransparentWhite, is not empty.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    /**
     * Returns the same packed layout the int constructor takes, so new Color2(c.toArgb()) equals
     * c.
     */
    public int toArgb() {
        return argb;
    }

    @Override
    public int hashCode() {
        // Using argb directly keeps the hash consistent with equals, which compares the same
        // field.
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        // When asType yields null the object is reported unequal; otherwise equality reduces to
        // sameColor on the packed value.
        Color2 colorObj = TypeHelper.asType(obj, Color2.class);
        if (colorObj == null)
            return false;

        return sameColor(this, colorObj);
    }
}
