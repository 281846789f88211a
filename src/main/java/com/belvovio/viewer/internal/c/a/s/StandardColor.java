/*
 * Registers the standard color names with EnumHelper when the class loads, pairing each name with
 * a number; the class has no public constructor and serves only as the key for that registration.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
* Defines a list of standard colors.
*/
public final class StandardColor extends EnumHelper {
    /**
     * Runs once at class initialization, so the registration exists before any use of the class.
     */
    static
    {
        // The value type is Integer while addValue is passed long; every value here, from -1 to
        // 139, fits an int.
        register(new SimpleEnumInfo(StandardColor.class, Integer.class) {
            {
                // NotDefined is the only negative value, kept apart from the real colors, so zero
                // maps to AliceBlue rather than to the undefined case.
                addValue("NotDefined", (long) - 1);
                // Real colors run from 0 to 139 in alphabetical order by name, each value one more
                // than the one before, 140 colors in all; a name inserted in order would shift
                // every later number.
                addValue("AliceBlue", (long) 0);
                addValue("AntiqueWhite", (long) 1);
                addValue("Aqua", (long) 2);
                addValue("Aquamarine", (long) 3);
                addValue("Azure", (long) 4);
                addValue("Beige", (long) 5);
                addValue("Bisque", (long) 6);
                addValue("Black", (long) 7);
                addValue("BlanchedAlmond", (long) 8);
                // Blue is 9 and BlueViolet 10: a name that extends another sorts right after it.
                addValue("Blue", (long) 9);
                addValue("BlueViolet", (long) 10);
                addValue("Brown", (long) 11);
                addValue("BurlyWood", (long) 12);
                addValue("CadetBlue", (long) 13);
                addValue("Chartreuse", (long) 14);
                addValue("Chocolate", (long) 15);
                addValue("Coral", (long) 16);
                addValue("CornflowerBlue", (long) 17);
                addValue("Cornsilk", (long) 18);
                addValue("Crimson", (long) 19);
                addValue("Cyan", (long) 20);
                // The Dark names hold 21 through 37 in one unbroken run, since alphabetical order
                // keeps a shared prefix together.
                addValue("DarkBlue", (long) 21);
                addValue("DarkCyan", (long) 22);
                addValue("DarkGoldenrod", (long) 23);
                addValue("DarkGray", (long) 24);
                addValue("DarkGreen", (long) 25);
                addValue("DarkKhaki", (long) 26);
                addValue("DarkMagenta", (long) 27);
                addValue("DarkOliveGreen", (long) 28);
                addValue("DarkOrange", (long) 29);
                addValue("DarkOrchid", (long) 30);
                addValue("DarkRed", (long) 31);
                addValue("DarkSalmon", (long) 32);
                addValue("DarkSeaGreen", (long) 33);
                addValue("DarkSlateBlue", (long) 34);
                addValue("DarkSlateGray", (long) 35);
                addValue("DarkTurquoise", (long) 36);
                addValue("DarkViolet", (long) 37);
                addValue("DeepPink", (long) 38);
                addValue("DeepSkyBlue", (long) 39);
                addValue("DimGray", (long) 40);
                addValue("DodgerBlue", (long) 41);
                addValue("Firebrick", (long) 42);
                addValue("FloralWhite", (long) 43);
                addValue("ForestGreen", (long) 44);
                addValue("Fuchsia", (long) 45);
                addValue("Gainsboro", (long) 46);
                addValue("GhostWhite", (long) 47);
                addValue("Gold", (long) 48);
                addValue("Goldenrod", (long) 49);
                // Gray is 50, while its variants keep their own alphabetical places: DarkGray 24,
                // DarkSlateGray 35, DimGray 40, LightGray 67, LightSlateGray 73 and SlateGray 125.
                addValue("Gray", (long) 50);
                addValue("Green", (long) 51);
                addValue("GreenYellow", (long) 52);
                addValue("Honeydew", (long) 53);
                addValue("HotPink", (long) 54);
                addValue("IndianRed", (long) 55);
                addValue("Indigo", (long) 56);
                addValue("Ivory", (long) 57);
                addValue("Khaki", (long) 58);
                addValue("Lavender", (long) 59);
                addValue("LavenderBlush", (long) 60);
                addValue("LawnGreen", (long) 61);
                addValue("LemonChiffon", (long) 62);
                // The Light names hold 63 through 75.
                addValue("LightBlue", (long) 63);
                addValue("LightCoral", (long) 64);
                addValue("LightCyan", (long) 65);
                addValue("LightGoldenrodYellow", (long) 66);
                addValue("LightGray", (long) 67);
                addValue("LightGreen", (long) 68);
                addValue("LightPink", (long) 69);
                addValue("LightSalmon", (long) 70);
                addValue("LightSeaGreen", (long) 71);
                addValue("LightSkyBlue", (long) 72);
                addValue("LightSlateGray", (long) 73);
                addValue("LightSteelBlue", (long) 74);
                addValue("LightYellow", (long) 75);
                addValue("Lime", (long) 76);
                addValue("LimeGreen", (long) 77);
                addValue("Linen", (long) 78);
                addValue("Magenta", (long) 79);
                addValue("Maroon", (long) 80);
                // The Medium names hold 81 through 89.
                addValue("MediumAquamarine", (long) 81);
                addValue("MediumBlue", (long) 82);
                addValue("MediumOrchid", (long) 83);
                addValue("MediumPurple", (long) 84);
                addValue("MediumSeaGreen", (long) 85);
                addValue("MediumSlateBlue", (long) 86);
                addValue("MediumSpringGreen", (long) 87);
                addValue("MediumTurquoise", (long) 88);
                addValue("MediumVioletRed", (long) 89);
                addValue("MidnightBlue", (long) 90);
                addValue("MintCream", (long) 91);
                addValue("MistyRose", (long) 92);
                addValue("Moccasin", (long) 93);
                addValue("NavajoWhite", (long) 94);
                addValue("Navy", (long) 95);
                addValue("OldLace", (long) 96);
                addValue("Olive", (long) 97);
                addValue("OliveDrab", (long) 98);
                addValue("Orange", (long) 99);
                addValue("OrangeRed", (long) 100);
                addValue("Orchid", (long) 101);
                addValue("PaleGoldenrod", (long) 102);
                addValue("PaleGreen", (long) 103);
                addValue("PaleTurquoise", (long) 104);
                addValue("PaleVioletRed", (long) 105);
                addValue("PapayaWhip", (long) 106);
                addValue("PeachPuff", (long) 107);
                addValue("Peru", (long) 108);
                addValue("Pink", (long) 109);
                addValue("Plum", (long) 110);
                addValue("PowderBlue", (long) 111);
                addValue("Purple", (long) 112);
                addValue("Red", (long) 113);
                addValue("RosyBrown", (long) 114);
                addValue("RoyalBlue", (long) 115);
                addValue("SaddleBrown", (long) 116);
                addValue("Salmon", (long) 117);
                addValue("SandyBrown", (long) 118);
                addValue("SeaGreen", (long) 119);
                addValue("SeaShell", (long) 120);
                addValue("Sienna", (long) 121);
                addValue("Silver", (long) 122);
                addValue("SkyBlue", (long) 123);
                addValue("SlateBlue", (long) 124);
                addValue("SlateGray", (long) 125);
                addValue("Snow", (long) 126);
                addValue("SpringGreen", (long) 127);
                addValue("SteelBlue", (long) 128);
                addValue("Tan", (long) 129);
                addValue("Teal", (long) 130);
                addValue("Thistle", (long) 131);
                addValue("Tomato", (long) 132);
                addValue("Turquoise", (long) 133);
                addValue("Violet", (long) 134);
                addValue("Wheat", (long) 135);
                // White is 136 and WhiteSmoke 137, following Wheat at 135 by the same ordering.
                addValue("White", (long) 136);
                addValue("WhiteSmoke", (long) 137);
                addValue("Yellow", (long) 138);
                // YellowGreen holds the highest value, 139.
                addValue("YellowGreen", (long) 139);
            }
        });
    }

    /**
     * The private constructor keeps other classes from creating instances.
     */
    private StandardColor() {
    }
}
