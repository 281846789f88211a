/*
 * Lists named colours, each holding a packed ARGB int, and maps between names and values. parse
 * looks a name up case-insensitively in a map built on its first call and answers None for empty
 * or unknown names. A second map, filled once when the enum is initialised, goes from ARGB value
 * to lowercase name.
 */
package com.belvovio.viewer.internal.color;

import com.belvovio.viewer.internal.core.engine.common.runtime.text.ArgumentGuard;

import java.util.HashMap;

public enum NamedColor {
    
    /**
     * Value 0, and what parse returns for an empty or unknown name.
     */
    None(0),
    ActiveBorder(-2830136),
    ActiveCaption(-16112534),
    ActiveCaptionText(-1),
    AppWorkspace(-8355712),
    Control(-2830136),
    ControlDark(-8355712),
    ControlDarkDark(-12566464),
    ControlLight(-2830136),
    ControlLightLight(-1),
    ControlText(-16777216),
    Desktop(-12947803),
    GrayText(-8355712),
    Highlight(-16112534),
    HighlightText(-1),
    HotTrack(-16776961),
    InactiveBorder(-2830136),
    InactiveCaption(-8355712),
    InactiveCaptionText(-2830136),
    Info((int)-31),
    InfoText(-16777216),
    Menu((int)-2830136),
    MenuText(-16777216),
    ScrollBar(-2830136),
    Window(-1),
    WindowFrame(-16777216),
    WindowText(-16777216),
    /**
     * 16777215 is 0x00FFFFFF, so its alpha byte is zero, unlike the negative constants whose set
     * top bit gives an alpha of at least 128.
     */
    Transparent(16777215),
    AliceBlue(-984833),
    AntiqueWhite(-332841),
    Aqua(-16711681),
    Aquamarine(-8388652),
    Azure(-983041),
    Beige(-657956),
    Bisque(-6972),
    Black(-16777216),
    BlanchedAlmond(-5171),
    Blue(-16776961),
    BlueViolet(-7722014),
    Brown(-5952982),
    BurlyWood(-2180985),
    CadetBlue(-10510688),
    Chartreuse(-8388864),
    Chocolate(-2987746),
    Coral(-32944),
    CornflowerBlue(-10185235),
    Cornsilk(-1828),
    Crimson(-2354116),
    Cyan(-16711681),
    DarkBlue(-16777077),
    DarkCyan(-16741493),
    DarkGoldenrod(-4684277),
    DarkGray(-5658199),
    DarkGreen(-16751616),
    DarkKhaki(-4343957),
    DarkMagenta(-7667573),
    DarkOliveGreen(-11179217),
    DarkOrange(-29696),
    DarkOrchid(-6737204),
    DarkRed(-7667712),
    DarkSalmon(-1468806),
    DarkSeaGreen(-7357301),
    DarkSlateBlue(-12042869),
    DarkSlateGray(-13676721),
    DarkTurquoise(-16724271),
    DarkViolet(-7077677),
    DeepPink(-60269),
    DeepSkyBlue(-16728065),
    DimGray(-9868951),
    DodgerBlue(-14774017),
    Firebrick(-5103070),
    FloralWhite(-1296),
    ForestGreen(-14513374),
    Fuchsia(-65281),
    Gainsboro(-2302756),
    GhostWhite(-460545),
    Gold(-10496),
    Goldenrod(-2448096),
    Gray(-8355712),
    Green(-16744448),
    GreenYellow(-5374161),
    Honeydew(-983056),
    HotPink(-38476),
    IndianRed(-3318692),
    Indigo(-11861886),
    Ivory(-16),
    Khaki(-989556),
    Lavender(-1644806),
    LavenderBlush(-3851),
    LawnGreen(-8586240),
    LemonChiffon(-1331),
    LightBlue(-5383962),
    LightCoral(-1015680),
    LightCyan(-2031617),
    LightGoldenrodYellow(-329006),
    LightGray(-2894893),
    LightGreen(-7278960),
    LightPink(-18751),
    LightSalmon(-24454),
    LightSeaGreen(-14634326),
    LightSkyBlue(-7876870),
    LightSlateGray(-8943463),
    LightSteelBlue(-5192482),
    LightYellow(-32),
    Lime(-16711936),
    LimeGreen(-13447886),
    Linen(-331546),
    Magenta(-65281),
    Maroon(-8388608),
    MediumAquamarine(-10039894),
    MediumBlue(-16777011),
    MediumOrchid(-4565549),
    MediumPurple(-7114533),
    MediumSeaGreen(-12799119),
    MediumSlateBlue(-8689426),
    MediumSpringGreen(-16713062),
    MediumTurquoise(-12004916),
    MediumVioletRed(-3730043),
    MidnightBlue(-15132304),
    MintCream(-655366),
    MistyRose(-6943),
    Moccasin(-6987),
    NavajoWhite(-8531),
    Navy(-16777088),
    OldLace(-133658),
    Olive(-8355840),
    OliveDrab(-9728477),
    Orange(-23296),
    OrangeRed(-47872),
    Orchid(-2461482),
    PaleGoldenrod(-1120086),
    PaleGreen(-6751336),
    PaleTurquoise(-5247250),
    PaleVioletRed(-2396013),
    PapayaWhip(-4139),
    PeachPuff(-9543),
    Peru(-3308225),
    Pink(-16181),
    Plum(-2252579),
    PowderBlue(-5185306),
    Purple(-8388480),
    Red(-65536),
    RosyBrown(-4419697),
    RoyalBlue(-12490271),
    SaddleBrown(-7650029),
    Salmon(-360334),
    SandyBrown(-744352),
    SeaGreen(-13726889),
    SeaShell(-2578),
    Sienna(-6270419),
    Silver(-4144960),
    SkyBlue(-7876885),
    SlateBlue(-9807155),
    SlateGray(-9404272),
    Snow(-1286),
    SpringGreen(-16711809),
    SteelBlue(-12156236),
    Tan(-2968436),
    Teal(-16744320),
    Thistle(-2572328),
    Tomato(-40121),
    Turquoise(-12525360),
    Violet(-1146130),
    Wheat(-663885),
    White(-1),
    WhiteSmoke(-657931),
    Yellow(-256),
    YellowGreen(-6632142);
    
    private int argb;
    /**
     * Name-to-colour map, left null until the first parse call with text fills it.
     */
    private static HashMap<String, NamedColor> nameLookup;
    /**
     * Several constants share a value, such as Aqua and Cyan or Fuchsia and Magenta, so each key
     * keeps the name of the last one declared; the shared black value maps to black, not
     * controltext or windowtext.
     */
    private static HashMap<Integer, String> nameByArgb = new HashMap<>();
    
    public static NamedColor[] getValues() {
        // values() already returns a new array and the clone adds another copy, so callers may
        // change the result freely.
        return (NamedColor[]) values().clone();
    }
    
    static {
        // This block must stay below the nameByArgb declaration, since static initialisers run in
        // text order after the constants are built; placed above it, the map would still be null,
        // and the enum constructor cannot fill it for the same reason.
        for (NamedColor color : getValues()) {
            nameByArgb.put(color.getArgb(), color.name().toLowerCase());
        }
    }
    
    NamedColor(int argb) {
        this.argb = argb;
    }
    
    public int getArgb() {
        return argb;
    }
    
    public static NamedColor parse(String name) {
        // Null or text-free names return None before the map is built.
        if (!ArgumentGuard.hasText(name)) {
            return None;
        }
        
        if (nameLookup == null) {
            // Keys are lowercase constant names, so every constant, including ones sharing a
            // value, is found by its own name.
            nameLookup = new HashMap<String, NamedColor>(167);
            
            NamedColor[] col = getValues();
            for (NamedColor aNoColor : col) {
                nameLookup.put(aNoColor.name().toLowerCase(), aNoColor);
            }
        }
        
        // Both sides are lowercased with the default locale, so "AliceBlue", "aliceblue" and
        // "ALICEBLUE" all give AliceBlue.
        NamedColor result = nameLookup.get(name.toLowerCase());
        
        return result != null ? result : None;
    }
}
