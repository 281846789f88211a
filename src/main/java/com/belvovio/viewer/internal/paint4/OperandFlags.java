/*
 * Immutable 32-bit ARGB color held in one final int: alpha in bits 24 to 31, red in 16 to 23,
 * green in 8 to 15 and blue in 0 to 7. Constructors either pack four components or take an already
 * packed value, and the getters unpack each channel by shift and mask. Named constants give
 * ready-made shared instances. Equality and hashing look only at the packed int, so separate
 * instances with the same value are interchangeable, including as map keys. blend mixes two colors
 * channel by channel, and the two conversion methods hand the work to EnumConverter for moving to
 * and from ArgbColor.
 */
package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.common.toolkit.graphics.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing.support.EnumConverter;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents color.
 */
public class OperandFlags
{
	/**
	 * Each constant is a packed ARGB literal with alpha 0xff, fully opaque, except TRANSPARENT and
	 * EMPTY at the end. With the top bit set these literals are negative ints, which does no harm
	 * because every getter masks its channel.
	 */
	public static final OperandFlags ALICE_BLUE = new OperandFlags(0xfff0f8ff);
	public static final OperandFlags ANTIQUE_WHITE = new OperandFlags(0xfffaebd7);
	public static final OperandFlags AQUA = new OperandFlags(0xff00ffff);
	public static final OperandFlags AQUAMARINE = new OperandFlags(0xff7fffd4);
	public static final OperandFlags AZURE = new OperandFlags(0xfff0ffff);
	public static final OperandFlags BEIGE = new OperandFlags(0xfff5f5dc);
	public static final OperandFlags BISQUE = new OperandFlags(0xffffe4c4);
	public static final OperandFlags BLACK = new OperandFlags(0xff000000);
	public static final OperandFlags BLANCHED_ALMOND = new OperandFlags(0xffffebcd);
	public static final OperandFlags BLUE = new OperandFlags(0xff0000ff);
	public static final OperandFlags BLUE_VIOLET = new OperandFlags(0xff8a2be2);
	public static final OperandFlags BROWN = new OperandFlags(0xffa52a2a);
	public static final OperandFlags BURLY_WOOD = new OperandFlags(0xffdeb887);
	public static final OperandFlags CADET_BLUE = new OperandFlags(0xff5f9ea0);
	public static final OperandFlags CHARTREUSE = new OperandFlags(0xff7fff00);
	public static final OperandFlags CHOCOLATE = new OperandFlags(0xffd2691e);
	public static final OperandFlags CORAL = new OperandFlags(0xffff7f50);
	public static final OperandFlags CORNFLOWER_BLUE = new OperandFlags(0xff6495ed);
	public static final OperandFlags CORNSILK = new OperandFlags(0xfffff8dc);
	public static final OperandFlags CRIMSON = new OperandFlags(0xffdc143c);
	/**
	 * CYAN holds the same packed value as AQUA, so the two compare equal and hash alike; MAGENTA
	 * and FUCHSIA are paired the same way.
	 */
	public static final OperandFlags CYAN = new OperandFlags(0xff00ffff);
	public static final OperandFlags DARK_BLUE = new OperandFlags(0xff00008b);
	public static final OperandFlags DARK_CYAN = new OperandFlags(0xff008b8b);
	public static final OperandFlags DARK_GOLDENROD = new OperandFlags(0xffb8860b);
	public static final OperandFlags DARK_GRAY = new OperandFlags(0xffa9a9a9);
	public static final OperandFlags DARK_GREEN = new OperandFlags(0xff006400);
	public static final OperandFlags DARK_KHAKI = new OperandFlags(0xffbdb76b);
	public static final OperandFlags DARK_MAGENTA = new OperandFlags(0xff8b008b);
	public static final OperandFlags DARK_OLIVE_GREEN = new OperandFlags(0xff556b2f);
	public static final OperandFlags DARK_ORANGE = new OperandFlags(0xffff8c00);
	public static final OperandFlags DARK_ORCHID = new OperandFlags(0xff9932cc);
	public static final OperandFlags DARK_RED = new OperandFlags(0xff8b0000);
	public static final OperandFlags DARK_SALMON = new OperandFlags(0xffe9967a);
	public static final OperandFlags DARK_SEA_GREEN = new OperandFlags(0xff8fbc8b);
	public static final OperandFlags DARK_SLATE_BLUE = new OperandFlags(0xff483d8b);
	public static final OperandFlags DARK_SLATE_GRAY = new OperandFlags(0xff2f4f4f);
	public static final OperandFlags DARK_TURQUOISE = new OperandFlags(0xff00ced1);
	public static final OperandFlags DARK_VIOLET = new OperandFlags(0xff9400d3);
	public static final OperandFlags DEEP_PINK = new OperandFlags(0xffff1493);
	public static final OperandFlags DEEP_SKY_BLUE = new OperandFlags(0xff00bfff);
	public static final OperandFlags DIM_GRAY = new OperandFlags(0xff696969);
	public static final OperandFlags DODGER_BLUE = new OperandFlags(0xff1e90ff);
	public static final OperandFlags FIREBRICK = new OperandFlags(0xffb22222);
	public static final OperandFlags FLORAL_WHITE = new OperandFlags(0xfffffaf0);
	public static final OperandFlags FOREST_GREEN = new OperandFlags(0xff228b22);
	public static final OperandFlags FUCHSIA = new OperandFlags(0xffff00ff);
	public static final OperandFlags GAINSBORO = new OperandFlags(0xffdcdcdc);
	public static final OperandFlags GHOST_WHITE = new OperandFlags(0xfff8f8ff);
	public static final OperandFlags GOLD = new OperandFlags(0xffffd700);
	public static final OperandFlags GRAY = new OperandFlags(0xff808080);
	public static final OperandFlags GREEN = new OperandFlags(0xff008000);
	public static final OperandFlags GREEN_YELLOW = new OperandFlags(0xffadff2f);
	public static final OperandFlags GOLDENROD = new OperandFlags(0xffdaa520);
	public static final OperandFlags HONEYDEW = new OperandFlags(0xfff0fff0);
	public static final OperandFlags HOT_PINK = new OperandFlags(0xffff69b4);
	public static final OperandFlags INDIAN_RED = new OperandFlags(0xffcd5c5c);
	public static final OperandFlags INDIGO = new OperandFlags(0xff4b0082);
	public static final OperandFlags IVORY = new OperandFlags(0xfffffff0);
	public static final OperandFlags KHAKI = new OperandFlags(0xfff0e68c);
	public static final OperandFlags LAVENDER = new OperandFlags(0xffe6e6fa);
	public static final OperandFlags LAVENDER_BLUSH = new OperandFlags(0xfffff0f5);
	public static final OperandFlags LAWN_GREEN = new OperandFlags(0xff7cfc00);
	public static final OperandFlags LEMON_CHIFFON = new OperandFlags(0xfffffacd);
	public static final OperandFlags LIGHT_BLUE = new OperandFlags(0xffadd8e6);
	public static final OperandFlags LIGHT_CORAL = new OperandFlags(0xfff08080);
	public static final OperandFlags LIGHT_CYAN = new OperandFlags(0xffe0ffff);
	public static final OperandFlags LIGHT_GOLDENROD_YELLOW = new OperandFlags(0xfffafad2);
	public static final OperandFlags LIGHT_GRAY = new OperandFlags(0xffd3d3d3);
	public static final OperandFlags LIGHT_GREEN = new OperandFlags(0xff90ee90);
	public static final OperandFlags LIGHT_PINK = new OperandFlags(0xffffb6c1);
	public static final OperandFlags LIGHT_SALMON = new OperandFlags(0xffffa07a);
	public static final OperandFlags LIGHT_SEA_GREEN = new OperandFlags(0xff20b2aa);
	public static final OperandFlags LIGHT_SKY_BLUE = new OperandFlags(0xff87cefa);
	public static final OperandFlags LIGHT_SLATE_GRAY = new OperandFlags(0xff778899);
	public static final OperandFlags LIGHT_STEEL_BLUE = new OperandFlags(0xffb0c4de);
	public static final OperandFlags LIGHT_YELLOW = new OperandFlags(0xffffffe0);
	public static final OperandFlags LIME = new OperandFlags(0xff00ff00);
	public static final OperandFlags LIME_GREEN = new OperandFlags(0xff32cd32);
	public static final OperandFlags LINEN = new OperandFlags(0xfffaf0e6);
	/**
	 * Same packed value as FUCHSIA, so equals treats them as one color.
	 */
	public static final OperandFlags MAGENTA = new OperandFlags(0xffff00ff);
	public static final OperandFlags MAROON = new OperandFlags(0xff800000);
	public static final OperandFlags MEDIUM_AQUAMARINE = new OperandFlags(0xff66cdaa);
	public static final OperandFlags MEDIUM_BLUE = new OperandFlags(0xff0000cd);
	public static final OperandFlags MEDIUM_ORCHID = new OperandFlags(0xffba55d3);
	public static final OperandFlags MEDIUM_PURPLE = new OperandFlags(0xff9370db);
	public static final OperandFlags MEDIUM_SEA_GREEN = new OperandFlags(0xff3cb371);
	public static final OperandFlags MEDIUM_SLATE_BLUE = new OperandFlags(0xff7b68ee);
	public static final OperandFlags MEDIUM_SPRING_GREEN = new OperandFlags(0xff00fa9a);
	public static final OperandFlags MEDIUM_TURQUOISE = new OperandFlags(0xff48d1cc);
	public static final OperandFlags MEDIUM_VIOLET_RED = new OperandFlags(0xffc71585);
	public static final OperandFlags MIDNIGHT_BLUE = new OperandFlags(0xff191970);
	public static final OperandFlags MINT_CREAM = new OperandFlags(0xfff5fffa);
	public static final OperandFlags MISTY_ROSE = new OperandFlags(0xffffe4e1);
	public static final OperandFlags MOCCASIN = new OperandFlags(0xffffe4b5);
	public static final OperandFlags NAVAJO_WHITE = new OperandFlags(0xffffdead);
	public static final OperandFlags NAVY = new OperandFlags(0xff000080);
	public static final OperandFlags OLD_LACE = new OperandFlags(0xfffdf5e6);
	public static final OperandFlags OLIVE = new OperandFlags(0xff808000);
	public static final OperandFlags OLIVE_DRAB = new OperandFlags(0xff6b8e23);
	public static final OperandFlags ORANGE = new OperandFlags(0xffffa500);
	public static final OperandFlags ORANGE_RED = new OperandFlags(0xffff4500);
	public static final OperandFlags ORCHID = new OperandFlags(0xffda70d6);
	public static final OperandFlags PALE_GOLDENROD = new OperandFlags(0xffeee8aa);
	public static final OperandFlags PALE_GREEN = new OperandFlags(0xff98fb98);
	public static final OperandFlags PALE_TURQUOISE = new OperandFlags(0xffafeeee);
	public static final OperandFlags PALE_VIOLET_RED = new OperandFlags(0xffdb7093);
	public static final OperandFlags PAPAYA_WHIP = new OperandFlags(0xffffefd5);
	public static final OperandFlags PEACH_PUFF = new OperandFlags(0xffffdab9);
	public static final OperandFlags PERU = new OperandFlags(0xffcd853f);
	public static final OperandFlags PINK = new OperandFlags(0xffffc0cb);
	public static final OperandFlags PLUM = new OperandFlags(0xffdda0dd);
	public static final OperandFlags POWDER_BLUE = new OperandFlags(0xffb0e0e6);
	public static final OperandFlags PURPLE = new OperandFlags(0xff800080);
	public static final OperandFlags RED = new OperandFlags(0xffff0000);
	public static final OperandFlags ROSY_BROWN = new OperandFlags(0xffbc8f8f);
	public static final OperandFlags ROYAL_BLUE = new OperandFlags(0xff4169e1);
	public static final OperandFlags SADDLE_BROWN = new OperandFlags(0xff8b4513);
	public static final OperandFlags SALMON = new OperandFlags(0xfffa8072);
	public static final OperandFlags SANDY_BROWN = new OperandFlags(0xfff4a460);
	public static final OperandFlags SEA_GREEN = new OperandFlags(0xff2e8b57);
	public static final OperandFlags SEA_SHELL = new OperandFlags(0xfffff5ee);
	public static final OperandFlags SIENNA = new OperandFlags(0xffa0522d);
	public static final OperandFlags SILVER = new OperandFlags(0xffc0c0c0);
	public static final OperandFlags SKY_BLUE = new OperandFlags(0xff87ceeb);
	public static final OperandFlags SLATE_BLUE = new OperandFlags(0xff6a5acd);
	public static final OperandFlags SLATE_GRAY = new OperandFlags(0xff708090);
	public static final OperandFlags SNOW = new OperandFlags(0xfffffafa);
	public static final OperandFlags SPRING_GREEN = new OperandFlags(0xff00ff7f);
	public static final OperandFlags STEEL_BLUE = new OperandFlags(0xff4682b4);
	public static final OperandFlags TAN = new OperandFlags(0xffd2b48c);
	public static final OperandFlags TEAL = new OperandFlags(0xff008080);
	public static final OperandFlags THISTLE = new OperandFlags(0xffd8bfd8);
	public static final OperandFlags TOMATO = new OperandFlags(0xffff6347);
	public static final OperandFlags TURQUOISE = new OperandFlags(0xff40e0d0);
	public static final OperandFlags VIOLET = new OperandFlags(0xffee82ee);
	public static final OperandFlags WHEAT = new OperandFlags(0xfff5deb3);
	public static final OperandFlags WHITE = new OperandFlags(0xffffffff);
	public static final OperandFlags WHITE_SMOKE = new OperandFlags(0xfff5f5f5);
	public static final OperandFlags YELLOW = new OperandFlags(0xffffff00);
	public static final OperandFlags YELLOW_GREEN = new OperandFlags(0xff9acd32);
	/**
	 * TRANSPARENT has zero alpha but nonzero color bits, so isEmpty returns false for it and it
	 * does not equal EMPTY.
	 */
	public static final OperandFlags TRANSPARENT = new OperandFlags(0x00ffffff);
	/**
	 * EMPTY is the only constant whose packed value is zero, and so the only one for which isEmpty
	 * returns true.
	 */
	public static final OperandFlags EMPTY = new OperandFlags(0x00000000);

	/**
	 * Packed ARGB value; it is final, so an instance never changes after construction and no
	 * method here can alter the shared constants.
	 */
	private final int argb;

    /**
     * Converts this color to {@link ArgbColor}.
     *
     * @return Color.
     */
	public ArgbColor toLineCap()
	{
		// The whole conversion is delegated to EnumConverter.toLineCap, which receives this
		// instance.
		return EnumConverter.toLineCap(this);
	}

    /**
     * Converts {@link ArgbColor} to this color type.
     *
     * @param color Color.
     * @return Converted color.
     */
	public static OperandFlags fromColor(ArgbColor color)
	{
		// duplicate is called on the argument before delegating, so a null color throws
		// NullPointerException here.
		return EnumConverter.fromLineCap(color.duplicate());
	}

    /**
     * Blends two colors with alpha value of the <code>color1</code>.
     *
     * @param color1 First color.
     * @param color2 Second color.
     * @return Blended color.
     */
	public static OperandFlags blend(OperandFlags color1, OperandFlags color2)
	{
		// Only the first color's alpha becomes its weight, and the second color's alpha is
		// ignored; e.g. alpha 128 gives 128/255 ≈ 0.502, leaving ≈ 0.498 for the second color.
		double alpha = color1.getAlpha() / 255.0;
		double remainder = 1 - alpha;
		// Each channel is a weighted average of two values in 0..255 whose weights sum to 1, so
		// the rounded result stays in that range; e.g. reds 200 and 100 with alpha 128 give 100.39
		// + 49.80 = 150.20, which rounds to 150.
		int r = (int) MathHelper.roundToEven(alpha * color1.getRed() + remainder * color2.getRed());
		int g = (int) MathHelper.roundToEven(alpha * color1.getGreen() + remainder * color2.getGreen());
		int b = (int) MathHelper.roundToEven(alpha * color1.getBlue() + remainder * color2.getBlue());

		// The result is always fully opaque, whatever the alpha of either input.
		return new OperandFlags(255, r, g, b);
	}

	@Override
	public String toString()
	{
		// The packed value is formatted through StringFormatter.formatHex8 behind a fixed DrColor
		// prefix, so equal colors print the same text.
		return StringHelper.format("DrColor [{0}]", new Object[]{StringFormatter.formatHex8(this.argb)});
	}

	/**
	 * Stores the packed value as given, with no masking or checks; any int is accepted as a color.
	 */
	public OperandFlags(int argb)
	{
		this.argb = argb;
	}

    /**
     * Creates color from ARGB byte components.
     *
     * @param a Alpha.
     * @param r Red.
     * @param g Green.
     * @param b Blue.
     */
	public OperandFlags(int a, int r, int g, int b)
	{
		// Each component is masked to its low 8 bits before shifting, so out-of-range input wraps
		// instead of spilling into a neighbouring channel; e.g. r = 256 becomes 0 and r = -1
		// becomes 255.
		this.argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
	}

    /**
     * Creates color with new alpha value.
     *
     * @param a New alpha value.
     * @param c Color to copy with changing alpha value.
     */
	public OperandFlags(int a, OperandFlags c)
	{
		// Keeps the red, green and blue of c and replaces only alpha; a null c throws
		// NullPointerException from the getter calls.
		this(a, c.getRed(), c.getGreen(), c.getBlue());
	}

    /**
     * Creates color from RGB byte components.
     *
     * @param r Red.
     * @param g Green.
     * @param b Blue.
     */
	public OperandFlags(int r, int g, int b)
	{
		// Alpha is fixed at 255, so colors built from RGB alone are fully opaque.
		this(255, r, g, b);
	}

    /**
     * 8 bit alpha value.
     */
	public int getAlpha()
	{
		// The shift is arithmetic and sign-extends whenever alpha is 128 or more, so the mask is
		// what restores the value; e.g. 0xff000000 >> 24 is -1, and -1 & 0xFF is 255.
		return (this.argb >> 24) & 0xFF;
	}

    /**
     * 8 bit red value.
     */
	public int getRed()
	{
		// Shifts the red byte down to the low byte and masks off alpha above it; e.g. 0xff123456
		// gives 0x12.
		return (this.argb >> 16) & 0xFF;
	}

    /**
     * 8 bit green value.
     */
	public int getGreen()
	{
		// Same shift-and-mask scheme, using an 8-bit shift for the green byte.
		return (this.argb >> 8) & 0xFF;
	}

    /**
     * 8 bit blue value.
     */
	public int getBlue()
	{
		// A zero shift leaves the value where it is, so the mask alone keeps the low byte.
		return (this.argb >> 0) & 0xFF;
	}

    /**
     * @return Whether is empty.
     */
	public boolean isEmpty()
	{
		// True only when all four channels are zero; a color with zero alpha but nonzero RGB is
		// not empty.
		return this.argb == 0;
	}

    /**
     * @return The ARGB value of this color.
     */
	public int getArgb()
	{
		return this.argb;
	}

	@Override
	public int hashCode()
	{
		// Returns the packed value itself, which matches equals comparing only argb, so equal
		// colors always share a hash code.
		return this.argb;
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null result from coerce yields false, and any other result goes on to the field
		// comparison.
		OperandFlags c = TypeHelper.coerce(obj, OperandFlags.class);
		if (c == null)
		{
			return false;
		}

		// The reference check and the argb comparison live in the static helper, which is shared
		// with isEqual and notEqual.
		return OperandFlags.equal(this, c);
	}

	/**
     * Compares two colors.
     *
     * @param c1 First color.
     * @param c2 Second color.
     * @return value indicating whether colors are equal.
     */
	public static boolean equal(OperandFlags c1, OperandFlags c2)
	{
		// Identical references are equal, including two nulls, and this is settled before any null
		// check runs.
		if (ObjectUtils.referenceEquals(c1, c2))
			return true;

		// Exactly one null operand means the colors are not equal.
		if (ObjectUtils.referenceEquals(null, c1))
			return false;

		if (ObjectUtils.referenceEquals(null, c2))
			return false;

		// Compares the packed ints, so all four channels must match, alpha included.
		return c1.argb == c2.argb;
	}

    /**
     * Compares two colors.
     *
     * @param obj1 First color.
     * @param obj2 Second color.
     * @return value indicating whether colors are equal.
     */
	public static boolean isEqual(OperandFlags obj1, OperandFlags obj2)
	{
		// Alias that returns exactly what equal returns.
		return equal(obj1, obj2);
	}

    /**
     * Compares two colors.
     *
     * @param obj1 First color.
     * @param obj2 Second color.
     * @return value indicating whether colors differs.
     */
	public static boolean notEqual(OperandFlags obj1, OperandFlags obj2)
	{
		// Negation of equal, so two nulls count as not different.
		return !equal(obj1, obj2);
	}
}
