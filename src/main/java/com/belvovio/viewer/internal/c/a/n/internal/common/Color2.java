/*
 * Immutable color value that packs alpha, red, green and blue into one int as 0xAARRGGBB, one byte
 * per channel. Constructors build the packed value from channels or a raw int, and the getters
 * shift and mask it back out. equals, hashCode and the static comparison helpers all work on that
 * single int, so two instances are equal exactly when their packed values match. Named static
 * constants give preset colors, blend flattens a translucent color over another into an opaque
 * one, and TextStyleConverter converts to and from ArgbColor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.codec.TextStyleConverter;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;

public class Color2 {
	/**
	 * Delegates to TextStyleConverter.toTextStyle, which receives this color and supplies the
	 * ArgbColor result.
	 */
	public ArgbColor toPlatformColor() {
		return TextStyleConverter.toTextStyle(this);
	}

	/**
	 * Delegates to TextStyleConverter.fromTextStyle with platformColor.copy(); a null
	 * platformColor throws NullPointerException at that copy call, before the converter runs.
	 */
	public static Color2 fromPlatformColor(ArgbColor platformColor) {
		return TextStyleConverter.fromTextStyle(platformColor.copy());
	}

	/**
	 * Composites color over c with color's alpha as the weight: each channel is color*alpha + c*(1
	 * - alpha), rounded by MathUtils.roundToEven, and the result always gets alpha 0xFF, so c's
	 * own alpha is ignored. Each channel is a weighted mean of two 0..255 values, so it stays in
	 * 0..255. Example: color (128, 255, 0, 0) over c (255, 0, 0, 255) gives alpha = 128/255 and K
	 * = 127/255, so red = 128 and blue = 127, and the result is (0xFF, 128, 0, 127).
	 */
	public static Color2 blend(Color2 color, Color2 c) {
		double alpha = color.getAlpha() / 255d;
		double K = 1 - alpha;

		int r = (int) MathUtils.roundToEven(color.getRed() * alpha + c.getRed() * K);
		int g = (int) MathUtils.roundToEven(color.getGreen() * alpha + c.getGreen() * K);
		int b = (int) MathUtils.roundToEven(color.getBlue() * alpha + c.getBlue() * K);

		return new Color2(0xFF, r, g, b);
	}

	/**
	 * Each preset is a raw 0xAARRGGBB int; every one up to YellowGreen has 0xFF in the top byte,
	 * so getAlpha returns 255 for them.
	 */
	public static final Color2 AliceBlue = new Color2(0xfff0f8ff);
	public static final Color2 AntiqueWhite = new Color2(0xfffaebd7);
	public static final Color2 Aqua = new Color2(0xff00ffff);
	public static final Color2 Aquamarine = new Color2(0xff7fffd4);
	public static final Color2 Azure = new Color2(0xfff0ffff);
	public static final Color2 Beige = new Color2(0xfff5f5dc);
	public static final Color2 Bisque = new Color2(0xffffe4c4);
	public static final Color2 Black = new Color2(0xff000000);
	public static final Color2 BlanchedAlmond = new Color2(0xffffebcd);
	public static final Color2 Blue = new Color2(0xff0000ff);
	public static final Color2 BlueViolet = new Color2(0xff8a2be2);
	public static final Color2 Brown = new Color2(0xffa52a2a);
	public static final Color2 BurlyWood = new Color2(0xffdeb887);
	public static final Color2 CadetBlue = new Color2(0xff5f9ea0);
	public static final Color2 Chartreuse = new Color2(0xff7fff00);
	public static final Color2 Chocolate = new Color2(0xffd2691e);
	public static final Color2 Coral = new Color2(0xffff7f50);
	public static final Color2 CornflowerBlue = new Color2(0xff6495ed);
	public static final Color2 Cornsilk = new Color2(0xfffff8dc);
	public static final Color2 Crimson = new Color2(0xffdc143c);
	/**
	 * Same packed value as Aqua, so the two are equal under equals and share a hash code.
	 */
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
	public static final Color2 Goldenrod = new Color2(0xffdaa520);
	public static final Color2 Gray = new Color2(0xff808080);
	public static final Color2 Green = new Color2(0xff008000);
	public static final Color2 GreenYellow = new Color2(0xffadff2f);
	public static final Color2 Honeydew = new Color2(0xfff0fff0);
	public static final Color2 HotPink = new Color2(0xffff69b4);
	public static final Color2 IndianRed = new Color2(0xffcd5c5c);
	public static final Color2 Indigo = new Color2(0xff4b0082);
	public static final Color2 Ivory = new Color2(0xfffffff0);
	public static final Color2 Khaki = new Color2(0xfff0e68c);
	public static final Color2 Lavender = new Color2(0xffe6e6fa);
	public static final Color2 LavenderBlush = new Color2(0xfffff0f5);
	public static final Color2 LawnGreen = new Color2(0xff7cfc00);
	public static final Color2 LemonChiffon = new Color2(0xfffffacd);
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
	/**
	 * Same packed value as Fuchsia, so equals treats the two as one color.
	 */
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
	public static final Color2 PaleVioletRed = new Color2(0xffdb7093);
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
	 * Alpha byte 0 with full color channels: getAlpha returns 0, yet isEmpty is false because the
	 * packed int is not zero.
	 */
	public static final Color2 TransparentWhite = new Color2(0x00ffffff);
	/**
	 * Packed value 0, the only value for which isEmpty returns true.
	 */
	public static final Color2 Transparent = new Color2(0);

	/**
	 * The whole color state; it is final and no method reassigns it, so every instance, the shared
	 * constants included, keeps its value for life.
	 */
	private final int argb;

	/**
	 * Puts the packed value, formatted by FormatHelper.formatHex8, into the {0} slot of the
	 * DrColor [...] template.
	 */
	@Override
	public String toString() {
		return StringUtils.format("DrColor [{0}]", new Object[]{FormatHelper.formatHex8(this.argb)});
	}

	/**
	 * Stores the int as is, with alpha taken from bits 24 to 31, so a value such as 0x00FF0000
	 * gives a red with alpha 0, not an opaque one.
	 */
	public Color2(int color) {
		this.argb = color;
	}

	/**
	 * Masks every argument to its low 8 bits before shifting, so out-of-range inputs wrap instead
	 * of spilling into neighboring channels: r = 256 stores 0 and r = -1 stores 255. Example:
	 * (0xFF, 0x12, 0x34, 0x56) packs to 0xFF123456.
	 */
	public Color2(int a, int r, int g, int b) {
		this.argb = (b & 0xFF) << 0
		            | (g & 0xFF) << 8
		            | (r & 0xFF) << 16
		            | (a & 0xFF) << 24;
	}

	/**
	 * Keeps color's red, green and blue but replaces its alpha with a; a null color throws
	 * NullPointerException.
	 */
	public Color2(int a, Color2 color) {
		this(a, color.getRed(), color.getGreen(), color.getBlue());
	}

	public Color2(int r, int g, int b) {
		this(0xFF, r, g, b);
	}

	/**
	 * When alpha is 0x80 or more the packed int is negative, and the arithmetic shift copies its
	 * sign bit; the & 0xFF mask drops those bits. Example: 0xFF000000 >> 24 is -1, and -1 & 0xFF
	 * is 255.
	 */
	public int getAlpha() {
		return (this.argb >> 24) & 0xFF;
	}

	/**
	 * Each channel getter moves its byte to the bottom and masks off the rest, reversing the
	 * four-argument constructor's packing.
	 */
	public int getRed() {
		return (this.argb >> 16) & 0xFF;
	}

	public int getGreen() {
		return (this.argb >> 8) & 0xFF;
	}

	public int getBlue() {
		return (this.argb >> 0) & 0xFF;
	}

	public boolean isEmpty() {
		return this.argb == 0;
	}

	/**
	 * Returns the packed value in the layout the int constructor accepts, so new
	 * Color2(c.toArgb()) equals c.
	 */
	public int toArgb() {
		return this.argb;
	}

	/**
	 * Uses the packed value directly, which keeps hashing consistent with equals, since both
	 * depend only on argb.
	 */
	@Override
	public int hashCode() {return argb;}

	/**
	 * When TypeCast.tryCast gives null the answer is false; any other result goes to isSameColor,
	 * which compares packed values.
	 */
	@Override
	public boolean equals(Object obj) {
		Color2 c = TypeCast.tryCast(obj, Color2.class);
		return c != null && isSameColor(this, c);
	}

	/**
	 * The reference check runs first, so the same object on both sides returns true without
	 * reading argb. After that, a null on either side returns false, and only two non-null
	 * instances reach the packed-value comparison.
	 */
	public static boolean isSameColor(Color2 left, Color2 right) {
		if (ObjectUtils.referenceEquals(left, right)) {
			return true;
		}
		if (ObjectUtils.referenceEquals(null, left)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(null, right)) {
			return false;
		}
		return left.argb == right.argb;
	}

	/**
	 * Static alias of isSameColor, usable when either side may be null.
	 */
	public static boolean isEqual(Color2 left, Color2 right) {
		return isSameColor(left, right);
	}

	/**
	 * Negation of isSameColor, so a null compared with a non-null color counts as not equal.
	 */
	public static boolean isNotEqual(Color2 left, Color2 right) {
		return !isSameColor(left, right);
	}
}
