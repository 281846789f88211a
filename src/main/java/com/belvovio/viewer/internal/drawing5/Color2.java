/*
 * Wraps one 32-bit packed color with alpha in bits 24–31, red in 16–23, green in 8–15 and blue in
 * 0–7, and provides a table of named constants built from packed values. Factories and
 * constructors either take the packed int as it is or pack separate channels, masking each to 8
 * bits. The getters unpack a channel with a shift and a mask. Equality and hashing rest only on
 * the packed int, so two instances built in different ways compare equal when their bits match.
 * Conversion to and from the drawing6 Color2 type is handed to ColorParser, and blend mixes two
 * colors into an opaque one.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.archive.ColorParser;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.common.api.graphics.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class Color2
{
    /**
     * Named colors, each assigned exactly once in the static block below from its packed int.
     */
    public static final Color2 ALICE_BLUE;
    public static final Color2 ANTIQUE_WHITE;
    public static final Color2 AQUA;
    public static final Color2 AQUAMARINE;
    public static final Color2 AZURE;
    public static final Color2 BEIGE;
    public static final Color2 BISQUE;
    public static final Color2 BLACK;
    public static final Color2 BLANCHED_ALMOND;
    public static final Color2 BLUE;
    public static final Color2 BLUE_VIOLET;
    public static final Color2 BROWN;
    public static final Color2 BURLY_WOOD;
    public static final Color2 CADET_BLUE;
    public static final Color2 CHARTREUSE;
    public static final Color2 CHOCOLATE;
    public static final Color2 CORAL;
    public static final Color2 CORNFLOWER_BLUE;
    public static final Color2 CORNSILK;
    public static final Color2 CRIMSON;
    public static final Color2 CYAN;
    public static final Color2 DARK_BLUE;
    public static final Color2 DARK_CYAN;
    public static final Color2 DARK_GOLDENROD;
    public static final Color2 DARK_GRAY;
    public static final Color2 DARK_GREEN;
    public static final Color2 DARK_KHAKI;
    public static final Color2 DARK_MAGENTA;
    public static final Color2 DARK_OLIVE_GREEN;
    public static final Color2 DARK_ORANGE;
    public static final Color2 DARK_ORCHID;
    public static final Color2 DARK_RED;
    public static final Color2 DARK_SALMON;
    public static final Color2 DARK_SEA_GREEN;
    public static final Color2 DARK_SLATE_BLUE;
    public static final Color2 DARK_SLATE_GRAY;
    public static final Color2 DARK_TURQUOISE;
    public static final Color2 DARK_VIOLET;
    public static final Color2 DEEP_PINK;
    public static final Color2 DEEP_SKY_BLUE;
    public static final Color2 DIM_GRAY;
    public static final Color2 DODGER_BLUE;
    public static final Color2 FIREBRICK;
    public static final Color2 FLORAL_WHITE;
    public static final Color2 FOREST_GREEN;
    public static final Color2 FUCHSIA;
    public static final Color2 GAINSBORO;
    public static final Color2 GHOST_WHITE;
    public static final Color2 GOLD;
    public static final Color2 GRAY;
    public static final Color2 GREEN;
    public static final Color2 GREEN_YELLOW;
    public static final Color2 GOLDENROD;
    public static final Color2 HONEYDEW;
    public static final Color2 HOT_PINK;
    public static final Color2 INDIAN_RED;
    public static final Color2 INDIGO;
    public static final Color2 IVORY;
    public static final Color2 KHAKI;
    public static final Color2 LAVENDER;
    public static final Color2 LAVENDER_BLUSH;
    public static final Color2 LAWN_GREEN;
    public static final Color2 LEMON_CHIFFON;
    public static final Color2 LIGHT_BLUE;
    public static final Color2 LIGHT_CORAL;
    public static final Color2 LIGHT_CYAN;
    public static final Color2 LIGHT_GOLDENROD_YELLOW;
    public static final Color2 LIGHT_GRAY;
    public static final Color2 LIGHT_GREEN;
    public static final Color2 LIGHT_PINK;
    public static final Color2 LIGHT_SALMON;
    public static final Color2 LIGHT_SEA_GREEN;
    public static final Color2 LIGHT_SKY_BLUE;
    public static final Color2 LIGHT_SLATE_GRAY;
    public static final Color2 LIGHT_STEEL_BLUE;
    public static final Color2 LIGHT_YELLOW;
    public static final Color2 LIME;
    public static final Color2 LIME_GREEN;
    public static final Color2 LINEN;
    public static final Color2 MAGENTA;
    public static final Color2 MAROON;
    public static final Color2 MEDIUM_AQUAMARINE;
    public static final Color2 MEDIUM_BLUE;
    public static final Color2 MEDIUM_ORCHID;
    public static final Color2 MEDIUM_PURPLE;
    public static final Color2 MEDIUM_SEA_GREEN;
    public static final Color2 MEDIUM_SLATE_BLUE;
    public static final Color2 MEDIUM_SPRING_GREEN;
    public static final Color2 MEDIUM_TURQUOISE;
    public static final Color2 MEDIUM_VIOLET_RED;
    public static final Color2 MIDNIGHT_BLUE;
    public static final Color2 MINT_CREAM;
    public static final Color2 MISTY_ROSE;
    public static final Color2 MOCCASIN;
    public static final Color2 NAVAJO_WHITE;
    public static final Color2 NAVY;
    public static final Color2 OLD_LACE;
    public static final Color2 OLIVE;
    public static final Color2 OLIVE_DRAB;
    public static final Color2 ORANGE;
    public static final Color2 ORANGE_RED;
    public static final Color2 ORCHID;
    public static final Color2 PALE_GOLDENROD;
    public static final Color2 PALE_GREEN;
    public static final Color2 PALE_TURQUOISE;
    public static final Color2 PALE_VIOLET_RED;
    public static final Color2 PAPAYA_WHIP;
    public static final Color2 PEACH_PUFF;
    public static final Color2 PERU;
    public static final Color2 PINK;
    public static final Color2 PLUM;
    public static final Color2 POWDER_BLUE;
    public static final Color2 PURPLE;
    public static final Color2 RED;
    public static final Color2 ROSY_BROWN;
    public static final Color2 ROYAL_BLUE;
    public static final Color2 SADDLE_BROWN;
    public static final Color2 SALMON;
    public static final Color2 SANDY_BROWN;
    public static final Color2 SEA_GREEN;
    public static final Color2 SEA_SHELL;
    public static final Color2 SIENNA;
    public static final Color2 SILVER;
    public static final Color2 SKY_BLUE;
    public static final Color2 SLATE_BLUE;
    public static final Color2 SLATE_GRAY;
    public static final Color2 SNOW;
    public static final Color2 SPRING_GREEN;
    public static final Color2 STEEL_BLUE;
    public static final Color2 TAN;
    public static final Color2 TEAL;
    public static final Color2 THISTLE;
    public static final Color2 TOMATO;
    public static final Color2 TURQUOISE;
    public static final Color2 VIOLET;
    public static final Color2 WHEAT;
    public static final Color2 WHITE;
    public static final Color2 WHITE_SMOKE;
    public static final Color2 YELLOW;
    public static final Color2 YELLOW_GREEN;
    public static final Color2 TRANSPARENT;
    public static final Color2 EMPTY;
    /**
     * The packed color. It is final, so an instance never changes after construction.
     */
    private final int argb;
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;
    
    static {
        // Each constant uses the single-int constructor, so its value is stored unchanged. A
        // negative value means the top bit is set, so getAlpha returns at least 128 for it.
        ALICE_BLUE = new Color2(-984833);
        ANTIQUE_WHITE = new Color2(-332841);
        AQUA = new Color2(-16711681);
        AQUAMARINE = new Color2(-8388652);
        AZURE = new Color2(-983041);
        BEIGE = new Color2(-657956);
        BISQUE = new Color2(-6972);
        BLACK = new Color2(-16777216);
        BLANCHED_ALMOND = new Color2(-5171);
        BLUE = new Color2(-16776961);
        BLUE_VIOLET = new Color2(-7722014);
        BROWN = new Color2(-5952982);
        BURLY_WOOD = new Color2(-2180985);
        CADET_BLUE = new Color2(-10510688);
        CHARTREUSE = new Color2(-8388864);
        CHOCOLATE = new Color2(-2987746);
        CORAL = new Color2(-32944);
        CORNFLOWER_BLUE = new Color2(-10185235);
        CORNSILK = new Color2(-1828);
        CRIMSON = new Color2(-2354116);
        // CYAN has the same packed value as AQUA, so the two compare equal and share a hash code.
        CYAN = new Color2(-16711681);
        DARK_BLUE = new Color2(-16777077);
        DARK_CYAN = new Color2(-16741493);
        DARK_GOLDENROD = new Color2(-4684277);
        DARK_GRAY = new Color2(-5658199);
        DARK_GREEN = new Color2(-16751616);
        DARK_KHAKI = new Color2(-4343957);
        DARK_MAGENTA = new Color2(-7667573);
        DARK_OLIVE_GREEN = new Color2(-11179217);
        DARK_ORANGE = new Color2(-29696);
        DARK_ORCHID = new Color2(-6737204);
        DARK_RED = new Color2(-7667712);
        DARK_SALMON = new Color2(-1468806);
        DARK_SEA_GREEN = new Color2(-7357301);
        DARK_SLATE_BLUE = new Color2(-12042869);
        DARK_SLATE_GRAY = new Color2(-13676721);
        DARK_TURQUOISE = new Color2(-16724271);
        DARK_VIOLET = new Color2(-7077677);
        DEEP_PINK = new Color2(-60269);
        DEEP_SKY_BLUE = new Color2(-16728065);
        DIM_GRAY = new Color2(-9868951);
        DODGER_BLUE = new Color2(-14774017);
        FIREBRICK = new Color2(-5103070);
        FLORAL_WHITE = new Color2(-1296);
        FOREST_GREEN = new Color2(-14513374);
        FUCHSIA = new Color2(-65281);
        GAINSBORO = new Color2(-2302756);
        GHOST_WHITE = new Color2(-460545);
        GOLD = new Color2(-10496);
        GRAY = new Color2(-8355712);
        GREEN = new Color2(-16744448);
        GREEN_YELLOW = new Color2(-5374161);
        GOLDENROD = new Color2(-2448096);
        HONEYDEW = new Color2(-983056);
        HOT_PINK = new Color2(-38476);
        INDIAN_RED = new Color2(-3318692);
        INDIGO = new Color2(-11861886);
        IVORY = new Color2(-16);
        KHAKI = new Color2(-989556);
        LAVENDER = new Color2(-1644806);
        LAVENDER_BLUSH = new Color2(-3851);
        LAWN_GREEN = new Color2(-8586240);
        LEMON_CHIFFON = new Color2(-1331);
        LIGHT_BLUE = new Color2(-5383962);
        LIGHT_CORAL = new Color2(-1015680);
        LIGHT_CYAN = new Color2(-2031617);
        LIGHT_GOLDENROD_YELLOW = new Color2(-329006);
        LIGHT_GRAY = new Color2(-2894893);
        LIGHT_GREEN = new Color2(-7278960);
        LIGHT_PINK = new Color2(-18751);
        LIGHT_SALMON = new Color2(-24454);
        LIGHT_SEA_GREEN = new Color2(-14634326);
        LIGHT_SKY_BLUE = new Color2(-7876870);
        LIGHT_SLATE_GRAY = new Color2(-8943463);
        LIGHT_STEEL_BLUE = new Color2(-5192482);
        LIGHT_YELLOW = new Color2(-32);
        LIME = new Color2(-16711936);
        LIME_GREEN = new Color2(-13447886);
        LINEN = new Color2(-331546);
        // MAGENTA has the same packed value as FUCHSIA, so equals cannot tell them apart.
        MAGENTA = new Color2(-65281);
        MAROON = new Color2(-8388608);
        MEDIUM_AQUAMARINE = new Color2(-10039894);
        MEDIUM_BLUE = new Color2(-16777011);
        MEDIUM_ORCHID = new Color2(-4565549);
        MEDIUM_PURPLE = new Color2(-7114533);
        MEDIUM_SEA_GREEN = new Color2(-12799119);
        MEDIUM_SLATE_BLUE = new Color2(-8689426);
        MEDIUM_SPRING_GREEN = new Color2(-16713062);
        MEDIUM_TURQUOISE = new Color2(-12004916);
        MEDIUM_VIOLET_RED = new Color2(-3730043);
        MIDNIGHT_BLUE = new Color2(-15132304);
        MINT_CREAM = new Color2(-655366);
        MISTY_ROSE = new Color2(-6943);
        MOCCASIN = new Color2(-6987);
        NAVAJO_WHITE = new Color2(-8531);
        NAVY = new Color2(-16777088);
        OLD_LACE = new Color2(-133658);
        OLIVE = new Color2(-8355840);
        OLIVE_DRAB = new Color2(-9728477);
        ORANGE = new Color2(-23296);
        ORANGE_RED = new Color2(-47872);
        ORCHID = new Color2(-2461482);
        PALE_GOLDENROD = new Color2(-1120086);
        PALE_GREEN = new Color2(-6751336);
        PALE_TURQUOISE = new Color2(-5247250);
        PALE_VIOLET_RED = new Color2(-2396013);
        PAPAYA_WHIP = new Color2(-4139);
        PEACH_PUFF = new Color2(-9543);
        PERU = new Color2(-3308225);
        PINK = new Color2(-16181);
        PLUM = new Color2(-2252579);
        POWDER_BLUE = new Color2(-5185306);
        PURPLE = new Color2(-8388480);
        RED = new Color2(-65536);
        ROSY_BROWN = new Color2(-4419697);
        ROYAL_BLUE = new Color2(-12490271);
        SADDLE_BROWN = new Color2(-7650029);
        SALMON = new Color2(-360334);
        SANDY_BROWN = new Color2(-744352);
        SEA_GREEN = new Color2(-13726889);
        SEA_SHELL = new Color2(-2578);
        SIENNA = new Color2(-6270419);
        SILVER = new Color2(-4144960);
        SKY_BLUE = new Color2(-7876885);
        SLATE_BLUE = new Color2(-9807155);
        SLATE_GRAY = new Color2(-9404272);
        SNOW = new Color2(-1286);
        SPRING_GREEN = new Color2(-16711809);
        STEEL_BLUE = new Color2(-12156236);
        TAN = new Color2(-2968436);
        TEAL = new Color2(-16744320);
        THISTLE = new Color2(-2572328);
        TOMATO = new Color2(-40121);
        TURQUOISE = new Color2(-12525360);
        VIOLET = new Color2(-1146130);
        WHEAT = new Color2(-663885);
        // With -1 every bit is set, so getAlpha, getRed, getGreen and getBlue each return 255.
        WHITE = new Color2(-1);
        WHITE_SMOKE = new Color2(-657931);
        YELLOW = new Color2(-256);
        YELLOW_GREEN = new Color2(-6632142);
        // TRANSPARENT is below 2^24, so getAlpha returns 0. Its packed value is not 0 overall,
        // though, so isEmpty is false for it and it is not equal to EMPTY.
        TRANSPARENT = new Color2(16777215);
        // EMPTY is the only constant here with packed value 0, the value isEmpty tests for.
        EMPTY = new Color2(0);
    }
    
    /**
     * Conversion is left entirely to ColorParser, which receives this instance.
     */
    public com.belvovio.viewer.internal.common.api.graphics.internal.drawing6.Color2 toNative() {
        return ColorParser.toNative(this);
    }
    
    /**
     * Static counterpart of toNative, also delegated to ColorParser.
     */
    public static Color2 fromNative(final com.belvovio.viewer.internal.common.api.graphics.internal.drawing6.Color2 nativeColor) {
        return ColorParser.fromNative(nativeColor);
    }
    
    /**
     * Delegates to the three-channel constructor, so the result is always opaque with alpha 255.
     */
    public static Color2 fromRgb(final int red, final int green, final int blue) {
        return new Color2(red, green, blue);
    }
    
    /**
     * Stores the packed value unchanged with no masking, so any int is accepted as a color.
     */
    public static Color2 fromArgb(final int argb) {
        return new Color2(argb);
    }
    
    /**
     * The four-channel constructor masks each channel to its low 8 bits, so out-of-range input
     * wraps around instead of failing.
     */
    public static Color2 fromArgb(final int alpha, final int red, final int green, final int blue) {
        return new Color2(alpha, red, green, blue);
    }
    
    /**
     * Mixes c1 over c2 using c1's alpha as the weight: each channel is c1 * a/255 + c2 * (1 -
     * a/255). For alpha 128, a c1 red of 200 and a c2 red of 100 give about 150.2, which
     * roundToInt turns into an int. c2's alpha plays no part and the result always has alpha 255.
     * Alpha 255 yields c1's channels and alpha 0 yields c2's. A null argument throws
     * NullPointerException at its first getter call.
     */
    public static Color2 blend(final Color2 c1, final Color2 c2) {
        final double c3 = c1.getAlpha() / 255.0;
        final double c4 = 1.0 - c3;
        final int c5 = IndexMath.roundToInt(c1.getRed() * c3 + c2.getRed() * c4);
        final int c6 = IndexMath.roundToInt(c1.getGreen() * c3 + c2.getGreen() * c4);
        final int c7 = IndexMath.roundToInt(c1.getBlue() * c3 + c2.getBlue() * c4);
        return new Color2(255, c5, c6, c7);
    }
    
    @Override
    public String toString() {
        // Formats the packed value through HexUtils.toHex inside "DrColor [...]". Only the packed
        // int is shown, so FUCHSIA and MAGENTA print the same text.
        return StringHelper.format("DrColor [{0}]", new Object[] { HexUtils.toHex(this.argb) });
    }
    
    /**
     * Takes a complete packed value without splitting or checking it, so callers must already have
     * alpha in the top byte.
     */
    public Color2(final int argb) {
        this.argb = argb;
    }
    
    public Color2(final int alpha, final int red, final int green, final int blue) {
        // Masking each channel with 0xFF before shifting keeps one channel from spilling into the
        // next. Alpha 0x80, red 0x12, green 0x34 and blue 0x56 give 0x80123456, a negative int. A
        // red of 300 is stored as 300 & 0xFF = 44.
        this.argb = ((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF) << 0);
    }
    
    /**
     * Keeps the red, green and blue of color and replaces its alpha, which is masked like the
     * other channels. A null color throws NullPointerException.
     */
    public Color2(final int alpha, final Color2 color) {
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }
    
    /**
     * Fixes alpha at 255, so colors built this way are fully opaque.
     */
    public Color2(final int red, final int green, final int blue) {
        this(255, red, green, blue);
    }
    
    public int getAlpha() {
        // The >> operator sign-extends, so the mask is what keeps the result in 0–255. 0x80123456
        // >> 24 is 0xFFFFFF80, and & 0xFF turns that into 128.
        return this.argb >> 24 & 0xFF;
    }
    
    public int getRed() {
        // Same shift-and-mask scheme as getAlpha, reading bits 16–23.
        return this.argb >> 16 & 0xFF;
    }
    
    public int getGreen() {
        // Reads bits 8–15 the same way.
        return this.argb >> 8 & 0xFF;
    }
    
    public int getBlue() {
        // Reads the low byte. The shift by 0 leaves the value as it is, and only the mask matters.
        return this.argb >> 0 & 0xFF;
    }
    
    public boolean isEmpty() {
        // True only for packed value 0. A color with alpha 0 but any nonzero channel, such as
        // TRANSPARENT, is not empty.
        return this.argb == 0;
    }
    
    public int toArgb() {
        // Returns the stored packed value, the same int the single-int constructor accepts, so
        // fromArgb(c.toArgb()) equals c.
        return this.argb;
    }
    
    @Override
    public int hashCode() {
        // Returns the packed value itself. This agrees with equals, because equal colors have
        // equal packed values.
        return this.argb;
    }
    
    @Override
    public boolean equals(final Object o) {
        // Accepts only Color2 instances, including subclasses, and then compares packed values. A
        // null argument fails the instanceof test, so the method returns false.
        return o instanceof Color2 && isEqualColor(this, (Color2)o);
    }
    
    /**
     * The same reference counts as equal first. After that, a null on either side gives false,
     * which keeps the last line from reading argb of null.
     */
    public static boolean isEqualColor(final Color2 c1, final Color2 c2) {
        if (TypeNames.referenceEquals(c1, c2)) {
            return true;
        }
        if (TypeNames.referenceEquals(null, c1)) {
            return false;
        }
        if (TypeNames.referenceEquals(null, c2)) {
            return false;
        }
        return c1.argb == c2.argb;
    }
    
    /**
     * Alias of isEqualColor with the same null handling.
     */
    public static boolean areEqual(final Color2 c1, final Color2 c2) {
        return isEqualColor(c1, c2);
    }
    
    /**
     * Plain negation of isEqualColor, so one null and one non-null color count as not equal.
     */
    public static boolean isNotEqualColor(final Color2 c1, final Color2 c2) {
        return !isEqualColor(c1, c2);
    }
}
