/*
 * Turns one CSS color token into a paint value, and resolves the currentcolor sentinel against
 * computed styles. parseColor branches on the token type. Identifiers are looked up in two name
 * tables that share their keys. rgb tokens go to parseRgb, and function tokens are routed by name
 * through colorFunctionNames to the rgba, hsl and hsla parsers. Numeric channels are clamped and
 * scaled by toColorChannel, and HSL input goes through hslToRgb and hueToChannel before
 * ColorFactory builds the result. The three static tables are filled in static initializers and
 * shared by every instance.
 */
package com.belvovio.viewer.internal.css.internal.color;

import com.belvovio.viewer.internal.rendering.html.core.internal.allocation.CacheAwareAllocator;
import com.belvovio.viewer.internal.rendering.html.core.internal.collections.NameDictionary;
import com.belvovio.viewer.internal.rendering.html.core.internal.computed.ColorFactory;
import com.belvovio.viewer.internal.rendering.html.core.internal.computed.ComputedStyle;
import com.belvovio.viewer.internal.rendering.html.core.internal.dom.CrossPaintContext;
import com.belvovio.viewer.internal.rendering.html.core.internal.dom.StyleElement;
import com.belvovio.viewer.internal.rendering.html.core.internal.dom.constants.StyleConstants;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.rendering.html.core.internal.scanner.CssToken;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;

/**
 * Parses CSS color token stream.
 */
public abstract class CssColorParser extends CssValueParser
{
    /**
     * Holds the color names parseColor accepts, keyed by lowercase name, and exposed as-is through
     * getNamedColors. Its values are not what parseColor returns for a name.
     */
    private final static NameDictionary<CrossPaintContext> namedColors;
    // Values returned when a color keyword is parsed; namedColors decides which names are known.
    private final static NameDictionary<CrossPaintContext> namedColorKeywords;

    /**
     * Fills both name tables with the same keys in the same order. A name added to namedColors
     * needs a matching entry in namedColorKeywords, because parseColor checks membership in the
     * first table and then reads its result from the second.
     */
    static
    {
        // Keys are lowercase because parseColor lowercases the token text before lookup. A
        // mixed-case key added here could never be matched.
        namedColors = new NameDictionary<CrossPaintContext>();
        namedColors.add("aliceblue", StyleConstants.ALICE_BLUE);
        namedColors.add("antiquewhite", StyleConstants.ANTIQUE_WHITE);
        namedColors.add("aqua", StyleConstants.AQUA);
        namedColors.add("aquamarine", StyleConstants.AQUAMARINE);
        namedColors.add("azure", StyleConstants.AZURE);
        namedColors.add("beige", StyleConstants.BEIGE);
        namedColors.add("bisque", StyleConstants.BISQUE);
        namedColors.add("black", StyleConstants.BLACK);
        namedColors.add("blanchedalmond", StyleConstants.BLANCHED_ALMOND);
        namedColors.add("blue", StyleConstants.BLUE);
        namedColors.add("blueviolet", StyleConstants.BLUE_VIOLET);
        namedColors.add("brown", StyleConstants.BROWN);
        namedColors.add("burlywood", StyleConstants.BURLY_WOOD);
        namedColors.add("cadetblue", StyleConstants.CADET_BLUE);
        namedColors.add("chartreuse", StyleConstants.CHARTREUSE);
        namedColors.add("chocolate", StyleConstants.CHOCOLATE);
        namedColors.add("coral", StyleConstants.CORAL);
        namedColors.add("cornflowerblue", StyleConstants.CORNFLOWER_BLUE);
        namedColors.add("cornsilk", StyleConstants.CORNSILK);
        namedColors.add("crimson", StyleConstants.CRIMSON);
        namedColors.add("cyan", StyleConstants.CYAN);
        namedColors.add("darkblue", StyleConstants.DARK_BLUE);
        namedColors.add("darkcyan", StyleConstants.DARK_CYAN);
        namedColors.add("darkgoldenrod", StyleConstants.DARK_GOLDENROD);
        namedColors.add("darkgray", StyleConstants.DARK_GRAY);
        namedColors.add("darkgreen", StyleConstants.DARK_GREEN);
        namedColors.add("darkgrey", StyleConstants.DARK_GREY);
        namedColors.add("darkkhaki", StyleConstants.DARK_KHAKI);
        namedColors.add("darkmagenta", StyleConstants.DARK_MAGENTA);
        namedColors.add("darkolivegreen", StyleConstants.DARK_OLIVE_GREEN);
        namedColors.add("darkorange", StyleConstants.DARK_ORANGE);
        namedColors.add("darkorchid", StyleConstants.DARK_ORCHID);
        namedColors.add("darkred", StyleConstants.DARK_RED);
        namedColors.add("darksalmon", StyleConstants.DARK_SALMON);
        namedColors.add("darkseagreen", StyleConstants.DARK_SEA_GREEN);
        namedColors.add("darkslateblue", StyleConstants.DARK_SLATE_BLUE);
        namedColors.add("darkslategray", StyleConstants.DARK_SLATE_GRAY);
        namedColors.add("darkslategrey", StyleConstants.DARK_SLATE_GREY);
        namedColors.add("darkturquoise", StyleConstants.DARK_TURQUOISE);
        namedColors.add("darkviolet", StyleConstants.DARK_VIOLET);
        namedColors.add("deeppink", StyleConstants.DEEP_PINK);
        namedColors.add("deepskyblue", StyleConstants.DEEP_SKY_BLUE);
        namedColors.add("dimgray", StyleConstants.DIM_GRAY);
        namedColors.add("dimgrey", StyleConstants.DIM_GREY);
        namedColors.add("dodgerblue", StyleConstants.DODGER_BLUE);
        namedColors.add("firebrick", StyleConstants.FIREBRICK);
        namedColors.add("floralwhite", StyleConstants.FLORAL_WHITE);
        namedColors.add("forestgreen", StyleConstants.FOREST_GREEN);
        namedColors.add("fuchsia", StyleConstants.FUCHSIA);
        namedColors.add("gainsboro", StyleConstants.GAINSBORO);
        namedColors.add("ghostwhite", StyleConstants.GHOST_WHITE);
        namedColors.add("gold", StyleConstants.GOLD);
        namedColors.add("goldenrod", StyleConstants.GOLDENROD);
        namedColors.add("gray", StyleConstants.GRAY);
        namedColors.add("green", StyleConstants.GREEN);
        namedColors.add("greenyellow", StyleConstants.GREEN_YELLOW);
        namedColors.add("grey", StyleConstants.GREY);
        namedColors.add("honeydew", StyleConstants.HONEYDEW);
        namedColors.add("hotpink", StyleConstants.HOT_PINK);
        namedColors.add("indianred", StyleConstants.INDIAN_RED);
        namedColors.add("indigo", StyleConstants.INDIGO);
        namedColors.add("ivory", StyleConstants.IVORY);
        namedColors.add("khaki", StyleConstants.KHAKI);
        namedColors.add("lavender", StyleConstants.LAVENDER);
        namedColors.add("lavenderblush", StyleConstants.LAVENDER_BLUSH);
        namedColors.add("lawngreen", StyleConstants.LAWN_GREEN);
        namedColors.add("lemonchiffon", StyleConstants.LEMON_CHIFFON);
        namedColors.add("lightblue", StyleConstants.LIGHT_BLUE);
        namedColors.add("lightcoral", StyleConstants.LIGHT_CORAL);
        namedColors.add("lightcyan", StyleConstants.LIGHT_CYAN);
        namedColors.add("lightgoldenrodyellow", StyleConstants.LIGHT_GOLDENROD_YELLOW);
        namedColors.add("lightgray", StyleConstants.LIGHT_GRAY);
        namedColors.add("lightgreen", StyleConstants.LIGHT_GREEN);
        namedColors.add("lightgrey", StyleConstants.LIGHT_GREY);
        namedColors.add("lightpink", StyleConstants.LIGHT_PINK);
        namedColors.add("lightsalmon", StyleConstants.LIGHT_SALMON);
        namedColors.add("lightseagreen", StyleConstants.LIGHT_SEA_GREEN);
        namedColors.add("lightskyblue", StyleConstants.LIGHT_SKY_BLUE);
        namedColors.add("lightslategray", StyleConstants.LIGHT_SLATE_GRAY);
        namedColors.add("lightslategrey", StyleConstants.LIGHT_SLATE_GREY);
        namedColors.add("lightsteelblue", StyleConstants.LIGHT_STEEL_BLUE);
        namedColors.add("lightyellow", StyleConstants.LIGHT_YELLOW);
        namedColors.add("lime", StyleConstants.LIME);
        namedColors.add("limegreen", StyleConstants.LIME_GREEN);
        namedColors.add("linen", StyleConstants.LINEN);
        namedColors.add("magenta", StyleConstants.MAGENTA);
        namedColors.add("maroon", StyleConstants.MAROON);
        namedColors.add("mediumaquamarine", StyleConstants.MEDIUM_AQUAMARINE);
        namedColors.add("mediumblue", StyleConstants.MEDIUM_BLUE);
        namedColors.add("mediumorchid", StyleConstants.MEDIUM_ORCHID);
        namedColors.add("mediumpurple", StyleConstants.MEDIUM_PURPLE);
        namedColors.add("mediumseagreen", StyleConstants.MEDIUM_SEA_GREEN);
        namedColors.add("mediumslateblue", StyleConstants.MEDIUM_SLATE_BLUE);
        namedColors.add("mediumspringgreen", StyleConstants.MEDIUM_SPRING_GREEN);
        namedColors.add("mediumturquoise", StyleConstants.MEDIUM_TURQUOISE);
        namedColors.add("mediumvioletred", StyleConstants.MEDIUM_VIOLET_RED);
        namedColors.add("midnightblue", StyleConstants.MIDNIGHT_BLUE);
        namedColors.add("mintcream", StyleConstants.MINT_CREAM);
        namedColors.add("mistyrose", StyleConstants.MISTY_ROSE);
        namedColors.add("moccasin", StyleConstants.MOCCASIN);
        namedColors.add("navajowhite", StyleConstants.NAVAJO_WHITE);
        namedColors.add("navy", StyleConstants.NAVY);
        namedColors.add("oldlace", StyleConstants.OLD_LACE);
        namedColors.add("olive", StyleConstants.OLIVE);
        namedColors.add("olivedrab", StyleConstants.OLIVE_DRAB);
        namedColors.add("orange", StyleConstants.ORANGE);
        namedColors.add("orangered", StyleConstants.ORANGE_RED);
        namedColors.add("orchid", StyleConstants.ORCHID);
        namedColors.add("palegoldenrod", StyleConstants.PALE_GOLDENROD);
        namedColors.add("palegreen", StyleConstants.PALE_GREEN);
        namedColors.add("paleturquoise", StyleConstants.PALE_TURQUOISE);
        namedColors.add("palevioletred", StyleConstants.PALE_VIOLET_RED);
        namedColors.add("papayawhip", StyleConstants.PAPAYA_WHIP);
        namedColors.add("peachpuff", StyleConstants.PEACH_PUFF);
        namedColors.add("peru", StyleConstants.PERU);
        namedColors.add("pink", StyleConstants.PINK);
        namedColors.add("plum", StyleConstants.PLUM);
        namedColors.add("powderblue", StyleConstants.POWDER_BLUE);
        namedColors.add("purple", StyleConstants.PURPLE);
        namedColors.add("red", StyleConstants.RED);
        namedColors.add("rosybrown", StyleConstants.ROSY_BROWN);
        namedColors.add("royalblue", StyleConstants.ROYAL_BLUE);
        namedColors.add("saddlebrown", StyleConstants.SADDLE_BROWN);
        namedColors.add("salmon", StyleConstants.SALMON);
        namedColors.add("sandybrown", StyleConstants.SANDY_BROWN);
        namedColors.add("seagreen", StyleConstants.SEA_GREEN);
        namedColors.add("seashell", StyleConstants.SEASHELL);
        namedColors.add("sienna", StyleConstants.SIENNA);
        namedColors.add("silver", StyleConstants.SILVER);
        namedColors.add("skyblue", StyleConstants.SKY_BLUE);
        namedColors.add("slateblue", StyleConstants.SLATE_BLUE);
        namedColors.add("slategray", StyleConstants.SLATE_GRAY);
        namedColors.add("slategrey", StyleConstants.SLATE_GREY);
        namedColors.add("snow", StyleConstants.SNOW);
        namedColors.add("springgreen", StyleConstants.SPRING_GREEN);
        namedColors.add("steelblue", StyleConstants.STEEL_BLUE);
        namedColors.add("tan", StyleConstants.TAN);
        namedColors.add("teal", StyleConstants.TEAL);
        namedColors.add("thistle", StyleConstants.THISTLE);
        namedColors.add("tomato", StyleConstants.TOMATO);
        namedColors.add("turquoise", StyleConstants.TURQUOISE);
        namedColors.add("violet", StyleConstants.VIOLET);
        namedColors.add("wheat", StyleConstants.WHEAT);
        namedColors.add("white", StyleConstants.WHITE);
        namedColors.add("whitesmoke", StyleConstants.WHITE_SMOKE);
        namedColors.add("yellow", StyleConstants.YELLOW);
        namedColors.add("yellowgreen", StyleConstants.YELLOW_GREEN);
        // transparent and the system color names that follow share the table with the named
        // colors, so parseColor treats them as ordinary color names.
        namedColors.add("transparent", StyleConstants.TRANSPARENT);
        namedColors.add("activeborder", StyleConstants.ACTIVE_BORDER);
        namedColors.add("activecaption", StyleConstants.ACTIVE_CAPTION);
        namedColors.add("appworkspace", StyleConstants.APP_WORKSPACE);
        namedColors.add("background", StyleConstants.BACKGROUND);
        namedColors.add("buttonface", StyleConstants.BUTTON_FACE);
        namedColors.add("buttonhighlight", StyleConstants.BUTTON_HIGHLIGHT);
        namedColors.add("buttonshadow", StyleConstants.BUTTON_SHADOW);
        namedColors.add("buttontext", StyleConstants.BUTTON_TEXT);
        namedColors.add("captiontext", StyleConstants.CAPTION_TEXT);
        namedColors.add("graytext", StyleConstants.GRAY_TEXT);
        namedColors.add("highlight", StyleConstants.HIGHLIGHT);
        namedColors.add("highlighttext", StyleConstants.HIGHLIGHT_TEXT);
        namedColors.add("inactiveborder", StyleConstants.INACTIVE_BORDER);
        namedColors.add("inactivecaption", StyleConstants.INACTIVE_CAPTION);
        namedColors.add("inactivecaptiontext", StyleConstants.INACTIVE_CAPTION_TEXT);
        namedColors.add("infobackground", StyleConstants.INFO_BACKGROUND);
        namedColors.add("infotext", StyleConstants.INFO_TEXT);
        namedColors.add("menu", StyleConstants.MENU);
        namedColors.add("menutext", StyleConstants.MENU_TEXT);
        namedColors.add("scrollbar", StyleConstants.SCROLLBAR);
        namedColors.add("threeddarkshadow", StyleConstants.THREED_DARK_SHADOW);
        namedColors.add("threedface", StyleConstants.THREED_FACE);
        namedColors.add("threedhighlight", StyleConstants.THREED_HIGHLIGHT);
        namedColors.add("threedlightshadow", StyleConstants.THREED_LIGHT_SHADOW);
        namedColors.add("threedshadow", StyleConstants.THREED_SHADOW);
        namedColors.add("window", StyleConstants.WINDOW);
        namedColors.add("windowframe", StyleConstants.WINDOW_FRAME);
        namedColors.add("windowtext", StyleConstants.WINDOW_TEXT);
        // Second table, keyed by exactly the same names as namedColors above. parseColor returns
        // these values when a name is recognised.
        namedColorKeywords = new NameDictionary<CrossPaintContext>();
        namedColorKeywords.add("aliceblue", StyleConstants.ALICE_BLUE_KEYWORD);
        namedColorKeywords.add("antiquewhite", StyleConstants.ANTIQUE_WHITE_KEYWORD);
        namedColorKeywords.add("aqua", StyleConstants.AQUA_KEYWORD);
        namedColorKeywords.add("aquamarine", StyleConstants.AQUAMARINE_KEYWORD);
        namedColorKeywords.add("azure", StyleConstants.AZURE_KEYWORD);
        namedColorKeywords.add("beige", StyleConstants.BEIGE_KEYWORD);
        namedColorKeywords.add("bisque", StyleConstants.BISQUE_KEYWORD);
        namedColorKeywords.add("black", StyleConstants.BLACK_KEYWORD);
        namedColorKeywords.add("blanchedalmond", StyleConstants.BLANCHED_ALMOND_KEYWORD);
        namedColorKeywords.add("blue", StyleConstants.BLUE_KEYWORD);
        namedColorKeywords.add("blueviolet", StyleConstants.BLUE_VIOLET_KEYWORD);
        namedColorKeywords.add("brown", StyleConstants.BROWN_KEYWORD);
        namedColorKeywords.add("burlywood", StyleConstants.BURLY_WOOD_KEYWORD);
        namedColorKeywords.add("cadetblue", StyleConstants.CADET_BLUE_KEYWORD);
        namedColorKeywords.add("chartreuse", StyleConstants.CHARTREUSE_KEYWORD);
        namedColorKeywords.add("chocolate", StyleConstants.CHOCOLATE_KEYWORD);
        namedColorKeywords.add("coral", StyleConstants.CORAL_KEYWORD);
        namedColorKeywords.add("cornflowerblue", StyleConstants.CORNFLOWER_BLUE_KEYWORD);
        namedColorKeywords.add("cornsilk", StyleConstants.CORNSILK_KEYWORD);
        namedColorKeywords.add("crimson", StyleConstants.CRIMSON_KEYWORD);
        namedColorKeywords.add("cyan", StyleConstants.CYAN_KEYWORD);
        namedColorKeywords.add("darkblue", StyleConstants.DARK_BLUE_KEYWORD);
        namedColorKeywords.add("darkcyan", StyleConstants.DARK_CYAN_KEYWORD);
        namedColorKeywords.add("darkgoldenrod", StyleConstants.DARK_GOLDENROD_KEYWORD);
        namedColorKeywords.add("darkgray", StyleConstants.DARK_GRAY_KEYWORD);
        namedColorKeywords.add("darkgreen", StyleConstants.DARK_GREEN_KEYWORD);
        namedColorKeywords.add("darkgrey", StyleConstants.DARK_GREY_KEYWORD);
        namedColorKeywords.add("darkkhaki", StyleConstants.DARK_KHAKI_KEYWORD);
        namedColorKeywords.add("darkmagenta", StyleConstants.DARK_MAGENTA_KEYWORD);
        namedColorKeywords.add("darkolivegreen", StyleConstants.DARK_OLIVE_GREEN_KEYWORD);
        namedColorKeywords.add("darkorange", StyleConstants.DARK_ORANGE_KEYWORD);
        namedColorKeywords.add("darkorchid", StyleConstants.DARK_ORCHID_KEYWORD);
        namedColorKeywords.add("darkred", StyleConstants.DARK_RED_KEYWORD);
        namedColorKeywords.add("darksalmon", StyleConstants.DARK_SALMON_KEYWORD);
        namedColorKeywords.add("darkseagreen", StyleConstants.DARK_SEA_GREEN_KEYWORD);
        namedColorKeywords.add("darkslateblue", StyleConstants.DARK_SLATE_BLUE_KEYWORD);
        namedColorKeywords.add("darkslategray", StyleConstants.DARK_SLATE_GRAY_KEYWORD);
        namedColorKeywords.add("darkslategrey", StyleConstants.DARK_SLATE_GREY_KEYWORD);
        namedColorKeywords.add("darkturquoise", StyleConstants.DARK_TURQUOISE_KEYWORD);
        namedColorKeywords.add("darkviolet", StyleConstants.DARK_VIOLET_KEYWORD);
        namedColorKeywords.add("deeppink", StyleConstants.DEEP_PINK_KEYWORD);
        namedColorKeywords.add("deepskyblue", StyleConstants.DEEP_SKY_BLUE_KEYWORD);
        namedColorKeywords.add("dimgray", StyleConstants.DIM_GRAY_KEYWORD);
        namedColorKeywords.add("dimgrey", StyleConstants.DIM_GREY_KEYWORD);
        namedColorKeywords.add("dodgerblue", StyleConstants.DODGER_BLUE_KEYWORD);
        namedColorKeywords.add("firebrick", StyleConstants.FIREBRICK_KEYWORD);
        namedColorKeywords.add("floralwhite", StyleConstants.FLORAL_WHITE_KEYWORD);
        namedColorKeywords.add("forestgreen", StyleConstants.FOREST_GREEN_KEYWORD);
        namedColorKeywords.add("fuchsia", StyleConstants.FUCHSIA_KEYWORD);
        namedColorKeywords.add("gainsboro", StyleConstants.GAINSBORO_KEYWORD);
        namedColorKeywords.add("ghostwhite", StyleConstants.GHOST_WHITE_KEYWORD);
        namedColorKeywords.add("gold", StyleConstants.GOLD_KEYWORD);
        namedColorKeywords.add("goldenrod", StyleConstants.GOLDENROD_KEYWORD);
        namedColorKeywords.add("gray", StyleConstants.GRAY_KEYWORD);
        namedColorKeywords.add("green", StyleConstants.GREEN_KEYWORD);
        namedColorKeywords.add("greenyellow", StyleConstants.GREEN_YELLOW_KEYWORD);
        namedColorKeywords.add("grey", StyleConstants.GREY_KEYWORD);
        namedColorKeywords.add("honeydew", StyleConstants.HONEYDEW_KEYWORD);
        namedColorKeywords.add("hotpink", StyleConstants.HOT_PINK_KEYWORD);
        namedColorKeywords.add("indianred", StyleConstants.INDIAN_RED_KEYWORD);
        namedColorKeywords.add("indigo", StyleConstants.INDIGO_KEYWORD);
        namedColorKeywords.add("ivory", StyleConstants.IVORY_KEYWORD);
        namedColorKeywords.add("khaki", StyleConstants.KHAKI_KEYWORD);
        namedColorKeywords.add("lavender", StyleConstants.LAVENDER_KEYWORD);
        namedColorKeywords.add("lavenderblush", StyleConstants.LAVENDER_BLUSH_KEYWORD);
        namedColorKeywords.add("lawngreen", StyleConstants.LAWN_GREEN_KEYWORD);
        namedColorKeywords.add("lemonchiffon", StyleConstants.LEMON_CHIFFON_KEYWORD);
        namedColorKeywords.add("lightblue", StyleConstants.LIGHT_BLUE_KEYWORD);
        namedColorKeywords.add("lightcoral", StyleConstants.LIGHT_CORAL_KEYWORD);
        namedColorKeywords.add("lightcyan", StyleConstants.LIGHT_CYAN_KEYWORD);
        namedColorKeywords.add("lightgoldenrodyellow", StyleConstants.LIGHT_GOLDENROD_YELLOW_KEYWORD);
        namedColorKeywords.add("lightgray", StyleConstants.LIGHT_GRAY_KEYWORD);
        namedColorKeywords.add("lightgreen", StyleConstants.LIGHT_GREEN_KEYWORD);
        namedColorKeywords.add("lightgrey", StyleConstants.LIGHT_GREY_KEYWORD);
        namedColorKeywords.add("lightpink", StyleConstants.LIGHT_PINK_KEYWORD);
        namedColorKeywords.add("lightsalmon", StyleConstants.LIGHT_SALMON_KEYWORD);
        namedColorKeywords.add("lightseagreen", StyleConstants.LIGHT_SEA_GREEN_KEYWORD);
        namedColorKeywords.add("lightskyblue", StyleConstants.LIGHT_SKY_BLUE_KEYWORD);
        namedColorKeywords.add("lightslategray", StyleConstants.LIGHT_SLATE_GRAY_KEYWORD);
        namedColorKeywords.add("lightslategrey", StyleConstants.LIGHT_SLATE_GREY_KEYWORD);
        namedColorKeywords.add("lightsteelblue", StyleConstants.LIGHT_STEEL_BLUE_KEYWORD);
        namedColorKeywords.add("lightyellow", StyleConstants.LIGHT_YELLOW_KEYWORD);
        namedColorKeywords.add("lime", StyleConstants.LIME_KEYWORD);
        namedColorKeywords.add("limegreen", StyleConstants.LIME_GREEN_KEYWORD);
        namedColorKeywords.add("linen", StyleConstants.LINEN_KEYWORD);
        namedColorKeywords.add("magenta", StyleConstants.MAGENTA_KEYWORD);
        namedColorKeywords.add("maroon", StyleConstants.MAROON_KEYWORD);
        namedColorKeywords.add("mediumaquamarine", StyleConstants.MEDIUM_AQUAMARINE_KEYWORD);
        namedColorKeywords.add("mediumblue", StyleConstants.MEDIUM_BLUE_KEYWORD);
        namedColorKeywords.add("mediumorchid", StyleConstants.MEDIUM_ORCHID_KEYWORD);
        namedColorKeywords.add("mediumpurple", StyleConstants.MEDIUM_PURPLE_KEYWORD);
        namedColorKeywords.add("mediumseagreen", StyleConstants.MEDIUM_SEA_GREEN_KEYWORD);
        namedColorKeywords.add("mediumslateblue", StyleConstants.MEDIUM_SLATE_BLUE_KEYWORD);
        namedColorKeywords.add("mediumspringgreen", StyleConstants.MEDIUM_SPRING_GREEN_KEYWORD);
        namedColorKeywords.add("mediumturquoise", StyleConstants.MEDIUM_TURQUOISE_KEYWORD);
        namedColorKeywords.add("mediumvioletred", StyleConstants.MEDIUM_VIOLET_RED_KEYWORD);
        namedColorKeywords.add("midnightblue", StyleConstants.MIDNIGHT_BLUE_KEYWORD);
        namedColorKeywords.add("mintcream", StyleConstants.MINT_CREAM_KEYWORD);
        namedColorKeywords.add("mistyrose", StyleConstants.MISTY_ROSE_KEYWORD);
        namedColorKeywords.add("moccasin", StyleConstants.MOCCASIN_KEYWORD);
        namedColorKeywords.add("navajowhite", StyleConstants.NAVAJO_WHITE_KEYWORD);
        namedColorKeywords.add("navy", StyleConstants.NAVY_KEYWORD);
        namedColorKeywords.add("oldlace", StyleConstants.OLD_LACE_KEYWORD);
        namedColorKeywords.add("olive", StyleConstants.OLIVE_KEYWORD);
        namedColorKeywords.add("olivedrab", StyleConstants.OLIVE_DRAB_KEYWORD);
        namedColorKeywords.add("orange", StyleConstants.ORANGE_KEYWORD);
        namedColorKeywords.add("orangered", StyleConstants.ORANGE_RED_KEYWORD);
        namedColorKeywords.add("orchid", StyleConstants.ORCHID_KEYWORD);
        namedColorKeywords.add("palegoldenrod", StyleConstants.PALE_GOLDENROD_KEYWORD);
        namedColorKeywords.add("palegreen", StyleConstants.PALE_GREEN_KEYWORD);
        namedColorKeywords.add("paleturquoise", StyleConstants.PALE_TURQUOISE_KEYWORD);
        namedColorKeywords.add("palevioletred", StyleConstants.PALE_VIOLET_RED_KEYWORD);
        namedColorKeywords.add("papayawhip", StyleConstants.PAPAYA_WHIP_KEYWORD);
        namedColorKeywords.add("peachpuff", StyleConstants.PEACH_PUFF_KEYWORD);
        namedColorKeywords.add("peru", StyleConstants.PERU_KEYWORD);
        namedColorKeywords.add("pink", StyleConstants.PINK_KEYWORD);
        namedColorKeywords.add("plum", StyleConstants.PLUM_KEYWORD);
        namedColorKeywords.add("powderblue", StyleConstants.POWDER_BLUE_KEYWORD);
        namedColorKeywords.add("purple", StyleConstants.PURPLE_KEYWORD);
        namedColorKeywords.add("red", StyleConstants.RED_KEYWORD);
        namedColorKeywords.add("rosybrown", StyleConstants.ROSY_BROWN_KEYWORD);
        namedColorKeywords.add("royalblue", StyleConstants.ROYAL_BLUE_KEYWORD);
        namedColorKeywords.add("saddlebrown", StyleConstants.SADDLE_BROWN_KEYWORD);
        namedColorKeywords.add("salmon", StyleConstants.SALMON_KEYWORD);
        namedColorKeywords.add("sandybrown", StyleConstants.SANDY_BROWN_KEYWORD);
        namedColorKeywords.add("seagreen", StyleConstants.SEA_GREEN_KEYWORD);
        namedColorKeywords.add("seashell", StyleConstants.SEASHELL_KEYWORD);
        namedColorKeywords.add("sienna", StyleConstants.SIENNA_KEYWORD);
        namedColorKeywords.add("silver", StyleConstants.SILVER_KEYWORD);
        namedColorKeywords.add("skyblue", StyleConstants.SKY_BLUE_KEYWORD);
        namedColorKeywords.add("slateblue", StyleConstants.SLATE_BLUE_KEYWORD);
        namedColorKeywords.add("slategray", StyleConstants.SLATE_GRAY_KEYWORD);
        namedColorKeywords.add("slategrey", StyleConstants.SLATE_GREY_KEYWORD);
        namedColorKeywords.add("snow", StyleConstants.SNOW_KEYWORD);
        namedColorKeywords.add("springgreen", StyleConstants.SPRING_GREEN_KEYWORD);
        namedColorKeywords.add("steelblue", StyleConstants.STEEL_BLUE_KEYWORD);
        namedColorKeywords.add("tan", StyleConstants.TAN_KEYWORD);
        namedColorKeywords.add("teal", StyleConstants.TEAL_KEYWORD);
        namedColorKeywords.add("thistle", StyleConstants.THISTLE_KEYWORD);
        namedColorKeywords.add("tomato", StyleConstants.TOMATO_KEYWORD);
        namedColorKeywords.add("turquoise", StyleConstants.TURQUOISE_KEYWORD);
        namedColorKeywords.add("violet", StyleConstants.VIOLET_KEYWORD);
        namedColorKeywords.add("wheat", StyleConstants.WHEAT_KEYWORD);
        namedColorKeywords.add("white", StyleConstants.WHITE_KEYWORD);
        namedColorKeywords.add("whitesmoke", StyleConstants.WHITE_SMOKE_KEYWORD);
        namedColorKeywords.add("yellow", StyleConstants.YELLOW_KEYWORD);
        namedColorKeywords.add("yellowgreen", StyleConstants.YELLOW_GREEN_KEYWORD);
        // Mirrors the transparent entry in namedColors, so transparent resolves like any other
        // color keyword.
        namedColorKeywords.add("transparent", StyleConstants.TRANSPARENT_KEYWORD);
        namedColorKeywords.add("activeborder", StyleConstants.ACTIVE_BORDER_KEYWORD);
        namedColorKeywords.add("activecaption", StyleConstants.ACTIVE_CAPTION_KEYWORD);
        namedColorKeywords.add("appworkspace", StyleConstants.APP_WORKSPACE_KEYWORD);
        namedColorKeywords.add("background", StyleConstants.BACKGROUND_KEYWORD);
        namedColorKeywords.add("buttonface", StyleConstants.BUTTON_FACE_KEYWORD);
        namedColorKeywords.add("buttonhighlight", StyleConstants.BUTTON_HIGHLIGHT_KEYWORD);
        namedColorKeywords.add("buttonshadow", StyleConstants.BUTTON_SHADOW_KEYWORD);
        namedColorKeywords.add("buttontext", StyleConstants.BUTTON_TEXT_KEYWORD);
        namedColorKeywords.add("captiontext", StyleConstants.CAPTION_TEXT_KEYWORD);
        namedColorKeywords.add("graytext", StyleConstants.GRAY_TEXT_KEYWORD);
        namedColorKeywords.add("highlight", StyleConstants.HIGHLIGHT_KEYWORD);
        namedColorKeywords.add("highlighttext", StyleConstants.HIGHLIGHT_TEXT_KEYWORD);
        namedColorKeywords.add("inactiveborder", StyleConstants.INACTIVE_BORDER_KEYWORD);
        namedColorKeywords.add("inactivecaption", StyleConstants.INACTIVE_CAPTION_KEYWORD);
        namedColorKeywords.add("inactivecaptiontext", StyleConstants.INACTIVE_CAPTION_TEXT_KEYWORD);
        namedColorKeywords.add("infobackground", StyleConstants.INFO_BACKGROUND_KEYWORD);
        namedColorKeywords.add("infotext", StyleConstants.INFO_TEXT_KEYWORD);
        namedColorKeywords.add("menu", StyleConstants.MENU_KEYWORD);
        namedColorKeywords.add("menutext", StyleConstants.MENU_TEXT_KEYWORD);
        namedColorKeywords.add("scrollbar", StyleConstants.SCROLLBAR_KEYWORD);
        namedColorKeywords.add("threeddarkshadow", StyleConstants.THREED_DARK_SHADOW_KEYWORD);
        namedColorKeywords.add("threedface", StyleConstants.THREED_FACE_KEYWORD);
        namedColorKeywords.add("threedhighlight", StyleConstants.THREED_HIGHLIGHT_KEYWORD);
        namedColorKeywords.add("threedlightshadow", StyleConstants.THREED_LIGHT_SHADOW_KEYWORD);
        namedColorKeywords.add("threedshadow", StyleConstants.THREED_SHADOW_KEYWORD);
        namedColorKeywords.add("window", StyleConstants.WINDOW_KEYWORD);
        namedColorKeywords.add("windowframe", StyleConstants.WINDOW_FRAME_KEYWORD);
        namedColorKeywords.add("windowtext", StyleConstants.WINDOW_TEXT_KEYWORD);
    }

    /**
     * Returns the shared static dictionary itself rather than a new one. An add made through the
     * returned object would change which names parseColor accepts, for every instance of the
     * class.
     */
    @Override
    public NameDictionary<CrossPaintContext> getNamedColors()
    {
        return namedColors;
    }

    /**
     * Maps a single token to a color value, or throws an error built by the inherited create
     * methods when the token cannot be a color. The token's own type decides the branch, and for
     * function tokens the lowercased function name decides it.
     */
    @Override
    public CrossPaintContext parseColor(CssToken token, StyleResolver context)
    {
        // The case labels are token type codes from the scanner. Any type not listed falls to the
        // default branch and raises an unexpected-token error that carries the type.
        switch (token.getType())
        {
            // This branch reads the token text as a keyword. It tries the color tables first, then
            // the two special words, and throws for anything else.
            case 35:
                {

                    // Lowercasing first makes the lookup case-insensitive, so "Red", "RED" and
                    // "red" all reach the same table entry.
                    String name = StringHelper.toLowerInvariant(token.getText());
                    // The table test runs before the currentcolor and initial checks. Neither word
                    // is a key in the tables, so the order does not change results today, but a
                    // table entry with one of those names would take priority.
                    if (namedColors.get(name) != null)
                    {
                        // Example: "Navy" is lowercased to "navy", is found in namedColors, and
                        // the value stored under "navy" in namedColorKeywords is returned.
                        return namedColorKeywords.get(name);
                    }
                    else if ("currentcolor".equals(name))
                    {
                        // The returned sentinel is later replaced by resolveCurrentColor, which
                        // compares by reference against this same constant.
                        return StyleConstants.CURRENT_COLOR;
                    }
                    else if ("initial".equals(name))
                    {
                        return StyleConstants.INITIAL;
                    }
                    else
                    {
                        // The error message uses the original text, not the lowercased name, so it
                        // shows the input exactly as written.
                        throw createUnknownIdentifierError(token.getText());
                    }

                }
            // Tokens of this type carry their channel tokens as an argument chain, which parseRgb
            // walks starting from the first argument.
            case 27:
                return parseRgb(token.getArguments());
            case 12:
                // This type maps straight to the no-value constant without reading any text or
                // arguments.
                return StyleConstants.NO_VALUE;
            // Function tokens are routed by the position of their lowercased name in
            // colorFunctionNames. Positions 0, 1 and 2 select rgba, hsl and hsla, in the order the
            // names are listed in the static initializer at the end of the class.
            case 41:
                {

                    // Lowercasing makes function names case-insensitive, just like keywords.
                    // Reordering the names in colorFunctionNames would send tokens to the wrong
                    // parser unless these cases are reordered too.
                    switch (colorFunctionNames.indexOf(StringHelper.toLowerInvariant(token.getFunctionName())))
                    {
                        case 0:
                            return parseRgba(token.getArguments());
                        case 1:
                            return parseHsl(token.getArguments());
                        case 2:
                            return parseHsla(token.getArguments());
                        // Any name not at one of the three positions is reported with the token
                        // type, not the function name.
                        default:
                            throw createUnexpectedTokenError(token.getType());
                    }

                }
            default:
                throw createUnexpectedTokenError(token.getType());
        }

    }

    /**
     * Replaces the currentcolor sentinel with a computed color taken from StyleResolver, and
     * leaves every other value to the inherited implementation. The color property's own index is
     * looked up from context on each call rather than stored.
     */
    @Override
    public CrossPaintContext resolveCurrentColor(StyleElement element, StyleResolver context, String attributeName, ComputedStyle parentStyle, CrossPaintContext currentColor, int propertyId)
    {
        // This is a reference comparison against the shared sentinel that parseColor returns. A
        // different object holding the same state would not match and would be passed to super
        // instead.
        if (StyleConstants.CURRENT_COLOR == currentColor)
        {
            int colorId = context.getIndexByKey(PropertyId.COLOR);
            // When the property being resolved is color itself, its value cannot come from its own
            // computed color. It is therefore taken from the element held in parent below.
            if (propertyId == colorId)
            {
                // parent is whatever toStyleElement returns for element viewed as a
                // CacheAwareAllocator through TypeHelper.castAs. A null result is handled just
                // below.
                StyleElement parent = StyleResolver.toStyleElement(TypeHelper.castAs(element, CacheAwareAllocator.class));
                if (parent == null)
                {
                    // With no element to read from, the color falls back to getDefaultValue
                    // instead of failing.
                    return getDefaultValue();
                }
                else
                {
                    // This reads the color property of parent, under the same attribute name,
                    // rather than the property being resolved.
                    return context.getComputedValue(parent, attributeName, colorId);
                }
            }
            else
            {
                // For any property other than color, currentcolor takes the element's own computed
                // color value.
                return context.getComputedValue(element, attributeName, colorId);
            }
        }
        else
        {
            // Values other than the sentinel, including ordinary colors and INITIAL, go through
            // the inherited resolution unchanged.
            return super.resolveCurrentColor(element, context, attributeName, parentStyle, currentColor, propertyId);
        }
    }

    /**
     * Parses the <em>rgb()</em> CSS function.
     * @param arguments The tokens.
     * @return The resulting color.
     */
    private static CrossPaintContext parseRgb(CssToken arguments)
    {
        // The first argument token is converted straight away. A type 23 token is passed as
        // relative, which makes toColorChannel scale it from the range 0..100 instead of clamping
        // it to 0..255.
        int r = toColorChannel(arguments.getNumber(), arguments.getType() == 23);
        CssToken current = arguments.getNext();
        // A type 0 token between channels is optional here and is skipped when present. So
        // channels written with or without that token between them both parse.
        if (current.getType() == 0)
        {
            current = current.getNext();
        }

        // Each channel checks its own token type, so relative and absolute channels may be mixed.
        // For example 255 and a relative 100 both give 255.
        int g = toColorChannel(current.getNumber(), current.getType() == 23);
        current = current.getNext();
        // The same optional skip as above, applied before the blue channel.
        if (current.getType() == 0)
        {
            current = current.getNext();
        }

        // The chain is read no further than the third channel, so any tokens after it are ignored.
        int b = toColorChannel(current.getNumber(), current.getType() == 23);
        // rgb takes no alpha, so the color is built from the three channels alone.
        return ColorFactory.fromRgb(r, g, b);
    }

    /**
     * Parses the <em>rgba()</em> CSS function.
     * @param arguments The tokens.
     * @return The resulting color.
     */
    private static CrossPaintContext parseRgba(CssToken arguments)
    {
        int r = toColorChannel(arguments.getNumber(), arguments.getType() == 23);
        // Unlike parseRgb, every step here jumps two tokens unconditionally. This assumes exactly
        // one separating token between arguments, and gives no optional skip.
        CssToken current = arguments.getNext().getNext();
        int g = toColorChannel(current.getNumber(), current.getType() == 23);
        current = current.getNext().getNext();
        int b = toColorChannel(current.getNumber(), current.getType() == 23);
        current = current.getNext().getNext();
        // Alpha is multiplied by 255 before it reaches toColorChannel, so a non-relative 0.5
        // becomes 127.5 before TypeHelper.toInt converts it. Values above 1 are then clamped to
        // 255 and negative ones to 0.
        int a = toColorChannel(TypeHelper.toInt(current.getNumber() * 255f), current.getType() == 23);
        // fromArgb takes alpha first, followed by the red, green and blue channels in that order.
        return ColorFactory.fromArgb(a, r, g, b);
    }

    /**
     * Reads hue, saturation and lightness from every second token, and converts them with full
     * opacity. Hue is divided by 360 and the other two by 100, so hsl(120, 100, 25) becomes h ≈
     * 0.3333, s = 1, l = 0.25.
     */
    private static CrossPaintContext parseHsl(CssToken arguments)
    {
        // Hue is not wrapped here. A value above 360 or below 0 gives h outside 0..1, which
        // hueToChannel corrects only by a single shift of one.
        float h = arguments.getNumber() / 360f;
        CssToken current = arguments.getNext().getNext();
        float s = current.getNumber() / 100f;
        current = current.getNext().getNext();
        float l = current.getNumber() / 100f;
        // Alpha is fixed at 1, so hslToRgb multiplies it by 255 and it arrives as the opaque
        // alpha.
        Color2 rgb = hslToRgb(h, s, l, 1f);
        // An opaque result is rebuilt with fromRgb, and any other with fromArgb. The & 255 masks
        // take the low eight bits, so each channel reaches ColorFactory as 0..255.
        return ((rgb.getAlpha() & 255) == 255)
                ? ColorFactory.fromRgb(rgb.getRed() & 255, rgb.getGreen() & 255, rgb.getBlue() & 255)
                : ColorFactory.fromArgb(rgb.getAlpha() & 255, rgb.getRed() & 255, rgb.getGreen() & 255, rgb.getBlue() & 255);
    }

    /**
     * Parses hsla the same way as parseHsl, with a fourth argument read as alpha in the range
     * 0..1.
     */
    private static CrossPaintContext parseHsla(CssToken arguments)
    {
        float h = arguments.getNumber() / 360f;
        CssToken current = arguments.getNext().getNext();
        float s = current.getNumber() / 100f;
        current = current.getNext().getNext();
        float l = current.getNumber() / 100f;
        // Same two-token step as for the other arguments, reaching the alpha token.
        current = current.getNext().getNext();
        // Alpha is passed raw and scaled by 255 inside hslToRgb. Unlike parseRgba it is not
        // clamped first, so a value above 1 or below 0 leaves the range and is then masked.
        Color2 rgb = hslToRgb(h, s, l, current.getNumber());
        // The same opacity test as in parseHsl, so an alpha of exactly 1 gives the same kind of
        // value as hsl.
        return ((rgb.getAlpha() & 255) == 255)
                ? ColorFactory.fromRgb(rgb.getRed() & 255, rgb.getGreen() & 255, rgb.getBlue() & 255)
                : ColorFactory.fromArgb(rgb.getAlpha() & 255, rgb.getRed() & 255, rgb.getGreen() & 255, rgb.getBlue() & 255);
    }

    /**
     * Converts one channel number to 0..255. Absolute values are clamped directly, while relative
     * values are clamped to 0..100 and then scaled.
     */
    private static int toColorChannel(float value, boolean isRelative)
    {
        if (!isRelative)
        {
            // Absolute example: 300 gives 255, -5 gives 0, and 128 stays 128.
            return value < 0 ? 0 : value > 255 ? 255 : TypeHelper.toInt(value);
        }

        // Relative values are clamped before scaling, so the product below cannot go above 255 or
        // below 0.
        if (value < 0)
        {
            value = 0;
        }

        if (value > 100)
        {
            value = 100;
        }

        // Example: relative 50 gives 255 * 50 / 100 = 127.5, which TypeHelper.toInt then converts,
        // and relative 100 gives exactly 255.
        return TypeHelper.toInt(255 * value / 100f);
    }

    /**
     * Converts hue, saturation and lightness, each in 0..1, into a Color2. v is the lightness, and
     * a is alpha in 0..1.
     */
    private static Color2 hslToRgb(float h, float s, float v, float a)
    {
        // q is the upper bound of the channel range. Example: s = 1 and v = 0.25 takes the first
        // branch and gives q = 0.25 * 2 = 0.5.
        float q = v < 0.5f ? v * (1 + s) : v + s - v * s;
        // p is the lower bound, mirrored from q around v. With v = 0.25 and q = 0.5 this gives p =
        // 0.
        float p = 2 * v - q;
        // Red samples the hue a third of the turn ahead. With h ≈ 0.3333 this gives t ≈ 0.6667,
        // which reaches the last case of hueToChannel and returns p = 0.
        int r = TypeHelper.toInt(hueToChannel(p, q, h + 0.33333334f) * 255);
        // Green samples the hue itself. With t ≈ 0.3333, twice t is below 1, so it returns q =
        // 0.5, and 0.5 * 255 = 127.5 before conversion.
        int g = TypeHelper.toInt(hueToChannel(p, q, h) * 255);
        // Blue samples a third of the turn behind. For h ≈ 0.3333 this gives t near 0, which falls
        // in the rising case and yields almost p, so blue comes out as 0.
        int b = TypeHelper.toInt(hueToChannel(p, q, h - 0.33333334f) * 255);
        // Alpha is scaled here from 0..1 to 0..255. The channels are masked to eight bits before
        // Color2.fromArgb builds the color.
        return Color2.fromArgb(TypeHelper.toInt(255 * a), r & 255, g & 255, b & 255);
    }

    /**
     * Returns the channel level for position t on the hue circle. It rises from p to q over the
     * first sixth, holds q up to one half, falls back to p by two thirds, and stays at p after
     * that.
     */
    private static float hueToChannel(float p, float q, float t)
    {
        // The two shifts each run at most once, so t is brought into 0..1 only when it starts
        // within one unit of that range. The plus or minus a third used by hslToRgb stays within
        // this for h in 0..1.
        if (t < 0)
        {
            t += 1;
        }

        if (t > 1)
        {
            t -= 1;
        }

        // Rising edge. Example with p = 0 and q = 1: t = 0.1 gives 0.6.
        if (6 * t < 1)
        {
            return p + (q - p) * t * 6;
        }

        // Plateau. With p = 0 and q = 1, t = 0.4 returns q = 1.
        if (2 * t < 1)
        {
            return q;
        }

        // Falling edge, mirrored around two thirds. With p = 0 and q = 1, t = 0.6 gives about
        // (0.6667 - 0.6) * 6 = 0.4.
        if (3 * t < 2)
        {
            return p + (q - p) * (0.6666667f - t) * 6;
        }

        // From two thirds up to 1 the channel rests at p. For example t = 0.9 returns p.
        return p;
    }

    /**
     * Lowercase function names whose positions select the parser in parseColor, where 0 is rgba, 1
     * is hsl and 2 is hsla.
     */
    private final static StringIndex colorFunctionNames;
    
    static
    {
        // parseColor depends on this order. It looks up the lowercased function name here and
        // compares the position it gets back against its case labels.
        colorFunctionNames = new StringIndex("rgba(", "hsl(", "hsla(");
    }
}
