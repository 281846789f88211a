package com.belvovio.viewer.internal.drawing.style;

import java.util.HashMap;

/**
* Specifies the known system and web colors.
*/
public enum KnownColor
{
	/**
	 * None has ARGB 0. No other constant uses 0: Transparent keeps its RGB bits and only has alpha
	 * 0.
	 */
	None(0),
	/**
	 * Each value is a signed int holding 0xAARRGGBB; the trailing hex shows the same bits
	 * unsigned. For example, -2830136 is 0xFFD4D0C8, and -1 is opaque white.
	 */
	ActiveBorder(-2830136), //0xFFD4D0C8
	ActiveCaption(-16112534), //0xFF0A246A
	ActiveCaptionText(-1), //0xFFFFFFFF
	AppWorkspace(-8355712), //0xFF808080
	Control(-2830136), //0xFFD4D0C8
	ControlDark(-8355712), //0xFF808080
	ControlDarkDark(-12566464), //0xFF404040
	ControlLight(-2830136), //0xFFD4D0C8
	ControlLightLight(-1), //0xFFFFFFFF
	ControlText(-16777216), // 0xFF000000
	Desktop(-12947803), //0xFF3A6EA5
	GrayText(-8355712), //0xFF808080
	Highlight(-16112534), //0xFF0A246A
	HighlightText(-1), //0xFFFFFFFF
	HotTrack(-16776961), // 0xFF0000FF
	InactiveBorder(-2830136), //0xFFD4D0C8
	InactiveCaption(-8355712), //0xFF808080
	InactiveCaptionText(-2830136), //0xFFD4D0C8
	Info(-31), //0xFFFFFFE1
	InfoText(-16777216), // 0xFF000000
	Menu(-2830136), //0xFFD4D0C8
	MenuText(-16777216), // 0xFF000000
	ScrollBar(-2830136), //0xFFD4D0C8
	Window(-1), // 0xFFFFFFFF
	WindowFrame(-16777216), // 0xFF000000
	WindowText(-16777216), // 0xFF000000
	/**
	 * This is the only positive value among the colors because its alpha byte is 0 (0x00FFFFFF =
	 * 16777215). Every opaque entry has its sign bit set.
	 */
	Transparent(16777215), // 0x00FFFFFF
	AliceBlue(-984833), // 0xFFF0F8FF
	AntiqueWhite(-332841), // 0xFFFAEBD7
	Aqua(-16711681), // 0xFF00FFFF
	Aquamarine(-8388652), // 0xFF7FFFD4
	Azure(-983041), // 0xFFF0FFFF
	Beige(-657956), // 0xFFF5F5DC
	Bisque(-6972), // 0xFFFFE4C4
	Black(-16777216), // 0xFF000000
	BlanchedAlmond(-5171), // 0xFFFFEBCD
	Blue(-16776961), // 0xFF0000FF
	BlueViolet(-7722014), // 0xFF8A2BE2
	Brown(-5952982), // 0xFFA52A2A
	BurlyWood(-2180985), // 0xFFDEB887
	CadetBlue(-10510688), // 0xFF5F9EA0
	Chartreuse(-8388864), // 0xFF7FFF00
	Chocolate(-2987746), // 0xFFD2691E
	Coral(-32944), // 0xFFFF7F50
	CornflowerBlue(-10185235), // 0xFF6495ED
	Cornsilk(-1828), // 0xFFFFF8DC
	Crimson(-2354116), // 0xFFDC143C
	Cyan(-16711681), // 0xFF00FFFF
	DarkBlue(-16777077), // 0xFF00008B
	DarkCyan(-16741493), // 0xFF008B8B
	DarkGoldenrod(-4684277), // 0xFFB8860B
	DarkGray(-5658199), // 0xFFA9A9A9
	DarkGreen(-16751616), // 0xFF006400
	DarkKhaki(-4343957), // 0xFFBDB76B
	DarkMagenta(-7667573), // 0xFF8B008B
	DarkOliveGreen(-11179217), // 0xFF556B2F
	DarkOrange(-29696), // 0xFFFF8C00
	DarkOrchid(-6737204), // 0xFF9932CC
	DarkRed(-7667712), // 0xFF8B0000
	DarkSalmon(-1468806), // 0xFFE9967A
	DarkSeaGreen(-7357301), // 0xFF8FBC8B
	DarkSlateBlue(-12042869), // 0xFF483D8B
	DarkSlateGray(-13676721), // 0xFF2F4F4F
	DarkTurquoise(-16724271), // 0xFF00CED1
	DarkViolet(-7077677), // 0xFF9400D3
	DeepPink(-60269), // 0xFFFF1493
	DeepSkyBlue(-16728065), // 0xFF00BFFF
	DimGray(-9868951), // 0xFF696969
	DodgerBlue(-14774017), // 0xFF1E90FF
	Firebrick(-5103070), // 0xFFB22222
	FloralWhite(-1296), // 0xFFFFFAF0
	ForestGreen(-14513374), // 0xFF228B22
	Fuchsia(-65281), // 0xFFFF00FF
	Gainsboro(-2302756), // 0xFFDCDCDC
	GhostWhite(-460545), // 0xFFF8F8FF
	Gold(-10496), // 0xFFFFD700
	Goldenrod(-2448096), // 0xFFDAA520
	Gray(-8355712), // 0xFF808080
	Green(-16744448), // 0xFF008000
	GreenYellow(-5374161), // 0xFFADFF2F
	Honeydew(-983056), // 0xFFF0FFF0
	HotPink(-38476), // 0xFFFF69B4
	IndianRed(-3318692), // 0xFFCD5C5C
	Indigo(-11861886), // 0xFF4B0082
	Ivory(-16), // 0xFFFFFFF0
	Khaki(-989556), // 0xFFF0E68C
	Lavender(-1644806), // 0xFFE6E6FA
	LavenderBlush(-3851), // 0xffFFF0F5
	LawnGreen(-8586240), // 0xFF7CFC00
	LemonChiffon(-1331), // 0xFFFFFACD
	LightBlue(-5383962), // 0xFFADD8E6
	LightCoral(-1015680), // 0xFFF08080
	LightCyan(-2031617), // 0xFFE0FFFF
	LightGoldenrodYellow(-329006), // 0xFFFAFAD2
	LightGray(-2894893), // 0xFFD3D3D3
	LightGreen(-7278960), // 0xFF90EE90
	LightPink(-18751), // 0xFFFFB6C1
	LightSalmon(-24454), // 0xFFFFA07A
	LightSeaGreen(-14634326), // 0xFF20B2AA
	LightSkyBlue(-7876870), // 0xFF87CEFA
	LightSlateGray(-8943463), // 0xFF778899
	LightSteelBlue(-5192482), // 0xFFB0C4DE
	LightYellow(-32), // 0xFFFFFFE0
	Lime(-16711936), // 0xFF00FF00
	LimeGreen(-13447886), // 0xFF32CD32
	Linen(-331546), // 0xFFFAF0E6
	Magenta(-65281), // 0xFFFF00FF
	Maroon(-8388608), // 0xFF800000
	MediumAquamarine(-10039894), // 0xFF66CDAA
	MediumBlue(-16777011), // 0xFF0000CD
	MediumOrchid(-4565549), // 0xFFBA55D3
	MediumPurple(-7114533), // 0xFF9370DB
	MediumSeaGreen(-12799119), // 0xFF3CB371
	MediumSlateBlue(-8689426), // 0xFF7B68EE
	MediumSpringGreen(-16713062), // 0xFF00FA9A
	MediumTurquoise(-12004916), // 0xFF48D1CC
	MediumVioletRed(-3730043), // 0xFFC71585
	MidnightBlue(-15132304), // 0xFF191970
	MintCream(-655366), // 0xFFF5FFFA
	MistyRose(-6943), // 0xFFFFE4E1
	Moccasin(-6987), // 0xFFFFE4B5
	NavajoWhite(-8531), // 0xFFFFDEAD
	Navy(-16777088), // 0xFF000080
	OldLace(-133658), // 0xFFFDF5E6
	Olive(-8355840), // 0xFF808000
	OliveDrab(-9728477), // 0xFF6B8E23
	Orange(-23296), // 0xFFFFA500
	OrangeRed(-47872), // 0xFFFF4500
	Orchid(-2461482), // 0xFFDA70D6
	PaleGoldenrod(-1120086), // 0xFFEEE8AA
	PaleGreen(-6751336), // 0xFF98FB98
	PaleTurquoise(-5247250), // 0xFFAFEEEE
	PaleVioletRed(-2396013), // 0xFFDB7093
	PapayaWhip(-4139), // 0xFFFFEFD5
	PeachPuff(-9543), // 0xFFFFDAB9
	Peru(-3308225), // 0xFFCD853F
	Pink(-16181), // 0xFFFFC0CB
	Plum(-2252579), // 0xFFDDA0DD
	PowderBlue(-5185306), // 0xFFB0E0E6
	Purple(-8388480), // 0xFF800080
	Red(-65536), // 0xFFFF0000
	RosyBrown(-4419697), // 0xFFBC8F8F
	RoyalBlue(-12490271), // 0xFF4169E1
	SaddleBrown(-7650029), // 0xFF8B4513
	Salmon(-360334), // 0xFFFA8072
	SandyBrown(-744352), // 0xFFF4A460
	SeaGreen(-13726889), // 0xFF2E8B57
	SeaShell(-2578), // 0xFFFFF5EE
	Sienna(-6270419), // 0xFFA0522D
	Silver(-4144960), // 0xFFC0C0C0
	SkyBlue(-7876885), // 0xFF87CEEB
	SlateBlue(-9807155), // 0xFF6A5ACD
	SlateGray(-9404272), // 0xFF708090
	Snow(-1286), // 0xFFFFFAFA
	SpringGreen(-16711809), // 0xFF00FF7F
	SteelBlue(-12156236), // 0xFF4682B4
	Tan(-2968436), // 0xFFD2B48C
	Teal(-16744320), // 0xFF008080
	Thistle(-2572328), // 0xFFD8BFD8
	Tomato(-40121), // 0xFFFF6347
	Turquoise(-12525360), // 0xFF40E0D0
	Violet(-1146130), // 0xFFEE82EE
	Wheat(-663885), // 0xFFF5DEB3
	White(-1), // 0xFFFFFFFF
	WhiteSmoke(-657931), // 0xFFF5F5F5
	Yellow(-256), // 0xFFFFFF00
	YellowGreen(-6632142); // 0xFF9ACD32

	 /**
	  * Callers get their own array, so changing it leaves the enum constants and later calls
	  * unaffected.
	  */
	 public static KnownColor[] getValues()
     {
         return values().clone();

     }

    /**
     * Raw 0xAARRGGBB bits; see the note on the first constant for reading the negative literals.
     */
    private int argb;

    KnownColor(int val)
    {
        argb = val;
    }

    public int getArgb()
    {
        return this.argb;
    }

    /**
     * Several constants share one ARGB value, for example Aqua/Cyan, Fuchsia/Magenta, and
     * Control/Menu/ScrollBar. HashMap.put keeps the last one, so each value maps to the name
     * declared latest: -16711681 ends as "cyan", not "aqua". Reordering the constants changes the
     * stored names.
     */
    private static HashMap<Integer, String> argbToName = new HashMap<Integer, String>();

    static
    {
        for (KnownColor color : KnownColor.getValues())
        {
            // Names are stored lowercased, so "AliceBlue" is kept as "aliceblue".
            argbToName.put(color.getArgb(), color.name().toLowerCase());
        }
    }
   }
