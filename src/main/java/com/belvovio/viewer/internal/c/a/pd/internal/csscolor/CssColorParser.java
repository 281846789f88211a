/*
 * Turns CSS color tokens into color values and resolves the currentcolor keyword during the
 * cascade. parseValue is the entry point. It switches on the token type and sends function tokens
 * to the rgb, rgba, hsl or hsla readers. Those readers walk the token's linked child list, clamp
 * or scale each number and build an RgbColorValue. Bare identifiers are checked against one
 * keyword table and answered from a second; both tables are static, filled once in the static
 * initializer and shared by every instance. resolveValue runs after a value has been chosen and
 * replaces the currentcolor marker with a color property value taken from the same element or its
 * parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/**
 * getNamedValues is public and overridable, so a subclass can change which identifiers parseValue
 * accepts. The value returned for an accepted name is still read from namedColorsAlt, which a
 * subclass does not replace.
 */
public abstract class CssColorParser extends StrictNamedValueParser {
    /**
     * The position of each name is the index that parseValue's inner switch maps: 0 is rgb, 1
     * rgba, 2 hsl and 3 hsla. Reordering or inserting names here changes which reader a function
     * token reaches.
     */
    private static final NameIndex colorFunctionNames = new NameIndex("rgb", "rgba", "hsl", "hsla");
    /**
     * Decides whether an identifier is a known color name. It is created here and filled in the
     * static block; it is not final and is shared by all instances through getNamedValues.
     */
    private static KeywordMap<CSSValue> namedColors = new KeywordMap<>(CSSValue.class);
    /**
     * Holds the values actually returned for known names. It stays null until the static block
     * creates it, after the first table is filled, with the same keys as that table.
     */
    private static KeywordMap<CSSValue> namedColorsAlt;

    /**
     * Reads three channels from the sibling chain that starts at the first child. Between two
     * values, a token of type 0 is stepped over if present; otherwise the following token is read
     * directly as the next value. Tokens after the third value are never examined.
     */
    private static CSSValue parseRgb(ComponentValue args) {
        ComponentValue next;
        // A token of type 23 is scaled as a percentage and any other token is read as a 0..255
        // number, so 100 and 100% give different channels.
        int v = toColorChannel(args.getFloatValue(), args.getType() == (short) 23);
        args = args.getNext();
        // The chain ended straight after the first value, so the second channel is missing and
        // shortValue(0) is thrown.
        if (args == null) {
            throw shortValue((short) 0);
        } else if (args.getType() == (short) 0) {
            next = args.getNext();
        } else {
            next = args;
        }
        // Keeps args on the token that supplied the second channel, so the next lookup starts
        // after it.
        args = next;
        int v1 = toColorChannel(next.getFloatValue(), next.getType() == (short) 23);
        ComponentValue next2 = args.getNext();
        // Same early-end check for the third channel; after the second value there must be at
        // least one more token.
        if (next2 == null) {
            throw shortValue((short) 0);
        } else if (next2.getType() == (short) 0) {
            next = next2.getNext();
        } else {
            next = next2;
        }
        // The blue channel is converted inline from whichever token was chosen above.
        return RgbColorValue.ofRgb(v, v1, toColorChannel(next.getFloatValue(), next.getType() == (short) 23));
    }

    /**
     * Unlike parseRgb, exactly one token is skipped between values whatever its type, so four
     * values each followed by one gap token are required. A missing first child or any missing
     * token throws urlValue("rgba"). Alpha is clamped to 0..1 and passed as the first argument of
     * ofRgba.
     */
    private static CSSValue parseRgba(ComponentValue args) {
        if (args == null) {
            throw urlValue("rgba");
        }
        int r = toColorChannel(args.getFloatValue(), args.getType() == 23);
        // Each nextValue call moves two tokens forward, from one value past its gap token to the
        // next value.
        args = nextValue(args);
        int g = toColorChannel(args.getFloatValue(), args.getType() == 23);
        args = nextValue(args);
        int b = toColorChannel(args.getFloatValue(), args.getType() == 23);
        args = nextValue(args);
        // The fourth value becomes alpha: 50% gives 0.5 and a plain 1.7 gives 1.0.
        return RgbColorValue.ofRgba(normalizeUnit(args.getFloatValue(), args.getType() == 23), r, g, b);
    }

    /**
     * Expects the current value to be followed by a gap token and then another value, and returns
     * that value. For a chain r, gap, g it returns g from r. If either of the two tokens is
     * absent, urlValue("rgba") is thrown.
     */
    private static ComponentValue nextValue(ComponentValue args) {
        ComponentValue next = args.getNext();
        if (next == null) {
            throw urlValue("rgba");
        }
        args = next.getNext();
        if (args != null) {
            return args;
        }
        throw urlValue("rgba");
    }

    /**
     * Maps an alpha-style number to 0..1. Plain numbers are clamped directly, so -3 gives 0 and
     * 0.4 stays 0.4. Percentages are clamped to 0..100 and then divided by 100, so 150% gives 1.0
     * and 25% gives 0.25.
     */
    private static float normalizeUnit(float value, boolean isPercent) {
        if (!isPercent) {
            return value < 0.0f ? 0.0f : value > 1.0f ? 1.0f : value;
        } else {
            if (value < 0.0f) {
                value = 0.0f;
            }
            if (value > 100.0f) {
                value = 100.0f;
            }
            return value / 100.0f;
        }
    }

    /**
     * Maps a channel to 0..255. Plain numbers are clamped, so -4 gives 0 and 300 gives 255.
     * In-range plain values and all percentages go through TypeHelper.toInt with mode 13. A
     * percentage is first clamped to 0..100 and then scaled, so 50% passes 127.5 to toInt and 100%
     * passes 255.0.
     */
    private static int toColorChannel(float value, boolean isPercent) {
        if (!isPercent) {
            return value < 0.0f ? 0 : value > 255.0f ? 255 : TypeHelper.toInt(value, 13);
        } else {
            if (value < 0.0f) {
                value = 0.0f;
            }
            if (value > 100.0f) {
                value = 100.0f;
            }
            return TypeHelper.toInt((value * 255.0f) / 100.0f, 13);
        }
    }

    /**
     * Hue is read in degrees and divided by 360, so 120 becomes about 0.3333. Saturation and
     * lightness are always divided by 100, whatever their token type. One gap token is skipped
     * between values, and the chain is assumed to hold value, gap, value, gap, value with no null
     * checks.
     */
    private static CSSValue parseHsl(ComponentValue args) {
        float h = args.getFloatValue() / 360.0f;
        args = args.getNext().getNext();
        float s = args.getFloatValue() / 100.0f;
        args = args.getNext().getNext();
        // hsl carries no alpha, so the result is fully opaque with alpha 1.0.
        return hslToColor(h, s, args.getFloatValue() / 100.0f, 1.0f);
    }

    /**
     * Reads the same three values as parseHsl, then skips one more gap token to reach a fourth
     * value. That value is passed as alpha unchanged, with no clamping or percentage scaling,
     * unlike parseRgba's normalizeUnit.
     */
    private static CSSValue parseHsla(ComponentValue args) {
        float h = args.getFloatValue() / 360.0f;
        args = args.getNext().getNext();
        float s = args.getFloatValue() / 100.0f;
        args = args.getNext().getNext();
        return hslToColor(h, s, args.getFloatValue() / 100.0f, args.getNext().getNext().getFloatValue());
    }

    /**
     * Converts h, s and l, each on a 0..1 scale, to red, green and blue. Example hsl(120, 100%,
     * 50%): h is 0.3333, s is 1 and l is 0.5. That gives an upper bound of 1 and a lower bound of
     * 0, and the channels 0, 255 and 0 follow. Alpha is passed through as given.
     */
    private static RgbColorValue hslToColor(float h, float s, float l, float a) {
        float f6;
        // The upper bound uses l*(1+s) for dark colors and l+s-s*l otherwise. With l 0.25 and s
        // 0.5 that is 0.375; with l 0.75 and s 0.5 it is 0.875.
        if (l < 0.5d) {
            f6 = l * (1.0f + s);
        } else {
            f6 = (l + s) - (s * l);
        }
        // The lower bound mirrors the upper one around l. For l 0.5 and an upper bound of 1 it is
        // 0, and for l 0.25 and an upper bound of 0.375 it is 0.125.
        float f3 = (l * 2.0f) - f6;
        // Red, green and blue sample the hue at h+1/3, h and h-1/3. The 0..1 results are
        // multiplied by 255 and passed as floats, alpha first.
        return RgbColorValue.ofRgba(a, hueToChannel(f3, f6, h + 0.33333334f) * 255.0f, hueToChannel(f3, f6, h) * 255.0f, hueToChannel(f3, f6, h - 0.33333334f) * 255.0f);
    }

    /**
     * Returns the channel level for one hue position, from value1 (the lower bound) to value2 (the
     * upper bound). Up to one sixth it rises linearly from value1 to value2, up to one half it
     * stays at value2, up to two thirds it falls back, and beyond that it is value1.
     */
    private static float hueToChannel(float value1, float value2, float hue) {
        // Only one wrap step is made in each direction. Inputs between -1 and 2 land in 0..1; for
        // example, a hue of 400 degrees gives h 1.111, and red's 1.444 becomes 0.444.
        if (hue < 0.0f) {
            hue++;
        }
        if (hue > 1.0f) {
            hue--;
        }
        // Rising edge: at hue 0.1 with bounds 0 and 1 this gives 0.6.
        if ((6.0f * hue) < 1.0f) {
            return value1 + (((value2 - value1) * hue) * 6.0f);
        } else if ((2.0f * hue) < 1.0f) {
            return value2;
        } else {
            // Falling edge, mirroring the rising one: at hue 0.6 with bounds 0 and 1 this gives
            // about 0.4. Float rounding puts hue 0.6666667 itself on the value1 side.
            if ((3.0f * hue) < 2.0f) {
                return value1 + ((value2 - value1) * (0.6666667f - hue) * 6.0f);
            }
            return value1;
        }
    }

    /**
     * parseValue looks names up through this method, not through the field, so an override changes
     * which names are accepted.
     */
    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return namedColors;
    }

    @Override
    public CSSValue parseValue(ComponentValue token, StyleResolver resolver) {
        CSSValue result;
        switch (token.getType()) {
            // Tokens of type 27 are read as an rgb triple from their children, without checking a
            // function name.
            case (short) 27:
                result = parseRgb(token.getChild());
                break;
            // Type 35 is an identifier. Its string is tested against the first table; a hit is
            // answered from namedColorsAlt on the lines below.
            case (short) 35:
                String name = StringHelper.toStringValue(token.getStringValue());
                result = (CSSValue) getNamedValues().get(name);
                if (result == null) {
                    // currentcolor is matched by exact string comparison because neither table
                    // holds it. Any other unknown identifier throws unknownValue with the raw
                    // string value.
                    if (!"currentcolor".equals(name)) {
                        throw unknownValue(token.getStringValue());
                    }
                    // The marker is returned unresolved; resolveValue later swaps it for a real
                    // color.
                    result = CSSKeywords.CurrentColor;
                    break;
                }
                // A known name is answered from the second color table.
                result = namedColorsAlt.get(name);
                break;
            // Type 41 is a function token, and its name selects the reader through
            // colorFunctionNames. A name outside the four known ones falls to default and throws
            // shortValue with the token type.
            case (short) 41:
                switch (colorFunctionNames.indexOf(StringHelper.toStringValue(token.getFunctionName()))) {
                    case (byte) 0:
                        result = parseRgb(token.getChild());
                        break;
                    case (byte) 1:
                        result = parseRgba(token.getChild());
                        break;
                    case (byte) 2:
                        result = parseHsl(token.getChild());
                        break;
                    case (byte) 3:
                        result = parseHsla(token.getChild());
                        break;
                    default:
                        throw shortValue(token.getType());
                }
                break;
            // Type 50 goes straight to the four-value rgba reader, with no function name check.
            case (short) 50:
                result = parseRgba(token.getChild());
                break;
            // Every other token type is rejected with shortValue carrying that type.
            default:
                throw shortValue(token.getType());
        }
        return result;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String shortStyleName, StyleDeclarationBase style, CSSValue resolvedValue, int propertyIndex) {
        if (!CSSValue.op_Equality(CSSKeywords.CurrentColor, resolvedValue)) {
            return super.resolveValue(element, resolver, shortStyleName, style, resolvedValue, propertyIndex);
        }
        // The key index of the color property is looked up on each call and compared with
        // propertyIndex to tell which case applies.
        int colorIndex = resolver.getKeyIndex(PropertyId.COLOR);
        // For the color property itself, reading the element's own color would point straight back
        // at the value being resolved, so the parent's color is used. An element with no parent
        // falls back to defaultValue().
        if (propertyIndex == colorIndex) {
            // currentcolor on the color property itself is taken from the parent element.
            Element parent = element.getParentElement();
            if (parent != null) {
                return resolver.getPropertyValue(parent, shortStyleName, colorIndex);
            }
            return defaultValue();
        } else {
            // Any other property handled by this parser takes this element's color value through
            // the resolver.
            return resolver.getPropertyValue(element, shortStyleName, colorIndex);
        }
    }

    static {
        // The first table maps each color keyword to its CSSKeywords constant. Its keys decide
        // whether an identifier is accepted, and the key list must stay in step with
        // namedColorsAlt so every accepted name also has a value there.
        namedColors.put("aliceblue", CSSKeywords.AliceBlue);
        namedColors.put("antiquewhite", CSSKeywords.AntiqueWhite);
        namedColors.put("aqua", CSSKeywords.Aqua);
        namedColors.put("aquamarine", CSSKeywords.Aquamarine);
        namedColors.put("azure", CSSKeywords.Azure);
        namedColors.put("beige", CSSKeywords.Beige);
        namedColors.put("bisque", CSSKeywords.Bisque);
        namedColors.put("black", CSSKeywords.Black);
        namedColors.put("blanchedalmond", CSSKeywords.BlanchedAlmond);
        namedColors.put("blue", CSSKeywords.Blue);
        namedColors.put("blueviolet", CSSKeywords.BlueViolet);
        namedColors.put("brown", CSSKeywords.Brown);
        namedColors.put("burlywood", CSSKeywords.Burlywood);
        namedColors.put("cadetblue", CSSKeywords.CadetBlue);
        namedColors.put("chartreuse", CSSKeywords.Chartreuse);
        namedColors.put("chocolate", CSSKeywords.Chocolate);
        namedColors.put("coral", CSSKeywords.Coral);
        namedColors.put("cornflowerblue", CSSKeywords.CornflowerBlue);
        namedColors.put("cornsilk", CSSKeywords.Cornsilk);
        namedColors.put("crimson", CSSKeywords.Crimson);
        namedColors.put("cyan", CSSKeywords.Cyan);
        namedColors.put("darkblue", CSSKeywords.DarkBlue);
        namedColors.put("darkcyan", CSSKeywords.DarkCyan);
        namedColors.put("darkgoldenrod", CSSKeywords.DarkGoldenrod);
        namedColors.put("darkgray", CSSKeywords.DarkGray);
        namedColors.put("darkgreen", CSSKeywords.DarkGreen);
        namedColors.put("darkgrey", CSSKeywords.DarkGrey);
        namedColors.put("darkkhaki", CSSKeywords.DarkKhaki);
        namedColors.put("darkmagenta", CSSKeywords.DarkMagenta);
        namedColors.put("darkolivegreen", CSSKeywords.DarkOlivegreen);
        namedColors.put("darkorange", CSSKeywords.DarkOrange);
        namedColors.put("darkorchid", CSSKeywords.DarkOrchid);
        namedColors.put("darkred", CSSKeywords.DarkRed);
        namedColors.put("darksalmon", CSSKeywords.DarkSalmon);
        namedColors.put("darkseagreen", CSSKeywords.DarkSeaGreen);
        namedColors.put("darkslateblue", CSSKeywords.DarkSlateBlue);
        namedColors.put("darkslategray", CSSKeywords.DarkSlateGray);
        namedColors.put("darkslategrey", CSSKeywords.DarkSlateGrey);
        namedColors.put("darkturquoise", CSSKeywords.DarkTurquoise);
        namedColors.put("darkviolet", CSSKeywords.DarkViolet);
        namedColors.put("deeppink", CSSKeywords.DeepPink);
        namedColors.put("deepskyblue", CSSKeywords.DeepSkyBlue);
        namedColors.put("dimgray", CSSKeywords.DimGray);
        namedColors.put("dimgrey", CSSKeywords.DimGrey);
        namedColors.put("dodgerblue", CSSKeywords.DodgerBlue);
        namedColors.put("firebrick", CSSKeywords.Firebrick);
        namedColors.put("floralwhite", CSSKeywords.FloralWhite);
        namedColors.put("forestgreen", CSSKeywords.ForestGreen);
        namedColors.put("fuchsia", CSSKeywords.Fuchsia);
        namedColors.put("gainsboro", CSSKeywords.Gainsboro);
        namedColors.put("ghostwhite", CSSKeywords.GhostWhite);
        namedColors.put("gold", CSSKeywords.Gold);
        namedColors.put("goldenrod", CSSKeywords.Goldenrod);
        namedColors.put("gray", CSSKeywords.Gray);
        namedColors.put("green", CSSKeywords.Green);
        namedColors.put("greenyellow", CSSKeywords.GreenYellow);
        namedColors.put("grey", CSSKeywords.Grey);
        namedColors.put("honeydew", CSSKeywords.Honeydew);
        namedColors.put("hotpink", CSSKeywords.HotPink);
        namedColors.put("indianred", CSSKeywords.Indianred);
        namedColors.put("indigo", CSSKeywords.Indigo);
        namedColors.put("ivory", CSSKeywords.Ivory);
        namedColors.put("khaki", CSSKeywords.Khaki);
        namedColors.put("lavender", CSSKeywords.Lavender);
        namedColors.put("lavenderblush", CSSKeywords.LavenderBlush);
        namedColors.put("lawngreen", CSSKeywords.LawnGreen);
        namedColors.put("lemonchiffon", CSSKeywords.LemonChiffon);
        namedColors.put("lightblue", CSSKeywords.LightBlue);
        namedColors.put("lightcoral", CSSKeywords.LightCoral);
        namedColors.put("lightcyan", CSSKeywords.LightCyan);
        namedColors.put("lightgoldenrodyellow", CSSKeywords.LightGoldenrodYellow);
        namedColors.put("lightgray", CSSKeywords.LightGray);
        namedColors.put("lightgreen", CSSKeywords.LightGreen);
        namedColors.put("lightgrey", CSSKeywords.LightGrey);
        namedColors.put("lightpink", CSSKeywords.LightPink);
        namedColors.put("lightsalmon", CSSKeywords.LightSalmon);
        namedColors.put("lightseagreen", CSSKeywords.LightSeaGreen);
        namedColors.put("lightskyblue", CSSKeywords.LightSkyBlue);
        namedColors.put("lightslategray", CSSKeywords.LightSlateGray);
        namedColors.put("lightslategrey", CSSKeywords.LightSlateGrey);
        namedColors.put("lightsteelblue", CSSKeywords.LightSteelBlue);
        namedColors.put("lightyellow", CSSKeywords.LightYellow);
        namedColors.put("lime", CSSKeywords.Lime);
        namedColors.put("limegreen", CSSKeywords.LimeGreen);
        namedColors.put("linen", CSSKeywords.Linen);
        namedColors.put("magenta", CSSKeywords.Magenta);
        namedColors.put("maroon", CSSKeywords.Maroon);
        namedColors.put("mediumaquamarine", CSSKeywords.MediumAquamarine);
        namedColors.put("mediumblue", CSSKeywords.MediumBlue);
        namedColors.put("mediumorchid", CSSKeywords.MediumOrchid);
        namedColors.put("mediumpurple", CSSKeywords.MediumPurple);
        namedColors.put("mediumseagreen", CSSKeywords.MediumSeaGreen);
        namedColors.put("mediumslateblue", CSSKeywords.MediumSlateBlue);
        namedColors.put("mediumspringgreen", CSSKeywords.MediumSpringGreen);
        namedColors.put("mediumturquoise", CSSKeywords.MediumTurquoise);
        namedColors.put("mediumvioletred", CSSKeywords.MediumVioletRed);
        namedColors.put("midnightblue", CSSKeywords.MidnightBlue);
        namedColors.put("mintcream", CSSKeywords.Mintcream);
        namedColors.put("mistyrose", CSSKeywords.MistyRose);
        namedColors.put("moccasin", CSSKeywords.Moccasin);
        namedColors.put("navajowhite", CSSKeywords.NavajoWhite);
        namedColors.put("navy", CSSKeywords.Navy);
        namedColors.put("oldlace", CSSKeywords.OldLace);
        namedColors.put("olive", CSSKeywords.Olive);
        namedColors.put("olivedrab", CSSKeywords.OliveDrab);
        namedColors.put("orange", CSSKeywords.Orange);
        namedColors.put("orangered", CSSKeywords.OrangeRed);
        namedColors.put("orchid", CSSKeywords.Orchid);
        namedColors.put("palegoldenrod", CSSKeywords.PaleGoldenrod);
        namedColors.put("palegreen", CSSKeywords.PaleGreen);
        namedColors.put("paleturquoise", CSSKeywords.PaleTurquoise);
        namedColors.put("palevioletred", CSSKeywords.PaleVioletred);
        namedColors.put("papayawhip", CSSKeywords.PapayaWhip);
        namedColors.put("peachpuff", CSSKeywords.PeachPuff);
        namedColors.put("peru", CSSKeywords.Peru);
        namedColors.put("pink", CSSKeywords.Pink);
        namedColors.put("plum", CSSKeywords.Plum);
        namedColors.put("powderblue", CSSKeywords.PowderBlue);
        namedColors.put("purple", CSSKeywords.Purple);
        namedColors.put("red", CSSKeywords.Red);
        namedColors.put("rosybrown", CSSKeywords.RosyBrown);
        namedColors.put("royalblue", CSSKeywords.RoyalBlue);
        namedColors.put("saddlebrown", CSSKeywords.SaddleBrown);
        namedColors.put("salmon", CSSKeywords.Salmon);
        namedColors.put("sandybrown", CSSKeywords.SandyBrown);
        namedColors.put("seagreen", CSSKeywords.SeaGreen);
        namedColors.put("seashell", CSSKeywords.SeaShell);
        namedColors.put("sienna", CSSKeywords.Sienna);
        namedColors.put("silver", CSSKeywords.Silver);
        namedColors.put("skyblue", CSSKeywords.SkyBlue);
        namedColors.put("slateblue", CSSKeywords.SlateBlue);
        namedColors.put("slategray", CSSKeywords.SlateGray);
        namedColors.put("slategrey", CSSKeywords.SlateGrey);
        namedColors.put("snow", CSSKeywords.Snow);
        namedColors.put("springgreen", CSSKeywords.SpringGreen);
        namedColors.put("steelblue", CSSKeywords.SteelBlue);
        namedColors.put("tan", CSSKeywords.Tan);
        namedColors.put("teal", CSSKeywords.Teal);
        namedColors.put("thistle", CSSKeywords.Thistle);
        namedColors.put("tomato", CSSKeywords.Tomato);
        namedColors.put("turquoise", CSSKeywords.Turquoise);
        namedColors.put("violet", CSSKeywords.Violet);
        namedColors.put("wheat", CSSKeywords.Wheat);
        namedColors.put("white", CSSKeywords.White);
        namedColors.put("whitesmoke", CSSKeywords.Whitesmoke);
        namedColors.put("yellow", CSSKeywords.Yellow);
        namedColors.put("yellowgreen", CSSKeywords.YellowGreen);
        // transparent and the system color names after it are accepted just like the named colors
        // above.
        namedColors.put("transparent", CSSKeywords.Transparent);
        namedColors.put("activeborder", CSSKeywords.ActiveBorder);
        namedColors.put("activecaption", CSSKeywords.ActiveCaption);
        namedColors.put("appworkspace", CSSKeywords.AppWorkspace);
        namedColors.put("background", CSSKeywords.Background);
        namedColors.put("buttonface", CSSKeywords.ButtonFace);
        namedColors.put("buttonhighlight", CSSKeywords.ButtonHighlight);
        namedColors.put("buttonshadow", CSSKeywords.ButtonShadow);
        namedColors.put("buttontext", CSSKeywords.ButtonText);
        namedColors.put("captiontext", CSSKeywords.CaptionText);
        namedColors.put("graytext", CSSKeywords.GrayText);
        namedColors.put("highlight", CSSKeywords.Highlight);
        namedColors.put("highlighttext", CSSKeywords.HighlightText);
        namedColors.put("inactiveborder", CSSKeywords.InactiveBorder);
        namedColors.put("inactivecaption", CSSKeywords.InactiveCaption);
        namedColors.put("inactivecaptiontext", CSSKeywords.InactiveCaptionText);
        namedColors.put("infobackground", CSSKeywords.InfoBackground);
        namedColors.put("infotext", CSSKeywords.InfoText);
        namedColors.put("menu", CSSKeywords.Menu);
        namedColors.put("menutext", CSSKeywords.MenuText);
        namedColors.put("scrollbar", CSSKeywords.Scrollbar);
        namedColors.put("threeddarkshadow", CSSKeywords.ThreedDarkShadow);
        namedColors.put("threedface", CSSKeywords.ThreedFace);
        namedColors.put("threedhighlight", CSSKeywords.ThreedHighlight);
        namedColors.put("threedlightshadow", CSSKeywords.ThreedLightShadow);
        namedColors.put("threedshadow", CSSKeywords.ThreedShadow);
        namedColors.put("window", CSSKeywords.Window);
        namedColors.put("windowframe", CSSKeywords.WindowFrame);
        namedColors.put("windowtext", CSSKeywords.WindowText);
        // The second table is created only after the first is full. Initialization runs in textual
        // order, so namedColors already exists when this block begins.
        namedColorsAlt = new KeywordMap<>(CSSValue.class);
        // Each name maps to the Alt variant of the same CSSKeywords constant, and parseValue
        // returns these variants for recognized names.
        namedColorsAlt.put("aliceblue", CSSKeywords.AliceBlueAlt);
        namedColorsAlt.put("antiquewhite", CSSKeywords.AntiqueWhiteAlt);
        namedColorsAlt.put("aqua", CSSKeywords.AquaAlt);
        namedColorsAlt.put("aquamarine", CSSKeywords.AquamarineAlt);
        namedColorsAlt.put("azure", CSSKeywords.AzureAlt);
        namedColorsAlt.put("beige", CSSKeywords.BeigeAlt);
        namedColorsAlt.put("bisque", CSSKeywords.BisqueAlt);
        namedColorsAlt.put("black", CSSKeywords.BlackAlt);
        namedColorsAlt.put("blanchedalmond", CSSKeywords.BlanchedAlmondAlt);
        namedColorsAlt.put("blue", CSSKeywords.BlueAlt);
        namedColorsAlt.put("blueviolet", CSSKeywords.BlueVioletAlt);
        namedColorsAlt.put("brown", CSSKeywords.BrownAlt);
        namedColorsAlt.put("burlywood", CSSKeywords.BurlywoodAlt);
        namedColorsAlt.put("cadetblue", CSSKeywords.CadetBlueAlt);
        namedColorsAlt.put("chartreuse", CSSKeywords.ChartreuseAlt);
        namedColorsAlt.put("chocolate", CSSKeywords.ChocolateAlt);
        namedColorsAlt.put("coral", CSSKeywords.CoralAlt);
        namedColorsAlt.put("cornflowerblue", CSSKeywords.CornflowerBlueAlt);
        namedColorsAlt.put("cornsilk", CSSKeywords.CornsilkAlt);
        namedColorsAlt.put("crimson", CSSKeywords.CrimsonAlt);
        namedColorsAlt.put("cyan", CSSKeywords.CyanAlt);
        namedColorsAlt.put("darkblue", CSSKeywords.DarkBlueAlt);
        namedColorsAlt.put("darkcyan", CSSKeywords.DarkCyanAlt);
        namedColorsAlt.put("darkgoldenrod", CSSKeywords.DarkGoldenrodAlt);
        namedColorsAlt.put("darkgray", CSSKeywords.DarkGrayAlt);
        namedColorsAlt.put("darkgreen", CSSKeywords.DarkGreenAlt);
        namedColorsAlt.put("darkgrey", CSSKeywords.DarkGreyAlt);
        namedColorsAlt.put("darkkhaki", CSSKeywords.DarkKhakiAlt);
        namedColorsAlt.put("darkmagenta", CSSKeywords.DarkMagentaAlt);
        namedColorsAlt.put("darkolivegreen", CSSKeywords.DarkOlivegreenAlt);
        namedColorsAlt.put("darkorange", CSSKeywords.DarkOrangeAlt);
        namedColorsAlt.put("darkorchid", CSSKeywords.DarkOrchidAlt);
        namedColorsAlt.put("darkred", CSSKeywords.DarkRedAlt);
        namedColorsAlt.put("darksalmon", CSSKeywords.DarkSalmonAlt);
        namedColorsAlt.put("darkseagreen", CSSKeywords.DarkSeaGreenAlt);
        namedColorsAlt.put("darkslateblue", CSSKeywords.DarkSlateBlueAlt);
        namedColorsAlt.put("darkslategray", CSSKeywords.DarkSlateGrayAlt);
        namedColorsAlt.put("darkslategrey", CSSKeywords.DarkSlateGreyAlt);
        namedColorsAlt.put("darkturquoise", CSSKeywords.DarkTurquoiseAlt);
        namedColorsAlt.put("darkviolet", CSSKeywords.DarkVioletAlt);
        namedColorsAlt.put("deeppink", CSSKeywords.DeepPinkAlt);
        namedColorsAlt.put("deepskyblue", CSSKeywords.DeepSkyBlueAlt);
        namedColorsAlt.put("dimgray", CSSKeywords.DimGrayAlt);
        namedColorsAlt.put("dimgrey", CSSKeywords.DimGreyAlt);
        namedColorsAlt.put("dodgerblue", CSSKeywords.DodgerBlueAlt);
        namedColorsAlt.put("firebrick", CSSKeywords.FirebrickAlt);
        namedColorsAlt.put("floralwhite", CSSKeywords.FloralWhiteAlt);
        namedColorsAlt.put("forestgreen", CSSKeywords.ForestGreenAlt);
        namedColorsAlt.put("fuchsia", CSSKeywords.FuchsiaAlt);
        namedColorsAlt.put("gainsboro", CSSKeywords.GainsboroAlt);
        namedColorsAlt.put("ghostwhite", CSSKeywords.GhostWhiteAlt);
        namedColorsAlt.put("gold", CSSKeywords.GoldAlt);
        namedColorsAlt.put("goldenrod", CSSKeywords.GoldenrodAlt);
        namedColorsAlt.put("gray", CSSKeywords.GrayAlt);
        namedColorsAlt.put("green", CSSKeywords.GreenAlt);
        namedColorsAlt.put("greenyellow", CSSKeywords.GreenYellowAlt);
        namedColorsAlt.put("grey", CSSKeywords.GreyAlt);
        namedColorsAlt.put("honeydew", CSSKeywords.HoneydewAlt);
        namedColorsAlt.put("hotpink", CSSKeywords.HotPinkAlt);
        namedColorsAlt.put("indianred", CSSKeywords.IndianredAlt);
        namedColorsAlt.put("indigo", CSSKeywords.IndigoAlt);
        namedColorsAlt.put("ivory", CSSKeywords.IvoryAlt);
        namedColorsAlt.put("khaki", CSSKeywords.KhakiAlt);
        namedColorsAlt.put("lavender", CSSKeywords.LavenderAlt);
        namedColorsAlt.put("lavenderblush", CSSKeywords.LavenderBlushAlt);
        namedColorsAlt.put("lawngreen", CSSKeywords.LawnGreenAlt);
        namedColorsAlt.put("lemonchiffon", CSSKeywords.LemonChiffonAlt);
        namedColorsAlt.put("lightblue", CSSKeywords.LightBlueAlt);
        namedColorsAlt.put("lightcoral", CSSKeywords.LightCoralAlt);
        namedColorsAlt.put("lightcyan", CSSKeywords.LightCyanAlt);
        namedColorsAlt.put("lightgoldenrodyellow", CSSKeywords.LightGoldenrodYellowAlt);
        namedColorsAlt.put("lightgray", CSSKeywords.LightGrayAlt);
        namedColorsAlt.put("lightgreen", CSSKeywords.LightGreenAlt);
        namedColorsAlt.put("lightgrey", CSSKeywords.LightGreyAlt);
        namedColorsAlt.put("lightpink", CSSKeywords.LightPinkAlt);
        namedColorsAlt.put("lightsalmon", CSSKeywords.LightSalmonAlt);
        namedColorsAlt.put("lightseagreen", CSSKeywords.LightSeaGreenAlt);
        namedColorsAlt.put("lightskyblue", CSSKeywords.LightSkyBlueAlt);
        namedColorsAlt.put("lightslategray", CSSKeywords.LightSlateGrayAlt);
        namedColorsAlt.put("lightslategrey", CSSKeywords.LightSlateGreyAlt);
        namedColorsAlt.put("lightsteelblue", CSSKeywords.LightSteelBlueAlt);
        namedColorsAlt.put("lightyellow", CSSKeywords.LightYellowAlt);
        namedColorsAlt.put("lime", CSSKeywords.LimeAlt);
        namedColorsAlt.put("limegreen", CSSKeywords.LimeGreenAlt);
        namedColorsAlt.put("linen", CSSKeywords.LinenAlt);
        namedColorsAlt.put("magenta", CSSKeywords.MagentaAlt);
        namedColorsAlt.put("maroon", CSSKeywords.MaroonAlt);
        namedColorsAlt.put("mediumaquamarine", CSSKeywords.MediumAquamarineAlt);
        namedColorsAlt.put("mediumblue", CSSKeywords.MediumBlueAlt);
        namedColorsAlt.put("mediumorchid", CSSKeywords.MediumOrchidAlt);
        namedColorsAlt.put("mediumpurple", CSSKeywords.MediumPurpleAlt);
        namedColorsAlt.put("mediumseagreen", CSSKeywords.MediumSeaGreenAlt);
        namedColorsAlt.put("mediumslateblue", CSSKeywords.MediumSlateBlueAlt);
        namedColorsAlt.put("mediumspringgreen", CSSKeywords.MediumSpringGreenAlt);
        namedColorsAlt.put("mediumturquoise", CSSKeywords.MediumTurquoiseAlt);
        namedColorsAlt.put("mediumvioletred", CSSKeywords.MediumVioletRedAlt);
        namedColorsAlt.put("midnightblue", CSSKeywords.MidnightBlueAlt);
        namedColorsAlt.put("mintcream", CSSKeywords.MintcreamAlt);
        namedColorsAlt.put("mistyrose", CSSKeywords.MistyRoseAlt);
        namedColorsAlt.put("moccasin", CSSKeywords.MoccasinAlt);
        namedColorsAlt.put("navajowhite", CSSKeywords.NavajoWhiteAlt);
        namedColorsAlt.put("navy", CSSKeywords.NavyAlt);
        namedColorsAlt.put("oldlace", CSSKeywords.OldLaceAlt);
        namedColorsAlt.put("olive", CSSKeywords.OliveAlt);
        namedColorsAlt.put("olivedrab", CSSKeywords.OliveDrabAlt);
        namedColorsAlt.put("orange", CSSKeywords.OrangeAlt);
        namedColorsAlt.put("orangered", CSSKeywords.OrangeRedAlt);
        namedColorsAlt.put("orchid", CSSKeywords.OrchidAlt);
        namedColorsAlt.put("palegoldenrod", CSSKeywords.PaleGoldenrodAlt);
        namedColorsAlt.put("palegreen", CSSKeywords.PaleGreenAlt);
        namedColorsAlt.put("paleturquoise", CSSKeywords.PaleTurquoiseAlt);
        namedColorsAlt.put("palevioletred", CSSKeywords.PaleVioletredAlt);
        namedColorsAlt.put("papayawhip", CSSKeywords.PapayaWhipAlt);
        namedColorsAlt.put("peachpuff", CSSKeywords.PeachPuffAlt);
        namedColorsAlt.put("peru", CSSKeywords.PeruAlt);
        namedColorsAlt.put("pink", CSSKeywords.PinkAlt);
        namedColorsAlt.put("plum", CSSKeywords.PlumAlt);
        namedColorsAlt.put("powderblue", CSSKeywords.PowderBlueAlt);
        namedColorsAlt.put("purple", CSSKeywords.PurpleAlt);
        namedColorsAlt.put("red", CSSKeywords.RedAlt);
        namedColorsAlt.put("rosybrown", CSSKeywords.RosyBrownAlt);
        namedColorsAlt.put("royalblue", CSSKeywords.RoyalBlueAlt);
        namedColorsAlt.put("saddlebrown", CSSKeywords.SaddleBrownAlt);
        namedColorsAlt.put("salmon", CSSKeywords.SalmonAlt);
        namedColorsAlt.put("sandybrown", CSSKeywords.SandyBrownAlt);
        namedColorsAlt.put("seagreen", CSSKeywords.SeaGreenAlt);
        namedColorsAlt.put("seashell", CSSKeywords.SeaShellAlt);
        namedColorsAlt.put("sienna", CSSKeywords.SiennaAlt);
        namedColorsAlt.put("silver", CSSKeywords.SilverAlt);
        namedColorsAlt.put("skyblue", CSSKeywords.SkyBlueAlt);
        namedColorsAlt.put("slateblue", CSSKeywords.SlateBlueAlt);
        namedColorsAlt.put("slategray", CSSKeywords.SlateGrayAlt);
        namedColorsAlt.put("slategrey", CSSKeywords.SlateGreyAlt);
        namedColorsAlt.put("snow", CSSKeywords.SnowAlt);
        namedColorsAlt.put("springgreen", CSSKeywords.SpringGreenAlt);
        namedColorsAlt.put("steelblue", CSSKeywords.SteelBlueAlt);
        namedColorsAlt.put("tan", CSSKeywords.TanAlt);
        namedColorsAlt.put("teal", CSSKeywords.TealAlt);
        namedColorsAlt.put("thistle", CSSKeywords.ThistleAlt);
        namedColorsAlt.put("tomato", CSSKeywords.TomatoAlt);
        namedColorsAlt.put("turquoise", CSSKeywords.TurquoiseAlt);
        namedColorsAlt.put("violet", CSSKeywords.VioletAlt);
        namedColorsAlt.put("wheat", CSSKeywords.WheatAlt);
        namedColorsAlt.put("white", CSSKeywords.WhiteAlt);
        namedColorsAlt.put("whitesmoke", CSSKeywords.WhitesmokeAlt);
        namedColorsAlt.put("yellow", CSSKeywords.YellowAlt);
        namedColorsAlt.put("yellowgreen", CSSKeywords.YellowGreenAlt);
        // transparent and the system colors repeat here so they resolve to their Alt values too.
        namedColorsAlt.put("transparent", CSSKeywords.TransparentAlt);
        namedColorsAlt.put("activeborder", CSSKeywords.ActiveBorderAlt);
        namedColorsAlt.put("activecaption", CSSKeywords.ActiveCaptionAlt);
        namedColorsAlt.put("appworkspace", CSSKeywords.AppWorkspaceAlt);
        namedColorsAlt.put("background", CSSKeywords.BackgroundAlt);
        namedColorsAlt.put("buttonface", CSSKeywords.ButtonFaceAlt);
        namedColorsAlt.put("buttonhighlight", CSSKeywords.ButtonHighlightAlt);
        namedColorsAlt.put("buttonshadow", CSSKeywords.ButtonShadowAlt);
        namedColorsAlt.put("buttontext", CSSKeywords.ButtonTextAlt);
        namedColorsAlt.put("captiontext", CSSKeywords.CaptionTextAlt);
        namedColorsAlt.put("graytext", CSSKeywords.GrayTextAlt);
        namedColorsAlt.put("highlight", CSSKeywords.HighlightAlt);
        namedColorsAlt.put("highlighttext", CSSKeywords.HighlightTextAlt);
        namedColorsAlt.put("inactiveborder", CSSKeywords.InactiveBorderAlt);
        namedColorsAlt.put("inactivecaption", CSSKeywords.InactiveCaptionAlt);
        namedColorsAlt.put("inactivecaptiontext", CSSKeywords.InactiveCaptionTextAlt);
        namedColorsAlt.put("infobackground", CSSKeywords.InfoBackgroundAlt);
        namedColorsAlt.put("infotext", CSSKeywords.InfoTextAlt);
        namedColorsAlt.put("menu", CSSKeywords.MenuAlt);
        namedColorsAlt.put("menutext", CSSKeywords.MenuTextAlt);
        namedColorsAlt.put("scrollbar", CSSKeywords.ScrollbarAlt);
        namedColorsAlt.put("threeddarkshadow", CSSKeywords.ThreedDarkShadowAlt);
        namedColorsAlt.put("threedface", CSSKeywords.ThreedFaceAlt);
        namedColorsAlt.put("threedhighlight", CSSKeywords.ThreedHighlightAlt);
        namedColorsAlt.put("threedlightshadow", CSSKeywords.ThreedLightShadowAlt);
        namedColorsAlt.put("threedshadow", CSSKeywords.ThreedShadowAlt);
        namedColorsAlt.put("window", CSSKeywords.WindowAlt);
        namedColorsAlt.put("windowframe", CSSKeywords.WindowFrameAlt);
        // This is the last key of the second table. A name added to namedColors without a matching
        // put here would be accepted by parseValue but read back as a missing entry.
        namedColorsAlt.put("windowtext", CSSKeywords.WindowTextAlt);
    }
}
