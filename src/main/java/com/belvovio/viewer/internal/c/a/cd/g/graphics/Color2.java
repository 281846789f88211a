/*
 * Holds one color as a single packed 32-bit int, with alpha in the top byte followed by red, green
 * and blue. It offers named constants, factory methods, alpha blending and conversion to and from
 * ArgbColor through ColorConverter2. Each constructor either stores a packed value unchanged or
 * packs four channels after masking each to its low 8 bits, and the getters unpack with shifts and
 * masks. The value never changes after construction. Equality and hashing both rest on the packed
 * int alone, so two instances built from the same channels are equal and hash alike.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.core.shared.render.drawing.lang.ObjectHelper;
import com.belvovio.viewer.internal.core.shared.render.drawing.lang.StringHelper;
import com.belvovio.viewer.internal.core.shared.render.drawing.mathutil.MathHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Color2 {

    /**
     * Named constants built from packed literals whose top byte is 0xFF, so getAlpha returns 255
     * for each of them.
     */
    public static final Color2 AliceBlue = new Color2(0xFFF0F8FF);
    public static final Color2 AntiqueWhite = new Color2(0xFFFAEBD7);
    /**
     * Cyan and Aqua, like Magenta and Fuchsia, are separate instances holding the same packed
     * literal, so equals treats them as one color while == does not.
     */
    public static final Color2 Cyan = new Color2(0xFF00FFFF);
    public static final Color2 Aquamarine = new Color2(0xFF7FFFD4);
    public static final Color2 Azure = new Color2(0xFFF0FFFF);
    public static final Color2 Beige = new Color2(0xFFF5F5DC);
    public static final Color2 Bisque = new Color2(0xFFFFE4C4);
    public static final Color2 Black = new Color2(0xFF000000);
    public static final Color2 BlanchedAlmond = new Color2(0xFFFFEBCD);
    public static final Color2 Blue = new Color2(0xFF0000FF);
    public static final Color2 BlueViolet = new Color2(0xFF8A2BE2);
    public static final Color2 Brown = new Color2(0xFFA52A2A);
    public static final Color2 BurlyWood = new Color2(0xFFDEB887);
    public static final Color2 CadetBlue = new Color2(0xFF5F9EA0);
    public static final Color2 Chartreuse = new Color2(0xFF7FFF00);
    public static final Color2 Chocolate = new Color2(0xFFD2691E);
    public static final Color2 Coral = new Color2(0xFFFF7F50);
    public static final Color2 CornflowerBlue = new Color2(0xFF6495ED);
    public static final Color2 Cornsilk = new Color2(0xFFFFF8DC);
    public static final Color2 Crimson = new Color2(0xFFDC143C);
    public static final Color2 Aqua = new Color2(0xFF00FFFF);
    public static final Color2 DarkBlue = new Color2(0xFF00008B);
    public static final Color2 DarkCyan = new Color2(0xFF008B8B);
    public static final Color2 DarkGoldenrod = new Color2(0xFFB8860B);
    public static final Color2 DarkGray = new Color2(0xFFA9A9A9);
    public static final Color2 DarkGreen = new Color2(0xFF006400);
    public static final Color2 DarkKhaki = new Color2(0xFFBDB76B);
    public static final Color2 DarkMagenta = new Color2(0xFF8B008B);
    public static final Color2 DarkOliveGreen = new Color2(0xFF556B2F);
    public static final Color2 DarkOrange = new Color2(0xFFFF8C00);
    public static final Color2 DarkOrchid = new Color2(0xFF9932CC);
    public static final Color2 DarkRed = new Color2(0xFF8B0000);
    public static final Color2 DarkSalmon = new Color2(0xFFE9967A);
    public static final Color2 DarkSeaGreen = new Color2(0xFF8FBC8B);
    public static final Color2 DarkSlateBlue = new Color2(0xFF483D8B);
    public static final Color2 DarkSlateGray = new Color2(0xFF2F4F4F);
    public static final Color2 DarkTurquoise = new Color2(0xFF00CED1);
    public static final Color2 DarkViolet = new Color2(0xFF9400D3);
    public static final Color2 DeepPink = new Color2(0xFFFF1493);
    public static final Color2 DeepSkyBlue = new Color2(0xFF00BFFF);
    public static final Color2 DimGray = new Color2(0xFF696969);
    public static final Color2 DodgerBlue = new Color2(0xFF1E90FF);
    public static final Color2 Firebrick = new Color2(0xFFB22222);
    public static final Color2 FloralWhite = new Color2(0xFFFFFAF0);
    public static final Color2 ForestGreen = new Color2(0xFF228B22);
    public static final Color2 Magenta = new Color2(0xFFFF00FF);
    public static final Color2 Gainsboro = new Color2(0xFFDCDCDC);
    public static final Color2 GhostWhite = new Color2(0xFFF8F8FF);
    public static final Color2 Gold = new Color2(0xFFFFD700);
    public static final Color2 Gray = new Color2(0xFF808080);
    public static final Color2 Green = new Color2(0xFF008000);
    public static final Color2 GreenYellow = new Color2(0xFFADFF2F);
    public static final Color2 Goldenrod = new Color2(0xFFDAA520);
    public static final Color2 Honeydew = new Color2(0xFFF0FFF0);
    public static final Color2 HotPink = new Color2(0xFFFF69B4);
    public static final Color2 IndianRed = new Color2(0xFFCD5C5C);
    public static final Color2 Indigo = new Color2(0xFF4B0082);
    public static final Color2 Ivory = new Color2(0xFFFFFFF0);
    public static final Color2 Khaki = new Color2(0xFFF0E68C);
    public static final Color2 Lavender = new Color2(0xFFE6E6FA);
    public static final Color2 LavenderBlush = new Color2(0xFFFFF0F5);
    public static final Color2 LawnGreen = new Color2(0xFF7CFC00);
    public static final Color2 LemonChiffon = new Color2(0xFFFFFACD);
    public static final Color2 LightBlue = new Color2(0xFFADD8E6);
    public static final Color2 LightCoral = new Color2(0xFFF08080);
    public static final Color2 LightCyan = new Color2(0xFFE0FFFF);
    public static final Color2 LightGoldenrodYellow = new Color2(0xFFFAFAD2);
    public static final Color2 LightGray = new Color2(0xFFD3D3D3);
    public static final Color2 LightGreen = new Color2(0xFF90EE90);
    public static final Color2 LightPink = new Color2(0xFFFFB6C1);
    public static final Color2 LightSalmon = new Color2(0xFFFFA07A);
    public static final Color2 LightSeaGreen = new Color2(0xFF20B2AA);
    public static final Color2 LightSkyBlue = new Color2(0xFF87CEFA);
    public static final Color2 LightSlateGray = new Color2(0xFF778899);
    public static final Color2 LightSteelBlue = new Color2(0xFFB0C4DE);
    public static final Color2 LightYellow = new Color2(0xFFFFFFE0);
    public static final Color2 Lime = new Color2(0xFF00FF00);
    public static final Color2 LimeGreen = new Color2(0xFF32CD32);
    public static final Color2 Linen = new Color2(0xFFFAF0E6);
    public static final Color2 Fuchsia = new Color2(0xFFFF00FF);
    public static final Color2 Maroon = new Color2(0xFF800000);
    public static final Color2 MediumAquamarine = new Color2(0xFF66CDAA);
    public static final Color2 MediumBlue = new Color2(0xFF0000CD);
    public static final Color2 MediumOrchid = new Color2(0xFFBA55D3);
    public static final Color2 MediumPurple = new Color2(0xFF9370DB);
    public static final Color2 MediumSeaGreen = new Color2(0xFF3CB371);
    public static final Color2 MediumSlateBlue = new Color2(0xFF7B68EE);
    public static final Color2 MediumSpringGreen = new Color2(0xFF00FA9A);
    public static final Color2 MediumTurquoise = new Color2(0xFF48D1CC);
    public static final Color2 MediumVioletRed = new Color2(0xFFC71585);
    public static final Color2 MidnightBlue = new Color2(0xFF191970);
    public static final Color2 MintCream = new Color2(0xFFF5FFFA);
    public static final Color2 MistyRose = new Color2(0xFFFFE4E1);
    public static final Color2 Moccasin = new Color2(0xFFFFE4B5);
    public static final Color2 NavajoWhite = new Color2(0xFFFFDEAD);
    public static final Color2 Navy = new Color2(0xFF000080);
    public static final Color2 OldLace = new Color2(0xFFFDF5E6);
    public static final Color2 Olive = new Color2(0xFF808000);
    public static final Color2 OliveDrab = new Color2(0xFF6B8E23);
    public static final Color2 Orange = new Color2(0xFFFFA500);
    public static final Color2 OrangeRed = new Color2(0xFFFF4500);
    public static final Color2 Orchid = new Color2(0xFFDA70D6);
    public static final Color2 PaleGoldenrod = new Color2(0xFFEEE8AA);
    public static final Color2 PaleGreen = new Color2(0xFF98FB98);
    public static final Color2 PaleTurquoise = new Color2(0xFFAFEEEE);
    public static final Color2 PaleVioletRed = new Color2(0xFFDB7093);
    public static final Color2 PapayaWhip = new Color2(0xFFFFEFD5);
    public static final Color2 PeachPuff = new Color2(0xFFFFDAB9);
    public static final Color2 Peru = new Color2(0xFFCD853F);
    public static final Color2 Pink = new Color2(0xFFFFC0CB);
    public static final Color2 Plum = new Color2(0xFFDDA0DD);
    public static final Color2 PowderBlue = new Color2(0xFFB0E0E6);
    public static final Color2 Purple = new Color2(0xFF800080);
    public static final Color2 Red = new Color2(0xFFFF0000);
    public static final Color2 RosyBrown = new Color2(0xFFBC8F8F);
    public static final Color2 RoyalBlue = new Color2(0xFF4169E1);
    public static final Color2 SaddleBrown = new Color2(0xFF8B4513);
    public static final Color2 Salmon = new Color2(0xFFFA8072);
    public static final Color2 SandyBrown = new Color2(0xFFF4A460);
    public static final Color2 SeaGreen = new Color2(0xFF2E8B57);
    public static final Color2 SeaShell = new Color2(0xFFFFF5EE);
    public static final Color2 Sienna = new Color2(0xFFA0522D);
    public static final Color2 Silver = new Color2(0xFFC0C0C0);
    public static final Color2 SkyBlue = new Color2(0xFF87CEEB);
    public static final Color2 SlateBlue = new Color2(0xFF6A5ACD);
    public static final Color2 SlateGray = new Color2(0xFF708090);
    public static final Color2 Snow = new Color2(0xFFFFFAFA);
    public static final Color2 SpringGreen = new Color2(0xFF00FF7F);
    public static final Color2 SteelBlue = new Color2(0xFF4682B4);
    public static final Color2 Tan = new Color2(0xFFD2B48C);
    public static final Color2 Teal = new Color2(0xFF008080);
    public static final Color2 Thistle = new Color2(0xFFD8BFD8);
    public static final Color2 Tomato = new Color2(0xFFFF6347);
    public static final Color2 Turquoise = new Color2(0xFF40E0D0);
    public static final Color2 Violet = new Color2(0xFFEE82EE);
    public static final Color2 Wheat = new Color2(0xFFF5DEB3);
    public static final Color2 White = new Color2(0xFFFFFFFF);
    public static final Color2 WhiteSmoke = new Color2(0xFFF5F5F5);
    public static final Color2 Yellow = new Color2(0xFFFFFF00);
    public static final Color2 YellowGreen = new Color2(0xFF9ACD32);
    /**
     * Top byte 0 makes this fully transparent, yet isEmpty reports false for it because that check
     * needs the whole packed value to be 0.
     */
    public static final Color2 TransparentWhite = new Color2(0x00FFFFFF);
    /**
     * Packed value 0 is the only value isEmpty reports as true; fromArgb(0, 0, 0, 0) produces a
     * color equal to this one.
     */
    public static final Color2 Empty = new Color2(0);

    /**
     * Packed channels: bits 24-31 hold alpha, 16-23 red, 8-15 green and 0-7 blue.
     */
    private final int argb;

    /**
     * Conversion is delegated to ColorConverter2; fromSystemColor goes the other way through the
     * same class.
     */
    public ArgbColor toSystemColor() {
        return ColorConverter2.toColor(this);
    }

    public static Color2 fromSystemColor(ArgbColor obj) {
        return ColorConverter2.toColorModel(obj);
    }

    /**
     * Always opaque, because it goes through the three-channel constructor, which fixes alpha at
     * 255.
     */
    public static Color2 fromRgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    public static Color2 fromArgb(int alpha, int red, int green, int blue) {
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Composites c over c2 using c's alpha as the weight; c2's alpha is never read and the result
     * is always fully opaque.
     */
    public static Color2 blend(Color2 c, Color2 c2) {
        double alpha = c.getAlpha() / 255d;

        // Worked example: c with alpha 128 and red 255 over c2 with red 0 gives a weight of
        // 128/255 ≈ 0.502, and 255 × 0.502 + 0 × 0.498 = 128.0.
        int r = MathHelper.toInt(c.getRed() * alpha + c2.getRed() * (1 - alpha));

        int g = MathHelper.toInt(c.getGreen() * alpha + c2.getGreen() * (1 - alpha));

        int b = MathHelper.toInt(c.getBlue() * alpha + c2.getBlue() * (1 - alpha));

        // Alpha is forced to 255 here, and the constructor masks the blended channels again.
        return new Color2(255, r, g, b);
    }

    @Override
    public String toString() {
        // Shows the packed value, formatted by NumberFormatter.formatHex8, inside the DrColor
        // label.
        return StringHelper.format("DrColor [{0}]", new Object[]{NumberFormatter.formatHex8(argb)});
    }

    /**
     * Stores the packed value as given, with no masking; every named constant is built this way.
     */
    public Color2(int argb) {
        this.argb = argb;
    }

    /**
     * Packs four channel values after cutting each to its low 8 bits, so out-of-range input wraps
     * instead of being clamped or rejected.
     */
    public Color2(int alpha, int red, int green, int blue) {
        // For example, 300 & 0xFF is 44 and -1 & 0xFF is 255.
        int a = alpha & 0xFF;
        int r = red & 0xFF;
        int g = green & 0xFF;
        int b = blue & 0xFF;

        // Shifting alpha left by 24 sets the sign bit whenever alpha is 128 or more, so opaque
        // colors have negative packed values.
        argb = (a << 24) | (r << 16) | (g << 8) | (b << 0);
    }

    /**
     * Keeps the red, green and blue of baseColor and replaces only its alpha; a null baseColor
     * throws NullPointerException when its getters are called.
     */
    public Color2(int alpha, Color2 baseColor) {
        this(alpha, baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue());
    }

    /**
     * Shorthand for an opaque color with alpha 255.
     */
    public Color2(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * The arithmetic shift copies the sign bit into the upper bits, so the 0xFF mask is needed:
     * for 0xFF000000 the shift yields -1, and the mask turns that into 255.
     */
    public int getAlpha() {
        return (argb >> 24) & 0xFF;
    }

    public int getRed() {
        return (argb >> 16) & 0xFF;
    }

    public int getGreen() {
        return (argb >> 8) & 0xFF;
    }

    public int getBlue() {
        return (argb >> 0) & 0xFF;
    }

    /**
     * Only the all-zero packed value counts as empty; a transparent color with any nonzero RGB,
     * such as TransparentWhite, does not.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    public int toArgb() {
        return argb;
    }

    /**
     * Returns the packed value itself, which agrees with equals because equals compares only
     * packed values.
     */
    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        // When the cast gives null, the method reports the colors as different without calling
        // isSameColor.
        final Color2 color = TypeHelper.tryCast(obj, Color2.class);
        if (color == null) {
            return false;
        }

        return isSameColor(this, color);
    }

    /**
     * Handles nulls: the identity check comes first, then a null on either side gives false.
     * Otherwise the packed ints decide, whichever constant or constructor produced the colors.
     */
    public static boolean isSameColor(Color2 color1, Color2 color2) {
        if (ObjectHelper.referenceEquals(color1, color2)) {
            return true;
        }

        if (ObjectHelper.referenceEquals(null, color1)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(null, color2)) {
            return false;
        }

        return color1.argb == color2.argb;
    }

    /**
     * Gives the same result as isSameColor; isNotEqual returns its negation.
     */
    public static boolean isEqual(Color2 color1, Color2 color2) {
        return isSameColor(color1, color2);
    }

    public static boolean isNotEqual(Color2 color1, Color2 color2) {
        return !isSameColor(color1, color2);
    }

}
