/*
 * Holds an immutable color as one 32-bit int, packed as alpha, red, green and blue from the high
 * byte down, and offers named instances built from NamedColorValues. Factories and constructors
 * pack components into that int, masking each to 8 bits, and the getters shift and mask to read
 * them back. Equality and hashing depend only on the packed value, so two distinct objects with
 * the same bits are equal. blend composites one color over another, and conversion to and from
 * ArgbColor goes through ColorSpaceConverter.
 */
package com.belvovio.viewer.internal.drawing.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.render.ps.internal.numerics.ColorRounding;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.vendor.render.ps.internal.convert.ColorSpaceConverter;
import com.belvovio.viewer.internal.vendor.render.ps.internal.convert.HexFormatter;

/*
An ARGB value of 0 indicates the `Empty` color.
*/
public class Color2 {
	
	/**
	 * Each named constant wraps the matching NamedColorValues int; those fields are already int,
	 * so the cast changes nothing. Pairs with the same bits, such as Aqua and Cyan or Fuchsia and
	 * Magenta, are separate objects but compare equal and hash alike.
	 */
	public static final Color2 AliceBlue = new Color2((int)NamedColorValues.AliceBlue);
	public static final Color2 AntiqueWhite = new Color2((int)NamedColorValues.AntiqueWhite);
	public static final Color2 Aqua = new Color2((int)NamedColorValues.Aqua);
	public static final Color2 Aquamarine = new Color2((int)NamedColorValues.Aquamarine);
	public static final Color2 Azure = new Color2((int)NamedColorValues.Azure);
	public static final Color2 Beige = new Color2((int)NamedColorValues.Beige);
	public static final Color2 Bisque = new Color2((int)NamedColorValues.Bisque);
	public static final Color2 Black = new Color2((int)NamedColorValues.Black);
	public static final Color2 BlanchedAlmond = new Color2((int)NamedColorValues.BlanchedAlmond);
	public static final Color2 Blue = new Color2((int)NamedColorValues.Blue);
	public static final Color2 BlueViolet = new Color2((int)NamedColorValues.BlueViolet);
	public static final Color2 Brown = new Color2((int)NamedColorValues.Brown);
	public static final Color2 BurlyWood = new Color2((int)NamedColorValues.BurlyWood);
	public static final Color2 CadetBlue = new Color2((int)NamedColorValues.CadetBlue);
	public static final Color2 Chartreuse = new Color2((int)NamedColorValues.Chartreuse);
	public static final Color2 Chocolate = new Color2((int)NamedColorValues.Chocolate);
	public static final Color2 Coral = new Color2((int)NamedColorValues.Coral);
	public static final Color2 CornflowerBlue = new Color2((int)NamedColorValues.CornflowerBlue);
	public static final Color2 Cornsilk = new Color2((int)NamedColorValues.Cornsilk);
	public static final Color2 Crimson = new Color2((int)NamedColorValues.Crimson);
	public static final Color2 Cyan = new Color2((int)NamedColorValues.Cyan);
	public static final Color2 DarkBlue = new Color2((int)NamedColorValues.DarkBlue);
	public static final Color2 DarkCyan = new Color2((int)NamedColorValues.DarkCyan);
	public static final Color2 DarkGoldenrod = new Color2((int)NamedColorValues.DarkGoldenrod);
	public static final Color2 DarkGray = new Color2((int)NamedColorValues.DarkGray);
	public static final Color2 DarkGreen = new Color2((int)NamedColorValues.DarkGreen);
	public static final Color2 DarkKhaki = new Color2((int)NamedColorValues.DarkKhaki);
	public static final Color2 DarkMagenta = new Color2((int)NamedColorValues.DarkMagenta);
	public static final Color2 DarkOliveGreen = new Color2((int)NamedColorValues.DarkOliveGreen);
	public static final Color2 DarkOrange = new Color2((int)NamedColorValues.DarkOrange);
	public static final Color2 DarkOrchid = new Color2((int)NamedColorValues.DarkOrchid);
	public static final Color2 DarkRed = new Color2((int)NamedColorValues.DarkRed);
	public static final Color2 DarkSalmon = new Color2((int)NamedColorValues.DarkSalmon);
	public static final Color2 DarkSeaGreen = new Color2((int)NamedColorValues.DarkSeaGreen);
	public static final Color2 DarkSlateBlue = new Color2((int)NamedColorValues.DarkSlateBlue);
	public static final Color2 DarkSlateGray = new Color2((int)NamedColorValues.DarkSlateGray);
	public static final Color2 DarkTurquoise = new Color2((int)NamedColorValues.DarkTurquoise);
	public static final Color2 DarkViolet = new Color2((int)NamedColorValues.DarkViolet);
	public static final Color2 DeepPink = new Color2((int)NamedColorValues.DeepPink);
	public static final Color2 DeepSkyBlue = new Color2((int)NamedColorValues.DeepSkyBlue);
	public static final Color2 DimGray = new Color2((int)NamedColorValues.DimGray);
	public static final Color2 DodgerBlue = new Color2((int)NamedColorValues.DodgerBlue);
	public static final Color2 Firebrick = new Color2((int)NamedColorValues.Firebrick);
	public static final Color2 FloralWhite = new Color2((int)NamedColorValues.FloralWhite);
	public static final Color2 ForestGreen = new Color2((int)NamedColorValues.ForestGreen);
	public static final Color2 Fuchsia = new Color2((int)NamedColorValues.Fuchsia);
	public static final Color2 Gainsboro = new Color2((int)NamedColorValues.Gainsboro);
	public static final Color2 GhostWhite = new Color2((int)NamedColorValues.GhostWhite);
	public static final Color2 Gold = new Color2((int)NamedColorValues.Gold);
	public static final Color2 Goldenrod = new Color2((int)NamedColorValues.Goldenrod);
	public static final Color2 Gray = new Color2((int)NamedColorValues.Gray);
	public static final Color2 Green = new Color2((int)NamedColorValues.Green);
	public static final Color2 GreenYellow = new Color2((int)NamedColorValues.GreenYellow);
	public static final Color2 Honeydew = new Color2((int)NamedColorValues.Honeydew);
	public static final Color2 HotPink = new Color2((int)NamedColorValues.HotPink);
	public static final Color2 IndianRed = new Color2((int)NamedColorValues.IndianRed);
	public static final Color2 Indigo = new Color2((int)NamedColorValues.Indigo);
	public static final Color2 Ivory = new Color2((int)NamedColorValues.Ivory);
	public static final Color2 Khaki = new Color2((int)NamedColorValues.Khaki);
	public static final Color2 Lavender = new Color2((int)NamedColorValues.Lavender);
	public static final Color2 LavenderBlush = new Color2((int)NamedColorValues.LavenderBlush);
	public static final Color2 LawnGreen = new Color2((int)NamedColorValues.LawnGreen);
	public static final Color2 LemonChiffon = new Color2((int)NamedColorValues.LemonChiffon);
	public static final Color2 LightBlue = new Color2((int)NamedColorValues.LightBlue);
	public static final Color2 LightCoral = new Color2((int)NamedColorValues.LightCoral);
	public static final Color2 LightCyan = new Color2((int)NamedColorValues.LightCyan);
	public static final Color2 LightGoldenrodYellow = new Color2((int)NamedColorValues.LightGoldenrodYellow);
	public static final Color2 LightGray = new Color2((int)NamedColorValues.LightGray);
	public static final Color2 LightGreen = new Color2((int)NamedColorValues.LightGreen);
	public static final Color2 LightPink = new Color2((int)NamedColorValues.LightPink);
	public static final Color2 LightSalmon = new Color2((int)NamedColorValues.LightSalmon);
	public static final Color2 LightSeaGreen = new Color2((int)NamedColorValues.LightSeaGreen);
	public static final Color2 LightSkyBlue = new Color2((int)NamedColorValues.LightSkyBlue);
	public static final Color2 LightSlateGray = new Color2((int)NamedColorValues.LightSlateGray);
	public static final Color2 LightSteelBlue = new Color2((int)NamedColorValues.LightSteelBlue);
	public static final Color2 LightYellow = new Color2((int)NamedColorValues.LightYellow);
	public static final Color2 Lime = new Color2((int)NamedColorValues.Lime);
	public static final Color2 LimeGreen = new Color2((int)NamedColorValues.LimeGreen);
	public static final Color2 Linen = new Color2((int)NamedColorValues.Linen);
	public static final Color2 Magenta = new Color2((int)NamedColorValues.Magenta);
	public static final Color2 Maroon = new Color2((int)NamedColorValues.Maroon);
	public static final Color2 MediumAquamarine = new Color2((int)NamedColorValues.MediumAquamarine);
	public static final Color2 MediumBlue = new Color2((int)NamedColorValues.MediumBlue);
	public static final Color2 MediumOrchid = new Color2((int)NamedColorValues.MediumOrchid);
	public static final Color2 MediumPurple = new Color2((int)NamedColorValues.MediumPurple);
	public static final Color2 MediumSeaGreen = new Color2((int)NamedColorValues.MediumSeaGreen);
	public static final Color2 MediumSlateBlue = new Color2((int)NamedColorValues.MediumSlateBlue);
	public static final Color2 MediumSpringGreen = new Color2((int)NamedColorValues.MediumSpringGreen);
	public static final Color2 MediumTurquoise = new Color2((int)NamedColorValues.MediumTurquoise);
	public static final Color2 MediumVioletRed = new Color2((int)NamedColorValues.MediumVioletRed);
	public static final Color2 MidnightBlue = new Color2((int)NamedColorValues.MidnightBlue);
	public static final Color2 MintCream = new Color2((int)NamedColorValues.MintCream);
	public static final Color2 MistyRose = new Color2((int)NamedColorValues.MistyRose);
	public static final Color2 Moccasin = new Color2((int)NamedColorValues.Moccasin);
	public static final Color2 NavajoWhite = new Color2((int)NamedColorValues.NavajoWhite);
	public static final Color2 Navy = new Color2((int)NamedColorValues.Navy);
	public static final Color2 OldLace = new Color2((int)NamedColorValues.OldLace);
	public static final Color2 Olive = new Color2((int)NamedColorValues.Olive);
	public static final Color2 OliveDrab = new Color2((int)NamedColorValues.OliveDrab);
	public static final Color2 Orange = new Color2((int)NamedColorValues.Orange);
	public static final Color2 OrangeRed = new Color2((int)NamedColorValues.OrangeRed);
	public static final Color2 Orchid = new Color2((int)NamedColorValues.Orchid);
	public static final Color2 PaleGoldenrod = new Color2((int)NamedColorValues.PaleGoldenrod);
	public static final Color2 PaleGreen = new Color2((int)NamedColorValues.PaleGreen);
	public static final Color2 PaleTurquoise = new Color2((int)NamedColorValues.PaleTurquoise);
	public static final Color2 PaleVioletRed = new Color2((int)NamedColorValues.PaleVioletRed);
	public static final Color2 PapayaWhip = new Color2((int)NamedColorValues.PapayaWhip);
	public static final Color2 PeachPuff = new Color2((int)NamedColorValues.PeachPuff);
	public static final Color2 Peru = new Color2((int)NamedColorValues.Peru);
	public static final Color2 Pink = new Color2((int)NamedColorValues.Pink);
	public static final Color2 Plum = new Color2((int)NamedColorValues.Plum);
	public static final Color2 PowderBlue = new Color2((int)NamedColorValues.PowderBlue);
	public static final Color2 Purple = new Color2((int)NamedColorValues.Purple);
	public static final Color2 Red = new Color2((int)NamedColorValues.Red);
	public static final Color2 RosyBrown = new Color2((int)NamedColorValues.RosyBrown);
	public static final Color2 RoyalBlue = new Color2((int)NamedColorValues.RoyalBlue);
	public static final Color2 SaddleBrown = new Color2((int)NamedColorValues.SaddleBrown);
	public static final Color2 Salmon = new Color2((int)NamedColorValues.Salmon);
	public static final Color2 SandyBrown = new Color2((int)NamedColorValues.SandyBrown);
	public static final Color2 SeaGreen = new Color2((int)NamedColorValues.SeaGreen);
	public static final Color2 SeaShell = new Color2((int)NamedColorValues.SeaShell);
	public static final Color2 Sienna = new Color2((int)NamedColorValues.Sienna);
	public static final Color2 Silver = new Color2((int)NamedColorValues.Silver);
	public static final Color2 SkyBlue = new Color2((int)NamedColorValues.SkyBlue);
	public static final Color2 SlateBlue = new Color2((int)NamedColorValues.SlateBlue);
	public static final Color2 SlateGray = new Color2((int)NamedColorValues.SlateGray);
	public static final Color2 Snow = new Color2((int)NamedColorValues.Snow);
	public static final Color2 SpringGreen = new Color2((int)NamedColorValues.SpringGreen);
	public static final Color2 SteelBlue = new Color2((int)NamedColorValues.SteelBlue);
	public static final Color2 Tan = new Color2((int)NamedColorValues.Tan);
	public static final Color2 Teal = new Color2((int)NamedColorValues.Teal);
	public static final Color2 Thistle = new Color2((int)NamedColorValues.Thistle);
	public static final Color2 Tomato = new Color2((int)NamedColorValues.Tomato);
	/**
	 * Transparent has zero alpha but non-zero color bytes, so isEmpty returns false for it and it
	 * does not equal Empty.
	 */
	public static final Color2 Transparent = new Color2((int)NamedColorValues.Transparent);
	public static final Color2 Turquoise = new Color2((int)NamedColorValues.Turquoise);
	public static final Color2 Violet = new Color2((int)NamedColorValues.Violet);
	public static final Color2 Wheat = new Color2((int)NamedColorValues.Wheat);
	public static final Color2 White = new Color2((int)NamedColorValues.White);
	public static final Color2 WhiteSmoke = new Color2((int)NamedColorValues.WhiteSmoke);
	public static final Color2 Yellow = new Color2((int)NamedColorValues.Yellow);
	public static final Color2 YellowGreen = new Color2((int)NamedColorValues.YellowGreen);
	
	/**
	 * isEmpty tests the whole packed value, not the alpha byte, so only colors whose four
	 * components are all zero report as empty.
	 */
	public static final Color2 Empty = new Color2((int)NamedColorValues.Empty);

	/**
	 * Packed value; with alpha 128 or more the top bit is set and the int is negative, e.g. opaque
	 * black 0xff000000 is -16777216.
	 */
	private final int argb;

	/**
	 * Bit offsets of each 8-bit component within argb, from the most to the least significant
	 * byte.
	 */
	private final static int ALPHA_SHIFT = 24;
	private final static int RED_SHIFT = 16;
	private final static int GREEN_SHIFT = 8;
	private final static int BLUE_SHIFT = 0;

	/**
	 * Both conversions go through ColorSpaceConverter; this class keeps no cached ArgbColor.
	 */
	public ArgbColor toColorSpace() {
		return ColorSpaceConverter.toArgbColor(this);
	}

	public static Color2 fromColorSpace(ArgbColor value) {
		return ColorSpaceConverter.fromArgbColor(value);
	}
	
	/**
	 * Builds an opaque color through the three-argument constructor, which supplies alpha 255.
	 */
	public static Color2 fromRgb(int red, int green, int blue) {
        return new Color2(red, green, blue);
    }

    /**
     * Takes the packed value unchanged, with no masking, so the caller's int becomes argb as is.
     */
    public static Color2 fromArgb(int value) {
        return new Color2(value);
    }

    /**
     * The four-argument constructor masks each component to its low 8 bits, so out-of-range values
     * wrap instead of failing.
     */
    public static Color2 fromArgbComponents(int alpha, int red, int green, int blue) {
        return new Color2(alpha, red, green, blue);
    }

	/**
	 * Composites bColor over aColor, using only bColor's alpha as the weight. aColor's alpha is
	 * ignored and the result is always opaque. For example, bColor with red 255 and alpha 51 over
	 * aColor with red 0 gives a = 0.2, so red = 255 * 0.2 + 0 * 0.8 = 51 before
	 * ColorRounding.toByte.
	 */
	public static Color2 blend(Color2 bColor, Color2 aColor) {
        // Dividing by a double keeps the fraction; integer division would give 0 for every alpha
        // below 255.
        double a = bColor.getAlpha() / (double) 255;
        double ca = 1 - a;

        int r = ColorRounding.toByte(bColor.getRed() * a + aColor.getRed() * ca);
        int g = ColorRounding.toByte(bColor.getGreen() * a + aColor.getGreen() * ca);
        int b = ColorRounding.toByte(bColor.getBlue() * a + aColor.getBlue() * ca);

        return new Color2(255, r, g, b);
    }

    @Override
    public String toString()
    {
        // Shows the whole packed value, alpha included, in hex via HexFormatter.
        return StringFormatter.format("DrColor [{0}]", new Object[]{HexFormatter.toHexString(this.argb)});
    }

    /**
     * Stores the int as given; no component is masked or validated.
     */
    public Color2(int argb) {
        this.argb = argb;
    }

    public Color2(int alpha, int red, int green, int blue) {
        // Masking before shifting keeps each component inside its own byte; without it, red 300
        // would spill into the alpha bits. With the mask, red 300 becomes 300 & 0xFF = 44.
        this.argb = ((alpha & 0xFF) << ALPHA_SHIFT)
                | ((red & 0xFF) << RED_SHIFT)
                | ((green & 0xFF) << GREEN_SHIFT)
                | ((blue & 0xFF) << BLUE_SHIFT);
    }

    public Color2(int alpha, Color2 color) {
        // Keeps the RGB of color and replaces only its alpha; color must not be null because its
        // getters are called.
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    public Color2(int red, int green, int blue) {
        // Opaque shortcut: alpha is fixed at 0xFF.
        this(0xFF, red, green, blue);
    }

    public int getAlpha() {
        // The signed shift copies the sign bit into the upper bits, so the & 0xFF is needed: for
        // 0xff000000, >> 24 gives -1 and masking turns it into 255.
        return (this.argb >> ALPHA_SHIFT) & 0xFF;
    }

    public int getRed() {
        // Same shift-and-mask pattern: for 0xff336699, >> 16 gives 0xffffff33, and masking leaves
        // 0x33 = 51.
        return (this.argb >> RED_SHIFT) & 0xFF;
    }

    public int getGreen() {
        return (this.argb >> GREEN_SHIFT) & 0xFF;
    }

    public int getBlue() {
        return (this.argb >> BLUE_SHIFT) & 0xFF;
    }
    
    public boolean isEmpty() {
		return this.argb == NamedColorValues.Empty;
	}

    public int getArgb() {
        return this.argb;
    }

    @Override
    public int hashCode() {
        // Returning the packed value keeps hashCode consistent with equals, which compares that
        // same value.
        return this.argb;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reaching isEqual.
        if (!(obj instanceof Color2)) {
            return false;
        }

        return Color2.isEqual(this, (Color2) obj);
    }

    /**
     * Null-tolerant comparison: the same reference, including both null, is true; exactly one null
     * is false; otherwise the packed values decide.
     */
    public static boolean isEqual(Color2 color1, Color2 color2) {
        if (ObjectUtil.referenceEquals(color1, color2)) {
            return true;
        }

        if (ObjectUtil.referenceEquals(null, color1)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(null, color2)) {
            return false;
        }

        return color1.argb == color2.argb;
    }

    public static boolean areEqual(Color2 color1, Color2 color2) {
        // areEqual and areNotEqual are thin wrappers over isEqual and keep its null handling.
        return Color2.isEqual(color1, color2);
    }

    public static boolean areNotEqual(Color2 color1, Color2 color2) {
        return !Color2.isEqual(color1, color2);
    }
}
