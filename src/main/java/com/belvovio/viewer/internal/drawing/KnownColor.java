/*
 * Registers a fixed table of color names with integer codes through the enum base. The names are
 * listed alphabetically, but their codes fall into separate numbered runs that interleave in the
 * listing. A name's code therefore cannot be worked out from its position in the list, and a new
 * entry needs a code no other name already uses.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class KnownColor extends EnumBase {
	static {
		// Uses EnumInfo rather than the FlagsEnumInfo used for FontStyle, so each code is a single
		// value and codes are not meant to be combined as bits.
		register(new EnumInfo(KnownColor.class, Integer.class) {
			{
				// Codes start at 1, and no name is registered for 0. ActiveBorder opens an
				// alphabetical run numbered 1 to 26 that ends with WindowText; its entries are
				// spread among the color names below.
				addValue("ActiveBorder", 1L);
				addValue("ActiveCaption", 2L);
				addValue("ActiveCaptionText", 3L);
				// AliceBlue begins a second alphabetical run numbered 28 to 167 that ends with
				// YellowGreen, so names from the 1 to 26 run sit between its entries in the
				// listing.
				addValue("AliceBlue", 28L);
				addValue("AntiqueWhite", 29L);
				addValue("AppWorkspace", 4L);
				addValue("Aqua", 30L);
				addValue("Aquamarine", 31L);
				addValue("Azure", 32L);
				addValue("Beige", 33L);
				addValue("Bisque", 34L);
				addValue("Black", 35L);
				addValue("BlanchedAlmond", 36L);
				addValue("Blue", 37L);
				addValue("BlueViolet", 38L);
				addValue("Brown", 39L);
				addValue("BurlyWood", 40L);
				// ButtonFace, ButtonHighlight and ButtonShadow take 168 to 170, past the end of
				// the 28 to 167 run. The same trailing run goes on with the two gradient caption
				// names at 171 and 172, then MenuBar and MenuHighlight at 173 and 174.
				addValue("ButtonFace", 168L);
				addValue("ButtonHighlight", 169L);
				addValue("ButtonShadow", 170L);
				addValue("CadetBlue", 41L);
				addValue("Chartreuse", 42L);
				addValue("Chocolate", 43L);
				addValue("Control", 5L);
				addValue("ControlDark", 6L);
				addValue("ControlDarkDark", 7L);
				addValue("ControlLight", 8L);
				addValue("ControlLightLight", 9L);
				addValue("ControlText", 10L);
				addValue("Coral", 44L);
				addValue("CornflowerBlue", 45L);
				addValue("Cornsilk", 46L);
				addValue("Crimson", 47L);
				addValue("Cyan", 48L);
				addValue("DarkBlue", 49L);
				addValue("DarkCyan", 50L);
				addValue("DarkGoldenrod", 51L);
				addValue("DarkGray", 52L);
				addValue("DarkGreen", 53L);
				addValue("DarkKhaki", 54L);
				addValue("DarkMagenta", 55L);
				addValue("DarkOliveGreen", 56L);
				addValue("DarkOrange", 57L);
				addValue("DarkOrchid", 58L);
				addValue("DarkRed", 59L);
				addValue("DarkSalmon", 60L);
				addValue("DarkSeaGreen", 61L);
				addValue("DarkSlateBlue", 62L);
				addValue("DarkSlateGray", 63L);
				addValue("DarkTurquoise", 64L);
				addValue("DarkViolet", 65L);
				addValue("DeepPink", 66L);
				addValue("DeepSkyBlue", 67L);
				addValue("Desktop", 11L);
				addValue("DimGray", 68L);
				addValue("DodgerBlue", 69L);
				addValue("Firebrick", 70L);
				addValue("FloralWhite", 71L);
				addValue("ForestGreen", 72L);
				addValue("Fuchsia", 73L);
				addValue("Gainsboro", 74L);
				addValue("GhostWhite", 75L);
				addValue("Gold", 76L);
				addValue("Goldenrod", 77L);
				// Part of the trailing 168 to 174 run, not of the 28 to 167 run around it.
				addValue("GradientActiveCaption", 171L);
				addValue("GradientInactiveCaption", 172L);
				addValue("Gray", 78L);
				addValue("GrayText", 12L);
				addValue("Green", 79L);
				addValue("GreenYellow", 80L);
				addValue("Highlight", 13L);
				addValue("HighlightText", 14L);
				addValue("Honeydew", 81L);
				addValue("HotPink", 82L);
				addValue("HotTrack", 15L);
				addValue("InactiveBorder", 16L);
				addValue("InactiveCaption", 17L);
				addValue("InactiveCaptionText", 18L);
				addValue("IndianRed", 83L);
				addValue("Indigo", 84L);
				addValue("Info", 19L);
				addValue("InfoText", 20L);
				addValue("Ivory", 85L);
				addValue("Khaki", 86L);
				addValue("Lavender", 87L);
				addValue("LavenderBlush", 88L);
				addValue("LawnGreen", 89L);
				addValue("LemonChiffon", 90L);
				addValue("LightBlue", 91L);
				addValue("LightCoral", 92L);
				addValue("LightCyan", 93L);
				addValue("LightGoldenrodYellow", 94L);
				addValue("LightGray", 95L);
				addValue("LightGreen", 96L);
				addValue("LightPink", 97L);
				addValue("LightSalmon", 98L);
				addValue("LightSeaGreen", 99L);
				addValue("LightSkyBlue", 100L);
				addValue("LightSlateGray", 101L);
				addValue("LightSteelBlue", 102L);
				addValue("LightYellow", 103L);
				addValue("Lime", 104L);
				addValue("LimeGreen", 105L);
				addValue("Linen", 106L);
				addValue("Magenta", 107L);
				addValue("Maroon", 108L);
				addValue("MediumAquamarine", 109L);
				addValue("MediumBlue", 110L);
				addValue("MediumOrchid", 111L);
				addValue("MediumPurple", 112L);
				addValue("MediumSeaGreen", 113L);
				addValue("MediumSlateBlue", 114L);
				addValue("MediumSpringGreen", 115L);
				addValue("MediumTurquoise", 116L);
				addValue("MediumVioletRed", 117L);
				addValue("Menu", 21L);
				// MenuBar and MenuHighlight close the trailing run at 173 and 174, while Menu and
				// MenuText keep their codes 21 and 22 from the first run.
				addValue("MenuBar", 173L);
				addValue("MenuHighlight", 174L);
				addValue("MenuText", 22L);
				addValue("MidnightBlue", 118L);
				addValue("MintCream", 119L);
				addValue("MistyRose", 120L);
				addValue("Moccasin", 121L);
				addValue("NavajoWhite", 122L);
				addValue("Navy", 123L);
				addValue("OldLace", 124L);
				addValue("Olive", 125L);
				addValue("OliveDrab", 126L);
				addValue("Orange", 127L);
				addValue("OrangeRed", 128L);
				addValue("Orchid", 129L);
				addValue("PaleGoldenrod", 130L);
				addValue("PaleGreen", 131L);
				addValue("PaleTurquoise", 132L);
				addValue("PaleVioletRed", 133L);
				addValue("PapayaWhip", 134L);
				addValue("PeachPuff", 135L);
				addValue("Peru", 136L);
				addValue("Pink", 137L);
				addValue("Plum", 138L);
				addValue("PowderBlue", 139L);
				addValue("Purple", 140L);
				addValue("Red", 141L);
				addValue("RosyBrown", 142L);
				addValue("RoyalBlue", 143L);
				addValue("SaddleBrown", 144L);
				addValue("Salmon", 145L);
				addValue("SandyBrown", 146L);
				addValue("ScrollBar", 23L);
				addValue("SeaGreen", 147L);
				addValue("SeaShell", 148L);
				addValue("Sienna", 149L);
				addValue("Silver", 150L);
				addValue("SkyBlue", 151L);
				addValue("SlateBlue", 152L);
				addValue("SlateGray", 153L);
				addValue("Snow", 154L);
				addValue("SpringGreen", 155L);
				addValue("SteelBlue", 156L);
				addValue("Tan", 157L);
				addValue("Teal", 158L);
				addValue("Thistle", 159L);
				addValue("Tomato", 160L);
				// Transparent alone holds 27, between the run that ends at 26 and the run that
				// starts at 28.
				addValue("Transparent", 27L);
				addValue("Turquoise", 161L);
				addValue("Violet", 162L);
				addValue("Wheat", 163L);
				addValue("White", 164L);
				addValue("WhiteSmoke", 165L);
				addValue("Window", 24L);
				addValue("WindowFrame", 25L);
				addValue("WindowText", 26L);
				addValue("Yellow", 166L);
				// YellowGreen closes the 28 to 167 run. The highest code in the table is 174, and
				// the 174 entries fill 1 to 174 with each code used once.
				addValue("YellowGreen", 167L);
			}
		});
	}
}
