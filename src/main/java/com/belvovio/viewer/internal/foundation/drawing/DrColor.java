/*
 * Represents a color as one packed 32-bit int, with alpha in the top byte followed by red, green
 * and blue, and offers factories, channel getters, alpha blending, value-based equality and a set
 * of named constants. Every constructor ends by assigning the single final argb field, either
 * taking the value as-is or assembling it from masked channel bytes, and no method changes it
 * afterwards. The nested ColorNames class fills a name-to-color dictionary from the constants in
 * its static initializer, derives the reverse dictionary from it, and resolves names with EMPTY as
 * the fallback. Conversion to and from Color2 is delegated to ColorConverter.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Instances compare and hash by their packed value alone, so two separately built objects with the
 * same channels are interchangeable as dictionary keys.
 */
public class DrColor {

    /**
     * Passes the whole object to ColorConverter.toNative, while the reverse direction in
     * fromNativeColor hands over only the packed int from Color2.getArgb.
     */
    public Color2 toNativeColor() {
        return ColorConverter.toNative(this);
    }

    /**
     * The argument must not be null, because getArgb is called on it directly and Java throws
     * NullPointerException before ColorConverter is reached.
     */
    public static DrColor fromNativeColor(Color2 color) {
        return ColorConverter.fromNative(color.getArgb());
    }

    /**
     * Despite its name this overload takes no alpha and yields an opaque color, because
     * DrColor(int, int, int) supplies 255; each channel is masked to its low byte, so 256 wraps to
     * 0 rather than clamping to 255.
     */
    public static DrColor fromArgb(int r, int g, int b) {
        return new DrColor(r, g, b);
    }

    /**
     * Arguments are in alpha, red, green, blue order, matching the byte order of the packed value.
     */
    public static DrColor fromArgb(int a, int r, int g, int b) {
        return new DrColor(a, r, g, b);
    }

    /**
     * Composites foreColor over backColor channel by channel, weighting each by the fore alpha and
     * its complement; only the fore alpha is read, and the back color's own alpha has no effect on
     * the result.
     */
    public static DrColor alphaBlend(DrColor foreColor, DrColor backColor) {
        // Maps the 0..255 alpha byte onto 0.0..1.0, and backAlpha is its complement, so the two
        // weights always add up to 1 and each blended channel stays within 0..255.
        double foreAlpha = foreColor.getA() / 255.0;
        double backAlpha = 1 - foreAlpha;
        // Example: fore red 255 at alpha 128 over back red 0 gives foreAlpha 128/255 ≈ 0.502 and
        // red = round(255 × 0.502 + 0 × 0.498) = 128; at fore alpha 0 the back channel passes
        // through unchanged.
        int red = (int) MathHelper.round(foreColor.getR() * foreAlpha + backColor.getR() * backAlpha);
        int green = (int) MathHelper.round(foreColor.getG() * foreAlpha + backColor.getG() * backAlpha);
        int blue = (int) MathHelper.round(foreColor.getB() * foreAlpha + backColor.getB() * backAlpha);
        // The blend result is always fully opaque, whatever alpha either input had.
        return new DrColor(255, red, green, blue);
    }

    @Override
    public String toString() {
        // Shows the packed value through ValueFormatter.formatIntHex8Upper, so two colors that
        // print the same are equal under equals.
        return StringHelper.format("DrColor [{0}]", ValueFormatter.formatIntHex8Upper(argb));
    }

    /**
     * Each constant is written as 0xAARRGGBB and stored unchanged by DrColor(int); a leading FF
     * byte gives alpha 255.
     */
    public static final DrColor ALICE_BLUE = new DrColor(0xFFF0F8FF);
    public static final DrColor ANTIQUE_WHITE = new DrColor(0xFFFAEBD7);
    /**
     * AQUA holds the same packed value as CYAN, so AQUA.equals(CYAN) is true and both hash alike
     * even though they are separate objects.
     */
    public static final DrColor AQUA = new DrColor(0xFF00FFFF);
    public static final DrColor AQUAMARINE = new DrColor(0xFF7FFFD4);
    public static final DrColor AZURE = new DrColor(0xFFF0FFFF);
    public static final DrColor BEIGE = new DrColor(0xFFF5F5DC);
    public static final DrColor BISQUE = new DrColor(0xFFFFE4C4);
    public static final DrColor BLACK = new DrColor(0xFF000000);
    public static final DrColor BLANCHED_ALMOND = new DrColor(0xFFFFEBCD);
    public static final DrColor BLUE = new DrColor(0xFF0000FF);
    public static final DrColor BLUE_VIOLET = new DrColor(0xFF8A2BE2);
    public static final DrColor BROWN = new DrColor(0xFFA52A2A);
    public static final DrColor BURLY_WOOD = new DrColor(0xFFDEB887);
    public static final DrColor CADET_BLUE = new DrColor(0xFF5F9EA0);
    public static final DrColor CHARTREUSE = new DrColor(0xFF7FFF00);
    public static final DrColor CHOCOLATE = new DrColor(0xFFD2691E);
    public static final DrColor CORAL = new DrColor(0xFFFF7F50);
    public static final DrColor CORNFLOWER_BLUE = new DrColor(0xFF6495ED);
    public static final DrColor CORNSILK = new DrColor(0xFFFFF8DC);
    public static final DrColor CRIMSON = new DrColor(0xFFDC143C);
    public static final DrColor CYAN = new DrColor(0xFF00FFFF);
    public static final DrColor DARK_BLUE = new DrColor(0xFF00008B);
    public static final DrColor DARK_CYAN = new DrColor(0xFF008B8B);
    public static final DrColor DARK_GOLDENROD = new DrColor(0xFFB8860B);
    public static final DrColor DARK_GRAY = new DrColor(0xFFA9A9A9);
    public static final DrColor DARK_GREEN = new DrColor(0xFF006400);
    public static final DrColor DARK_KHAKI = new DrColor(0xFFBDB76B);
    public static final DrColor DARK_MAGENTA = new DrColor(0xFF8B008B);
    public static final DrColor DARK_OLIVE_GREEN = new DrColor(0xFF556B2F);
    public static final DrColor DARK_ORANGE = new DrColor(0xFFFF8C00);
    public static final DrColor DARK_ORCHID = new DrColor(0xFF9932CC);
    public static final DrColor DARK_RED = new DrColor(0xFF8B0000);
    public static final DrColor DARK_SALMON = new DrColor(0xFFE9967A);
    public static final DrColor DARK_SEA_GREEN = new DrColor(0xFF8FBC8B);
    public static final DrColor DARK_SLATE_BLUE = new DrColor(0xFF483D8B);
    public static final DrColor DARK_SLATE_GRAY = new DrColor(0xFF2F4F4F);
    public static final DrColor DARK_TURQUOISE = new DrColor(0xFF00CED1);
    public static final DrColor DARK_VIOLET = new DrColor(0xFF9400D3);
    public static final DrColor DEEP_PINK = new DrColor(0xFFFF1493);
    public static final DrColor DEEP_SKY_BLUE = new DrColor(0xFF00BFFF);
    public static final DrColor DIM_GRAY = new DrColor(0xFF696969);
    public static final DrColor DODGER_BLUE = new DrColor(0xFF1E90FF);
    public static final DrColor FIREBRICK = new DrColor(0xFFB22222);
    public static final DrColor FLORAL_WHITE = new DrColor(0xFFFFFAF0);
    public static final DrColor FOREST_GREEN = new DrColor(0xFF228B22);
    /**
     * FUCHSIA holds the same packed value as MAGENTA, so the two compare equal.
     */
    public static final DrColor FUCHSIA = new DrColor(0xFFFF00FF);
    public static final DrColor GAINSBORO = new DrColor(0xFFDCDCDC);
    public static final DrColor GHOST_WHITE = new DrColor(0xFFF8F8FF);
    public static final DrColor GOLD = new DrColor(0xFFFFD700);
    public static final DrColor GRAY = new DrColor(0xFF808080);
    public static final DrColor GREEN = new DrColor(0xFF008000);
    public static final DrColor GREEN_YELLOW = new DrColor(0xFFADFF2F);
    public static final DrColor GOLDENROD = new DrColor(0xFFDAA520);
    public static final DrColor HONEYDEW = new DrColor(0xFFF0FFF0);
    public static final DrColor HOT_PINK = new DrColor(0xFFFF69B4);
    public static final DrColor INDIAN_RED = new DrColor(0xFFCD5C5C);
    public static final DrColor INDIGO = new DrColor(0xFF4B0082);
    public static final DrColor IVORY = new DrColor(0xFFFFFFF0);
    public static final DrColor KHAKI = new DrColor(0xFFF0E68C);
    public static final DrColor LAVENDER = new DrColor(0xFFE6E6FA);
    public static final DrColor LAVENDER_BLUSH = new DrColor(0xFFFFF0F5);
    public static final DrColor LAWN_GREEN = new DrColor(0xFF7CFC00);
    public static final DrColor LEMON_CHIFFON = new DrColor(0xFFFFFACD);
    public static final DrColor LIGHT_BLUE = new DrColor(0xFFADD8E6);
    public static final DrColor LIGHT_CORAL = new DrColor(0xFFF08080);
    public static final DrColor LIGHT_CYAN = new DrColor(0xFFE0FFFF);
    public static final DrColor LIGHT_GOLDENROD_YELLOW = new DrColor(0xFFFAFAD2);
    public static final DrColor LIGHT_GRAY = new DrColor(0xFFD3D3D3);
    public static final DrColor LIGHT_GREEN = new DrColor(0xFF90EE90);
    public static final DrColor LIGHT_PINK = new DrColor(0xFFFFB6C1);
    public static final DrColor LIGHT_SALMON = new DrColor(0xFFFFA07A);
    public static final DrColor LIGHT_SEA_GREEN = new DrColor(0xFF20B2AA);
    public static final DrColor LIGHT_SKY_BLUE = new DrColor(0xFF87CEFA);
    public static final DrColor LIGHT_SLATE_GRAY = new DrColor(0xFF778899);
    public static final DrColor LIGHT_STEEL_BLUE = new DrColor(0xFFB0C4DE);
    public static final DrColor LIGHT_YELLOW = new DrColor(0xFFFFFFE0);
    public static final DrColor LIME = new DrColor(0xFF00FF00);
    public static final DrColor LIME_GREEN = new DrColor(0xFF32CD32);
    public static final DrColor LINEN = new DrColor(0xFFFAF0E6);
    public static final DrColor MAGENTA = new DrColor(0xFFFF00FF);
    public static final DrColor MAROON = new DrColor(0xFF800000);
    public static final DrColor MEDIUM_AQUAMARINE = new DrColor(0xFF66CDAA);
    public static final DrColor MEDIUM_BLUE = new DrColor(0xFF0000CD);
    public static final DrColor MEDIUM_ORCHID = new DrColor(0xFFBA55D3);
    public static final DrColor MEDIUM_PURPLE = new DrColor(0xFF9370DB);
    public static final DrColor MEDIUM_SEA_GREEN = new DrColor(0xFF3CB371);
    public static final DrColor MEDIUM_SLATE_BLUE = new DrColor(0xFF7B68EE);
    public static final DrColor MEDIUM_SPRING_GREEN = new DrColor(0xFF00FA9A);
    public static final DrColor MEDIUM_TURQUOISE = new DrColor(0xFF48D1CC);
    public static final DrColor MEDIUM_VIOLET_RED = new DrColor(0xFFC71585);
    public static final DrColor MIDNIGHT_BLUE = new DrColor(0xFF191970);
    public static final DrColor MINT_CREAM = new DrColor(0xFFF5FFFA);
    public static final DrColor MISTY_ROSE = new DrColor(0xFFFFE4E1);
    public static final DrColor MOCCASIN = new DrColor(0xFFFFE4B5);
    public static final DrColor NAVAJO_WHITE = new DrColor(0xFFFFDEAD);
    public static final DrColor NAVY = new DrColor(0xFF000080);
    public static final DrColor OLD_LACE = new DrColor(0xFFFDF5E6);
    public static final DrColor OLIVE = new DrColor(0xFF808000);
    public static final DrColor OLIVE_DRAB = new DrColor(0xFF6B8E23);
    public static final DrColor ORANGE = new DrColor(0xFFFFA500);
    public static final DrColor ORANGE_RED = new DrColor(0xFFFF4500);
    public static final DrColor ORCHID = new DrColor(0xFFDA70D6);
    public static final DrColor PALE_GOLDENROD = new DrColor(0xFFEEE8AA);
    public static final DrColor PALE_GREEN = new DrColor(0xFF98FB98);
    public static final DrColor PALE_TURQUOISE = new DrColor(0xFFAFEEEE);
    public static final DrColor PALE_VIOLET_RED = new DrColor(0xFFDB7093);
    public static final DrColor PAPAYA_WHIP = new DrColor(0xFFFFEFD5);
    public static final DrColor PEACH_PUFF = new DrColor(0xFFFFDAB9);
    public static final DrColor PERU = new DrColor(0xFFCD853F);
    public static final DrColor PINK = new DrColor(0xFFFFC0CB);
    public static final DrColor PLUM = new DrColor(0xFFDDA0DD);
    public static final DrColor POWDER_BLUE = new DrColor(0xFFB0E0E6);
    public static final DrColor PURPLE = new DrColor(0xFF800080);
    public static final DrColor RED = new DrColor(0xFFFF0000);
    public static final DrColor ROSY_BROWN = new DrColor(0xFFBC8F8F);
    public static final DrColor ROYAL_BLUE = new DrColor(0xFF4169E1);
    public static final DrColor SADDLE_BROWN = new DrColor(0xFF8B4513);
    public static final DrColor SALMON = new DrColor(0xFFFA8072);
    public static final DrColor SANDY_BROWN = new DrColor(0xFFF4A460);
    public static final DrColor SEA_GREEN = new DrColor(0xFF2E8B57);
    public static final DrColor SEA_SHELL = new DrColor(0xFFFFF5EE);
    public static final DrColor SIENNA = new DrColor(0xFFA0522D);
    public static final DrColor SILVER = new DrColor(0xFFC0C0C0);
    public static final DrColor SKY_BLUE = new DrColor(0xFF87CEEB);
    public static final DrColor SLATE_BLUE = new DrColor(0xFF6A5ACD);
    public static final DrColor SLATE_GRAY = new DrColor(0xFF708090);
    public static final DrColor SNOW = new DrColor(0xFFFFFAFA);
    public static final DrColor SPRING_GREEN = new DrColor(0xFF00FF7F);
    public static final DrColor STEEL_BLUE = new DrColor(0xFF4682B4);
    public static final DrColor TAN = new DrColor(0xFFD2B48C);
    public static final DrColor TEAL = new DrColor(0xFF008080);
    public static final DrColor THISTLE = new DrColor(0xFFD8BFD8);
    public static final DrColor TOMATO = new DrColor(0xFFFF6347);
    public static final DrColor TURQUOISE = new DrColor(0xFF40E0D0);
    public static final DrColor VIOLET = new DrColor(0xFFEE82EE);
    public static final DrColor WHEAT = new DrColor(0xFFF5DEB3);
    public static final DrColor WHITE = new DrColor(0xFFFFFFFF);
    public static final DrColor WHITE_SMOKE = new DrColor(0xFFF5F5F5);
    public static final DrColor YELLOW = new DrColor(0xFFFFFF00);
    public static final DrColor YELLOW_GREEN = new DrColor(0xFF9ACD32);
    /**
     * TRANSPARENT has alpha 0 but nonzero color bytes, so isEmpty returns false for it, unlike
     * EMPTY.
     */
    public static final DrColor TRANSPARENT = new DrColor(0x00FFFFFF);
    /**
     * EMPTY is the all-zero value and is what ColorNames.fromName returns for a name it does not
     * know.
     */
    public static final DrColor EMPTY = new DrColor(0x00000000);

    /**
     * The only instance state: bits 24..31 are alpha, 16..23 red, 8..15 green and 0..7 blue. It is
     * negative whenever alpha is 128 or more, because the top bit is set.
     */
    private final int argb;

    /**
     * Bit offsets of each channel byte within argb, shared by the packing constructor and the four
     * getters so both use the same layout.
     */
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;

    /**
     * Stores the value without masking or checks, so every int is accepted, negative ones
     * included, and the channels are read back from its four bytes.
     */
    public DrColor(int argb) {
        this.argb = argb;
    }

    public DrColor(int a, int r, int g, int b) {
        // Masking each argument to its low byte keeps it from spilling into a neighbouring
        // channel; for example r = 300 becomes 300 & 0xFF = 44 and r = -1 becomes 255.
        a = (a & 0xFF) << ALPHA_SHIFT;
        r = (r & 0xFF) << RED_SHIFT;
        g = (g & 0xFF) << GREEN_SHIFT;
        b = (b & 0xFF) << BLUE_SHIFT;
        // The four shifted bytes occupy disjoint bit ranges, so OR merges them without carries;
        // for example a=255, r=16, g=32, b=48 yields 0xFF102030.
        this.argb = a | r | g | b;
    }

    /**
     * Keeps the RGB of color and replaces only its alpha, which is masked like any other channel;
     * new DrColor(128, RED) yields 0x80FF0000. color must not be null.
     */
    public DrColor(int newAlpha, DrColor color) {
        this(newAlpha, color.getR(), color.getG(), color.getB());
    }

    /**
     * Opaque shortcut that fixes alpha at 255 and delegates the masking and packing to the
     * four-argument constructor.
     */
    public DrColor(int r, int g, int b) {
        this(255, r, g, b);
    }

    public int getA() {
        // The right shift is arithmetic and copies the sign bit, so 0xFF000000 >> 24 is -1; the &
        // 0xFF mask turns that back into 255. The other getters use the same mask to drop higher
        // channels.
        return (argb >> ALPHA_SHIFT) & 0xFF;
    }

    public int getR() {
        return (argb >> RED_SHIFT) & 0xFF;
    }

    public int getG() {
        return (argb >> GREEN_SHIFT) & 0xFF;
    }

    public int getB() {
        return (argb >> BLUE_SHIFT) & 0xFF;
    }

    /**
     * True only for a packed value of zero, such as EMPTY or fromArgb(0, 0, 0, 0); a transparent
     * color with nonzero RGB bytes is not empty.
     */
    public boolean isEmpty() {
        return argb == 0;
    }

    public int toArgb() {
        return argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        // Any argument that tryCast does not give back as a DrColor makes the result false;
        // otherwise the comparison is left to the static overload.
        DrColor color = TypeHelper.tryCast(obj, DrColor.class);
        if (color == null)
            return false;
        else
            return equals(this, color);
    }

    /**
     * Null-tolerant comparison: the same reference, including two nulls, gives true; exactly one
     * null gives false; two non-null colors are equal when their packed values match, alpha
     * included.
     */
    public static boolean equals(DrColor a, DrColor b) {
        if (ObjectHelper.referenceEquals(a, b))
            return true;
        if (ObjectHelper.referenceEquals(null, a))
            return false;
        if (ObjectHelper.referenceEquals(null, b))
            return false;
        return a.argb == b.argb;
    }

    /**
     * Static form of ==, routed through equals so it compares values rather than references and
     * accepts null on either side.
     */
    public static boolean op_Equality(DrColor a, DrColor b) {
        return equals(a, b);
    }

    /**
     * Exact negation of op_Equality, so a null and a non-null color count as unequal.
     */
    public static boolean op_Inequality(DrColor a, DrColor b) {
        return !equals(a, b);
    }

    /**
     * Resolves color names to DrColor constants. The static initializer runs once, on the first
     * use of this nested class, and by then the DrColor constants it reads have been initialized.
     */
    public static class ColorNames {

        /**
         * Maps each name spelling to its constant; it is filled only in the static initializer and
         * read by fromName.
         */
        private static final IDictionary<String, DrColor> nameToColor = DictionaryFactory.create();
        /**
         * Reverse of nameToColor, keyed by DrColor, so lookups match on the packed value rather
         * than on object identity.
         */
        private static final IDictionary<DrColor, String> colorToName = new Dictionary<>();

        static {
            // Empties the freshly created dictionary before the entries below are added, so the
            // table holds exactly the names listed here.
            nameToColor.clear();
            nameToColor.addItem("AliceBlue", DrColor.ALICE_BLUE);
            nameToColor.addItem("AntiqueWhite", DrColor.ANTIQUE_WHITE);
            nameToColor.addItem("Aquamarine", DrColor.AQUAMARINE);
            nameToColor.addItem("Azure", DrColor.AZURE);
            nameToColor.addItem("Beige", DrColor.BEIGE);
            nameToColor.addItem("Bisque", DrColor.BISQUE);
            nameToColor.addItem("Black", DrColor.BLACK);
            nameToColor.addItem("BlanchedAlmond", DrColor.BLANCHED_ALMOND);
            nameToColor.addItem("Blue", DrColor.BLUE);
            nameToColor.addItem("BlueViolet", DrColor.BLUE_VIOLET);
            nameToColor.addItem("Brown", DrColor.BROWN);
            nameToColor.addItem("BurlyWood", DrColor.BURLY_WOOD);
            nameToColor.addItem("CadetBlue", DrColor.CADET_BLUE);
            nameToColor.addItem("Chartreuse", DrColor.CHARTREUSE);
            nameToColor.addItem("Chocolate", DrColor.CHOCOLATE);
            nameToColor.addItem("Coral", DrColor.CORAL);
            nameToColor.addItem("CornflowerBlue", DrColor.CORNFLOWER_BLUE);
            nameToColor.addItem("Cornsilk", DrColor.CORNSILK);
            nameToColor.addItem("Crimson", DrColor.CRIMSON);
            // Cyan is the only entry carrying the AQUA/CYAN value, so colorToName ends up with one
            // name for it rather than two colliding keys.
            nameToColor.addItem("Cyan", DrColor.CYAN);
            nameToColor.addItem("DeepPink", DrColor.DEEP_PINK);
            nameToColor.addItem("DeepSkyBlue", DrColor.DEEP_SKY_BLUE);
            nameToColor.addItem("DimGray", DrColor.DIM_GRAY);
            nameToColor.addItem("DarkBlue", DrColor.DARK_BLUE);
            nameToColor.addItem("DarkCyan", DrColor.DARK_CYAN);
            nameToColor.addItem("DarkGoldenrod", DrColor.DARK_GOLDENROD);
            nameToColor.addItem("DarkGray", DrColor.DARK_GRAY);
            nameToColor.addItem("DarkGreen", DrColor.DARK_GREEN);
            nameToColor.addItem("DarkKhaki", DrColor.DARK_KHAKI);
            nameToColor.addItem("DarkMagenta", DrColor.DARK_MAGENTA);
            nameToColor.addItem("DarkOliveGreen", DrColor.DARK_OLIVE_GREEN);
            nameToColor.addItem("DarkOrange", DrColor.DARK_ORANGE);
            nameToColor.addItem("DarkOrchid", DrColor.DARK_ORCHID);
            nameToColor.addItem("DarkRed", DrColor.DARK_RED);
            nameToColor.addItem("DarkSalmon", DrColor.DARK_SALMON);
            nameToColor.addItem("DarkSeaGreen", DrColor.DARK_SEA_GREEN);
            nameToColor.addItem("DarkSlateBlue", DrColor.DARK_SLATE_BLUE);
            nameToColor.addItem("DarkSlateGray", DrColor.DARK_SLATE_GRAY);
            nameToColor.addItem("DarkTurquoise", DrColor.DARK_TURQUOISE);
            nameToColor.addItem("DarkViolet", DrColor.DARK_VIOLET);
            nameToColor.addItem("DodgerBlue", DrColor.DODGER_BLUE);
            nameToColor.addItem("Firebrick", DrColor.FIREBRICK);
            nameToColor.addItem("FloralWhite", DrColor.FLORAL_WHITE);
            nameToColor.addItem("ForestGreen", DrColor.FOREST_GREEN);
            nameToColor.addItem("Gainsboro", DrColor.GAINSBORO);
            nameToColor.addItem("GhostWhite", DrColor.GHOST_WHITE);
            nameToColor.addItem("Gold", DrColor.GOLD);
            nameToColor.addItem("Goldenrod", DrColor.GOLDENROD);
            nameToColor.addItem("Gray", DrColor.GRAY);
            nameToColor.addItem("Green", DrColor.GREEN);
            nameToColor.addItem("GreenYellow", DrColor.GREEN_YELLOW);
            nameToColor.addItem("Honeydew", DrColor.HONEYDEW);
            nameToColor.addItem("HotPink", DrColor.HOT_PINK);
            nameToColor.addItem("IndianRed", DrColor.INDIAN_RED);
            nameToColor.addItem("Indigo", DrColor.INDIGO);
            nameToColor.addItem("Ivory", DrColor.IVORY);
            nameToColor.addItem("Khaki", DrColor.KHAKI);
            nameToColor.addItem("Lavender", DrColor.LAVENDER);
            nameToColor.addItem("LavenderBlush", DrColor.LAVENDER_BLUSH);
            nameToColor.addItem("LawnGreen", DrColor.LAWN_GREEN);
            nameToColor.addItem("LemonChiffon", DrColor.LEMON_CHIFFON);
            nameToColor.addItem("Lime", DrColor.LIME);
            nameToColor.addItem("LimeGreen", DrColor.LIME_GREEN);
            nameToColor.addItem("Linen", DrColor.LINEN);
            nameToColor.addItem("LightBlue", DrColor.LIGHT_BLUE);
            nameToColor.addItem("LightCoral", DrColor.LIGHT_CORAL);
            nameToColor.addItem("LightCyan", DrColor.LIGHT_CYAN);
            nameToColor.addItem("LightGoldenrodYellow", DrColor.LIGHT_GOLDENROD_YELLOW);
            nameToColor.addItem("LightGray", DrColor.LIGHT_GRAY);
            nameToColor.addItem("LightGreen", DrColor.LIGHT_GREEN);
            nameToColor.addItem("LightPink", DrColor.LIGHT_PINK);
            nameToColor.addItem("LightSalmon", DrColor.LIGHT_SALMON);
            nameToColor.addItem("LightSeaGreen", DrColor.LIGHT_SEA_GREEN);
            nameToColor.addItem("LightSkyBlue", DrColor.LIGHT_SKY_BLUE);
            nameToColor.addItem("LightSlateGray", DrColor.LIGHT_SLATE_GRAY);
            nameToColor.addItem("LightSteelBlue", DrColor.LIGHT_STEEL_BLUE);
            nameToColor.addItem("LightYellow", DrColor.LIGHT_YELLOW);
            // Magenta is likewise the only entry for the value FUCHSIA shares with MAGENTA.
            nameToColor.addItem("Magenta", DrColor.MAGENTA);
            nameToColor.addItem("Maroon", DrColor.MAROON);
            // The MEDIUM_* constants are registered under these Med-prefixed spellings, so a full
            // spelling such as MediumBlue is not a key in this table and fromName returns EMPTY
            // for it.
            nameToColor.addItem("MedAquamarine", DrColor.MEDIUM_AQUAMARINE);
            nameToColor.addItem("MedBlue", DrColor.MEDIUM_BLUE);
            nameToColor.addItem("MedOrchid", DrColor.MEDIUM_ORCHID);
            nameToColor.addItem("MedPurple", DrColor.MEDIUM_PURPLE);
            nameToColor.addItem("MedSeaGreen", DrColor.MEDIUM_SEA_GREEN);
            nameToColor.addItem("MedSlateBlue", DrColor.MEDIUM_SLATE_BLUE);
            nameToColor.addItem("MedSpringGreen", DrColor.MEDIUM_SPRING_GREEN);
            nameToColor.addItem("MedTurquoise", DrColor.MEDIUM_TURQUOISE);
            nameToColor.addItem("MedVioletRed", DrColor.MEDIUM_VIOLET_RED);
            nameToColor.addItem("MidnightBlue", DrColor.MIDNIGHT_BLUE);
            nameToColor.addItem("MintCream", DrColor.MINT_CREAM);
            nameToColor.addItem("MistyRose", DrColor.MISTY_ROSE);
            nameToColor.addItem("Moccasin", DrColor.MOCCASIN);
            nameToColor.addItem("NavajoWhite", DrColor.NAVAJO_WHITE);
            nameToColor.addItem("Navy", DrColor.NAVY);
            nameToColor.addItem("OldLace", DrColor.OLD_LACE);
            nameToColor.addItem("Olive", DrColor.OLIVE);
            nameToColor.addItem("OliveDrab", DrColor.OLIVE_DRAB);
            nameToColor.addItem("Orange", DrColor.ORANGE);
            nameToColor.addItem("OrangeRed", DrColor.ORANGE_RED);
            nameToColor.addItem("Orchid", DrColor.ORCHID);
            nameToColor.addItem("PaleGoldenrod", DrColor.PALE_GOLDENROD);
            nameToColor.addItem("PaleGreen", DrColor.PALE_GREEN);
            nameToColor.addItem("PaleTurquoise", DrColor.PALE_TURQUOISE);
            nameToColor.addItem("PaleVioletRed", DrColor.PALE_VIOLET_RED);
            nameToColor.addItem("PapayaWhip", DrColor.PAPAYA_WHIP);
            nameToColor.addItem("PeachPuff", DrColor.PEACH_PUFF);
            nameToColor.addItem("Peru", DrColor.PERU);
            nameToColor.addItem("Pink", DrColor.PINK);
            nameToColor.addItem("Plum", DrColor.PLUM);
            nameToColor.addItem("PowderBlue", DrColor.POWDER_BLUE);
            nameToColor.addItem("Purple", DrColor.PURPLE);
            nameToColor.addItem("Red", DrColor.RED);
            nameToColor.addItem("RosyBrown", DrColor.ROSY_BROWN);
            nameToColor.addItem("RoyalBlue", DrColor.ROYAL_BLUE);
            nameToColor.addItem("SaddleBrown", DrColor.SADDLE_BROWN);
            nameToColor.addItem("Salmon", DrColor.SALMON);
            nameToColor.addItem("SandyBrown", DrColor.SANDY_BROWN);
            nameToColor.addItem("SeaGreen", DrColor.SEA_GREEN);
            nameToColor.addItem("SeaShell", DrColor.SEA_SHELL);
            nameToColor.addItem("Sienna", DrColor.SIENNA);
            nameToColor.addItem("Silver", DrColor.SILVER);
            nameToColor.addItem("SkyBlue", DrColor.SKY_BLUE);
            nameToColor.addItem("SlateBlue", DrColor.SLATE_BLUE);
            nameToColor.addItem("SlateGray", DrColor.SLATE_GRAY);
            nameToColor.addItem("Snow", DrColor.SNOW);
            nameToColor.addItem("SpringGreen", DrColor.SPRING_GREEN);
            nameToColor.addItem("SteelBlue", DrColor.STEEL_BLUE);
            nameToColor.addItem("Tan", DrColor.TAN);
            nameToColor.addItem("Teal", DrColor.TEAL);
            nameToColor.addItem("Thistle", DrColor.THISTLE);
            nameToColor.addItem("Tomato", DrColor.TOMATO);
            nameToColor.addItem("Turquoise", DrColor.TURQUOISE);
            nameToColor.addItem("Violet", DrColor.VIOLET);
            nameToColor.addItem("Wheat", DrColor.WHEAT);
            nameToColor.addItem("White", DrColor.WHITE);
            nameToColor.addItem("WhiteSmoke", DrColor.WHITE_SMOKE);
            nameToColor.addItem("Yellow", DrColor.YELLOW);
            nameToColor.addItem("YellowGreen", DrColor.YELLOW_GREEN);
            // Has to run after every addItem above, because it copies the finished name table,
            // turning each value into a key of colorToName with its name as the value.
            for (KeyValuePair<String, DrColor> entry : nameToColor) {
                colorToName.addItem(entry.getValue(), entry.getKey());
            }
        }

        /**
         * Two names are first rewritten to table keys; every other name goes unchanged to a
         * dictionary lookup, so fromName("aqua") and fromName("cyan") both resolve to the CYAN
         * entry.
         */
        public static DrColor fromName(String name) {
            // aqua and fuchsia are not in the table; look up their equal colors instead
            if (TextUtils.equalsIgnoreCase(name, "aqua"))
                name = "cyan";
            else if (TextUtils.equalsIgnoreCase(name, "fuchsia"))
                name = "magenta";
            // Unknown names do not throw: they yield EMPTY, which callers can detect with isEmpty,
            // since no constant in the table has a packed value of zero.
            return DictionaryHelper.getOrDefault(nameToColor, name, EMPTY);
        }

    }

}
