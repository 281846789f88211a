package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

/**
 * Each value packs alpha in the highest byte, then red, green and blue, as the zero-alpha BLACK
 * and TRANSPARENT_WHITE show.
 */
public class Colors {
    //============ Predefined colors ==================================================================================
    /**
     * Gets the value for the color Black with zero alpha.
     */
    public static final int BLACK = 0x00000000;

    /**
     * Gets the value for the color AliceBlue.
     */
    public static final int ALICE_BLUE = 0xfff0f8ff;

    /**
     * Gets the value for the color AntiqueWhite.
     */
    public static final int ANTIQUE_WHITE = 0xfffaebd7;

    /**
     * Gets the value for the color Aqua.
     */
    public static final int AQUA = 0xff00ffff;

    /**
     * Gets the value for the color AquaMarine.
     */
    public static final int AQUAMARINE = 0xff7fffd4;

    /**
     * Gets the value for the color Azure.
     */
    public static final int AZURE = 0xfff0ffff;

    /**
     * Gets the value for the color Beige.
     */
    public static final int BEIGE = 0xfff5f5dc;

    /**
     * Gets the value for the color Bisque.
     */
    public static final int BISQUE = 0xffffe4c4;

    /**
     * Gets the value for the color Black.
     */
    public static final int BLACK_OPAQUE = 0xff000000;

    /**
     * Gets the value for the color BlanchedAlmond.
     */
    public static final int BLANCHED_ALMOND = 0xffffebcd;

    /**
     * Gets the value for the color Blue.
     */
    public static final int BLUE = 0xff0000ff;

    /**
     * Gets the value for the color BlueViolet.
     */
    public static final int BLUE_VIOLET = 0xff8a2be2;

    /**
     * Gets the value for the color Brown.
     */
    public static final int BROWN = 0xffa52a2a;

    /**
     * Gets the value for the color BurlyWood.
     */
    public static final int BURLYWOOD = 0xffdeb887;

    /**
     * Gets the value for the color CadetBlue.
     */
    public static final int CADET_BLUE = 0xff5f9ea0;

    /**
     * Gets the value for the color Chartreuse.
     */
    public static final int CHARTREUSE = 0xff7fff00;

    /**
     * Gets the value for the color Chocolate.
     */
    public static final int CHOCOLATE = 0xffd2691e;

    /**
     * Gets the value for the color Coral.
     */
    public static final int CORAL = 0xffff7f50;

    /**
     * Gets the value for the color CornflowerBlue.
     */
    public static final int CORNFLOWER_BLUE = 0xff6495ed;

    /**
     * Gets the value for the color Cornsilk.
     */
    public static final int CORNSILK = 0xfffff8dc;

    /**
     * Gets the value for the color Crimson.
     */
    public static final int CRIMSON = 0xffdc143c;

    /**
     * Gets the value for the color Cyan.
     */
    public static final int CYAN = 0xff00ffff;

    /**
     * Gets the value for the color DarkBlue.
     */
    public static final int DARK_BLUE = 0xff00008b;

    /**
     * Gets the value for the color DarkCyan.
     */
    public static final int DARK_CYAN = 0xff008b8b;

    /**
     * Gets the value for the color DarkGoldenrod.
     */
    public static final int DARK_GOLDENROD = 0xffb8860b;

    /**
     * Gets the value for the color DarkGray.
     */
    public static final int DARK_GRAY = 0xffa9a9a9;

    /**
     * Gets the value for the color DarkGreen.
     */
    public static final int DARK_GREEN = 0xff006400;

    /**
     * Gets the value for the color DarkKhaki.
     */
    public static final int DARK_KHAKI = 0xffbdb76b;

    /**
     * Gets the value for the color DarkMagenta.
     */
    public static final int DARK_MAGENTA = 0xff8b008b;

    /**
     * Gets the value for the color DarkOliveGreen.
     */
    public static final int DARK_OLIVE_GREEN = 0xff556b2f;

    /**
     * Gets the value for the color DarkOrange.
     */
    public static final int DARK_ORANGE = 0xffff8c00;

    /**
     * Gets the value for the color DarkOrchid.
     */
    public static final int DARK_ORCHID = 0xff9932cc;

    /**
     * Gets the value for the color DarkRed.
     */
    public static final int DARK_RED = 0xff8b0000;

    /**
     * Gets the value for the color DarkSalmon.
     */
    public static final int DARK_SALMON = 0xffe9967a;

    /**
     * Gets the value for the color DarkSeaGreen.
     */
    public static final int DARK_SEA_GREEN = 0xff8fbc8b;

    /**
     * Gets the value for the color DarkSlateBlue.
     */
    public static final int DARK_SLATE_BLUE = 0xff483d8b;

    /**
     * Gets the value for the color DarkSlateGray.
     */
    public static final int DARK_SLATE_GRAY = 0xff2f4f4f;

    /**
     * Gets the value for the color DarkTurquoise.
     */
    public static final int DARK_TURQUOISE = 0xff00ced1;

    /**
     * Gets the value for the color DarkViolet.
     */
    public static final int DARK_VIOLET = 0xff9400d3;

    /**
     * Gets the value for the color DeepPink.
     */
    public static final int DEEP_PINK = 0xffff1493;

    /**
     * Gets the value for the color DeepSkyBlue.
     */
    public static final int DEEP_SKY_BLUE = 0xff00bfff;

    /**
     * Gets the value for the color DimGray.
     */
    public static final int DIM_GRAY = 0xff696969;

    /**
     * Gets the value for the color DodgerBlue.
     */
    public static final int DODGER_BLUE = 0xff1e90ff;

    /**
     * Gets the value for the color Firebrick.
     */
    public static final int FIREBRICK = 0xffb22222;

    /**
     * Gets the value for the color FloralWhite.
     */
    public static final int FLORAL_WHITE = 0xfffffaf0;

    /**
     * Gets the value for the color ForestGreen.
     */
    public static final int FOREST_GREEN = 0xff228b22;

    /**
     * Gets the value for the color Fuchsia.
     */
    public static final int FUCHSIA = 0xffff00ff;

    /**
     * Gets the value for the color Gainsboro.
     */
    public static final int GAINSBORO = 0xffdcdcdc;

    /**
     * Gets the value for the color GhostWhite.
     */
    public static final int GHOST_WHITE = 0xfff8f8ff;

    /**
     * Gets the value for the color Gold.
     */
    public static final int GOLD = 0xffffd700;

    /**
     * Gets the value for the color Goldenrod.
     */
    public static final int GOLDENROD = 0xffdaa520;

    /**
     * Gets the value for the color Gray.
     */
    public static final int GRAY = 0xff808080;

    /**
     * Gets the value for the color Green.
     */
    public static final int GREEN = 0xff008000;

    /**
     * Gets the value for the color GreenYellow.
     */
    public static final int GREEN_YELLOW = 0xffadff2f;

    /**
     * Gets the value for the color Honeydew.
     */
    public static final int HONEYDEW = 0xfff0fff0;

    /**
     * Gets the value for the color HotPink.
     */
    public static final int HOT_PINK = 0xffff69b4;

    /**
     * Gets the value for the color IndianRed.
     */
    public static final int INDIAN_RED = 0xffcd5c5c;

    /**
     * Gets the value for the color Indigo.
     */
    public static final int INDIGO = 0xff4b0082;

    /**
     * Gets the value for the color Ivory.
     */
    public static final int IVORY = 0xfffffff0;

    /**
     * Gets the value for the color Khaki.
     */
    public static final int KHAKI = 0xfff0e68c;

    /**
     * Gets the value for the color Lavender.
     */
    public static final int LAVENDER = 0xffe6e6fa;

    /**
     * Gets the value for the color LavenderBlush.
     */
    public static final int LAVENDER_BLUSH = 0xfffff0f5;

    /**
     * Gets the value for the color LawnGreen.
     */
    public static final int LAWN_GREEN = 0xff7cfc00;

    /**
     * Gets the value for the color LemonChiffon.
     */
    public static final int LEMON_CHIFFON = 0xfffffacd;

    /**
     * Gets the value for the color LightBlue.
     */
    public static final int LIGHT_BLUE = 0xffadd8e6;

    /**
     * Gets the value for the color LightCoral.
     */
    public static final int LIGHT_CORAL = 0xfff08080;

    /**
     * Gets the value for the color LightCyan.
     */
    public static final int LIGHT_CYAN = 0xffe0ffff;

    /**
     * Gets the value for the color LightGoldenrodYellow.
     */
    public static final int LIGHT_GOLDENROD_YELLOW = 0xfffafad2;

    /**
     * Gets the value for the color LightGray.
     */
    public static final int LIGHT_GRAY = 0xffd3d3d3;

    /**
     * Gets the value for the color LightGreen.
     */
    public static final int LIGHT_GREEN = 0xff90ee90;

    /**
     * Gets the value for the color LightPink.
     */
    public static final int LIGHT_PINK = 0xffffb6c1;

    /**
     * Gets the value for the color LightSalmon.
     */
    public static final int LIGHT_SALMON = 0xffffa07a;

    /**
     * Gets the value for the color LightSeaGreen.
     */
    public static final int LIGHT_SEA_GREEN = 0xff20b2aa;

    /**
     * Gets the value for the color LightSkyBlue.
     */
    public static final int LIGHT_SKY_BLUE = 0xff87cefa;

    /**
     * Gets the value for the color LightSlateGray.
     */
    public static final int LIGHT_SLATE_GRAY = 0xff778899;

    /**
     * Gets the value for the color LightSteelBlue.
     */
    public static final int LIGHT_STEEL_BLUE = 0xffb0c4de;

    /**
     * Gets the value for the color LightYellow.
     */
    public static final int LIGHT_YELLOW = 0xffffffe0;

    /**
     * Gets the value for the color Lime.
     */
    public static final int PURE_LIME = 0xff00ff00;

    /**
     * Gets the value for the color LimeGreen.
     */
    public static final int LIME_GREEN = 0xff32cd32;

    /**
     * Gets the value for the color Linen.
     */
    public static final int LINEN = 0xfffaf0e6;

    /**
     * Gets the value for the color Magenta.
     */
    public static final int MAGENTA = 0xffff00ff;

    /**
     * Gets the value for the color Maroon.
     */
    public static final int MAROON = 0xff800000;

    /**
     * Gets the value for the color MediumAquamarine.
     */
    public static final int MEDIUM_AQUAMARINE = 0xff66cdaa;

    /**
     * Gets the value for the color MediumBlue.
     */
    public static final int MEDIUM_BLUE = 0xff0000cd;

    /**
     * Gets the value for the color MediumOrchid.
     */
    public static final int MEDIUM_ORCHID = 0xffba55d3;

    /**
     * Gets the value for the color MediumPurple.
     */
    public static final int MEDIUM_PURPLE = 0xff9370db;

    /**
     * Gets the value for the color MediumSeaGreen.
     */
    public static final int MEDIUM_SEA_GREEN = 0xff3cb371;

    /**
     * Gets the value for the color MediumSlateBlue.
     */
    public static final int MEDIUM_SLATE_BLUE = 0xff7b68ee;

    /**
     * Gets the value for the color MediumSpringGreen.
     */
    public static final int MEDIUM_SPRING_GREEN = 0xff00fa9a;

    /**
     * Gets the value for the color MediumTurquoise.
     */
    public static final int MEDIUM_TURQUOISE = 0xff48d1cc;

    /**
     * Gets the value for the color MediumVioletRed.
     */
    public static final int MEDIUM_VIOLET_RED = 0xffc71585;

    /**
     * Gets the value for the color MidnightBlue.
     */
    public static final int MIDNIGHT_BLUE = 0xff191970;

    /**
     * Gets the value for the color MintCream.
     */
    public static final int MINT_CREAM = 0xfff5fffa;

    /**
     * Gets the value for the color MistyRose.
     */
    public static final int MISTY_ROSE = 0xffffe4e1;

    /**
     * Gets the value for the color Moccasin.
     */
    public static final int MOCCASIN = 0xffffe4b5;

    /**
     * Gets the value for the color NavajoWhite.
     */
    public static final int NAVAJO_WHITE = 0xffffdead;

    /**
     * Gets the value for the color Navy.
     */
    public static final int NAVY = 0xff000080;

    /**
     * Gets the value for the color OldLace.
     */
    public static final int OLD_LACE = 0xfffdf5e6;

    /**
     * Gets the value for the color Olive.
     */
    public static final int OLIVE = 0xff808000;

    /**
     * Gets the value for the color OliveDrab.
     */
    public static final int OLIVE_DRAB = 0xff6b8e23;

    /**
     * Gets the value for the color Orange.
     */
    public static final int ORANGE = 0xffffa500;

    /**
     * Gets the value for the color OrangeRed.
     */
    public static final int ORANGE_RED = 0xffff4500;

    /**
     * Gets the value for the color Orchid.
     */
    public static final int ORCHID = 0xffda70d6;

    /**
     * Gets the value for the color PaleGoldenrod.
     */
    public static final int PALE_GOLDENROD = 0xffeee8aa;

    /**
     * Gets the value for the color PaleGreen.
     */
    public static final int PALE_GREEN = 0xff98fb98;

    /**
     * Gets the value for the color PaleTurquoise.
     */
    public static final int PALE_TURQUOISE = 0xffafeeee;

    /**
     * Gets the value for the color PaleVioletRed.
     */
    public static final int PALE_VIOLET_RED = 0xffdb7093;

    /**
     * Gets the value for the color PapayaWhip.
     */
    public static final int PAPAYA_WHIP = 0xffffefd5;

    /**
     * Gets the value for the color PeachPuff.
     */
    public static final int PEACH_PUFF = 0xffffdab9;

    /**
     * Gets the value for the color Peru.
     */
    public static final int PERU = 0xffcd853f;

    /**
     * Gets the value for the color Pink.
     */
    public static final int PINK = 0xffffc0cb;

    /**
     * Gets the value for the color Plum.
     */
    public static final int PLUM = 0xffdda0dd;

    /**
     * Gets the value for the color PowderBlue.
     */
    public static final int POWDER_BLUE = 0xffb0e0e6;

    /**
     * Gets the value for the color Purple.
     */
    public static final int PURPLE = 0xff800080;

    /**
     * Gets the value for the color Red.
     */
    public static final int RED = 0xffff0000;

    /**
     * Gets the value for the color RosyBrown.
     */
    public static final int ROSY_BROWN = 0xffbc8f8f;

    /**
     * Gets the value for the color RoyalBlue.
     */
    public static final int ROYAL_BLUE = 0xff4169e1;

    /**
     * Gets the value for the color SaddleBrown.
     */
    public static final int SADDLE_BROWN = 0xff8b4513;

    /**
     * Gets the value for the color Salmon.
     */
    public static final int SALMON = 0xfffa8072;

    /**
     * Gets the value for the color SandyBrown.
     */
    public static final int SANDY_BROWN = 0xfff4a460;

    /**
     * Gets the value for the color SeaGreen.
     */
    public static final int SEA_GREEN = 0xff2e8b57;

    /**
     * Gets the value for the color SeaShell.
     */
    public static final int SEA_SHELL = 0xfffff5ee;

    /**
     * Gets the value for the color Sienna.
     */
    public static final int SIENNA = 0xffa0522d;

    /**
     * Gets the value for the color Silver.
     */
    public static final int SILVER = 0xffc0c0c0;

    /**
     * Gets the value for the color SkyBlue.
     */
    public static final int SKY_BLUE = 0xff87ceeb;

    /**
     * Gets the value for the color SlateBlue.
     */
    public static final int SLATE_BLUE = 0xff6a5acd;

    /**
     * Gets the value for the color SlateGray.
     */
    public static final int SLATE_GRAY = 0xff708090;

    /**
     * Gets the value for the color Snow.
     */
    public static final int SNOW = 0xfffffafa;

    /**
     * Gets the value for the color SpringGreen.
     */
    public static final int SPRING_GREEN = 0xff00ff7f;

    /**
     * Gets the value for the color SteelBlue.
     */
    public static final int STEEL_BLUE = 0xff4682b4;

    /**
     * Gets the value for the color Tan.
     */
    public static final int TAN = 0xffd2b48c;

    /**
     * Gets the value for the color Teal.
     */
    public static final int TEAL = 0xff008080;

    /**
     * Gets the value for the color Thistle.
     */
    public static final int THISTLE = 0xffd8bfd8;

    /**
     * Gets the value for the color Tomato.
     */
    public static final int TOMATO = 0xffff6347;

    /**
     * Gets the value for the color Transparent.
     */
    public static final int TRANSPARENT_WHITE = 0x00ffffff;

    /**
     * Gets the value for the color Turquoise.
     */
    public static final int TURQUOISE = 0xff40e0d0;

    /**
     * Gets the value for the color Violet.
     */
    public static final int VIOLET = 0xffee82ee;

    /**
     * Gets the value for the color Wheat.
     */
    public static final int WHEAT = 0xfff5deb3;

    /**
     * Gets the value for the color White.
     */
    public static final int WHITE = 0xffffffff;

    /**
     * Gets the value for the color WhiteSmoke.
     */
    public static final int WHITE_SMOKE = 0xfff5f5f5;

    /**
     * Gets the value for the color Yellow.
     */
    public static final int YELLOW = 0xffffff00;

    /**
     * Gets the value for the color YellowGreen.
     */
    public static final int YELLOW_GREEN = 0xff9acd32;
}
