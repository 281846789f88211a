/*
 * Int constants that give each color name a fixed number, plus a static block that registers the
 * same names and numbers with EnumBase as members of an Integer-backed enum type. The constants
 * cover every value from 1 to 174, each used once: 1 to 27 run from ActiveBorder to Transparent,
 * 28 to 167 are color names in alphabetical order from AliceBlue to YellowGreen, and 168 to 174
 * are seven more names from ButtonFace to MenuHighlight. No member has the value 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Reading one of these static final int fields does not initialize the class, because the compiler
 * inlines a constant's value; the EnumBase registration in the static block runs only when
 * something else initializes KnownColor.
 */
public final class KnownColor {
    /**
     * Fields are declared in name order, not value order, so AppWorkspace (4) appears after
     * AliceBlue (28); the number, not the position, identifies a member.
     */
    public static final int ActiveBorder = 1;
    public static final int ActiveCaption = 2;
    public static final int ActiveCaptionText = 3;
    /**
     * AliceBlue opens the 28 to 167 run, in which the value goes up by one per name in
     * alphabetical order; a color's value is 28 plus its place in that list, so Black, the eighth
     * name, is 28 + 7 = 35.
     */
    public static final int AliceBlue = 28;
    public static final int AntiqueWhite = 29;
    /**
     * AppWorkspace is 4 and sits in the low run, where ActiveBorder, ActiveCaption and
     * ActiveCaptionText take 1 to 3.
     */
    public static final int AppWorkspace = 4;
    public static final int Aqua = 30;
    public static final int Aquamarine = 31;
    public static final int Azure = 32;
    public static final int Beige = 33;
    public static final int Bisque = 34;
    public static final int Black = 35;
    public static final int BlanchedAlmond = 36;
    public static final int Blue = 37;
    public static final int BlueViolet = 38;
    public static final int Brown = 39;
    public static final int BurlyWood = 40;
    /**
     * ButtonFace, ButtonHighlight and ButtonShadow sit among the B colors by name but take 168 to
     * 170, after YellowGreen's 167, outside the alphabetical numbering of 28 to 167.
     */
    public static final int ButtonFace = 168;
    public static final int ButtonHighlight = 169;
    public static final int ButtonShadow = 170;
    public static final int CadetBlue = 41;
    public static final int Chartreuse = 42;
    public static final int Chocolate = 43;
    /**
     * Control through ControlText take 5 to 10 and continue the low run after AppWorkspace.
     */
    public static final int Control = 5;
    public static final int ControlDark = 6;
    public static final int ControlDarkDark = 7;
    public static final int ControlLight = 8;
    public static final int ControlLightLight = 9;
    public static final int ControlText = 10;
    public static final int Coral = 44;
    public static final int CornflowerBlue = 45;
    public static final int Cornsilk = 46;
    public static final int Crimson = 47;
    public static final int Cyan = 48;
    public static final int DarkBlue = 49;
    public static final int DarkCyan = 50;
    public static final int DarkGoldenrod = 51;
    public static final int DarkGray = 52;
    public static final int DarkGreen = 53;
    public static final int DarkKhaki = 54;
    public static final int DarkMagenta = 55;
    public static final int DarkOliveGreen = 56;
    public static final int DarkOrange = 57;
    public static final int DarkOrchid = 58;
    public static final int DarkRed = 59;
    public static final int DarkSalmon = 60;
    public static final int DarkSeaGreen = 61;
    public static final int DarkSlateBlue = 62;
    public static final int DarkSlateGray = 63;
    public static final int DarkTurquoise = 64;
    public static final int DarkViolet = 65;
    public static final int DeepPink = 66;
    public static final int DeepSkyBlue = 67;
    /**
     * Desktop is 11, in the low run, although it is declared among the D colors.
     */
    public static final int Desktop = 11;
    public static final int DimGray = 68;
    public static final int DodgerBlue = 69;
    public static final int Firebrick = 70;
    public static final int FloralWhite = 71;
    public static final int ForestGreen = 72;
    public static final int Fuchsia = 73;
    public static final int Gainsboro = 74;
    public static final int GhostWhite = 75;
    public static final int Gold = 76;
    public static final int Goldenrod = 77;
    /**
     * GradientActiveCaption and GradientInactiveCaption are 171 and 172, in the group that starts
     * at 168.
     */
    public static final int GradientActiveCaption = 171;
    public static final int GradientInactiveCaption = 172;
    /**
     * Gray (78) and GrayText (12) are neighbours by name but lie in different runs.
     */
    public static final int Gray = 78;
    public static final int GrayText = 12;
    public static final int Green = 79;
    public static final int GreenYellow = 80;
    /**
     * Highlight, HighlightText and HotTrack take 13 to 15 in the low run.
     */
    public static final int Highlight = 13;
    public static final int HighlightText = 14;
    public static final int Honeydew = 81;
    public static final int HotPink = 82;
    public static final int HotTrack = 15;
    /**
     * InactiveBorder, InactiveCaption and InactiveCaptionText take 16 to 18, and Info and InfoText
     * below take 19 and 20.
     */
    public static final int InactiveBorder = 16;
    public static final int InactiveCaption = 17;
    public static final int InactiveCaptionText = 18;
    public static final int IndianRed = 83;
    public static final int Indigo = 84;
    public static final int Info = 19;
    public static final int InfoText = 20;
    public static final int Ivory = 85;
    public static final int Khaki = 86;
    public static final int Lavender = 87;
    public static final int LavenderBlush = 88;
    public static final int LawnGreen = 89;
    public static final int LemonChiffon = 90;
    public static final int LightBlue = 91;
    public static final int LightCoral = 92;
    public static final int LightCyan = 93;
    public static final int LightGoldenrodYellow = 94;
    public static final int LightGray = 95;
    public static final int LightGreen = 96;
    public static final int LightPink = 97;
    public static final int LightSalmon = 98;
    public static final int LightSeaGreen = 99;
    public static final int LightSkyBlue = 100;
    public static final int LightSlateGray = 101;
    public static final int LightSteelBlue = 102;
    public static final int LightYellow = 103;
    public static final int Lime = 104;
    public static final int LimeGreen = 105;
    public static final int Linen = 106;
    public static final int Magenta = 107;
    public static final int Maroon = 108;
    public static final int MediumAquamarine = 109;
    public static final int MediumBlue = 110;
    public static final int MediumOrchid = 111;
    public static final int MediumPurple = 112;
    public static final int MediumSeaGreen = 113;
    public static final int MediumSlateBlue = 114;
    public static final int MediumSpringGreen = 115;
    public static final int MediumTurquoise = 116;
    public static final int MediumVioletRed = 117;
    /**
     * Menu (21) and MenuText (22) belong to the low run, while MenuBar (173) and MenuHighlight
     * (174) close the table; 174 is the largest value.
     */
    public static final int Menu = 21;
    public static final int MenuBar = 173;
    public static final int MenuHighlight = 174;
    public static final int MenuText = 22;
    public static final int MidnightBlue = 118;
    public static final int MintCream = 119;
    public static final int MistyRose = 120;
    public static final int Moccasin = 121;
    public static final int NavajoWhite = 122;
    public static final int Navy = 123;
    public static final int OldLace = 124;
    public static final int Olive = 125;
    public static final int OliveDrab = 126;
    public static final int Orange = 127;
    public static final int OrangeRed = 128;
    public static final int Orchid = 129;
    public static final int PaleGoldenrod = 130;
    public static final int PaleGreen = 131;
    public static final int PaleTurquoise = 132;
    public static final int PaleVioletRed = 133;
    public static final int PapayaWhip = 134;
    public static final int PeachPuff = 135;
    public static final int Peru = 136;
    public static final int Pink = 137;
    public static final int Plum = 138;
    public static final int PowderBlue = 139;
    public static final int Purple = 140;
    public static final int Red = 141;
    public static final int RosyBrown = 142;
    public static final int RoyalBlue = 143;
    public static final int SaddleBrown = 144;
    public static final int Salmon = 145;
    public static final int SandyBrown = 146;
    /**
     * ScrollBar is 23, in the low run, though declared among the S colors.
     */
    public static final int ScrollBar = 23;
    public static final int SeaGreen = 147;
    public static final int SeaShell = 148;
    public static final int Sienna = 149;
    public static final int Silver = 150;
    public static final int SkyBlue = 151;
    public static final int SlateBlue = 152;
    public static final int SlateGray = 153;
    public static final int Snow = 154;
    public static final int SpringGreen = 155;
    public static final int SteelBlue = 156;
    public static final int Tan = 157;
    public static final int Teal = 158;
    public static final int Thistle = 159;
    public static final int Tomato = 160;
    /**
     * Transparent is 27, the last value before AliceBlue's 28, and does not follow the
     * alphabetical order of 1 to 26.
     */
    public static final int Transparent = 27;
    public static final int Turquoise = 161;
    public static final int Violet = 162;
    public static final int Wheat = 163;
    public static final int White = 164;
    public static final int WhiteSmoke = 165;
    /**
     * Window, WindowFrame and WindowText take 24 to 26, so WindowText ends the alphabetical part
     * of the low run.
     */
    public static final int Window = 24;
    public static final int WindowFrame = 25;
    public static final int WindowText = 26;
    /**
     * YellowGreen at 167 ends the alphabetical color run.
     */
    public static final int Yellow = 166;
    public static final int YellowGreen = 167;

    static {
        // Registers KnownColor with Integer as its value type; each addMember pairs a name with a
        // long number that has to equal the field of that name, because the fields and this list
        // are kept apart and nothing here checks that they agree.
        EnumBase.register(new EnumBase.EnumBuilder(KnownColor.class, Integer.class) {
            {
                // Members are added in the same order as the fields above, so a new name needs
                // both a field and an addMember line with the same number; the L suffix only
                // widens the value, and every value here fits in an int.
                addMember("ActiveBorder", 1L);
                addMember("ActiveCaption", 2L);
                addMember("ActiveCaptionText", 3L);
                addMember("AliceBlue", 28L);
                addMember("AntiqueWhite", 29L);
                addMember("AppWorkspace", 4L);
                addMember("Aqua", 30L);
                addMember("Aquamarine", 31L);
                addMember("Azure", 32L);
                addMember("Beige", 33L);
                addMember("Bisque", 34L);
                addMember("Black", 35L);
                addMember("BlanchedAlmond", 36L);
                addMember("Blue", 37L);
                addMember("BlueViolet", 38L);
                addMember("Brown", 39L);
                addMember("BurlyWood", 40L);
                // 168L to 170L here match the ButtonFace, ButtonHighlight and ButtonShadow fields;
                // as with the fields, registration follows names, not values.
                addMember("ButtonFace", 168L);
                addMember("ButtonHighlight", 169L);
                addMember("ButtonShadow", 170L);
                addMember("CadetBlue", 41L);
                addMember("Chartreuse", 42L);
                addMember("Chocolate", 43L);
                addMember("Control", 5L);
                addMember("ControlDark", 6L);
                addMember("ControlDarkDark", 7L);
                addMember("ControlLight", 8L);
                addMember("ControlLightLight", 9L);
                addMember("ControlText", 10L);
                addMember("Coral", 44L);
                addMember("CornflowerBlue", 45L);
                addMember("Cornsilk", 46L);
                addMember("Crimson", 47L);
                addMember("Cyan", 48L);
                addMember("DarkBlue", 49L);
                addMember("DarkCyan", 50L);
                addMember("DarkGoldenrod", 51L);
                addMember("DarkGray", 52L);
                addMember("DarkGreen", 53L);
                addMember("DarkKhaki", 54L);
                addMember("DarkMagenta", 55L);
                addMember("DarkOliveGreen", 56L);
                addMember("DarkOrange", 57L);
                addMember("DarkOrchid", 58L);
                addMember("DarkRed", 59L);
                addMember("DarkSalmon", 60L);
                addMember("DarkSeaGreen", 61L);
                addMember("DarkSlateBlue", 62L);
                addMember("DarkSlateGray", 63L);
                addMember("DarkTurquoise", 64L);
                addMember("DarkViolet", 65L);
                addMember("DeepPink", 66L);
                addMember("DeepSkyBlue", 67L);
                addMember("Desktop", 11L);
                addMember("DimGray", 68L);
                addMember("DodgerBlue", 69L);
                addMember("Firebrick", 70L);
                addMember("FloralWhite", 71L);
                addMember("ForestGreen", 72L);
                addMember("Fuchsia", 73L);
                addMember("Gainsboro", 74L);
                addMember("GhostWhite", 75L);
                addMember("Gold", 76L);
                addMember("Goldenrod", 77L);
                // 171L and 172L match the two Gradient fields.
                addMember("GradientActiveCaption", 171L);
                addMember("GradientInactiveCaption", 172L);
                addMember("Gray", 78L);
                addMember("GrayText", 12L);
                addMember("Green", 79L);
                addMember("GreenYellow", 80L);
                addMember("Highlight", 13L);
                addMember("HighlightText", 14L);
                addMember("Honeydew", 81L);
                addMember("HotPink", 82L);
                addMember("HotTrack", 15L);
                addMember("InactiveBorder", 16L);
                addMember("InactiveCaption", 17L);
                addMember("InactiveCaptionText", 18L);
                addMember("IndianRed", 83L);
                addMember("Indigo", 84L);
                addMember("Info", 19L);
                addMember("InfoText", 20L);
                addMember("Ivory", 85L);
                addMember("Khaki", 86L);
                addMember("Lavender", 87L);
                addMember("LavenderBlush", 88L);
                addMember("LawnGreen", 89L);
                addMember("LemonChiffon", 90L);
                addMember("LightBlue", 91L);
                addMember("LightCoral", 92L);
                addMember("LightCyan", 93L);
                addMember("LightGoldenrodYellow", 94L);
                addMember("LightGray", 95L);
                addMember("LightGreen", 96L);
                addMember("LightPink", 97L);
                addMember("LightSalmon", 98L);
                addMember("LightSeaGreen", 99L);
                addMember("LightSkyBlue", 100L);
                addMember("LightSlateGray", 101L);
                addMember("LightSteelBlue", 102L);
                addMember("LightYellow", 103L);
                addMember("Lime", 104L);
                addMember("LimeGreen", 105L);
                addMember("Linen", 106L);
                addMember("Magenta", 107L);
                addMember("Maroon", 108L);
                addMember("MediumAquamarine", 109L);
                addMember("MediumBlue", 110L);
                addMember("MediumOrchid", 111L);
                addMember("MediumPurple", 112L);
                addMember("MediumSeaGreen", 113L);
                addMember("MediumSlateBlue", 114L);
                addMember("MediumSpringGreen", 115L);
                addMember("MediumTurquoise", 116L);
                addMember("MediumVioletRed", 117L);
                addMember("Menu", 21L);
                // 173L and 174L match MenuBar and MenuHighlight, the two highest values.
                addMember("MenuBar", 173L);
                addMember("MenuHighlight", 174L);
                addMember("MenuText", 22L);
                addMember("MidnightBlue", 118L);
                addMember("MintCream", 119L);
                addMember("MistyRose", 120L);
                addMember("Moccasin", 121L);
                addMember("NavajoWhite", 122L);
                addMember("Navy", 123L);
                addMember("OldLace", 124L);
                addMember("Olive", 125L);
                addMember("OliveDrab", 126L);
                addMember("Orange", 127L);
                addMember("OrangeRed", 128L);
                addMember("Orchid", 129L);
                addMember("PaleGoldenrod", 130L);
                addMember("PaleGreen", 131L);
                addMember("PaleTurquoise", 132L);
                addMember("PaleVioletRed", 133L);
                addMember("PapayaWhip", 134L);
                addMember("PeachPuff", 135L);
                addMember("Peru", 136L);
                addMember("Pink", 137L);
                addMember("Plum", 138L);
                addMember("PowderBlue", 139L);
                addMember("Purple", 140L);
                addMember("Red", 141L);
                addMember("RosyBrown", 142L);
                addMember("RoyalBlue", 143L);
                addMember("SaddleBrown", 144L);
                addMember("Salmon", 145L);
                addMember("SandyBrown", 146L);
                addMember("ScrollBar", 23L);
                addMember("SeaGreen", 147L);
                addMember("SeaShell", 148L);
                addMember("Sienna", 149L);
                addMember("Silver", 150L);
                addMember("SkyBlue", 151L);
                addMember("SlateBlue", 152L);
                addMember("SlateGray", 153L);
                addMember("Snow", 154L);
                addMember("SpringGreen", 155L);
                addMember("SteelBlue", 156L);
                addMember("Tan", 157L);
                addMember("Teal", 158L);
                addMember("Thistle", 159L);
                addMember("Tomato", 160L);
                // Transparent is registered with 27L, the same number as its field.
                addMember("Transparent", 27L);
                addMember("Turquoise", 161L);
                addMember("Violet", 162L);
                addMember("Wheat", 163L);
                addMember("White", 164L);
                addMember("WhiteSmoke", 165L);
                addMember("Window", 24L);
                addMember("WindowFrame", 25L);
                addMember("WindowText", 26L);
                addMember("Yellow", 166L);
                // Last of 174 addMember calls, one for each value from 1 to 174.
                addMember("YellowGreen", 167L);
            }
        });
    }
}
