/*
 * Turns parsed CSS color values into Color2 results and resolves the currentcolor keyword during
 * style resolution. parseValue dispatches on the CssValue type. Keywords go through two parallel
 * static name tables. One function type is routed by function name to the rgba, hsl and hsla
 * readers, and another type goes straight to the rgb reader. The component readers walk the
 * argument's getNext chain, scale each number with clampToByte or with hslToRgb and hueToRgb, and
 * build the result through ColorFactory. resolveValue swaps the currentcolor marker for the color
 * property's resolved value and hands every other value to the superclass.
 */
package com.belvovio.viewer.internal.css.internal.color2;

import static com.belvovio.viewer.internal.ext.lib.ps.internal.text.StringHelper.toLowerInvariant;
import static com.belvovio.viewer.internal.ext.lib.ps.internal.util.TypeHelper.round;

import com.belvovio.viewer.internal.ext.lib.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.ext.lib.ps.internal.dom.ParentElementType;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.ext.lib.ps.internal.properties.StyleProperties;
import com.belvovio.viewer.internal.ext.lib.ps.internal.rendering.ColorFactory;
import com.belvovio.viewer.internal.ext.lib.ps.internal.rendering.ResolveContext;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.ext.lib.ps.internal.style.Color2;
import com.belvovio.viewer.internal.ext.lib.ps.internal.style.StyleNode;
import com.belvovio.viewer.internal.ext.lib.ps.internal.style.colors.NamedColors;
import com.belvovio.viewer.internal.ext.lib.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.ext.lib.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;

/**
 * Has no instance fields; the name tables and the function table are static, so every instance of
 * every subclass shares them.
 */
public abstract class ColorParser extends ValueParser {
    /**
     * Maps each lowercase color name to its NamedColors key constant. parseValue only uses it to
     * test whether a name is known, and getNamedColors hands it out.
     */
    private static Dictionary2<Color2> namedColorKeys = new Dictionary2<>();
    /**
     * Maps the same names to the color constants that parseValue returns. Both tables must hold
     * exactly the same names, because a name found in the key table is then fetched from this one.
     */
    private static Dictionary2<Color2> namedColorValues;

    static {
        // Names are stored in lowercase because parseValue lowercases the keyword before the
        // lookup, so an entry added here with capitals would never match. The list ends with
        // transparent and the names from activeborder to windowtext.
        namedColorKeys.put("aliceblue", NamedColors.ALICEBLUE_KEY);
        namedColorKeys.put("antiquewhite", NamedColors.ANTIQUEWHITE_KEY);
        namedColorKeys.put("aqua", NamedColors.AQUA_KEY);
        namedColorKeys.put("aquamarine", NamedColors.AQUAMARINE_KEY);
        namedColorKeys.put("azure", NamedColors.AZURE_KEY);
        namedColorKeys.put("beige", NamedColors.BEIGE_KEY);
        namedColorKeys.put("bisque", NamedColors.BISQUE_KEY);
        namedColorKeys.put("black", NamedColors.BLACK_KEY);
        namedColorKeys.put("blanchedalmond", NamedColors.BLANCHEDALMOND_KEY);
        namedColorKeys.put("blue", NamedColors.BLUE_KEY);
        namedColorKeys.put("blueviolet", NamedColors.BLUEVIOLET_KEY);
        namedColorKeys.put("brown", NamedColors.BROWN_KEY);
        namedColorKeys.put("burlywood", NamedColors.BURLYWOOD_KEY);
        namedColorKeys.put("cadetblue", NamedColors.CADETBLUE_KEY);
        namedColorKeys.put("chartreuse", NamedColors.CHARTREUSE_KEY);
        namedColorKeys.put("chocolate", NamedColors.CHOCOLATE_KEY);
        namedColorKeys.put("coral", NamedColors.CORAL_KEY);
        namedColorKeys.put("cornflowerblue", NamedColors.CORNFLOWERBLUE_KEY);
        namedColorKeys.put("cornsilk", NamedColors.CORNSILK_KEY);
        namedColorKeys.put("crimson", NamedColors.CRIMSON_KEY);
        namedColorKeys.put("cyan", NamedColors.CYAN_KEY);
        namedColorKeys.put("darkblue", NamedColors.DARKBLUE_KEY);
        namedColorKeys.put("darkcyan", NamedColors.DARKCYAN_KEY);
        namedColorKeys.put("darkgoldenrod", NamedColors.DARKGOLDENROD_KEY);
        namedColorKeys.put("darkgray", NamedColors.DARKGRAY_KEY);
        namedColorKeys.put("darkgreen", NamedColors.DARKGREEN_KEY);
        namedColorKeys.put("darkgrey", NamedColors.DARKGREY_KEY);
        namedColorKeys.put("darkkhaki", NamedColors.DARKKHAKI_KEY);
        namedColorKeys.put("darkmagenta", NamedColors.DARKMAGENTA_KEY);
        namedColorKeys.put("darkolivegreen", NamedColors.DARKOLIVEGREEN_KEY);
        namedColorKeys.put("darkorange", NamedColors.DARKORANGE_KEY);
        namedColorKeys.put("darkorchid", NamedColors.DARKORCHID_KEY);
        namedColorKeys.put("darkred", NamedColors.DARKRED_KEY);
        namedColorKeys.put("darksalmon", NamedColors.DARKSALMON_KEY);
        namedColorKeys.put("darkseagreen", NamedColors.DARKSEAGREEN_KEY);
        namedColorKeys.put("darkslateblue", NamedColors.DARKSLATEBLUE_KEY);
        namedColorKeys.put("darkslategray", NamedColors.DARKSLATEGRAY_KEY);
        namedColorKeys.put("darkslategrey", NamedColors.DARKSLATEGREY_KEY);
        namedColorKeys.put("darkturquoise", NamedColors.DARKTURQUOISE_KEY);
        namedColorKeys.put("darkviolet", NamedColors.DARKVIOLET_KEY);
        namedColorKeys.put("deeppink", NamedColors.DEEPPINK_KEY);
        namedColorKeys.put("deepskyblue", NamedColors.DEEPSKYBLUE_KEY);
        namedColorKeys.put("dimgray", NamedColors.DIMGRAY_KEY);
        namedColorKeys.put("dimgrey", NamedColors.DIMGREY_KEY);
        namedColorKeys.put("dodgerblue", NamedColors.DODGERBLUE_KEY);
        namedColorKeys.put("firebrick", NamedColors.FIREBRICK_KEY);
        namedColorKeys.put("floralwhite", NamedColors.FLORALWHITE_KEY);
        namedColorKeys.put("forestgreen", NamedColors.FORESTGREEN_KEY);
        namedColorKeys.put("fuchsia", NamedColors.FUCHSIA_KEY);
        namedColorKeys.put("gainsboro", NamedColors.GAINSBORO_KEY);
        namedColorKeys.put("ghostwhite", NamedColors.GHOSTWHITE_KEY);
        namedColorKeys.put("gold", NamedColors.GOLD_KEY);
        namedColorKeys.put("goldenrod", NamedColors.GOLDENROD_KEY);
        namedColorKeys.put("gray", NamedColors.GRAY_KEY);
        namedColorKeys.put("green", NamedColors.GREEN_KEY);
        namedColorKeys.put("greenyellow", NamedColors.GREENYELLOW_KEY);
        namedColorKeys.put("grey", NamedColors.GREY_KEY);
        namedColorKeys.put("honeydew", NamedColors.HONEYDEW_KEY);
        namedColorKeys.put("hotpink", NamedColors.HOTPINK_KEY);
        namedColorKeys.put("indianred", NamedColors.INDIANRED_KEY);
        namedColorKeys.put("indigo", NamedColors.INDIGO_KEY);
        namedColorKeys.put("ivory", NamedColors.IVORY_KEY);
        namedColorKeys.put("khaki", NamedColors.KHAKI_KEY);
        namedColorKeys.put("lavender", NamedColors.LAVENDER_KEY);
        namedColorKeys.put("lavenderblush", NamedColors.LAVENDERBLUSH_KEY);
        namedColorKeys.put("lawngreen", NamedColors.LAWNGREEN_KEY);
        namedColorKeys.put("lemonchiffon", NamedColors.LEMONCHIFFON_KEY);
        namedColorKeys.put("lightblue", NamedColors.LIGHTBLUE_KEY);
        namedColorKeys.put("lightcoral", NamedColors.LIGHTCORAL_KEY);
        namedColorKeys.put("lightcyan", NamedColors.LIGHTCYAN_KEY);
        namedColorKeys.put("lightgoldenrodyellow", NamedColors.LIGHTGOLDENRODYELLOW_KEY);
        namedColorKeys.put("lightgray", NamedColors.LIGHTGRAY_KEY);
        namedColorKeys.put("lightgreen", NamedColors.LIGHTGREEN_KEY);
        namedColorKeys.put("lightgrey", NamedColors.LIGHTGREY_KEY);
        namedColorKeys.put("lightpink", NamedColors.LIGHTPINK_KEY);
        namedColorKeys.put("lightsalmon", NamedColors.LIGHTSALMON_KEY);
        namedColorKeys.put("lightseagreen", NamedColors.LIGHTSEAGREEN_KEY);
        namedColorKeys.put("lightskyblue", NamedColors.LIGHTSKYBLUE_KEY);
        namedColorKeys.put("lightslategray", NamedColors.LIGHTSLATEGRAY_KEY);
        namedColorKeys.put("lightslategrey", NamedColors.LIGHTSLATEGREY_KEY);
        namedColorKeys.put("lightsteelblue", NamedColors.LIGHTSTEELBLUE_KEY);
        namedColorKeys.put("lightyellow", NamedColors.LIGHTYELLOW_KEY);
        namedColorKeys.put("lime", NamedColors.LIME_KEY);
        namedColorKeys.put("limegreen", NamedColors.LIMEGREEN_KEY);
        namedColorKeys.put("linen", NamedColors.LINEN_KEY);
        namedColorKeys.put("magenta", NamedColors.MAGENTA_KEY);
        namedColorKeys.put("maroon", NamedColors.MAROON_KEY);
        namedColorKeys.put("mediumaquamarine", NamedColors.MEDIUMAQUAMARINE_KEY);
        namedColorKeys.put("mediumblue", NamedColors.MEDIUMBLUE_KEY);
        namedColorKeys.put("mediumorchid", NamedColors.MEDIUMORCHID_KEY);
        namedColorKeys.put("mediumpurple", NamedColors.MEDIUMPURPLE_KEY);
        namedColorKeys.put("mediumseagreen", NamedColors.MEDIUMSEAGREEN_KEY);
        namedColorKeys.put("mediumslateblue", NamedColors.MEDIUMSLATEBLUE_KEY);
        namedColorKeys.put("mediumspringgreen", NamedColors.MEDIUMSPRINGGREEN_KEY);
        namedColorKeys.put("mediumturquoise", NamedColors.MEDIUMTURQUOISE_KEY);
        namedColorKeys.put("mediumvioletred", NamedColors.MEDIUMVIOLETRED_KEY);
        namedColorKeys.put("midnightblue", NamedColors.MIDNIGHTBLUE_KEY);
        namedColorKeys.put("mintcream", NamedColors.MINTCREAM_KEY);
        namedColorKeys.put("mistyrose", NamedColors.MISTYROSE_KEY);
        namedColorKeys.put("moccasin", NamedColors.MOCCASIN_KEY);
        namedColorKeys.put("navajowhite", NamedColors.NAVAJOWHITE_KEY);
        namedColorKeys.put("navy", NamedColors.NAVY_KEY);
        namedColorKeys.put("oldlace", NamedColors.OLDLACE_KEY);
        namedColorKeys.put("olive", NamedColors.OLIVE_KEY);
        namedColorKeys.put("olivedrab", NamedColors.OLIVEDRAB_KEY);
        namedColorKeys.put("orange", NamedColors.ORANGE_KEY);
        namedColorKeys.put("orangered", NamedColors.ORANGERED_KEY);
        namedColorKeys.put("orchid", NamedColors.ORCHID_KEY);
        namedColorKeys.put("palegoldenrod", NamedColors.PALEGOLDENROD_KEY);
        namedColorKeys.put("palegreen", NamedColors.PALEGREEN_KEY);
        namedColorKeys.put("paleturquoise", NamedColors.PALETURQUOISE_KEY);
        namedColorKeys.put("palevioletred", NamedColors.PALEVIOLETRED_KEY);
        namedColorKeys.put("papayawhip", NamedColors.PAPAYAWHIP_KEY);
        namedColorKeys.put("peachpuff", NamedColors.PEACHPUFF_KEY);
        namedColorKeys.put("peru", NamedColors.PERU_KEY);
        namedColorKeys.put("pink", NamedColors.PINK_KEY);
        namedColorKeys.put("plum", NamedColors.PLUM_KEY);
        namedColorKeys.put("powderblue", NamedColors.POWDERBLUE_KEY);
        namedColorKeys.put("purple", NamedColors.PURPLE_KEY);
        namedColorKeys.put("red", NamedColors.RED_KEY);
        namedColorKeys.put("rosybrown", NamedColors.ROSYBROWN_KEY);
        namedColorKeys.put("royalblue", NamedColors.ROYALBLUE_KEY);
        namedColorKeys.put("saddlebrown", NamedColors.SADDLEBROWN_KEY);
        namedColorKeys.put("salmon", NamedColors.SALMON_KEY);
        namedColorKeys.put("sandybrown", NamedColors.SANDYBROWN_KEY);
        namedColorKeys.put("seagreen", NamedColors.SEAGREEN_KEY);
        namedColorKeys.put("seashell", NamedColors.SEASHELL_KEY);
        namedColorKeys.put("sienna", NamedColors.SIENNA_KEY);
        namedColorKeys.put("silver", NamedColors.SILVER_KEY);
        namedColorKeys.put("skyblue", NamedColors.SKYBLUE_KEY);
        namedColorKeys.put("slateblue", NamedColors.SLATEBLUE_KEY);
        namedColorKeys.put("slategray", NamedColors.SLATEGRAY_KEY);
        namedColorKeys.put("slategrey", NamedColors.SLATEGREY_KEY);
        namedColorKeys.put("snow", NamedColors.SNOW_KEY);
        namedColorKeys.put("springgreen", NamedColors.SPRINGGREEN_KEY);
        namedColorKeys.put("steelblue", NamedColors.STEELBLUE_KEY);
        namedColorKeys.put("tan", NamedColors.TAN_KEY);
        namedColorKeys.put("teal", NamedColors.TEAL_KEY);
        namedColorKeys.put("thistle", NamedColors.THISTLE_KEY);
        namedColorKeys.put("tomato", NamedColors.TOMATO_KEY);
        namedColorKeys.put("turquoise", NamedColors.TURQUOISE_KEY);
        namedColorKeys.put("violet", NamedColors.VIOLET_KEY);
        namedColorKeys.put("wheat", NamedColors.WHEAT_KEY);
        namedColorKeys.put("white", NamedColors.WHITE_KEY);
        namedColorKeys.put("whitesmoke", NamedColors.WHITESMOKE_KEY);
        namedColorKeys.put("yellow", NamedColors.YELLOW_KEY);
        namedColorKeys.put("yellowgreen", NamedColors.YELLOWGREEN_KEY);
        namedColorKeys.put("transparent", NamedColors.TRANSPARENT_KEY);
        namedColorKeys.put("activeborder", NamedColors.ACTIVEBORDER_KEY);
        namedColorKeys.put("activecaption", NamedColors.ACTIVECAPTION_KEY);
        namedColorKeys.put("appworkspace", NamedColors.APPWORKSPACE_KEY);
        namedColorKeys.put("background", NamedColors.BACKGROUND_KEY);
        namedColorKeys.put("buttonface", NamedColors.BUTTONFACE_KEY);
        namedColorKeys.put("buttonhighlight", NamedColors.BUTTONHIGHLIGHT_KEY);
        namedColorKeys.put("buttonshadow", NamedColors.BUTTONSHADOW_KEY);
        namedColorKeys.put("buttontext", NamedColors.BUTTONTEXT_KEY);
        namedColorKeys.put("captiontext", NamedColors.CAPTIONTEXT_KEY);
        namedColorKeys.put("graytext", NamedColors.GRAYTEXT_KEY);
        namedColorKeys.put("highlight", NamedColors.HIGHLIGHT_KEY);
        namedColorKeys.put("highlighttext", NamedColors.HIGHLIGHTTEXT_KEY);
        namedColorKeys.put("inactiveborder", NamedColors.INACTIVEBORDER_KEY);
        namedColorKeys.put("inactivecaption", NamedColors.INACTIVECAPTION_KEY);
        namedColorKeys.put("inactivecaptiontext", NamedColors.INACTIVECAPTIONTEXT_KEY);
        namedColorKeys.put("infobackground", NamedColors.INFOBACKGROUND_KEY);
        namedColorKeys.put("infotext", NamedColors.INFOTEXT_KEY);
        namedColorKeys.put("menu", NamedColors.MENU_KEY);
        namedColorKeys.put("menutext", NamedColors.MENUTEXT_KEY);
        namedColorKeys.put("scrollbar", NamedColors.SCROLLBAR_KEY);
        namedColorKeys.put("threeddarkshadow", NamedColors.THREEDDARKSHADOW_KEY);
        namedColorKeys.put("threedface", NamedColors.THREEDFACE_KEY);
        namedColorKeys.put("threedhighlight", NamedColors.THREEDHIGHLIGHT_KEY);
        namedColorKeys.put("threedlightshadow", NamedColors.THREEDLIGHTSHADOW_KEY);
        namedColorKeys.put("threedshadow", NamedColors.THREEDSHADOW_KEY);
        namedColorKeys.put("window", NamedColors.WINDOW_KEY);
        namedColorKeys.put("windowframe", NamedColors.WINDOWFRAME_KEY);
        namedColorKeys.put("windowtext", NamedColors.WINDOWTEXT_KEY);

        // Created here rather than at the declaration. This is fine because static initializers
        // run in source order, so namedColorKeys already exists when the block starts. Keep this
        // list in step with the one above, entry for entry.
        namedColorValues = new Dictionary2<>();
        namedColorValues.put("aliceblue", NamedColors.ALICEBLUE);
        namedColorValues.put("antiquewhite", NamedColors.ANTIQUEWHITE);
        namedColorValues.put("aqua", NamedColors.AQUA);
        namedColorValues.put("aquamarine", NamedColors.AQUAMARINE);
        namedColorValues.put("azure", NamedColors.AZURE);
        namedColorValues.put("beige", NamedColors.BEIGE);
        namedColorValues.put("bisque", NamedColors.BISQUE);
        namedColorValues.put("black", NamedColors.BLACK);
        namedColorValues.put("blanchedalmond", NamedColors.BLANCHEDALMOND);
        namedColorValues.put("blue", NamedColors.BLUE);
        namedColorValues.put("blueviolet", NamedColors.BLUEVIOLET);
        namedColorValues.put("brown", NamedColors.BROWN);
        namedColorValues.put("burlywood", NamedColors.BURLYWOOD);
        namedColorValues.put("cadetblue", NamedColors.CADETBLUE);
        namedColorValues.put("chartreuse", NamedColors.CHARTREUSE);
        namedColorValues.put("chocolate", NamedColors.CHOCOLATE);
        namedColorValues.put("coral", NamedColors.CORAL);
        namedColorValues.put("cornflowerblue", NamedColors.CORNFLOWERBLUE);
        namedColorValues.put("cornsilk", NamedColors.CORNSILK);
        namedColorValues.put("crimson", NamedColors.CRIMSON);
        namedColorValues.put("cyan", NamedColors.CYAN);
        namedColorValues.put("darkblue", NamedColors.DARKBLUE);
        namedColorValues.put("darkcyan", NamedColors.DARKCYAN);
        namedColorValues.put("darkgoldenrod", NamedColors.DARKGOLDENROD);
        namedColorValues.put("darkgray", NamedColors.DARKGRAY);
        namedColorValues.put("darkgreen", NamedColors.DARKGREEN);
        namedColorValues.put("darkgrey", NamedColors.DARKGREY);
        namedColorValues.put("darkkhaki", NamedColors.DARKKHAKI);
        namedColorValues.put("darkmagenta", NamedColors.DARKMAGENTA);
        namedColorValues.put("darkolivegreen", NamedColors.DARKOLIVEGREEN);
        namedColorValues.put("darkorange", NamedColors.DARKORANGE);
        namedColorValues.put("darkorchid", NamedColors.DARKORCHID);
        namedColorValues.put("darkred", NamedColors.DARKRED);
        namedColorValues.put("darksalmon", NamedColors.DARKSALMON);
        namedColorValues.put("darkseagreen", NamedColors.DARKSEAGREEN);
        namedColorValues.put("darkslateblue", NamedColors.DARKSLATEBLUE);
        namedColorValues.put("darkslategray", NamedColors.DARKSLATEGRAY);
        namedColorValues.put("darkslategrey", NamedColors.DARKSLATEGREY);
        namedColorValues.put("darkturquoise", NamedColors.DARKTURQUOISE);
        namedColorValues.put("darkviolet", NamedColors.DARKVIOLET);
        namedColorValues.put("deeppink", NamedColors.DEEPPINK);
        namedColorValues.put("deepskyblue", NamedColors.DEEPSKYBLUE);
        namedColorValues.put("dimgray", NamedColors.DIMGRAY);
        namedColorValues.put("dimgrey", NamedColors.DIMGREY);
        namedColorValues.put("dodgerblue", NamedColors.DODGERBLUE);
        namedColorValues.put("firebrick", NamedColors.FIREBRICK);
        namedColorValues.put("floralwhite", NamedColors.FLORALWHITE);
        namedColorValues.put("forestgreen", NamedColors.FORESTGREEN);
        namedColorValues.put("fuchsia", NamedColors.FUCHSIA);
        namedColorValues.put("gainsboro", NamedColors.GAINSBORO);
        namedColorValues.put("ghostwhite", NamedColors.GHOSTWHITE);
        namedColorValues.put("gold", NamedColors.GOLD);
        namedColorValues.put("goldenrod", NamedColors.GOLDENROD);
        namedColorValues.put("gray", NamedColors.GRAY);
        namedColorValues.put("green", NamedColors.GREEN);
        namedColorValues.put("greenyellow", NamedColors.GREENYELLOW);
        namedColorValues.put("grey", NamedColors.GREY);
        namedColorValues.put("honeydew", NamedColors.HONEYDEW);
        namedColorValues.put("hotpink", NamedColors.HOTPINK);
        namedColorValues.put("indianred", NamedColors.INDIANRED);
        namedColorValues.put("indigo", NamedColors.INDIGO);
        namedColorValues.put("ivory", NamedColors.IVORY);
        namedColorValues.put("khaki", NamedColors.KHAKI);
        namedColorValues.put("lavender", NamedColors.LAVENDER);
        namedColorValues.put("lavenderblush", NamedColors.LAVENDERBLUSH);
        namedColorValues.put("lawngreen", NamedColors.LAWNGREEN);
        namedColorValues.put("lemonchiffon", NamedColors.LEMONCHIFFON);
        namedColorValues.put("lightblue", NamedColors.LIGHTBLUE);
        namedColorValues.put("lightcoral", NamedColors.LIGHTCORAL);
        namedColorValues.put("lightcyan", NamedColors.LIGHTCYAN);
        namedColorValues.put("lightgoldenrodyellow", NamedColors.LIGHTGOLDENRODYELLOW);
        namedColorValues.put("lightgray", NamedColors.LIGHTGRAY);
        namedColorValues.put("lightgreen", NamedColors.LIGHTGREEN);
        namedColorValues.put("lightgrey", NamedColors.LIGHTGREY);
        namedColorValues.put("lightpink", NamedColors.LIGHTPINK);
        namedColorValues.put("lightsalmon", NamedColors.LIGHTSALMON);
        namedColorValues.put("lightseagreen", NamedColors.LIGHTSEAGREEN);
        namedColorValues.put("lightskyblue", NamedColors.LIGHTSKYBLUE);
        namedColorValues.put("lightslategray", NamedColors.LIGHTSLATEGRAY);
        namedColorValues.put("lightslategrey", NamedColors.LIGHTSLATEGREY);
        namedColorValues.put("lightsteelblue", NamedColors.LIGHTSTEELBLUE);
        namedColorValues.put("lightyellow", NamedColors.LIGHTYELLOW);
        namedColorValues.put("lime", NamedColors.LIME);
        namedColorValues.put("limegreen", NamedColors.LIMEGREEN);
        namedColorValues.put("linen", NamedColors.LINEN);
        namedColorValues.put("magenta", NamedColors.MAGENTA);
        namedColorValues.put("maroon", NamedColors.MAROON);
        namedColorValues.put("mediumaquamarine", NamedColors.MEDIUMAQUAMARINE);
        namedColorValues.put("mediumblue", NamedColors.MEDIUMBLUE);
        namedColorValues.put("mediumorchid", NamedColors.MEDIUMORCHID);
        namedColorValues.put("mediumpurple", NamedColors.MEDIUMPURPLE);
        namedColorValues.put("mediumseagreen", NamedColors.MEDIUMSEAGREEN);
        namedColorValues.put("mediumslateblue", NamedColors.MEDIUMSLATEBLUE);
        namedColorValues.put("mediumspringgreen", NamedColors.MEDIUMSPRINGGREEN);
        namedColorValues.put("mediumturquoise", NamedColors.MEDIUMTURQUOISE);
        namedColorValues.put("mediumvioletred", NamedColors.MEDIUMVIOLETRED);
        namedColorValues.put("midnightblue", NamedColors.MIDNIGHTBLUE);
        namedColorValues.put("mintcream", NamedColors.MINTCREAM);
        namedColorValues.put("mistyrose", NamedColors.MISTYROSE);
        namedColorValues.put("moccasin", NamedColors.MOCCASIN);
        namedColorValues.put("navajowhite", NamedColors.NAVAJOWHITE);
        namedColorValues.put("navy", NamedColors.NAVY);
        namedColorValues.put("oldlace", NamedColors.OLDLACE);
        namedColorValues.put("olive", NamedColors.OLIVE);
        namedColorValues.put("olivedrab", NamedColors.OLIVEDRAB);
        namedColorValues.put("orange", NamedColors.ORANGE);
        namedColorValues.put("orangered", NamedColors.ORANGERED);
        namedColorValues.put("orchid", NamedColors.ORCHID);
        namedColorValues.put("palegoldenrod", NamedColors.PALEGOLDENROD);
        namedColorValues.put("palegreen", NamedColors.PALEGREEN);
        namedColorValues.put("paleturquoise", NamedColors.PALETURQUOISE);
        namedColorValues.put("palevioletred", NamedColors.PALEVIOLETRED);
        namedColorValues.put("papayawhip", NamedColors.PAPAYAWHIP);
        namedColorValues.put("peachpuff", NamedColors.PEACHPUFF);
        namedColorValues.put("peru", NamedColors.PERU);
        namedColorValues.put("pink", NamedColors.PINK);
        namedColorValues.put("plum", NamedColors.PLUM);
        namedColorValues.put("powderblue", NamedColors.POWDERBLUE);
        namedColorValues.put("purple", NamedColors.PURPLE);
        namedColorValues.put("red", NamedColors.RED);
        namedColorValues.put("rosybrown", NamedColors.ROSYBROWN);
        namedColorValues.put("royalblue", NamedColors.ROYALBLUE);
        namedColorValues.put("saddlebrown", NamedColors.SADDLEBROWN);
        namedColorValues.put("salmon", NamedColors.SALMON);
        namedColorValues.put("sandybrown", NamedColors.SANDYBROWN);
        namedColorValues.put("seagreen", NamedColors.SEAGREEN);
        namedColorValues.put("seashell", NamedColors.SEASHELL);
        namedColorValues.put("sienna", NamedColors.SIENNA);
        namedColorValues.put("silver", NamedColors.SILVER);
        namedColorValues.put("skyblue", NamedColors.SKYBLUE);
        namedColorValues.put("slateblue", NamedColors.SLATEBLUE);
        namedColorValues.put("slategray", NamedColors.SLATEGRAY);
        namedColorValues.put("slategrey", NamedColors.SLATEGREY);
        namedColorValues.put("snow", NamedColors.SNOW);
        namedColorValues.put("springgreen", NamedColors.SPRINGGREEN);
        namedColorValues.put("steelblue", NamedColors.STEELBLUE);
        namedColorValues.put("tan", NamedColors.TAN);
        namedColorValues.put("teal", NamedColors.TEAL);
        namedColorValues.put("thistle", NamedColors.THISTLE);
        namedColorValues.put("tomato", NamedColors.TOMATO);
        namedColorValues.put("turquoise", NamedColors.TURQUOISE);
        namedColorValues.put("violet", NamedColors.VIOLET);
        namedColorValues.put("wheat", NamedColors.WHEAT);
        namedColorValues.put("white", NamedColors.WHITE);
        namedColorValues.put("whitesmoke", NamedColors.WHITESMOKE);
        namedColorValues.put("yellow", NamedColors.YELLOW);
        namedColorValues.put("yellowgreen", NamedColors.YELLOWGREEN);
        namedColorValues.put("transparent", NamedColors.TRANSPARENT);
        namedColorValues.put("activeborder", NamedColors.ACTIVEBORDER);
        namedColorValues.put("activecaption", NamedColors.ACTIVECAPTION);
        namedColorValues.put("appworkspace", NamedColors.APPWORKSPACE);
        namedColorValues.put("background", NamedColors.BACKGROUND);
        namedColorValues.put("buttonface", NamedColors.BUTTONFACE);
        namedColorValues.put("buttonhighlight", NamedColors.BUTTONHIGHLIGHT);
        namedColorValues.put("buttonshadow", NamedColors.BUTTONSHADOW);
        namedColorValues.put("buttontext", NamedColors.BUTTONTEXT);
        namedColorValues.put("captiontext", NamedColors.CAPTIONTEXT);
        namedColorValues.put("graytext", NamedColors.GRAYTEXT);
        namedColorValues.put("highlight", NamedColors.HIGHLIGHT);
        namedColorValues.put("highlighttext", NamedColors.HIGHLIGHTTEXT);
        namedColorValues.put("inactiveborder", NamedColors.INACTIVEBORDER);
        namedColorValues.put("inactivecaption", NamedColors.INACTIVECAPTION);
        namedColorValues.put("inactivecaptiontext", NamedColors.INACTIVECAPTIONTEXT);
        namedColorValues.put("infobackground", NamedColors.INFOBACKGROUND);
        namedColorValues.put("infotext", NamedColors.INFOTEXT);
        namedColorValues.put("menu", NamedColors.MENU);
        namedColorValues.put("menutext", NamedColors.MENUTEXT);
        namedColorValues.put("scrollbar", NamedColors.SCROLLBAR);
        namedColorValues.put("threeddarkshadow", NamedColors.THREEDDARKSHADOW);
        namedColorValues.put("threedface", NamedColors.THREEDFACE);
        namedColorValues.put("threedhighlight", NamedColors.THREEDHIGHLIGHT);
        namedColorValues.put("threedlightshadow", NamedColors.THREEDLIGHTSHADOW);
        namedColorValues.put("threedshadow", NamedColors.THREEDSHADOW);
        namedColorValues.put("window", NamedColors.WINDOW);
        namedColorValues.put("windowframe", NamedColors.WINDOWFRAME);
        namedColorValues.put("windowtext", NamedColors.WINDOWTEXT);
    }

    /**
     * Entry order fixes the indexes that parseValue switches on: 0 is rgba, 1 is hsl and 2 is
     * hsla. Reordering or inserting entries changes which reader a function name reaches. parseRgb
     * is not listed because it is reached through a separate value type.
     */
    private static final FunctionNameTable colorFunctionNames = new FunctionNameTable(
            "rgba(", "hsl(", "hsla(");

    /**
     * Returns the name-to-key table, not the name-to-color table. It returns the static instance
     * itself rather than a copy, so the caller sees the same table that parseValue consults.
     */
    @Override
    public Dictionary2<Color2> getNamedColors() {
        return namedColorKeys;
    }

    /**
     * Converts one parsed value into a Color2, or throws whatever unexpectedValue builds. The
     * named colors and the currentcolor and initial markers come back as shared constants, which
     * is what lets resolveValue recognise currentcolor by identity.
     */
    @Override
    public Color2 parseValue(CssValue value, StyleResolver resolver) {
        // Each case either returns or throws, except the function case, which can fall through
        // into default.
        switch (value.getType()) {
            case 35: {
                // Lowercased once, so RED, Red and red all hit the single entry red.
                String keyword = toLowerInvariant(value.getStringValue());

                // The key table only answers whether the name is known; the color itself comes
                // from the value table. A name present in the first table but absent from the
                // second would therefore return null.
                if (namedColorKeys.get(keyword) != null) {
                    return namedColorValues.get(keyword);
                }

                // currentcolor and initial are in neither table, so they are checked only after a
                // table miss. Each returns a marker constant, and currentcolor is replaced later
                // in resolveValue.
                if ("currentcolor".equals(keyword)) {
                    return NamedColors.CURRENT_COLOR;
                }

                if ("initial".equals(keyword)) {
                    return NamedColors.INITIAL;
                }

                // Any other keyword is rejected, and the original text, not the lowercased one, is
                // passed to unexpectedValue.
                throw unexpectedValue(value.getStringValue());
            }

            case 12:
                return NamedColors.HEX_COLOR;

            case 27:
                // The argument is the first component of the chain; parseRgb walks the rest.
                return parseRgb(value.getArgument());

            case 41:
                // The index from colorFunctionNames selects the reader. A name not in the table
                // matches none of these cases, and because nothing follows the inner switch,
                // control runs on into default below and throws.
                switch (colorFunctionNames
                        .indexOf(toLowerInvariant(value.getFunctionName()))) {
                    case 0:
                        return parseRgba(value.getArgument());
                    case 1:
                        return parseHsl(value.getArgument());
                    case 2:
                        return parseHsla(value.getArgument());
                }
            // Reached for value types not listed above, and also by fall-through for unmatched
            // function names. In both cases the error reports the value type, not the function
            // name.
            default:

                throw unexpectedValue(value.getType());
        }
    }

    /**
     * Replaces the currentcolor marker with a real color and defers every other value to
     * ValueParser. index is compared with the color property's key index from the resolver to tell
     * whether the property being resolved is color itself.
     */
    @Override
    public Color2 resolveValue(StyleNode n, StyleResolver sr,
                               String propertyName, ResolveContext resolveContext,
                               Color2 color, int index) {
        // The identity check works because parseValue hands back the single static CURRENT_COLOR
        // field for every currentcolor keyword.
        if (NamedColors.CURRENT_COLOR == color) {
            int indexOfKeys = sr.getIndexOfKey(StyleProperties.COLOR);

            if (index == indexOfKeys) {
                // 'currentColor' on this property itself is resolved against
                // the nearest ParentElementType ancestor
                ParentElementType asParent = TypeHelper.
                        findAncestor(n, ParentElementType.class);

                // The ancestor's rule supplies the inherited value. A null rule falls back to
                // defaultValue instead of resolving any further.
                StyleNode rule = StyleResolver.createRule(asParent);

                if (rule == null) {
                    return defaultValue();
                }

                // Reads the color property from the ancestor's rule. This way currentcolor inside
                // color takes the inherited color instead of reading the slot that is currently
                // being resolved.
                return sr.resolveValue(rule, propertyName, indexOfKeys);
            } else {
                // For any other property, currentcolor means this node's own color, so the
                // resolver is asked for the color key index on the same node n.
                return sr.resolveValue(n, propertyName, indexOfKeys);
            }
        }

        // Values other than the marker, including named, rgb and hsl results, go through the
        // superclass resolution.
        return super.resolveValue(n, sr, propertyName, resolveContext, color,
                index);
    }


    /**
     * Reads three components from the argument chain. A token of type 0 after a component is
     * skipped once, so the chain may hold one such token between components or none. Each number
     * goes through clampToByte, and type 23 is treated as a percentage: rgb(100%, 50%, 0) gives
     * 255, round(127.5) = 128 and 0.
     */
    private static Color2 parseRgb(CssValue cssValue) {
        int r = clampToByte(cssValue.getNumericValue(), cssValue.getType() == 23);

        cssValue = cssValue.getNext();
        if (cssValue.getType() == 0)
            cssValue = cssValue.getNext();
        int g = clampToByte(cssValue.getNumericValue(), cssValue.getType() == 23);

        cssValue = cssValue.getNext();
        if (cssValue.getType() == 0)
            cssValue = cssValue.getNext();
        int b = clampToByte(cssValue.getNumericValue(), cssValue.getType() == 23);
        // fromRgb is used because this form carries no alpha component.
        return ColorFactory.fromRgb(r, g, b);
    }

    /**
     * Unlike parseRgb, this always steps over exactly one token between components with
     * getNext().getNext(), so the chain must alternate component and separator. Alpha is read on a
     * 0 to 1 scale and multiplied by 255 before clamping: 0.5 gives round(127.5) = 128, and 1.5
     * gives 382.5, rounded to about 383 and clamped to 255.
     */
    private static Color2 parseRgba(CssValue cssValue) {
        int r = clampToByte(cssValue.getNumericValue(), cssValue.getType() == 23);

        cssValue = cssValue.getNext().getNext();
        int g = clampToByte(cssValue.getNumericValue(), cssValue.getType() == 23);

        cssValue = cssValue.getNext().getNext();
        int b = clampToByte(cssValue.getNumericValue(), cssValue.getType() == 23);

        cssValue = cssValue.getNext().getNext();
        int a = clampToByte(round(cssValue.getNumericValue() * 255),
                cssValue.getType() == 23);
        // Arguments go to fromArgb in alpha, red, green, blue order, unlike the red, green, blue,
        // alpha order they were read in.
        return ColorFactory.fromArgb(a, r, g, b);
    }

    /**
     * Converts one component to the 0 to 255 range. Plain numbers are clamped first and then
     * rounded: -5 gives 0, 300 gives 255 and 12.6 gives 13. Percentages are clamped to 0 to 100
     * and then scaled: 150 becomes 100 and yields 255, and 50 yields round(127.5) = 128.
     */
    private static int clampToByte(float val, boolean isPercents) {
        if (!isPercents) {
            if (val < 0) {
                return 0;
            } else if (val > 255) {
                return 255;
            }

            // Only values already in range reach the rounding, so out-of-range numbers return the
            // bound exactly.
            return round(val);
        }

        // Both percentage bounds are applied to val itself, so the scaling below always sees a
        // value between 0 and 100.
        if (val < 0) {
            val = 0;
        }

        if (val > 100) {
            val = 100;
        }

        // The multiplication happens before the division, in float, so 20 gives 5100 / 100 = 51.
        return round(val * 255 / 100);
    }

    /**
     * Reads hue, saturation and lightness, stepping over one token between each, and scales them
     * to fractions: hue by 360, the other two by 100, whatever their token type. None of the three
     * is clamped here. Alpha is fixed at 1.
     */
    private static Color2 parseHsl(CssValue cssValue) {
        float h = cssValue.getNumericValue() / 360f;

        cssValue = cssValue.getNext().getNext();
        float s = cssValue.getNumericValue() / 100f;

        cssValue = cssValue.getNext().getNext();
        float l = cssValue.getNumericValue() / 100f;
        ArgbColor c = hslToRgb(h, s, l, 1);

        // With alpha 1, hslToRgb passes round(255) = 255 as the alpha, so this branch is the one
        // hsl() takes, and the result is built with fromRgb like an rgb() color. The masks read
        // the stored channels as unsigned 0 to 255 values.
        if ((c.getAlpha() & 0xFF) == 0xFF) {
            return ColorFactory.fromRgb(c.getRed() & 0xFF,
                    c.getGreen() & 0xFF, c.getBlue() & 0xFF);
        }

        return ColorFactory.fromArgb(c.getAlpha() & 0xFF,
                c.getRed() & 0xFF, c.getGreen() & 0xFF,
                c.getBlue() & 0xFF);
    }

    /**
     * Same as parseHsl, with a fourth component. The alpha is read as is, on a 0 to 1 scale, and
     * hslToRgb scales it by 255. An alpha of 0.5 gives round(127.5) = 128 and takes the fromArgb
     * path below.
     */
    private static Color2 parseHsla(CssValue cssValue) {
        float h = cssValue.getNumericValue() / 360f;

        cssValue = cssValue.getNext().getNext();
        float s = cssValue.getNumericValue() / 100f;

        cssValue = cssValue.getNext().getNext();
        float l = cssValue.getNumericValue() / 100f;

        cssValue = cssValue.getNext().getNext();
        float a = cssValue.getNumericValue();
        ArgbColor c = hslToRgb(h, s, l, a);

        // Opaque results are built through fromRgb, so hsla with alpha 1 produces the same kind of
        // value as the matching hsl color.
        if ((c.getAlpha() & 0xFF) == 0xFF) {
            return ColorFactory.fromRgb(c.getRed() & 0xFF,
                    c.getGreen() & 0xFF, c.getBlue() & 0xFF);
        }

        return ColorFactory.fromArgb(c.getAlpha() & 0xFF,
                c.getRed() & 0xFF, c.getGreen() & 0xFF,
                c.getBlue() & 0xFF);
    }

    /**
     * Converts hue, saturation and lightness fractions into an ArgbColor. q and p bound the
     * channel range, and the three channels sample hueToRgb at hue offsets of plus a third, zero
     * and minus a third. For hsl(0, 100%, 50%), l is not below 0.5, so q = 0.5 + 1 - 0.5 = 1 and p
     * = 0. Red at t = 1/3 returns q and gives 255, green at t = 0 gives 0, and blue wraps to t =
     * 2/3 and rounds to 0.
     */
    private static ArgbColor hslToRgb(float h, float s, float l, float a) {
        // The lightness test picks between the two formulas for q. With l = 0.25 and s = 1, q =
        // 0.25 * 2 = 0.5, and the next line gives p = 2 * 0.25 - 0.5 = 0.
        float q = l < 0.5 ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        int r = round(255 * hueToRgb(p, q, h + 1 / 3f));
        int g = round(255 * hueToRgb(p, q, h));
        int b = round(255 * hueToRgb(p, q, h - 1 / 3f));
        // Channels are masked to their low 8 bits before fromArgb. The alpha fraction is scaled to
        // 0 to 255 here, which is why both callers pass alpha as a fraction.
        return ArgbColor.fromArgb(round(255 * a), r & 0xFF, g & 0xFF, b & 0xFF);
    }

    /**
     * Returns one channel as a fraction between p and q for hue position t. t is first moved back
     * into 0 to 1 by at most one whole turn, then a piecewise ramp applies. The ramp rises from p
     * to q over the first sixth, stays flat at q up to one half, falls back to p by two thirds and
     * stays at p for the rest. With p = 0, q = 1 and t = 0.1, the result is 0.6.
     */
    private static float hueToRgb(float p, float q, float t) {
        // Each wrap adds or subtracts a single turn, which covers the offsets of plus or minus a
        // third that hslToRgb adds to a hue between 0 and 1.
        if (t < 0) {
            t += 1;
        }

        if (t > 1) {
            t -= 1;
        }

        // 6 * t < 1 is the same test as t < 1/6 without a division; the next two tests compare
        // against 1/2 and 2/3 the same way.
        if (6 * t < 1) {
            return p + (q - p) * t * 6;
        }

        if (2 * t < 1) {
            return q;
        }

        // Mirror of the rising ramp. At t = 1/2 it gives p + (q - p) * (1/6) * 6 = q, and at t =
        // 2/3 it reaches p, so the pieces join without a jump.
        if (3 * t < 2) {
            return p + (q - p) * (2 / 3f - t) * 6;
        }

        // Covers t from 2/3 up to 1, where the channel sits at the lower bound.
        return p;
    }
}
