package com.belvovio.viewer.internal.c.a.s.c.color;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.formatting.ValueConverter;

/**
 * Internal color class.
 */
public class Color2 {

    /**
     * Predefined color with ARGB format <b>AliceBlue</b>
     */
    public static final Color2 AliceBlue = new Color2(0xFFF0F8FF);

    /**
     * Predefined color with ARGB format <b>AntiqueWhite</b>
     */
    public static final Color2 AntiqueWhite = new Color2(0xFFFAEBD7);

    /**
     * Predefined color with ARGB format <b>Aqua</b>
     */
    public static final Color2 Aqua = new Color2(0xFF00FFFF);

    /**
     * Predefined color with ARGB format <b>Aquamarine</b>
     */
    public static final Color2 Aquamarine = new Color2(0xFF7FFFD4);

    /**
     * Predefined color with ARGB format <b>Azure</b>
     */
    public static final Color2 Azure = new Color2(0xFFF0FFFF);

    /**
     * Predefined color with ARGB format <b>Beige</b>
     */
    public static final Color2 Beige = new Color2(0xFFF5F5DC);

    /**
     * Predefined color with ARGB format <b>Bisque</b>
     */
    public static final Color2 Bisque = new Color2(0xFFFFE4C4);

    /**
     * Predefined color with ARGB format <b>Black</b>
     */
    public static final Color2 Black = new Color2(0xFF000000);

    /**
     * Predefined color with ARGB format <b>BlanchedAlmond</b>
     */
    public static final Color2 BlanchedAlmond = new Color2(0xFFFFEBCD);

    /**
     * Predefined color with ARGB format <b>Blue</b>
     */
    public static final Color2 Blue = new Color2(0xFF0000FF);

    /**
     * Predefined color with ARGB format <b>BlueViolet</b>
     */
    public static final Color2 BlueViolet = new Color2(0xFF8A2BE2);

    /**
     * Predefined color with ARGB format <b>Brown</b>
     */
    public static final Color2 Brown = new Color2(0xFFA52A2A);

    /**
     * Predefined color with ARGB format <b>BurlyWood</b>
     */
    public static final Color2 BurlyWood = new Color2(0xFFDEB887);

    /**
     * Predefined color with ARGB format <b>CadetBlue</b>
     */
    public static final Color2 CadetBlue = new Color2(0xFF5F9EA0);

    /**
     * Predefined color with ARGB format <b>Chartreuse</b>
     */
    public static final Color2 Chartreuse = new Color2(0xFF7FFF00);

    /**
     * Predefined color with ARGB format <b>Chocolate</b>
     */
    public static final Color2 Chocolate = new Color2(0xFFD2691E);

    /**
     * Predefined color with ARGB format <b>Coral</b>
     */
    public static final Color2 Coral = new Color2(0xFFFF7F50);

    /**
     * Predefined color with ARGB format <b>CornflowerBlue</b>
     */
    public static final Color2 CornflowerBlue = new Color2(0xFF6495ED);

    /**
     * Predefined color with ARGB format <b>Cornsilk</b>
     */
    public static final Color2 Cornsilk = new Color2(0xFFFFF8DC);

    /**
     * Predefined color with ARGB format <b>Crimson</b>
     */
    public static final Color2 Crimson = new Color2(0xFFDC143C);

    /**
     * Predefined color with ARGB format <b>Cyan</b>
     */
    public static final Color2 Cyan = new Color2(0xFF00FFFF);

    /**
     * Predefined color with ARGB format <b>DarkBlue</b>
     */
    public static final Color2 DarkBlue = new Color2(0xFF00008B);

    /**
     * Predefined color with ARGB format <b>DarkCyan</b>
     */
    public static final Color2 DarkCyan = new Color2(0xFF008B8B);

    /**
     * Predefined color with ARGB format <b>DarkGoldenrod</b>
     */
    public static final Color2 DarkGoldenrod = new Color2(0xFFB8860B);

    /**
     * Predefined color with ARGB format <b>DarkGray</b>
     */
    public static final Color2 DarkGray = new Color2(0xFFA9A9A9);

    /**
     * Predefined color with ARGB format <b>DarkGreen</b>
     */
    public static final Color2 DarkGreen = new Color2(0xFF006400);

    /**
     * Predefined color with ARGB format <b>DarkKhaki</b>
     */
    public static final Color2 DarkKhaki = new Color2(0xFFBDB76B);

    /**
     * Predefined color with ARGB format <b>DarkMagenta</b>
     */
    public static final Color2 DarkMagenta = new Color2(0xFF8B008B);

    /**
     * Predefined color with ARGB format <b>DarkOliveGreen</b>
     */
    public static final Color2 DarkOliveGreen = new Color2(0xFF556B2F);

    /**
     * Predefined color with ARGB format <b>DarkOrange</b>
     */
    public static final Color2 DarkOrange = new Color2(0xFFFF8C00);

    /**
     * Predefined color with ARGB format <b>DarkOrchid</b>
     */
    public static final Color2 DarkOrchid = new Color2(0xFF9932CC);

    /**
     * Predefined color with ARGB format <b>DarkRed</b>
     */
    public static final Color2 DarkRed = new Color2(0xFF8B0000);

    /**
     * Predefined color with ARGB format <b>DarkSalmon</b>
     */
    public static final Color2 DarkSalmon = new Color2(0xFFE9967A);

    /**
     * Predefined color with ARGB format <b>DarkSeaGreen</b>
     */
    public static final Color2 DarkSeaGreen = new Color2(0xFF8FBC8B);

    /**
     * Predefined color with ARGB format <b>DarkSlateBlue</b>
     */
    public static final Color2 DarkSlateBlue = new Color2(0xFF483D8B);

    /**
     * Predefined color with ARGB format <b>DarkSlateGray</b>
     */
    public static final Color2 DarkSlateGray = new Color2(0xFF2F4F4F);

    /**
     * Predefined color with ARGB format <b>DarkTurquoise</b>
     */
    public static final Color2 DarkTurquoise = new Color2(0xFF00CED1);

    /**
     * Predefined color with ARGB format <b>DarkViolet</b>
     */
    public static final Color2 DarkViolet = new Color2(0xFF9400D3);

    /**
     * Predefined color with ARGB format <b>DeepPink</b>
     */
    public static final Color2 DeepPink = new Color2(0xFFFF1493);

    /**
     * Predefined color with ARGB format <b>DeepSkyBlue</b>
     */
    public static final Color2 DeepSkyBlue = new Color2(0xFF00BFFF);

    /**
     * Predefined color with ARGB format <b>DimGray</b>
     */
    public static final Color2 DimGray = new Color2(0xFF696969);

    /**
     * Predefined color with ARGB format <b>DodgerBlue</b>
     */
    public static final Color2 DodgerBlue = new Color2(0xFF1E90FF);

    /**
     * Predefined color with ARGB format <b>Firebrick</b>
     */
    public static final Color2 Firebrick = new Color2(0xFFB22222);

    /**
     * Predefined color with ARGB format <b>FloralWhite</b>
     */
    public static final Color2 FloralWhite = new Color2(0xFFFFFAF0);

    /**
     * Predefined color with ARGB format <b>ForestGreen</b>
     */
    public static final Color2 ForestGreen = new Color2(0xFF228B22);

    /**
     * Predefined color with ARGB format <b>Fuchsia</b>
     */
    public static final Color2 Fuchsia = new Color2(0xFFFF00FF);

    /**
     * Predefined color with ARGB format <b>Gainsboro</b>
     */
    public static final Color2 Gainsboro = new Color2(0xFFDCDCDC);

    /**
     * Predefined color with ARGB format <b>GhostWhite</b>
     */
    public static final Color2 GhostWhite = new Color2(0xFFF8F8FF);

    /**
     * Predefined color with ARGB format <b>Gold</b>
     */
    public static final Color2 Gold = new Color2(0xFFFFD700);

    /**
     * Predefined color with ARGB format <b>Gray</b>
     */
    public static final Color2 Gray = new Color2(0xFF808080);

    /**
     * Predefined color with ARGB format <b>Green</b>
     */
    public static final Color2 Green = new Color2(0xFF008000);

    /**
     * Predefined color with ARGB format <b>GreenYellow</b>
     */
    public static final Color2 GreenYellow = new Color2(0xFFADFF2F);

    /**
     * Predefined color with ARGB format <b>Goldenrod</b>
     */
    public static final Color2 Goldenrod = new Color2(0xFFDAA520);

    /**
     * Predefined color with ARGB format <b>Honeydew</b>
     */
    public static final Color2 Honeydew = new Color2(0xFFF0FFF0);

    /**
     * Predefined color with ARGB format <b>HotPink</b>
     */
    public static final Color2 HotPink = new Color2(0xFFFF69B4);

    /**
     * Predefined color with ARGB format <b>IndianRed</b>
     */
    public static final Color2 IndianRed = new Color2(0xFFCD5C5C);

    /**
     * Predefined color with ARGB format <b>Indigo</b>
     */
    public static final Color2 Indigo = new Color2(0xFF4B0082);

    /**
     * Predefined color with ARGB format <b>Ivory</b>
     */
    public static final Color2 Ivory = new Color2(0xFFFFFFF0);

    /**
     * Predefined color with ARGB format <b>Khaki</b>
     */
    public static final Color2 Khaki = new Color2(0xFFF0E68C);

    /**
     * Predefined color with ARGB format <b>Lavender</b>
     */
    public static final Color2 Lavender = new Color2(0xFFE6E6FA);

    /**
     * Predefined color with ARGB format <b>LavenderBlush</b>
     */
    public static final Color2 LavenderBlush = new Color2(0xFFFFF0F5);

    /**
     * Predefined color with ARGB format <b>LawnGreen</b>
     */
    public static final Color2 LawnGreen = new Color2(0xFF7CFC00);

    /**
     * Predefined color with ARGB format <b>LemonChiffon</b>
     */
    public static final Color2 LemonChiffon = new Color2(0xFFFFFACD);

    /**
     * Predefined color with ARGB format <b>LightBlue</b>
     */
    public static final Color2 LightBlue = new Color2(0xFFADD8E6);

    /**
     * Predefined color with ARGB format <b>LightCoral</b>
     */
    public static final Color2 LightCoral = new Color2(0xFFF08080);

    /**
     * Predefined color with ARGB format <b>LightCyan</b>
     */
    public static final Color2 LightCyan = new Color2(0xFFE0FFFF);

    /**
     * Predefined color with ARGB format <b>LightGoldenrodYellow</b>
     */
    public static final Color2 LightGoldenrodYellow = new Color2(0xFFFAFAD2);

    /**
     * Predefined color with ARGB format <b>LightGray</b>
     */
    public static final Color2 LightGray = new Color2(0xFFD3D3D3);

    /**
     * Predefined color with ARGB format <b>LightGreen</b>
     */
    public static final Color2 LightGreen = new Color2(0xFF90EE90);

    /**
     * Predefined color with ARGB format <b>LightPink</b>
     */
    public static final Color2 LightPink = new Color2(0xFFFFB6C1);

    /**
     * Predefined color with ARGB format <b>LightSalmon</b>
     */
    public static final Color2 LightSalmon = new Color2(0xFFFFA07A);

    /**
     * Predefined color with ARGB format <b>LightSeaGreen</b>
     */
    public static final Color2 LightSeaGreen = new Color2(0xFF20B2AA);

    /**
     * Predefined color with ARGB format <b>LightSkyBlue</b>
     */
    public static final Color2 LightSkyBlue = new Color2(0xFF87CEFA);

    /**
     * Predefined color with ARGB format <b>LightSlateGray</b>
     */
    public static final Color2 LightSlateGray = new Color2(0xFF778899);

    /**
     * Predefined color with ARGB format <b>LightSteelBlue</b>
     */
    public static final Color2 LightSteelBlue = new Color2(0xFFB0C4DE);

    /**
     * Predefined color with ARGB format <b>LightYellow</b>
     */
    public static final Color2 LightYellow = new Color2(0xFFFFFFE0);

    /**
     * Predefined color with ARGB format <b>Lime</b>
     */
    public static final Color2 Lime = new Color2(0xFF00FF00);

    /**
     * Predefined color with ARGB format <b>LimeGreen</b>
     */
    public static final Color2 LimeGreen = new Color2(0xFF32CD32);

    /**
     * Predefined color with ARGB format <b>Linen</b>
     */
    public static final Color2 Linen = new Color2(0xFFFAF0E6);

    /**
     * Predefined color with ARGB format <b>Magenta</b>
     */
    public static final Color2 Magenta = new Color2(0xFFFF00FF);

    /**
     * Predefined color with ARGB format <b>Maroon</b>
     */
    public static final Color2 Maroon = new Color2(0xFF800000);

    /**
     * Predefined color with ARGB format <b>MediumAquamarine</b>
     */
    public static final Color2 MediumAquamarine = new Color2(0xFF66CDAA);

    /**
     * Predefined color with ARGB format <b>MediumBlue</b>
     */
    public static final Color2 MediumBlue = new Color2(0xFF0000CD);

    /**
     * Predefined color with ARGB format <b>MediumOrchid</b>
     */
    public static final Color2 MediumOrchid = new Color2(0xFFBA55D3);

    /**
     * Predefined color with ARGB format <b>MediumPurple</b>
     */
    public static final Color2 MediumPurple = new Color2(0xFF9370DB);

    /**
     * Predefined color with ARGB format <b>MediumSeaGreen</b>
     */
    public static final Color2 MediumSeaGreen = new Color2(0xFF3CB371);

    /**
     * Predefined color with ARGB format <b>MediumSlateBlue</b>
     */
    public static final Color2 MediumSlateBlue = new Color2(0xFF7B68EE);

    /**
     * Predefined color with ARGB format <b>MediumSpringGreen</b>
     */
    public static final Color2 MediumSpringGreen = new Color2(0xFF00FA9A);

    /**
     * Predefined color with ARGB format <b>MediumTurquoise</b>
     */
    public static final Color2 MediumTurquoise = new Color2(0xFF48D1CC);

    /**
     * Predefined color with ARGB format <b>MediumVioletRed</b>
     */
    public static final Color2 MediumVioletRed = new Color2(0xFFC71585);

    /**
     * Predefined color with ARGB format <b>MidnightBlue</b>
     */
    public static final Color2 MidnightBlue = new Color2(0xFF191970);

    /**
     * Predefined color with ARGB format <b>MintCream</b>
     */
    public static final Color2 MintCream = new Color2(0xFFF5FFFA);

    /**
     * Predefined color with ARGB format <b>MistyRose</b>
     */
    public static final Color2 MistyRose = new Color2(0xFFFFE4E1);

    /**
     * Predefined color with ARGB format <b>Moccasin</b>
     */
    public static final Color2 Moccasin = new Color2(0xFFFFE4B5);

    /**
     * Predefined color with ARGB format <b>NavajoWhite</b>
     */
    public static final Color2 NavajoWhite = new Color2(0xFFFFDEAD);

    /**
     * Predefined color with ARGB format <b>Navy</b>
     */
    public static final Color2 Navy = new Color2(0xFF000080);

    /**
     * Predefined color with ARGB format <b>OldLace</b>
     */
    public static final Color2 OldLace = new Color2(0xFFFDF5E6);

    /**
     * Predefined color with ARGB format <b>Olive</b>
     */
    public static final Color2 Olive = new Color2(0xFF808000);

    /**
     * Predefined color with ARGB format <b>OliveDrab</b>
     */
    public static final Color2 OliveDrab = new Color2(0xFF6B8E23);

    /**
     * Predefined color with ARGB format <b>Orange</b>
     */
    public static final Color2 Orange = new Color2(0xFFFFA500);

    /**
     * Predefined color with ARGB format <b>OrangeRed</b>
     */
    public static final Color2 OrangeRed = new Color2(0xFFFF4500);

    /**
     * Predefined color with ARGB format <b>Orchid</b>
     */
    public static final Color2 Orchid = new Color2(0xFFDA70D6);

    /**
     * Predefined color with ARGB format <b>PaleGoldenrod</b>
     */
    public static final Color2 PaleGoldenrod = new Color2(0xFFEEE8AA);

    /**
     * Predefined color with ARGB format <b>PaleGreen</b>
     */
    public static final Color2 PaleGreen = new Color2(0xFF98FB98);

    /**
     * Predefined color with ARGB format <b>PaleTurquoise</b>
     */
    public static final Color2 PaleTurquoise = new Color2(0xFFAFEEEE);

    /**
     * Predefined color with ARGB format <b>PaleVioletRed</b>
     */
    public static final Color2 PaleVioletRed = new Color2(0xFFDB7093);

    /**
     * Predefined color with ARGB format <b>PapayaWhip</b>
     */
    public static final Color2 PapayaWhip = new Color2(0xFFFFEFD5);

    /**
     * Predefined color with ARGB format <b>PeachPuff</b>
     */
    public static final Color2 PeachPuff = new Color2(0xFFFFDAB9);

    /**
     * Predefined color with ARGB format <b>Peru</b>
     */
    public static final Color2 Peru = new Color2(0xFFCD853F);

    /**
     * Predefined color with ARGB format <b>Pink</b>
     */
    public static final Color2 Pink = new Color2(0xFFFFC0CB);

    /**
     * Predefined color with ARGB format <b>Plum</b>
     */
    public static final Color2 Plum = new Color2(0xFFDDA0DD);

    /**
     * Predefined color with ARGB format <b>PowderBlue</b>
     */
    public static final Color2 PowderBlue = new Color2(0xFFB0E0E6);

    /**
     * Predefined color with ARGB format <b>Purple</b>
     */
    public static final Color2 Purple = new Color2(0xFF800080);

    /**
     * Predefined color with ARGB format <b>Red</b>
     */
    public static final Color2 Red = new Color2(0xFFFF0000);

    /**
     * Predefined color with ARGB format <b>RosyBrown</b>
     */
    public static final Color2 RosyBrown = new Color2(0xFFBC8F8F);

    /**
     * Predefined color with ARGB format <b>RoyalBlue</b>
     */
    public static final Color2 RoyalBlue = new Color2(0xFF4169E1);

    /**
     * Predefined color with ARGB format <b>SaddleBrown</b>
     */
    public static final Color2 SaddleBrown = new Color2(0xFF8B4513);

    /**
     * Predefined color with ARGB format <b>Salmon</b>
     */
    public static final Color2 Salmon = new Color2(0xFFFA8072);

    /**
     * Predefined color with ARGB format <b>SandyBrown</b>
     */
    public static final Color2 SandyBrown = new Color2(0xFFF4A460);

    /**
     * Predefined color with ARGB format <b>SeaGreen</b>
     */
    public static final Color2 SeaGreen = new Color2(0xFF2E8B57);

    /**
     * Predefined color with ARGB format <b>SeaShell</b>
     */
    public static final Color2 SeaShell = new Color2(0xFFFFF5EE);

    /**
     * Predefined color with ARGB format <b>Sienna</b>
     */
    public static final Color2 Sienna = new Color2(0xFFA0522D);

    /**
     * Predefined color with ARGB format <b>Silver</b>
     */
    public static final Color2 Silver = new Color2(0xFFC0C0C0);

    /**
     * Predefined color with ARGB format <b>SkyBlue</b>
     */
    public static final Color2 SkyBlue = new Color2(0xFF87CEEB);

    /**
     * Predefined color with ARGB format <b>SlateBlue</b>
     */
    public static final Color2 SlateBlue = new Color2(0xFF6A5ACD);

    /**
     * Predefined color with ARGB format <b>SlateGray</b>
     */
    public static final Color2 SlateGray = new Color2(0xFF708090);

    /**
     * Predefined color with ARGB format <b>Snow</b>
     */
    public static final Color2 Snow = new Color2(0xFFFFFAFA);

    /**
     * Predefined color with ARGB format <b>SpringGreen</b>
     */
    public static final Color2 SpringGreen = new Color2(0xFF00FF7F);

    /**
     * Predefined color with ARGB format <b>SteelBlue</b>
     */
    public static final Color2 SteelBlue = new Color2(0xFF4682B4);

    /**
     * Predefined color with ARGB format <b>Tan</b>
     */
    public static final Color2 Tan = new Color2(0xFFD2B48C);

    /**
     * Predefined color with ARGB format <b>Teal</b>
     */
    public static final Color2 Teal = new Color2(0xFF008080);

    /**
     * Predefined color with ARGB format <b>Thistle</b>
     */
    public static final Color2 Thistle = new Color2(0xFFD8BFD8);

    /**
     * Predefined color with ARGB format <b>Tomato</b>
     */
    public static final Color2 Tomato = new Color2(0xFFFF6347);

    /**
     * Predefined color with ARGB format <b>Turquoise</b>
     */
    public static final Color2 Turquoise = new Color2(0xFF40E0D0);

    /**
     * Predefined color with ARGB format <b>Violet</b>
     */
    public static final Color2 Violet = new Color2(0xFFEE82EE);

    /**
     * Predefined color with ARGB format <b>Wheat</b>
     */
    public static final Color2 Wheat = new Color2(0xFFF5DEB3);

    /**
     * Predefined color with ARGB format <b>White</b>
     */
    public static final Color2 White = new Color2(0xFFFFFFFF);

    /**
     * Predefined color with ARGB format <b>WhiteSmoke</b>
     */
    public static final Color2 WhiteSmoke = new Color2(0xFFF5F5F5);

    /**
     * Predefined color with ARGB format <b>Yellow</b>
     */
    public static final Color2 Yellow = new Color2(0xFFFFFF00);

    /**
     * Predefined color with ARGB format <b>YellowGreen</b>
     */
    public static final Color2 YellowGreen = new Color2(0xFF9ACD32);

    /**
     * Predefined color with ARGB format <b>TransparentWhite</b>
     */
    public static final Color2 TransparentWhite = new Color2(0x00FFFFFF);

    /**
     * Predefined color with ARGB format <b>Transparent</b>
     */
    public static final Color2 Transparent = new Color2(0x00000000);

    /**
     * Holds all four channels in one int: alpha in bits 24-31, red in 16-23, green in 8-15, blue
     * in 0-7. The field is final, so the shared static colors above cannot be changed by any
     * caller. Any alpha of 0x80 or more makes the int negative; for example, 0xFF000000 is a
     * negative int.
     */
    private final int argb;

    /**
     * Cast DrColor represent to Color platform represent
     *
     * @return ArgbColor
     */
    public final ArgbColor toPlatform() {
        return ValueConverter.fromNullable(this);
    }

    /**
     * Cast Color platform represent to DrColor represent
     *
     * @param colorArgb ArgbColor
     * @return Color2
     */
    public static Color2 fromPlatform(ArgbColor colorArgb) {
        // The argument is dereferenced before conversion, so a null colorArgb throws
        // NullPointerException here. The conversion receives the result of duplicate(), not the
        // caller's instance.
        return ValueConverter.toNullable(colorArgb.duplicate());
    }

    /**
     * Blends two colors
     *
     * @param from First Color2.
     * @param to Second Color2
     * @return Color2 - Result of blend operation
     */
    public static Color2 blend(Color2 from, Color2 to) {
        // The weight is the alpha of the first color only, from 0.0 to 1.0. At alpha 255 the
        // result is entirely from; at alpha 0 it is entirely to. The alpha of to is never read.
        double weight = from.getAlpha() / 255.0;
        // The two weights always sum to 1.0. Each channel result is therefore a weighted average
        // of two values in 0..255 and stays inside that range.
        double oneMinusWeight = 1.0 - weight;

        // Example: from alpha 128 and red 200, to red 0. The weight is 128/255 ≈ 0.502, so red =
        // 200 × 0.502 + 0 ≈ 100.4, which rounds to 100. Exact .5 results go to the even neighbour,
        // so 100.5 gives 100 and 101.5 gives 102.
        int r = TypeUtil.toInt(MathUtils.roundHalfEven(from.getRed() * weight + to.getRed() * oneMinusWeight), 14);
        int g = TypeUtil.toInt(MathUtils.roundHalfEven(from.getGreen() * weight + to.getGreen() * oneMinusWeight), 14);
        int b = TypeUtil.toInt(MathUtils.roundHalfEven(from.getBlue() * weight + to.getBlue() * oneMinusWeight), 14);

        // The blend result is always fully opaque, whatever the alpha of either input was.
        return new Color2(0xFF, r, g, b);
    }

    /**
     * Returns string represent color value
     *
     * @return String
     */
    @Override
    public String toString() {
        // Prints the whole packed value as eight hex digits inside the literal text "DrColor
        // [...]". Leading zeros are kept, so Transparent shows as 00000000 and TransparentWhite as
        // 00FFFFFF.
        return StringUtil.format("DrColor [{0}]", IntUtils.toStringFormatWith(argb, "X8", CultureInfo2.getDefault()));
    }

    /**
     * Creates color instance with ARGB represent value
     *
     * @param argbValue ARGB represent value
     */
    public Color2(int argbValue) {
        // Stores the value exactly as given, with no masking or checks. Every int is a valid color
        // here, and the top byte is taken as alpha.
        this.argb = argbValue;
    }

    /**
     * Constructor for DrColor2 with alpha (opacity).
     *
     * @param alpha Alpha component (opacity).
     * @param red Red component value.
     * @param green Green component value.
     * @param blue Blue component value.
     */
    public Color2(int alpha, int red, int green, int blue) {
        // Each component is masked to its low 8 bits. Values outside 0..255 wrap instead of
        // clamping: 256 becomes 0, -1 becomes 255, and 300 becomes 44. Without the masks, a large
        // or negative component would spill into the neighbouring channels.
        this.argb = ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 0);
    }

    /**
     * Constructor for DrColor with alpha (opacity)
     *
     * @param alpha Alpha component (opacity).
     * @param color Source color
     */
    public Color2(int alpha, Color2 color) {
        // Keeps the red, green and blue of the source color and replaces only its alpha. A null
        // color throws NullPointerException when its getters are called.
        this(alpha, color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Creates new instance of DrColor with red blue and green components
     *
     * @param red Red component value.
     * @param green Green component value.
     * @param blue Blue component value.
     */
    public Color2(int red, int green, int blue) {
        // Three-component colors are always fully opaque, with alpha 0xFF.
        this(0xFF, red, green, blue);
    }

    /**
     * Gets alpha color component value
     *
     * @return Int
     */
    public final int getAlpha() {
        // The >> operator copies the sign bit, so the mask is required. Without it, 0xFF000000 >>
        // 24 would give -1 instead of 255.
        return (argb >> 24) & 0xFF;
    }

    /**
     * Gets red color component value
     *
     * @return Int
     */
    public final int getRed() {
        // Masking drops the alpha bits that the shift leaves above bit 7, so the result is always
        // 0..255.
        return (argb >> 16) & 0xFF;
    }

    /**
     * Gets green color component value
     *
     * @return Int
     */
    public final int getGreen() {
        // Masking drops the alpha and red bits above bit 7, so the result is always 0..255.
        return (argb >> 8) & 0xFF;
    }

    /**
     * Gets blue color component value
     *
     * @return Int
     */
    public final int getBlue() {
        // A shift by 0 changes nothing; only the mask matters here. It drops everything above the
        // low byte.
        return (argb >> 0) & 0xFF;
    }

    /**
     * Returns whether the ARGB value is zero
     *
     * @return Boolean
     */
    public final boolean isEmpty() {
        // Only an all-zero value counts as empty. TransparentWhite (0x00FFFFFF) and opaque Black
        // (0xFF000000) are both not empty, even though one is invisible and the other has zero
        // color channels.
        return argb == 0;
    }

    /**
     * Returns color value with ARGB represent
     *
     * @return Int
     */
    public final int getArgb() {
        // Returns the packed value unchanged. It can be passed back to the int constructor to get
        // an equal color.
        return argb;
    }

    /**
     * Returns hash code of the current color structure
     *
     * @return Int
     */
    @Override
    public int hashCode() {
        // Uses the packed value itself as the hash. This matches equals, which compares argb and
        // nothing else, so equal colors always hash alike.
        return argb;
    }

    /**
     * Compare two objects
     *
     * @param obj Object to compare
     * @return True if objects are equals else false
     */
    @Override
    public boolean equals(Object obj) {
        // When the cast does not yield a Color2, the result is null and the objects are treated as
        // unequal.
        Color2 color = TypeUtil.cast(obj, Color2.class);
        if (color == null) {
            return false;
        }

        // Equality depends on the packed value only. Two separately built colors with the same
        // ARGB are equal, for example Aqua and Cyan.
        return Color2.areEqual(this, color);
    }

    /**
     * Equality operator
     *
     * @param left First DrColor2.
     * @param right Second DrColor2.
     * @return Boolean
     */
    public static boolean areEqual(Color2 left, Color2 right) {
        // A reference match returns true before any null check runs. The same instance therefore
        // always equals itself.
        if (ObjectUtils.referenceEquals(left, right)) {
            return true;
        }

        // A null on either side that the reference check did not catch is unequal. The argb field
        // is read only after both sides are known to be non-null.
        if (ObjectUtils.referenceEquals(null, left)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(null, right)) {
            return false;
        }

        // All four channels must match, alpha included. Colors that differ only in alpha are not
        // equal.
        return left.argb == right.argb;
    }

    /**
     * Compares two colors for equality.
     *
     * @param left First DrColor2.
     * @param right Second DrColor2.
     * @return True if objects are equals else false
     */
    public static boolean isEqual(Color2 left, Color2 right) {
        // Same result as areEqual for every input, including nulls.
        return areEqual(left, right);
    }

    /**
     * Compares two colors for inequality.
     *
     * @param left First DrColor2.
     * @param right Second DrColor2.
     * @return True if objects are NOT equals else false
     */
    public static boolean isNotEqual(Color2 left, Color2 right) {
        // Always the exact negation of areEqual, so the two can never both be true.
        return !areEqual(left, right);
    }
}
