/*
 * Maps color names to Color2 constants. When the class loads, a static block hands one list of
 * name/constant pairs, along with a name-to-color table and a color-to-name table, to
 * DictionaryHelper.fillDictionary. fromName then looks a name up in the first table after
 * rewriting two alias names, and returns Color2.EMPTY when the name is not found. Both tables are
 * static and shared by every caller, and nothing in this class changes them after the static block
 * runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

/**
 * Has only static members; every lookup shares the two tables filled once at class load.
 */
public class NamedColors {
    /**
     * Keys are the display names from the static block, in mixed case such as "DarkSlateGray". The
     * dictionary comes from StringDictionaryFactory, so how keys are compared is decided there,
     * not here.
     */
    private static final Dictionary2<String, Color2> nameToColor = com.belvovio.viewer.internal.c.a.pd.internal.fonts6.StringDictionaryFactory.create();
    /**
     * The reverse table, keyed by Color2 values with the display name as value, is passed to the
     * same fillDictionary call as nameToColor.
     */
    private static final Dictionary2<Color2, String> colorToName = new Dictionary3<Color2, String>();


    static {
        // Static initializers run in textual order, so both tables above already exist when this
        // block executes; moving the block above the field declarations would pass null tables.
        // Each entry pairs a display name with the matching Color2 constant, for example
        // "DarkOrange" with Color2.DARK_ORANGE. Several names are shortened forms such as
        // "MedBlue" and "MedSeaGreen", so a request for "MediumBlue" matches no key. "Aqua" and
        // "Fuchsia" have no entries of their own; fromName covers them by renaming.
        DictionaryHelper.fillDictionary(ArrayUtil.boxArray((DictionaryEntry2[]) new DictionaryEntry2[]{new DictionaryEntry2("AliceBlue", Color2.ALICE_BLUE), new DictionaryEntry2("AntiqueWhite", Color2.ANTIQUE_WHITE), new DictionaryEntry2("Aquamarine", Color2.AQUAMARINE), new DictionaryEntry2("Azure", Color2.AZURE), new DictionaryEntry2("Beige", Color2.BEIGE), new DictionaryEntry2("Bisque", Color2.BISQUE), new DictionaryEntry2("Black", Color2.BLACK), new DictionaryEntry2("BlanchedAlmond", Color2.BLANCHED_ALMOND), new DictionaryEntry2("Blue", Color2.BLUE), new DictionaryEntry2("BlueViolet", Color2.BLUE_VIOLET), new DictionaryEntry2("Brown", Color2.BROWN), new DictionaryEntry2("BurlyWood", Color2.BURLY_WOOD), new DictionaryEntry2("CadetBlue", Color2.CADET_BLUE), new DictionaryEntry2("Chartreuse", Color2.CHARTREUSE), new DictionaryEntry2("Chocolate", Color2.CHOCOLATE), new DictionaryEntry2("Coral", Color2.CORAL), new DictionaryEntry2("CornflowerBlue", Color2.CORNFLOWER_BLUE), new DictionaryEntry2("Cornsilk", Color2.CORNSILK), new DictionaryEntry2("Crimson", Color2.CRIMSON), new DictionaryEntry2("Cyan", Color2.CYAN), new DictionaryEntry2("DeepPink", Color2.DEEP_PINK), new DictionaryEntry2("DeepSkyBlue", Color2.DEEP_SKY_BLUE), new DictionaryEntry2("DimGray", Color2.DIM_GRAY), new DictionaryEntry2("DarkBlue", Color2.DARK_BLUE), new DictionaryEntry2("DarkCyan", Color2.DARK_CYAN), new DictionaryEntry2("DarkGoldenrod", Color2.DARK_GOLDENROD), new DictionaryEntry2("DarkGray", Color2.DARK_GRAY), new DictionaryEntry2("DarkGreen", Color2.DARK_GREEN), new DictionaryEntry2("DarkKhaki", Color2.DARK_KHAKI), new DictionaryEntry2("DarkMagenta", Color2.DARK_MAGENTA), new DictionaryEntry2("DarkOliveGreen", Color2.DARK_OLIVE_GREEN), new DictionaryEntry2("DarkOrange", Color2.DARK_ORANGE), new DictionaryEntry2("DarkOrchid", Color2.DARK_ORCHID), new DictionaryEntry2("DarkRed", Color2.DARK_RED), new DictionaryEntry2("DarkSalmon", Color2.DARK_SALMON), new DictionaryEntry2("DarkSeaGreen", Color2.DARK_SEA_GREEN), new DictionaryEntry2("DarkSlateBlue", Color2.DARK_SLATE_BLUE), new DictionaryEntry2("DarkSlateGray", Color2.DARK_SLATE_GRAY), new DictionaryEntry2("DarkTurquoise", Color2.DARK_TURQUOISE), new DictionaryEntry2("DarkViolet", Color2.DARK_VIOLET), new DictionaryEntry2("DodgerBlue", Color2.DODGER_BLUE), new DictionaryEntry2("Firebrick", Color2.FIREBRICK), new DictionaryEntry2("FloralWhite", Color2.FLORAL_WHITE), new DictionaryEntry2("ForestGreen", Color2.FOREST_GREEN), new DictionaryEntry2("Gainsboro", Color2.GAINSBORO), new DictionaryEntry2("GhostWhite", Color2.GHOST_WHITE), new DictionaryEntry2("Gold", Color2.GOLD), new DictionaryEntry2("Goldenrod", Color2.GOLDENROD), new DictionaryEntry2("Gray", Color2.GRAY), new DictionaryEntry2("Green", Color2.GREEN), new DictionaryEntry2("GreenYellow", Color2.GREEN_YELLOW), new DictionaryEntry2("Honeydew", Color2.HONEYDEW), new DictionaryEntry2("HotPink", Color2.HOT_PINK), new DictionaryEntry2("IndianRed", Color2.INDIAN_RED), new DictionaryEntry2("Indigo", Color2.INDIGO), new DictionaryEntry2("Ivory", Color2.IVORY), new DictionaryEntry2("Khaki", Color2.KHAKI), new DictionaryEntry2("Lavender", Color2.LAVENDER), new DictionaryEntry2("LavenderBlush", Color2.LAVENDER_BLUSH), new DictionaryEntry2("LawnGreen", Color2.LAWN_GREEN), new DictionaryEntry2("LemonChiffon", Color2.LEMON_CHIFFON), new DictionaryEntry2("Lime", Color2.LIME), new DictionaryEntry2("LimeGreen", Color2.LIME_GREEN), new DictionaryEntry2("Linen", Color2.LINEN), new DictionaryEntry2("LightBlue", Color2.LIGHT_BLUE), new DictionaryEntry2("LightCoral", Color2.LIGHT_CORAL), new DictionaryEntry2("LightCyan", Color2.LIGHT_CYAN), new DictionaryEntry2("LightGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW), new DictionaryEntry2("LightGray", Color2.LIGHT_GRAY), new DictionaryEntry2("LightGreen", Color2.LIGHT_GREEN), new DictionaryEntry2("LightPink", Color2.LIGHT_PINK), new DictionaryEntry2("LightSalmon", Color2.LIGHT_SALMON), new DictionaryEntry2("LightSeaGreen", Color2.LIGHT_SEA_GREEN), new DictionaryEntry2("LightSkyBlue", Color2.LIGHT_SKY_BLUE), new DictionaryEntry2("LightSlateGray", Color2.LIGHT_SLATE_GRAY), new DictionaryEntry2("LightSteelBlue", Color2.LIGHT_STEEL_BLUE), new DictionaryEntry2("LightYellow", Color2.LIGHT_YELLOW), new DictionaryEntry2("Magenta", Color2.MAGENTA), new DictionaryEntry2("Maroon", Color2.MAROON), new DictionaryEntry2("MedAquamarine", Color2.MED_AQUAMARINE), new DictionaryEntry2("MedBlue", Color2.MED_BLUE), new DictionaryEntry2("MedOrchid", Color2.MED_ORCHID), new DictionaryEntry2("MedPurple", Color2.MED_PURPLE), new DictionaryEntry2("MedSeaGreen", Color2.MED_SEA_GREEN), new DictionaryEntry2("MedSlateBlue", Color2.MED_SLATE_BLUE), new DictionaryEntry2("MedSpringGreen", Color2.MED_SPRING_GREEN), new DictionaryEntry2("MedTurquoise", Color2.MED_TURQUOISE), new DictionaryEntry2("MedVioletRed", Color2.MED_VIOLET_RED), new DictionaryEntry2("MidnightBlue", Color2.MIDNIGHT_BLUE), new DictionaryEntry2("MintCream", Color2.MINT_CREAM), new DictionaryEntry2("MistyRose", Color2.MISTY_ROSE), new DictionaryEntry2("Moccasin", Color2.MOCCASIN), new DictionaryEntry2("NavajoWhite", Color2.NAVAJO_WHITE), new DictionaryEntry2("Navy", Color2.NAVY), new DictionaryEntry2("OldLace", Color2.OLD_LACE), new DictionaryEntry2("Olive", Color2.OLIVE), new DictionaryEntry2("OliveDrab", Color2.OLIVE_DRAB), new DictionaryEntry2("Orange", Color2.ORANGE), new DictionaryEntry2("OrangeRed", Color2.ORANGE_RED), new DictionaryEntry2("Orchid", Color2.ORCHID), new DictionaryEntry2("PaleGoldenrod", Color2.PALE_GOLDENROD), new DictionaryEntry2("PaleGreen", Color2.PALE_GREEN), new DictionaryEntry2("PaleTurquoise", Color2.PALE_TURQUOISE), new DictionaryEntry2("PaleVioletRed", Color2.PALE_VIOLET_RED), new DictionaryEntry2("PapayaWhip", Color2.PAPAYA_WHIP), new DictionaryEntry2("PeachPuff", Color2.PEACH_PUFF), new DictionaryEntry2("Peru", Color2.PERU), new DictionaryEntry2("Pink", Color2.PINK), new DictionaryEntry2("Plum", Color2.PLUM), new DictionaryEntry2("PowderBlue", Color2.POWDER_BLUE), new DictionaryEntry2("Purple", Color2.PURPLE), new DictionaryEntry2("Red", Color2.RED), new DictionaryEntry2("RosyBrown", Color2.ROSY_BROWN), new DictionaryEntry2("RoyalBlue", Color2.ROYAL_BLUE), new DictionaryEntry2("SaddleBrown", Color2.SADDLE_BROWN), new DictionaryEntry2("Salmon", Color2.SALMON), new DictionaryEntry2("SandyBrown", Color2.SANDY_BROWN), new DictionaryEntry2("SeaGreen", Color2.SEA_GREEN), new DictionaryEntry2("SeaShell", Color2.SEA_SHELL), new DictionaryEntry2("Sienna", Color2.SIENNA), new DictionaryEntry2("Silver", Color2.SILVER), new DictionaryEntry2("SkyBlue", Color2.SKY_BLUE), new DictionaryEntry2("SlateBlue", Color2.SLATE_BLUE), new DictionaryEntry2("SlateGray", Color2.SLATE_GRAY), new DictionaryEntry2("Snow", Color2.SNOW), new DictionaryEntry2("SpringGreen", Color2.SPRING_GREEN), new DictionaryEntry2("SteelBlue", Color2.STEEL_BLUE), new DictionaryEntry2("Tan", Color2.TAN), new DictionaryEntry2("Teal", Color2.TEAL), new DictionaryEntry2("Thistle", Color2.THISTLE), new DictionaryEntry2("Tomato", Color2.TOMATO), new DictionaryEntry2("Turquoise", Color2.TURQUOISE), new DictionaryEntry2("Violet", Color2.VIOLET), new DictionaryEntry2("Wheat", Color2.WHEAT), new DictionaryEntry2("White", Color2.WHITE), new DictionaryEntry2("WhiteSmoke", Color2.WHITE_SMOKE), new DictionaryEntry2("Yellow", Color2.YELLOW), new DictionaryEntry2("YellowGreen", Color2.YELLOW_GREEN)}), nameToColor, colorToName);
    }

    /**
     * Returns the Color2 stored under name, or Color2.EMPTY when no key matches, so an unknown
     * name is signalled by Color2.EMPTY rather than by null or an exception. For example,
     * fromName("Gold") yields Color2.GOLD, and fromName("NoSuchColor") yields Color2.EMPTY.
     */
    public static Color2 fromName(String name) {
        // "aqua" and "fuchsia" are aliases of cyan and magenta
        if(Utils.areEqual(name, "aqua")) {
            // The alias is swapped for the name of the table entry it stands for before the
            // lookup, so "aqua" resolves through the same entry as "cyan". The rewrite happens
            // only when Utils.areEqual reports a match with these lowercase spellings.
            name = "cyan";
        } else if(Utils.areEqual(name, "fuchsia")) {
            // The second alias gets the same rewrite: "fuchsia" is looked up as "magenta". The
            // table's key for this color is "Magenta", mapped to Color2.MAGENTA.
            name = "magenta";
        }

        // getValueOrDefault is given Color2.EMPTY as the fallback, which is where the not-found
        // result comes from. The name parameter was reassigned above, so the lookup uses the
        // rewritten alias rather than the caller's original string.
        return (Color2) DictionaryHelper.getValueOrDefault(nameToColor, name, Color2.EMPTY);
    }
}
