/*
 * Registers a name-to-number table for KnownColor with the EnumBase registry, pairing 174 names
 * with long values while declaring Integer as the underlying type. All of the work happens in one
 * static initializer, so the table is built once, when the class is first initialized, and the
 * class declares no fields or methods of its own. Entries are listed in alphabetical name order,
 * which is not numeric order, so the numbers, not the listing position, carry each name's value.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * Final and without members of its own, so any lookup or conversion comes from EnumBase, and a new
 * name is added only by another defineValue line below.
 */
public final class KnownColor extends EnumBase
{
    /**
     * Java runs this block once per class loader, at class initialization, so the registration
     * takes place only after something triggers the initialization of KnownColor.
     */
    static
    {
        // Integer.class names the underlying type while values are passed as long literals; the
        // largest value here is 174, far inside int range, so narrowing to Integer keeps every
        // number intact. The double braces create an anonymous PlainEnumInfo subclass whose
        // instance initializer makes all the defineValue calls before the object is passed to
        // register.
        EnumBase.register(new PlainEnumInfo(KnownColor.class, Integer.class)
        {
            {
                // ActiveBorder opens a low block of values: names from ActiveBorder to WindowText
                // take 1 to 26, interleaved alphabetically with the other names in this list.
                defineValue("ActiveBorder", 1L);
                defineValue("ActiveCaption", 2L);
                defineValue("ActiveCaptionText", 3L);
                // AliceBlue starts a second block at 28, in which values rise by one in the same
                // alphabetical order as the listing, up to YellowGreen at 167, so a name inserted
                // inside this block has no free number there.
                defineValue("AliceBlue", 28L);
                defineValue("AntiqueWhite", 29L);
                defineValue("AppWorkspace", 4L);
                defineValue("Aqua", 30L);
                defineValue("Aquamarine", 31L);
                defineValue("Azure", 32L);
                defineValue("Beige", 33L);
                defineValue("Bisque", 34L);
                defineValue("Black", 35L);
                defineValue("BlanchedAlmond", 36L);
                defineValue("Blue", 37L);
                defineValue("BlueViolet", 38L);
                defineValue("Brown", 39L);
                defineValue("BurlyWood", 40L);
                // ButtonFace, ButtonHighlight and ButtonShadow take 168 to 170, past the end of
                // the 28 to 167 block, so their place in the alphabetical listing says nothing
                // about their numeric place.
                defineValue("ButtonFace", 168L);
                defineValue("ButtonHighlight", 169L);
                defineValue("ButtonShadow", 170L);
                defineValue("CadetBlue", 41L);
                defineValue("Chartreuse", 42L);
                defineValue("Chocolate", 43L);
                // Control and its four variants take 5 through 9, and ControlText takes 10,
                // continuing the low block after AppWorkspace at 4.
                defineValue("Control", 5L);
                defineValue("ControlDark", 6L);
                defineValue("ControlDarkDark", 7L);
                defineValue("ControlLight", 8L);
                defineValue("ControlLightLight", 9L);
                defineValue("ControlText", 10L);
                defineValue("Coral", 44L);
                defineValue("CornflowerBlue", 45L);
                defineValue("Cornsilk", 46L);
                defineValue("Crimson", 47L);
                defineValue("Cyan", 48L);
                defineValue("DarkBlue", 49L);
                defineValue("DarkCyan", 50L);
                defineValue("DarkGoldenrod", 51L);
                defineValue("DarkGray", 52L);
                defineValue("DarkGreen", 53L);
                defineValue("DarkKhaki", 54L);
                defineValue("DarkMagenta", 55L);
                defineValue("DarkOliveGreen", 56L);
                defineValue("DarkOrange", 57L);
                defineValue("DarkOrchid", 58L);
                defineValue("DarkRed", 59L);
                defineValue("DarkSalmon", 60L);
                defineValue("DarkSeaGreen", 61L);
                defineValue("DarkSlateBlue", 62L);
                defineValue("DarkSlateGray", 63L);
                defineValue("DarkTurquoise", 64L);
                defineValue("DarkViolet", 65L);
                defineValue("DeepPink", 66L);
                defineValue("DeepSkyBlue", 67L);
                defineValue("Desktop", 11L);
                defineValue("DimGray", 68L);
                defineValue("DodgerBlue", 69L);
                defineValue("Firebrick", 70L);
                defineValue("FloralWhite", 71L);
                defineValue("ForestGreen", 72L);
                defineValue("Fuchsia", 73L);
                defineValue("Gainsboro", 74L);
                defineValue("GhostWhite", 75L);
                defineValue("Gold", 76L);
                defineValue("Goldenrod", 77L);
                // The two gradient caption names take 171 and 172, the next numbers in the high
                // range after ButtonShadow at 170.
                defineValue("GradientActiveCaption", 171L);
                defineValue("GradientInactiveCaption", 172L);
                defineValue("Gray", 78L);
                defineValue("GrayText", 12L);
                defineValue("Green", 79L);
                defineValue("GreenYellow", 80L);
                defineValue("Highlight", 13L);
                defineValue("HighlightText", 14L);
                defineValue("Honeydew", 81L);
                defineValue("HotPink", 82L);
                defineValue("HotTrack", 15L);
                defineValue("InactiveBorder", 16L);
                defineValue("InactiveCaption", 17L);
                defineValue("InactiveCaptionText", 18L);
                defineValue("IndianRed", 83L);
                defineValue("Indigo", 84L);
                defineValue("Info", 19L);
                defineValue("InfoText", 20L);
                defineValue("Ivory", 85L);
                defineValue("Khaki", 86L);
                defineValue("Lavender", 87L);
                defineValue("LavenderBlush", 88L);
                defineValue("LawnGreen", 89L);
                defineValue("LemonChiffon", 90L);
                defineValue("LightBlue", 91L);
                defineValue("LightCoral", 92L);
                defineValue("LightCyan", 93L);
                defineValue("LightGoldenrodYellow", 94L);
                defineValue("LightGray", 95L);
                defineValue("LightGreen", 96L);
                defineValue("LightPink", 97L);
                defineValue("LightSalmon", 98L);
                defineValue("LightSeaGreen", 99L);
                defineValue("LightSkyBlue", 100L);
                defineValue("LightSlateGray", 101L);
                defineValue("LightSteelBlue", 102L);
                defineValue("LightYellow", 103L);
                defineValue("Lime", 104L);
                defineValue("LimeGreen", 105L);
                defineValue("Linen", 106L);
                defineValue("Magenta", 107L);
                defineValue("Maroon", 108L);
                defineValue("MediumAquamarine", 109L);
                defineValue("MediumBlue", 110L);
                defineValue("MediumOrchid", 111L);
                defineValue("MediumPurple", 112L);
                defineValue("MediumSeaGreen", 113L);
                defineValue("MediumSlateBlue", 114L);
                defineValue("MediumSpringGreen", 115L);
                defineValue("MediumTurquoise", 116L);
                defineValue("MediumVioletRed", 117L);
                defineValue("Menu", 21L);
                // MenuBar and MenuHighlight take 173 and 174, the largest values registered, while
                // Menu and MenuText beside them stay in the low block at 21 and 22.
                defineValue("MenuBar", 173L);
                defineValue("MenuHighlight", 174L);
                defineValue("MenuText", 22L);
                defineValue("MidnightBlue", 118L);
                defineValue("MintCream", 119L);
                defineValue("MistyRose", 120L);
                defineValue("Moccasin", 121L);
                defineValue("NavajoWhite", 122L);
                defineValue("Navy", 123L);
                defineValue("OldLace", 124L);
                defineValue("Olive", 125L);
                defineValue("OliveDrab", 126L);
                defineValue("Orange", 127L);
                defineValue("OrangeRed", 128L);
                defineValue("Orchid", 129L);
                defineValue("PaleGoldenrod", 130L);
                defineValue("PaleGreen", 131L);
                defineValue("PaleTurquoise", 132L);
                defineValue("PaleVioletRed", 133L);
                defineValue("PapayaWhip", 134L);
                defineValue("PeachPuff", 135L);
                defineValue("Peru", 136L);
                defineValue("Pink", 137L);
                defineValue("Plum", 138L);
                defineValue("PowderBlue", 139L);
                defineValue("Purple", 140L);
                defineValue("Red", 141L);
                defineValue("RosyBrown", 142L);
                defineValue("RoyalBlue", 143L);
                defineValue("SaddleBrown", 144L);
                defineValue("Salmon", 145L);
                defineValue("SandyBrown", 146L);
                defineValue("ScrollBar", 23L);
                defineValue("SeaGreen", 147L);
                defineValue("SeaShell", 148L);
                defineValue("Sienna", 149L);
                defineValue("Silver", 150L);
                defineValue("SkyBlue", 151L);
                defineValue("SlateBlue", 152L);
                defineValue("SlateGray", 153L);
                defineValue("Snow", 154L);
                defineValue("SpringGreen", 155L);
                defineValue("SteelBlue", 156L);
                defineValue("Tan", 157L);
                defineValue("Teal", 158L);
                defineValue("Thistle", 159L);
                defineValue("Tomato", 160L);
                // Transparent at 27 sits between the end of the low block, WindowText at 26, and
                // the start of the second block, AliceBlue at 28.
                defineValue("Transparent", 27L);
                defineValue("Turquoise", 161L);
                defineValue("Violet", 162L);
                defineValue("Wheat", 163L);
                defineValue("White", 164L);
                defineValue("WhiteSmoke", 165L);
                // Window, WindowFrame and WindowText close the low block at 24, 25 and 26.
                defineValue("Window", 24L);
                defineValue("WindowFrame", 25L);
                defineValue("WindowText", 26L);
                defineValue("Yellow", 166L);
                // YellowGreen at 167 is the last line of the listing and the top of the 28 to 167
                // block; the larger values, 168 to 174, appear earlier in the list.
                defineValue("YellowGreen", 167L);
            }
        });
    }
}
