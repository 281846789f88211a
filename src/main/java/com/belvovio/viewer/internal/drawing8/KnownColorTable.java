/*
 * Registers a name-to-number table for this class with EnumHelper, so that the class can be
 * handled as an Integer-backed enumeration. The static initializer builds one SimpleEnumInfo
 * through an anonymous subclass. That subclass's instance initializer calls addValue once per
 * name, and the finished object is then passed to EnumHelper.register. Names are added in
 * alphabetical order, not numeric order. The numbers fall into three runs: 1 to 27, 28 to 167, and
 * 168 to 174.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Declares no fields or methods of its own; its class literal is what the registered
 * SimpleEnumInfo is built for.
 */
public final class KnownColorTable extends EnumHelper {
    static {
        // The double-brace form runs the instance initializer after the SimpleEnumInfo constructor
        // has received the class and Integer.class, so every addValue call finishes before
        // register sees the object. Values are written as long literals although the declared type
        // is Integer; every number here lies between 1 and 174, well inside int range. Each name
        // and each number appears exactly once.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(KnownColorTable.class, Integer.class) {{ addValue("ActiveBorder", 1l);
            addValue("ActiveCaption", 2l);
            addValue("ActiveCaptionText", 3l);
            // AliceBlue opens the run from 28 to 167, in which numbers rise by one per name in
            // alphabetical order: AliceBlue 28, AntiqueWhite 29, and so on up to YellowGreen 167,
            // skipping entries from the other two runs.
            addValue("AliceBlue", 28l);
            addValue("AntiqueWhite", 29l);
            addValue("AppWorkspace", 4l);
            addValue("Aqua", 30l);
            addValue("Aquamarine", 31l);
            addValue("Azure", 32l);
            addValue("Beige", 33l);
            addValue("Bisque", 34l);
            addValue("Black", 35l);
            addValue("BlanchedAlmond", 36l);
            addValue("Blue", 37l);
            addValue("BlueViolet", 38l);
            addValue("Brown", 39l);
            addValue("BurlyWood", 40l);
            // ButtonFace jumps to 168. The run from 168 to 174 is scattered through the list by
            // alphabetical position, so an entry's place in this list says nothing about its
            // number.
            addValue("ButtonFace", 168l);
            addValue("ButtonHighlight", 169l);
            addValue("ButtonShadow", 170l);
            addValue("CadetBlue", 41l);
            addValue("Chartreuse", 42l);
            addValue("Chocolate", 43l);
            addValue("Control", 5l);
            addValue("ControlDark", 6l);
            addValue("ControlDarkDark", 7l);
            addValue("ControlLight", 8l);
            addValue("ControlLightLight", 9l);
            addValue("ControlText", 10l);
            addValue("Coral", 44l);
            addValue("CornflowerBlue", 45l);
            addValue("Cornsilk", 46l);
            addValue("Crimson", 47l);
            addValue("Cyan", 48l);
            addValue("DarkBlue", 49l);
            addValue("DarkCyan", 50l);
            addValue("DarkGoldenrod", 51l);
            addValue("DarkGray", 52l);
            addValue("DarkGreen", 53l);
            addValue("DarkKhaki", 54l);
            addValue("DarkMagenta", 55l);
            addValue("DarkOliveGreen", 56l);
            addValue("DarkOrange", 57l);
            addValue("DarkOrchid", 58l);
            addValue("DarkRed", 59l);
            addValue("DarkSalmon", 60l);
            addValue("DarkSeaGreen", 61l);
            addValue("DarkSlateBlue", 62l);
            addValue("DarkSlateGray", 63l);
            addValue("DarkTurquoise", 64l);
            addValue("DarkViolet", 65l);
            addValue("DeepPink", 66l);
            addValue("DeepSkyBlue", 67l);
            addValue("Desktop", 11l);
            addValue("DimGray", 68l);
            addValue("DodgerBlue", 69l);
            addValue("Firebrick", 70l);
            addValue("FloralWhite", 71l);
            addValue("ForestGreen", 72l);
            addValue("Fuchsia", 73l);
            addValue("Gainsboro", 74l);
            addValue("GhostWhite", 75l);
            addValue("Gold", 76l);
            addValue("Goldenrod", 77l);
            addValue("GradientActiveCaption", 171l);
            addValue("GradientInactiveCaption", 172l);
            addValue("Gray", 78l);
            addValue("GrayText", 12l);
            addValue("Green", 79l);
            addValue("GreenYellow", 80l);
            addValue("Highlight", 13l);
            addValue("HighlightText", 14l);
            addValue("Honeydew", 81l);
            addValue("HotPink", 82l);
            addValue("HotTrack", 15l);
            addValue("InactiveBorder", 16l);
            addValue("InactiveCaption", 17l);
            addValue("InactiveCaptionText", 18l);
            addValue("IndianRed", 83l);
            addValue("Indigo", 84l);
            addValue("Info", 19l);
            addValue("InfoText", 20l);
            addValue("Ivory", 85l);
            addValue("Khaki", 86l);
            addValue("Lavender", 87l);
            addValue("LavenderBlush", 88l);
            addValue("LawnGreen", 89l);
            addValue("LemonChiffon", 90l);
            addValue("LightBlue", 91l);
            addValue("LightCoral", 92l);
            addValue("LightCyan", 93l);
            addValue("LightGoldenrodYellow", 94l);
            addValue("LightGray", 95l);
            addValue("LightGreen", 96l);
            addValue("LightPink", 97l);
            addValue("LightSalmon", 98l);
            addValue("LightSeaGreen", 99l);
            addValue("LightSkyBlue", 100l);
            addValue("LightSlateGray", 101l);
            addValue("LightSteelBlue", 102l);
            addValue("LightYellow", 103l);
            addValue("Lime", 104l);
            addValue("LimeGreen", 105l);
            addValue("Linen", 106l);
            addValue("Magenta", 107l);
            addValue("Maroon", 108l);
            addValue("MediumAquamarine", 109l);
            addValue("MediumBlue", 110l);
            addValue("MediumOrchid", 111l);
            addValue("MediumPurple", 112l);
            addValue("MediumSeaGreen", 113l);
            addValue("MediumSlateBlue", 114l);
            addValue("MediumSpringGreen", 115l);
            addValue("MediumTurquoise", 116l);
            addValue("MediumVioletRed", 117l);
            addValue("Menu", 21l);
            // MenuBar 173 and MenuHighlight 174 fall between Menu 21 and MenuText 22, which shows
            // all three runs interleaved in one stretch.
            addValue("MenuBar", 173l);
            addValue("MenuHighlight", 174l);
            addValue("MenuText", 22l);
            addValue("MidnightBlue", 118l);
            addValue("MintCream", 119l);
            addValue("MistyRose", 120l);
            addValue("Moccasin", 121l);
            addValue("NavajoWhite", 122l);
            addValue("Navy", 123l);
            addValue("OldLace", 124l);
            addValue("Olive", 125l);
            addValue("OliveDrab", 126l);
            addValue("Orange", 127l);
            addValue("OrangeRed", 128l);
            addValue("Orchid", 129l);
            addValue("PaleGoldenrod", 130l);
            addValue("PaleGreen", 131l);
            addValue("PaleTurquoise", 132l);
            addValue("PaleVioletRed", 133l);
            addValue("PapayaWhip", 134l);
            addValue("PeachPuff", 135l);
            addValue("Peru", 136l);
            addValue("Pink", 137l);
            addValue("Plum", 138l);
            addValue("PowderBlue", 139l);
            addValue("Purple", 140l);
            addValue("Red", 141l);
            addValue("RosyBrown", 142l);
            addValue("RoyalBlue", 143l);
            addValue("SaddleBrown", 144l);
            addValue("Salmon", 145l);
            addValue("SandyBrown", 146l);
            addValue("ScrollBar", 23l);
            addValue("SeaGreen", 147l);
            addValue("SeaShell", 148l);
            addValue("Sienna", 149l);
            addValue("Silver", 150l);
            addValue("SkyBlue", 151l);
            addValue("SlateBlue", 152l);
            addValue("SlateGray", 153l);
            addValue("Snow", 154l);
            addValue("SpringGreen", 155l);
            addValue("SteelBlue", 156l);
            addValue("Tan", 157l);
            addValue("Teal", 158l);
            addValue("Thistle", 159l);
            addValue("Tomato", 160l);
            // Transparent, 27, closes the first run, just below AliceBlue's 28; only the
            // alphabetical ordering puts it this far down.
            addValue("Transparent", 27l);
            addValue("Turquoise", 161l);
            addValue("Violet", 162l);
            addValue("Wheat", 163l);
            addValue("White", 164l);
            addValue("WhiteSmoke", 165l);
            addValue("Window", 24l);
            addValue("WindowFrame", 25l);
            addValue("WindowText", 26l);
            addValue("Yellow", 166l);
            // YellowGreen, 167, is the last entry written, but the highest number registered is
            // MenuHighlight's 174. The braces that follow close the instance initializer and the
            // register call.
            addValue("YellowGreen", 167l); }});
    }
}
