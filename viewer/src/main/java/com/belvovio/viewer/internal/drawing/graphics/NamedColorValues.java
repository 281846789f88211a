/*
 * Lists named colors as packed 32-bit ints in 0xAARRGGBB order: the high byte is alpha, then red,
 * green and blue. Color2 wraps each value in a constant of the same name, and Empty is the value
 * Color2.isEmpty tests against.
 */
package com.belvovio.viewer.internal.drawing.graphics;

public final class NamedColorValues {
    /**
     * Every component, alpha included, is zero; this is the only value Color2.isEmpty accepts.
     */
    public final static int Empty = 0x00000000;

    /**
     * Literals at or above 0x80000000, like this one, are negative as Java ints because alpha 0xff
     * fills the sign bit; Color2 shifts and masks so the components still read as 0 to 255. Here
     * alpha is 255, red 0xf0 = 240, green 0xf8 = 248 and blue 0xff = 255.
     */
    public final static int AliceBlue = 0xfff0f8ff;
    public final static int AntiqueWhite = 0xfffaebd7;
    public final static int Aqua = 0xff00ffff;
    public final static int Aquamarine = 0xff7fffd4;
    public final static int Azure = 0xfff0ffff;
    public final static int Beige = 0xfff5f5dc;
    public final static int Bisque = 0xffffe4c4;
    /**
     * Opaque with all color bytes zero, so it differs from Empty only in alpha.
     */
    public final static int Black = 0xff000000;
    public final static int BlanchedAlmond = 0xffffebcd;
    public final static int Blue = 0xff0000ff;
    public final static int BlueViolet = 0xff8a2be2;
    public final static int Brown = 0xffa52a2a;
    public final static int BurlyWood = 0xffdeb887;
    public final static int CadetBlue = 0xff5f9ea0;
    public final static int Chartreuse = 0xff7fff00;
    public final static int Chocolate = 0xffd2691e;
    public final static int Coral = 0xffff7f50;
    public final static int CornflowerBlue = 0xff6495ed;
    public final static int Cornsilk = 0xfffff8dc;
    public final static int Crimson = 0xffdc143c;
    public final static int Cyan = 0xff00ffff; // same value as Aqua
    public final static int DarkBlue = 0xff00008b;
    public final static int DarkCyan = 0xff008b8b;
    public final static int DarkGoldenrod = 0xffb8860b;
    /**
     * DarkGray's channels are 0xa9 = 169, above Gray's 0x80 = 128, so by value DarkGray is lighter
     * than Gray.
     */
    public final static int DarkGray = 0xffa9a9a9;
    public final static int DarkGreen = 0xff006400;
    public final static int DarkKhaki = 0xffbdb76b;
    public final static int DarkMagenta = 0xff8b008b;
    public final static int DarkOliveGreen = 0xff556b2f;
    public final static int DarkOrange = 0xffff8c00;
    public final static int DarkOrchid = 0xff9932cc;
    public final static int DarkRed = 0xff8b0000;
    public final static int DarkSalmon = 0xffe9967a;
    public final static int DarkSeaGreen = 0xff8fbc8b;
    public final static int DarkSlateBlue = 0xff483d8b;
    public final static int DarkSlateGray = 0xff2f4f4f;
    public final static int DarkTurquoise = 0xff00ced1;
    public final static int DarkViolet = 0xff9400d3;
    public final static int DeepPink = 0xffff1493;
    public final static int DeepSkyBlue = 0xff00bfff;
    public final static int DimGray = 0xff696969;
    public final static int DodgerBlue = 0xff1e90ff;
    public final static int Firebrick = 0xffb22222;
    public final static int FloralWhite = 0xfffffaf0;
    public final static int ForestGreen = 0xff228b22;
    public final static int Fuchsia = 0xffff00ff;
    public final static int Gainsboro = 0xffdcdcdc;
    public final static int GhostWhite = 0xfff8f8ff;
    public final static int Gold = 0xffffd700;
    public final static int Goldenrod = 0xffdaa520;
    /**
     * Each channel is 0x80 = 128, just over half of 255.
     */
    public final static int Gray = 0xff808080;
    /**
     * Green holds only 0x80 = 128 in its green byte; the full-intensity green is Lime, with 0xff
     * there.
     */
    public final static int Green = 0xff008000;
    public final static int GreenYellow = 0xffadff2f;
    public final static int Honeydew = 0xfff0fff0;
    public final static int HotPink = 0xffff69b4;
    public final static int IndianRed = 0xffcd5c5c;
    public final static int Indigo = 0xff4b0082;
    public final static int Ivory = 0xfffffff0;
    public final static int Khaki = 0xfff0e68c;
    public final static int Lavender = 0xffe6e6fa;
    public final static int LavenderBlush = 0xfffff0f5;
    public final static int LawnGreen = 0xff7cfc00;
    public final static int LemonChiffon = 0xfffffacd;
    public final static int LightBlue = 0xffadd8e6;
    public final static int LightCoral = 0xfff08080;
    public final static int LightCyan = 0xffe0ffff;
    public final static int LightGoldenrodYellow = 0xfffafad2;
    public final static int LightGray = 0xffd3d3d3;
    public final static int LightGreen = 0xff90ee90;
    public final static int LightPink = 0xffffb6c1;
    public final static int LightSalmon = 0xffffa07a;
    public final static int LightSeaGreen = 0xff20b2aa;
    public final static int LightSkyBlue = 0xff87cefa;
    public final static int LightSlateGray = 0xff778899;
    public final static int LightSteelBlue = 0xffb0c4de;
    public final static int LightYellow = 0xffffffe0;
    public final static int Lime = 0xff00ff00;
    public final static int LimeGreen = 0xff32cd32;
    public final static int Linen = 0xfffaf0e6;
    public final static int Magenta = 0xffff00ff; // same value as Fuchsia
    public final static int Maroon = 0xff800000;
    public final static int MediumAquamarine = 0xff66cdaa;
    public final static int MediumBlue = 0xff0000cd;
    public final static int MediumOrchid = 0xffba55d3;
    public final static int MediumPurple = 0xff9370db;
    public final static int MediumSeaGreen = 0xff3cb371;
    public final static int MediumSlateBlue = 0xff7b68ee;
    public final static int MediumSpringGreen = 0xff00fa9a;
    public final static int MediumTurquoise = 0xff48d1cc;
    public final static int MediumVioletRed = 0xffc71585;
    public final static int MidnightBlue = 0xff191970;
    public final static int MintCream = 0xfff5fffa;
    public final static int MistyRose = 0xffffe4e1;
    public final static int Moccasin = 0xffffe4b5;
    public final static int NavajoWhite = 0xffffdead;
    public final static int Navy = 0xff000080;
    public final static int OldLace = 0xfffdf5e6;
    public final static int Olive = 0xff808000;
    public final static int OliveDrab = 0xff6b8e23;
    public final static int Orange = 0xffffa500;
    public final static int OrangeRed = 0xffff4500;
    public final static int Orchid = 0xffda70d6;
    public final static int PaleGoldenrod = 0xffeee8aa;
    public final static int PaleGreen = 0xff98fb98;
    public final static int PaleTurquoise = 0xffafeeee;
    public final static int PaleVioletRed = 0xffdb7093;
    public final static int PapayaWhip = 0xffffefd5;
    public final static int PeachPuff = 0xffffdab9;
    public final static int Peru = 0xffcd853f;
    public final static int Pink = 0xffffc0cb;
    public final static int Plum = 0xffdda0dd;
    public final static int PowderBlue = 0xffb0e0e6;
    public final static int Purple = 0xff800080;
    /**
     * Alpha and red are 0xff, and green and blue are 0, so Color2.Red reports red 255 and 0 for
     * the other two channels.
     */
    public final static int Red = 0xffff0000;
    public final static int RosyBrown = 0xffbc8f8f;
    public final static int RoyalBlue = 0xff4169e1;
    public final static int SaddleBrown = 0xff8b4513;
    public final static int Salmon = 0xfffa8072;
    public final static int SandyBrown = 0xfff4a460;
    public final static int SeaGreen = 0xff2e8b57;
    public final static int SeaShell = 0xfffff5ee;
    public final static int Sienna = 0xffa0522d;
    public final static int Silver = 0xffc0c0c0;
    public final static int SkyBlue = 0xff87ceeb;
    public final static int SlateBlue = 0xff6a5acd;
    public final static int SlateGray = 0xff708090;
    public final static int Snow = 0xfffffafa;
    public final static int SpringGreen = 0xff00ff7f;
    public final static int SteelBlue = 0xff4682b4;
    public final static int Tan = 0xffd2b48c;
    public final static int Teal = 0xff008080;
    public final static int Thistle = 0xffd8bfd8;
    public final static int Tomato = 0xffff6347;
    /**
     * Alpha is 0 but the color bytes are white, so this value is not Empty and Color2 treats the
     * two as unequal.
     */
    public final static int Transparent = 0x00ffffff;
    public final static int Turquoise = 0xff40e0d0;
    public final static int Violet = 0xffee82ee;
    public final static int Wheat = 0xfff5deb3;
    /**
     * All four bytes are 0xff, so as a Java int this value is -1.
     */
    public final static int White = 0xffffffff;
    public final static int WhiteSmoke = 0xfff5f5f5;
    public final static int Yellow = 0xffffff00;
    public final static int YellowGreen = 0xff9acd32;

    /**
     * The private constructor blocks instances; the class only carries constants.
     */
    private NamedColorValues() {
    }
}
