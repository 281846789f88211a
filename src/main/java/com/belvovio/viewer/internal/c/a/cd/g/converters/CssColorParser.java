/*
 * Converts one parsed CSS color value into a Token, either a predefined keyword token or a color
 * built from the arguments of rgb(), rgba(), hsl() or hsla(). convert picks a path from the
 * value's numeric type and, for function-style values, from the lowercased function text looked up
 * in colorFunctionPrefixes. The function parsers walk the argument nodes with getOperand. For the
 * rgb forms, toColorComponent turns each number into a 0–255 channel; the hue-based forms use
 * hslToArgb and hueToChannel instead, and every path hands its channels to ColorValue. A keyword
 * is checked against one static table and answered from a second table with the same keys; the
 * static initializer fills both once, before any call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.core.api.documents.rendering.reflection2.CellRange;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.ColorValue;

/**
 * Holds no per-instance state: every instance, of whatever subclass, reads the same two static
 * keyword tables and the same prefix list.
 */
public abstract class CssColorParser extends IdentifierValueParser {

    /**
     * Maps each lowercase color keyword to a predefined token. convert uses it only to test
     * whether a name is known, while getKeywordColors hands it out. Its initializer runs before
     * the static block that fills it, because it is declared earlier in the text.
     */
    private static StringKeyMap<Token> keywordColors = new StringKeyMap<>();
    /**
     * Holds the tokens that convert actually returns for keywords. It stays null until the static
     * block assigns it partway through, and it must hold a value for every key that keywordColors
     * holds.
     */
    private static StringKeyMap<Token> keywordColorsAlt;
    /**
     * An entry's array position is the case number in convert: 0 goes to parseRgbaFunction, 1 to
     * parseHslFunction and 2 to parseHslaFunction, so reordering or inserting entries changes
     * which parser runs. Entries are lowercase and include the opening parenthesis, matching the
     * lowercased text they are compared with. Plain "rgb(" is absent because type 27 reaches
     * parseRgbFunction without this lookup.
     */
    private final static StringIndexMap colorFunctionPrefixes = new StringIndexMap(new String[]{"rgba(", "hsl(",
            "hsla("});

    /**
     * Returns the static field itself rather than a copy, so a change a caller makes to the map
     * changes which identifiers convert accepts, for every instance.
     */
    @Override
    public StringKeyMap<Token> getKeywordColors() {
        return keywordColors;
    }

    /**
     * Chooses the path from the value's type, and also from the function text under type 41 and
     * from the identifier under type 35. The function parsers receive getPrevious() of the value
     * and read it as their first argument, walking forward with getOperand. An unlisted type, a
     * function name outside colorFunctionPrefixes, or an unknown identifier ends in a thrown
     * error, never in a null or default token.
     */
    @Override
    public Token convert(PropertyValue propertyValue, CssContext context) {
        switch (propertyValue.getType()) {
            case 27:
                return parseRgbFunction(propertyValue.getPrevious());
            case 41:
                // Lowercasing first lets "HSL(" and "hsl(" reach the same parser. An index outside
                // 0–2 matches no case and falls to the throw below, which reports the type rather
                // than the text.
                switch (colorFunctionPrefixes.indexOf(CellRange.toLower(propertyValue.getText()))) {
                    case 0:
                        return parseRgbaFunction(propertyValue.getPrevious());
                    case 1:
                        return parseHslFunction(propertyValue.getPrevious());
                    case 2:
                        return parseHslaFunction(propertyValue.getPrevious());
                }
                throw unknownError(propertyValue.getType());
            // Type 12 yields initialValue, a different token from the one the identifier "initial"
            // yields further down.
            case 12:
                return CssValues.Predefined.initialValue;
            case 35:
                // The raw text is lowercased so "Red" and "RED" both find the "red" entry; the
                // error below still reports the text as written.
                String identifier = CellRange.toLower(propertyValue.getRaw());
                // A known keyword is resolved through the second table
                if (keywordColors.get(identifier) != null) {
                    return keywordColorsAlt.get(identifier);
                }
                // These literal checks run after the table lookup, so they only see identifiers
                // the table lacks; adding "currentcolor" or "initial" to keywordColors would make
                // them unreachable.
                if ("currentcolor".equals(identifier)) {
                    return CssValues.Predefined.currentcolor;
                }
                if ("initial".equals(identifier)) {
                    return CssValues.Predefined.initial;
                }
                // Reached by any identifier that is neither in the table nor one of the two
                // literals above, such as a misspelled color name.
                throw identifierError(propertyValue.getRaw());
        }
        // Any type other than 27, 41, 12 and 35 ends here.
        throw unknownError(propertyValue.getType());
    }

    /**
     * Reads three channels from the node chain. Between channels it moves one node forward and,
     * only if that node has type 0, one more, so it handles chains both with and without one such
     * node between the numbers. A channel whose node has type 23 is read on a 0–100 scale; others
     * are read on 0–255. For example, values 50 (type 23), 300 and -5 give red from 127.5 through
     * castToInt, green 255 and blue 0.
     */
    private static Token parseRgbFunction(PropertyValue propertyValue) {
        int red = toColorComponent(propertyValue.getFloatValue(), propertyValue.getType() == 23);
        PropertyValue v = propertyValue.getOperand();
        if (v.getType() == 0) {
            v = v.getOperand();
        }
        // Each node's own type decides its scale, so percentages and plain numbers can be mixed
        // across the three channels.
        int green = toColorComponent(v.getFloatValue(), v.getType() == 23);
        v = v.getOperand();
        if (v.getType() == 0) {
            v = v.getOperand();
        }
        // No alpha is read on this path; rgb2 builds the color from the three channels alone.
        return ColorValue.rgb2(red, green, toColorComponent(v.getFloatValue(), v.getType() == 23));
    }

    /**
     * Unlike parseRgbFunction, each step moves exactly two nodes forward without looking at types,
     * so this parser relies on exactly one node sitting between each pair of numbers. It reads
     * four values in order: red, green, blue and alpha.
     */
    private static Token parseRgbaFunction(PropertyValue propertyValue) {
        int red = toColorComponent(propertyValue.getFloatValue(), propertyValue.getType() == 23);
        propertyValue = propertyValue.getOperand().getOperand();
        int green = toColorComponent(propertyValue.getFloatValue(), propertyValue.getType() == 23);
        propertyValue = propertyValue.getOperand().getOperand();
        int blue = toColorComponent(propertyValue.getFloatValue(), propertyValue.getType() == 23);
        // After this step the node holds alpha. A plain alpha of -1 becomes -255, which
        // toColorComponent then turns into 0. An alpha of 150 with type 23 is clamped to 100 and
        // scaled to 255.0 before castToInt.
        propertyValue = propertyValue.getOperand().getOperand();
        // A plain alpha is multiplied by 255 before it is clamped, while a percentage alpha is
        // passed on unscaled and scaled by toColorComponent. A plain alpha of 0.5 becomes 127.5
        // ahead of castToInt, and an alpha of 2 becomes 510, which is clamped to 255. rgba2 takes
        // alpha first, then red, green and blue.
        return ColorValue.rgba2(
                toColorComponent(propertyValue.getType() == 23 ? propertyValue.getFloatValue()
                                : TypeHelper.castToInt(Float.valueOf(propertyValue.getFloatValue() * 255.0f), 13),
                        propertyValue.getType() == 23),
                red, green, blue);
    }

    /**
     * Hue is divided by 360 and saturation and lightness by 100, putting them on the 0–1 scale
     * that hslToArgb works in. Node types are not consulted, so each number is used as written.
     * Alpha is fixed at 1.0, which hslToArgb scales to 255.0 before castToInt.
     */
    private static Token parseHslFunction(PropertyValue propertyValue) {
        float h = propertyValue.getFloatValue() / 360.0f;
        propertyValue = propertyValue.getOperand().getOperand();
        float s = propertyValue.getFloatValue() / 100.0f;
        propertyValue = propertyValue.getOperand().getOperand();
        // For hue 0, saturation 100 and lightness 50, this passes h = 0, s = 1 and l = 0.5;
        // hslToArgb turns these into red 255, with green and blue at or near 0.
        ArgbColor color = hslToArgb(h, s, propertyValue.getFloatValue() / 100.0f, 1.0f);
        // Masking with 255 reads each channel getter as 0–255 whatever its sign. Only an alpha of
        // exactly 255 takes the rgb2 branch; any other alpha goes to rgba2, which takes alpha
        // first.
        if ((color.getAlpha() & 255) == 255) {
            return ColorValue.rgb2(color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
        }
        return ColorValue.rgba2(color.getAlpha() & 255, color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
    }

    /**
     * Walks the nodes as parseHslFunction does, then reads a fourth value two nodes past
     * lightness. That value goes to hslToArgb as alpha without any division, so it is read on a
     * 0–1 scale: 0.5 becomes 127.5 before castToInt.
     */
    private static Token parseHslaFunction(PropertyValue propertyValue) {
        float h = propertyValue.getFloatValue() / 360.0f;
        PropertyValue d = propertyValue.getOperand().getOperand();
        float s = d.getFloatValue() / 100.0f;
        d = d.getOperand().getOperand();
        float l = d.getFloatValue() / 100.0f;
        ArgbColor color = hslToArgb(h, s, l, d.getOperand().getOperand().getFloatValue());
        // Splits the result as parseHslFunction does, so an alpha of 1 here gives the same rgb2
        // token kind that hsl() gives, and any lower alpha gives rgba2.
        if ((color.getAlpha() & 255) == 255) {
            return ColorValue.rgb2(color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
        }
        return ColorValue.rgba2(color.getAlpha() & 255, color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
    }

    /**
     * Maps one number to a channel value. Without the flag, the value is clamped to 0–255 and
     * converted with castToInt: 128.7 reaches castToInt unchanged, while 300 returns 255 directly.
     * With the flag, the value is clamped to 0–100 and then scaled by 255/100: 40 becomes 102.0,
     * 150 becomes 255.0 and -20 becomes 0.0, each before castToInt.
     */
    private static int toColorComponent(float value, boolean isPercent) {
        if (!isPercent) {
            if (value < 0.0f) {
                // On this path, values out of range return early without castToInt, so castToInt
                // only sees values from 0 to 255 here.
                return 0;
            }
            if (((double) value) > 255.0d) {
                return 255;
            }
            return TypeHelper.castToInt(Float.valueOf(value), 13);
        }
        // On the flagged path the clamps rewrite the value instead of returning, so every result
        // here passes through the scaling and castToInt.
        if (value < 0.0f) {
            value = 0.0f;
        }
        if (((double) value) > 100.0d) {
            value = 100.0f;
        }
        // Multiplying before dividing makes the top of the range come out as exactly 255.0, since
        // 255 × 100 / 100 is exact.
        return TypeHelper.castToInt(Float.valueOf((255.0f * value) / 100.0f), 13);
    }

    /**
     * Turns hue, saturation and lightness, each on a 0–1 scale, plus an alpha on a 0–1 scale, into
     * an ArgbColor. q and p are the upper and lower bounds that hueToChannel blends between. Each
     * channel reads the same curve at a hue shifted by a third of a turn. Example: l = 0.5 and s =
     * 1 give q = 1 and p = 0; with hue 0, red reads t = 0.33333334 and gets q = 1, and green reads
     * t = 0 and gets p = 0.
     */
    private static ArgbColor hslToArgb(float hue, float saturation, float lightness, float alpha) {
        float q;
        // Both formulas give 0.5 + 0.5·s at lightness 0.5, so q has no jump where the branches
        // meet. Below that point q = l·(1 + s); for example, l = 0.25 and s = 1 give q = 0.5 and p
        // = 0.
        if (((double) lightness) < 0.5d) {
            q = lightness * (1.0f + saturation);
        } else {
            q = (lightness + saturation) - (lightness * saturation);
        }
        // p mirrors q around lightness, so q + p = 2·lightness. With saturation 0, q = p =
        // lightness, and every channel comes out as the same gray.
        float p = (2.0f * lightness) - q;
        // Red reads the curve a third of a turn ahead of hue and blue a third behind. Each channel
        // is scaled to 0–255 and narrowed with castToByte; a Java byte holds only -128 to 127, so
        // the & 255 masks below read each channel back as 0–255 for fromArgb.
        byte r = TypeHelper.castToByte(Float.valueOf(hueToChannel(p, q, 0.33333334f + hue) * 255.0f), 13);
        byte g = TypeHelper.castToByte(Float.valueOf(hueToChannel(p, q, hue) * 255.0f), 13);
        byte b = TypeHelper.castToByte(Float.valueOf(hueToChannel(p, q, hue - 0.33333334f) * 255.0f), 13);
        // Alpha is narrowed with castToInt rather than castToByte, and fromArgb takes it first,
        // followed by red, green and blue.
        return ArgbColor.fromArgb(TypeHelper.castToInt(Float.valueOf(255.0f * alpha), 13),
                r & 255, g & 255, b & 255);
    }

    /**
     * Returns the channel level at hue position t on a curve made of straight segments. The level
     * rises from p to q over the first sixth, holds at q up to one half, falls back to p by two
     * thirds, and stays at p after that.
     */
    private static float hueToChannel(float p, float q, float t) {
        // A single wrap step brings t from -1..0 or 1..2 back into 0–1. This covers the
        // third-of-a-turn shifts hslToArgb adds to a hue between 0 and 1.
        if (t < 0.0f) {
            t += 1.0f;
        }
        if (t > 1.0f) {
            t -= 1.0f;
        }
        // Rising edge: t = 1/12 gives p + (q − p)·0.5, halfway between the bounds.
        if (6.0f * t < 1.0f) {
            return p + (((q - p) * t) * 6.0f);
        }
        if (2.0f * t < 1.0f) {
            return q;
        }
        // Falling edge: its slope mirrors the rising edge and reaches p at t = 2/3. For example, t
        // = 7/12 gives p + (q − p)·0.5.
        if (3.0f * t < 2.0f) {
            return p + ((q - p) * (0.6666667f - t) * 6.0f);
        }
        return p;
    }

    static {
        // The entries of this first table decide only which identifiers convert treats as known
        // colors. Their values are what getKeywordColors hands out, not what convert returns.
        keywordColors.put("aliceblue", CssValues.Predefined.aliceblue);
        keywordColors.put("antiquewhite", CssValues.Predefined.antiquewhite);
        keywordColors.put("aqua", CssValues.Predefined.aqua);
        keywordColors.put("aquamarine", CssValues.Predefined.aquamarine);
        keywordColors.put("azure", CssValues.Predefined.azure);
        keywordColors.put("beige", CssValues.Predefined.beige);
        keywordColors.put("bisque", CssValues.Predefined.bisque);
        keywordColors.put("black", CssValues.Predefined.black);
        keywordColors.put("blanchedalmond", CssValues.Predefined.blanchedalmond);
        keywordColors.put("blue", CssValues.Predefined.blue);
        keywordColors.put("blueviolet", CssValues.Predefined.blueviolet);
        keywordColors.put("brown", CssValues.Predefined.brown);
        keywordColors.put("burlywood", CssValues.Predefined.burlywood);
        keywordColors.put("cadetblue", CssValues.Predefined.cadetblue);
        keywordColors.put("chartreuse", CssValues.Predefined.chartreuse);
        keywordColors.put("chocolate", CssValues.Predefined.chocolate);
        keywordColors.put("coral", CssValues.Predefined.coral);
        keywordColors.put("cornflowerblue", CssValues.Predefined.cornflowerblue);
        keywordColors.put("cornsilk", CssValues.Predefined.cornsilk);
        keywordColors.put("crimson", CssValues.Predefined.crimson);
        keywordColors.put("cyan", CssValues.Predefined.cyan);
        keywordColors.put("darkblue", CssValues.Predefined.darkblue);
        keywordColors.put("darkcyan", CssValues.Predefined.darkcyan);
        keywordColors.put("darkgoldenrod", CssValues.Predefined.darkgoldenrod);
        keywordColors.put("darkgray", CssValues.Predefined.darkgray);
        keywordColors.put("darkgreen", CssValues.Predefined.darkgreen);
        keywordColors.put("darkgrey", CssValues.Predefined.darkgrey);
        keywordColors.put("darkkhaki", CssValues.Predefined.darkkhaki);
        keywordColors.put("darkmagenta", CssValues.Predefined.darkmagenta);
        keywordColors.put("darkolivegreen", CssValues.Predefined.darkolivegreen);
        keywordColors.put("darkorange", CssValues.Predefined.darkorange);
        keywordColors.put("darkorchid", CssValues.Predefined.darkorchid);
        keywordColors.put("darkred", CssValues.Predefined.darkred);
        keywordColors.put("darksalmon", CssValues.Predefined.darksalmon);
        keywordColors.put("darkseagreen", CssValues.Predefined.darkseagreen);
        keywordColors.put("darkslateblue", CssValues.Predefined.darkslateblue);
        keywordColors.put("darkslategray", CssValues.Predefined.darkslategray);
        keywordColors.put("darkslategrey", CssValues.Predefined.darkslategrey);
        keywordColors.put("darkturquoise", CssValues.Predefined.darkturquoise);
        keywordColors.put("darkviolet", CssValues.Predefined.darkviolet);
        keywordColors.put("deeppink", CssValues.Predefined.deeppink);
        keywordColors.put("deepskyblue", CssValues.Predefined.deepskyblue);
        keywordColors.put("dimgray", CssValues.Predefined.dimgray);
        keywordColors.put("dimgrey", CssValues.Predefined.dimgrey);
        keywordColors.put("dodgerblue", CssValues.Predefined.dodgerblue);
        keywordColors.put("firebrick", CssValues.Predefined.firebrick);
        keywordColors.put("floralwhite", CssValues.Predefined.floralwhite);
        keywordColors.put("forestgreen", CssValues.Predefined.forestgreen);
        keywordColors.put("fuchsia", CssValues.Predefined.fuchsia);
        keywordColors.put("gainsboro", CssValues.Predefined.gainsboro);
        keywordColors.put("ghostwhite", CssValues.Predefined.ghostwhite);
        keywordColors.put("gold", CssValues.Predefined.gold);
        keywordColors.put("goldenrod", CssValues.Predefined.goldenrod);
        keywordColors.put("gray", CssValues.Predefined.gray);
        keywordColors.put("green", CssValues.Predefined.green);
        keywordColors.put("greenyellow", CssValues.Predefined.greenyellow);
        keywordColors.put("grey", CssValues.Predefined.grey);
        keywordColors.put("honeydew", CssValues.Predefined.honeydew);
        keywordColors.put("hotpink", CssValues.Predefined.hotpink);
        keywordColors.put("indianred", CssValues.Predefined.indianred);
        keywordColors.put("indigo", CssValues.Predefined.indigo);
        keywordColors.put("ivory", CssValues.Predefined.ivory);
        keywordColors.put("khaki", CssValues.Predefined.khaki);
        keywordColors.put("lavender", CssValues.Predefined.lavender);
        keywordColors.put("lavenderblush", CssValues.Predefined.lavenderblush);
        keywordColors.put("lawngreen", CssValues.Predefined.lawngreen);
        keywordColors.put("lemonchiffon", CssValues.Predefined.lemonchiffon);
        keywordColors.put("lightblue", CssValues.Predefined.lightblue);
        keywordColors.put("lightcoral", CssValues.Predefined.lightcoral);
        keywordColors.put("lightcyan", CssValues.Predefined.lightcyan);
        keywordColors.put("lightgoldenrodyellow", CssValues.Predefined.lightgoldenrodyellow);
        keywordColors.put("lightgray", CssValues.Predefined.lightgray);
        keywordColors.put("lightgreen", CssValues.Predefined.lightgreen);
        keywordColors.put("lightgrey", CssValues.Predefined.lightgrey);
        keywordColors.put("lightpink", CssValues.Predefined.lightpink);
        keywordColors.put("lightsalmon", CssValues.Predefined.lightsalmon);
        keywordColors.put("lightseagreen", CssValues.Predefined.lightseagreen);
        keywordColors.put("lightskyblue", CssValues.Predefined.lightskyblue);
        keywordColors.put("lightslategray", CssValues.Predefined.lightslategray);
        keywordColors.put("lightslategrey", CssValues.Predefined.lightslategrey);
        keywordColors.put("lightsteelblue", CssValues.Predefined.lightsteelblue);
        keywordColors.put("lightyellow", CssValues.Predefined.lightyellow);
        keywordColors.put("lime", CssValues.Predefined.lime);
        keywordColors.put("limegreen", CssValues.Predefined.limegreen);
        keywordColors.put("linen", CssValues.Predefined.linen);
        keywordColors.put("magenta", CssValues.Predefined.magenta);
        keywordColors.put("maroon", CssValues.Predefined.maroon);
        keywordColors.put("mediumaquamarine", CssValues.Predefined.mediumaquamarine);
        keywordColors.put("mediumblue", CssValues.Predefined.mediumblue);
        keywordColors.put("mediumorchid", CssValues.Predefined.mediumorchid);
        keywordColors.put("mediumpurple", CssValues.Predefined.mediumpurple);
        keywordColors.put("mediumseagreen", CssValues.Predefined.mediumseagreen);
        keywordColors.put("mediumslateblue", CssValues.Predefined.mediumslateblue);
        keywordColors.put("mediumspringgreen", CssValues.Predefined.mediumspringgreen);
        keywordColors.put("mediumturquoise", CssValues.Predefined.mediumturquoise);
        keywordColors.put("mediumvioletred", CssValues.Predefined.mediumvioletred);
        keywordColors.put("midnightblue", CssValues.Predefined.midnightblue);
        keywordColors.put("mintcream", CssValues.Predefined.mintcream);
        keywordColors.put("mistyrose", CssValues.Predefined.mistyrose);
        keywordColors.put("moccasin", CssValues.Predefined.moccasin);
        keywordColors.put("navajowhite", CssValues.Predefined.navajowhite);
        keywordColors.put("navy", CssValues.Predefined.navy);
        keywordColors.put("oldlace", CssValues.Predefined.oldlace);
        keywordColors.put("olive", CssValues.Predefined.olive);
        keywordColors.put("olivedrab", CssValues.Predefined.olivedrab);
        keywordColors.put("orange", CssValues.Predefined.orange);
        keywordColors.put("orangered", CssValues.Predefined.orangered);
        keywordColors.put("orchid", CssValues.Predefined.orchid);
        keywordColors.put("palegoldenrod", CssValues.Predefined.palegoldenrod);
        keywordColors.put("palegreen", CssValues.Predefined.palegreen);
        keywordColors.put("paleturquoise", CssValues.Predefined.paleturquoise);
        keywordColors.put("palevioletred", CssValues.Predefined.palevioletred);
        keywordColors.put("papayawhip", CssValues.Predefined.papayawhip);
        keywordColors.put("peachpuff", CssValues.Predefined.peachpuff);
        keywordColors.put("peru", CssValues.Predefined.peru);
        keywordColors.put("pink", CssValues.Predefined.pink);
        keywordColors.put("plum", CssValues.Predefined.plum);
        keywordColors.put("powderblue", CssValues.Predefined.powderblue);
        keywordColors.put("purple", CssValues.Predefined.purple);
        keywordColors.put("red", CssValues.Predefined.red);
        keywordColors.put("rosybrown", CssValues.Predefined.rosybrown);
        keywordColors.put("royalblue", CssValues.Predefined.royalblue);
        keywordColors.put("saddlebrown", CssValues.Predefined.saddlebrown);
        keywordColors.put("salmon", CssValues.Predefined.salmon);
        keywordColors.put("sandybrown", CssValues.Predefined.sandybrown);
        keywordColors.put("seagreen", CssValues.Predefined.seagreen);
        keywordColors.put("seashell", CssValues.Predefined.seashell);
        keywordColors.put("sienna", CssValues.Predefined.sienna);
        keywordColors.put("silver", CssValues.Predefined.silver);
        keywordColors.put("skyblue", CssValues.Predefined.skyblue);
        keywordColors.put("slateblue", CssValues.Predefined.slateblue);
        keywordColors.put("slategray", CssValues.Predefined.slategray);
        keywordColors.put("slategrey", CssValues.Predefined.slategrey);
        keywordColors.put("snow", CssValues.Predefined.snow);
        keywordColors.put("springgreen", CssValues.Predefined.springgreen);
        keywordColors.put("steelblue", CssValues.Predefined.steelblue);
        keywordColors.put("tan", CssValues.Predefined.tan);
        keywordColors.put("teal", CssValues.Predefined.teal);
        keywordColors.put("thistle", CssValues.Predefined.thistle);
        keywordColors.put("tomato", CssValues.Predefined.tomato);
        keywordColors.put("turquoise", CssValues.Predefined.turquoise);
        keywordColors.put("violet", CssValues.Predefined.violet);
        keywordColors.put("wheat", CssValues.Predefined.wheat);
        keywordColors.put("white", CssValues.Predefined.white);
        keywordColors.put("whitesmoke", CssValues.Predefined.whitesmoke);
        keywordColors.put("yellow", CssValues.Predefined.yellow);
        keywordColors.put("yellowgreen", CssValues.Predefined.yellowgreen);
        // transparent sits in the same table as the named colors, so convert resolves it through
        // keywordColorsAlt like any other keyword.
        keywordColors.put("transparent", CssValues.Predefined.transparent);
        // From here to the end of this table the keys are system color names. Four of them
        // (background, highlight, menu and window) map here to tokens with a system prefix, but
        // map to the matching ...Color tokens in the second table.
        keywordColors.put("activeborder", CssValues.Predefined.activeborder);
        keywordColors.put("activecaption", CssValues.Predefined.activecaption);
        keywordColors.put("appworkspace", CssValues.Predefined.appworkspace);
        keywordColors.put("background", CssValues.Predefined.systemBackground);
        keywordColors.put("buttonface", CssValues.Predefined.buttonface);
        keywordColors.put("buttonhighlight", CssValues.Predefined.buttonhighlight);
        keywordColors.put("buttonshadow", CssValues.Predefined.buttonshadow);
        keywordColors.put("buttontext", CssValues.Predefined.buttontext);
        keywordColors.put("captiontext", CssValues.Predefined.captiontext);
        keywordColors.put("graytext", CssValues.Predefined.graytext);
        keywordColors.put("highlight", CssValues.Predefined.systemHighlight);
        keywordColors.put("highlighttext", CssValues.Predefined.highlighttext);
        keywordColors.put("inactiveborder", CssValues.Predefined.inactiveborder);
        keywordColors.put("inactivecaption", CssValues.Predefined.inactivecaption);
        keywordColors.put("inactivecaptiontext", CssValues.Predefined.inactivecaptiontext);
        keywordColors.put("infobackground", CssValues.Predefined.infobackground);
        keywordColors.put("infotext", CssValues.Predefined.infotext);
        keywordColors.put("menu", CssValues.Predefined.systemMenu);
        keywordColors.put("menutext", CssValues.Predefined.menutext);
        keywordColors.put("scrollbar", CssValues.Predefined.scrollbar);
        keywordColors.put("threeddarkshadow", CssValues.Predefined.threeddarkshadow);
        keywordColors.put("threedface", CssValues.Predefined.threedface);
        keywordColors.put("threedhighlight", CssValues.Predefined.threedhighlight);
        keywordColors.put("threedlightshadow", CssValues.Predefined.threedlightshadow);
        keywordColors.put("threedshadow", CssValues.Predefined.threedshadow);
        keywordColors.put("window", CssValues.Predefined.systemWindow);
        keywordColors.put("windowframe", CssValues.Predefined.windowframe);
        keywordColors.put("windowtext", CssValues.Predefined.windowtext);
        // The second table is created only after the first is full. Its keys repeat those above
        // one for one, and its values are the tokens convert returns, so a key added above needs a
        // matching entry below.
        keywordColorsAlt = new StringKeyMap<>();
        // Each value here is the ...Color counterpart of the token the same key holds in
        // keywordColors.
        keywordColorsAlt.put("aliceblue", CssValues.Predefined.aliceblueColor);
        keywordColorsAlt.put("antiquewhite", CssValues.Predefined.antiquewhiteColor);
        keywordColorsAlt.put("aqua", CssValues.Predefined.aquaColor);
        keywordColorsAlt.put("aquamarine", CssValues.Predefined.aquamarineColor);
        keywordColorsAlt.put("azure", CssValues.Predefined.azureColor);
        keywordColorsAlt.put("beige", CssValues.Predefined.beigeColor);
        keywordColorsAlt.put("bisque", CssValues.Predefined.bisqueColor);
        keywordColorsAlt.put("black", CssValues.Predefined.blackColor);
        keywordColorsAlt.put("blanchedalmond", CssValues.Predefined.blanchedalmondColor);
        keywordColorsAlt.put("blue", CssValues.Predefined.blueColor);
        keywordColorsAlt.put("blueviolet", CssValues.Predefined.bluevioletColor);
        keywordColorsAlt.put("brown", CssValues.Predefined.brownColor);
        keywordColorsAlt.put("burlywood", CssValues.Predefined.burlywoodColor);
        keywordColorsAlt.put("cadetblue", CssValues.Predefined.cadetblueColor);
        keywordColorsAlt.put("chartreuse", CssValues.Predefined.chartreuseColor);
        keywordColorsAlt.put("chocolate", CssValues.Predefined.chocolateColor);
        keywordColorsAlt.put("coral", CssValues.Predefined.coralColor);
        keywordColorsAlt.put("cornflowerblue", CssValues.Predefined.cornflowerblueColor);
        keywordColorsAlt.put("cornsilk", CssValues.Predefined.cornsilkColor);
        keywordColorsAlt.put("crimson", CssValues.Predefined.crimsonColor);
        keywordColorsAlt.put("cyan", CssValues.Predefined.cyanColor);
        keywordColorsAlt.put("darkblue", CssValues.Predefined.darkblueColor);
        keywordColorsAlt.put("darkcyan", CssValues.Predefined.darkcyanColor);
        keywordColorsAlt.put("darkgoldenrod", CssValues.Predefined.darkgoldenrodColor);
        keywordColorsAlt.put("darkgray", CssValues.Predefined.darkgrayColor);
        keywordColorsAlt.put("darkgreen", CssValues.Predefined.darkgreenColor);
        keywordColorsAlt.put("darkgrey", CssValues.Predefined.darkgreyColor);
        keywordColorsAlt.put("darkkhaki", CssValues.Predefined.darkkhakiColor);
        keywordColorsAlt.put("darkmagenta", CssValues.Predefined.darkmagentaColor);
        keywordColorsAlt.put("darkolivegreen", CssValues.Predefined.darkolivegreenColor);
        keywordColorsAlt.put("darkorange", CssValues.Predefined.darkorangeColor);
        keywordColorsAlt.put("darkorchid", CssValues.Predefined.darkorchidColor);
        keywordColorsAlt.put("darkred", CssValues.Predefined.darkredColor);
        keywordColorsAlt.put("darksalmon", CssValues.Predefined.darksalmonColor);
        keywordColorsAlt.put("darkseagreen", CssValues.Predefined.darkseagreenColor);
        keywordColorsAlt.put("darkslateblue", CssValues.Predefined.darkslateblueColor);
        keywordColorsAlt.put("darkslategray", CssValues.Predefined.darkslategrayColor);
        keywordColorsAlt.put("darkslategrey", CssValues.Predefined.darkslategreyColor);
        keywordColorsAlt.put("darkturquoise", CssValues.Predefined.darkturquoiseColor);
        keywordColorsAlt.put("darkviolet", CssValues.Predefined.darkvioletColor);
        keywordColorsAlt.put("deeppink", CssValues.Predefined.deeppinkColor);
        keywordColorsAlt.put("deepskyblue", CssValues.Predefined.deepskyblueColor);
        keywordColorsAlt.put("dimgray", CssValues.Predefined.dimgrayColor);
        keywordColorsAlt.put("dimgrey", CssValues.Predefined.dimgreyColor);
        keywordColorsAlt.put("dodgerblue", CssValues.Predefined.dodgerblueColor);
        keywordColorsAlt.put("firebrick", CssValues.Predefined.firebrickColor);
        keywordColorsAlt.put("floralwhite", CssValues.Predefined.floralwhiteColor);
        keywordColorsAlt.put("forestgreen", CssValues.Predefined.forestgreenColor);
        keywordColorsAlt.put("fuchsia", CssValues.Predefined.fuchsiaColor);
        keywordColorsAlt.put("gainsboro", CssValues.Predefined.gainsboroColor);
        keywordColorsAlt.put("ghostwhite", CssValues.Predefined.ghostwhiteColor);
        keywordColorsAlt.put("gold", CssValues.Predefined.goldColor);
        keywordColorsAlt.put("goldenrod", CssValues.Predefined.goldenrodColor);
        keywordColorsAlt.put("gray", CssValues.Predefined.grayColor);
        keywordColorsAlt.put("green", CssValues.Predefined.greenColor);
        keywordColorsAlt.put("greenyellow", CssValues.Predefined.greenyellowColor);
        keywordColorsAlt.put("grey", CssValues.Predefined.greyColor);
        keywordColorsAlt.put("honeydew", CssValues.Predefined.honeydewColor);
        keywordColorsAlt.put("hotpink", CssValues.Predefined.hotpinkColor);
        keywordColorsAlt.put("indianred", CssValues.Predefined.indianredColor);
        keywordColorsAlt.put("indigo", CssValues.Predefined.indigoColor);
        keywordColorsAlt.put("ivory", CssValues.Predefined.ivoryColor);
        keywordColorsAlt.put("khaki", CssValues.Predefined.khakiColor);
        keywordColorsAlt.put("lavender", CssValues.Predefined.lavenderColor);
        keywordColorsAlt.put("lavenderblush", CssValues.Predefined.lavenderblushColor);
        keywordColorsAlt.put("lawngreen", CssValues.Predefined.lawngreenColor);
        keywordColorsAlt.put("lemonchiffon", CssValues.Predefined.lemonchiffonColor);
        keywordColorsAlt.put("lightblue", CssValues.Predefined.lightblueColor);
        keywordColorsAlt.put("lightcoral", CssValues.Predefined.lightcoralColor);
        keywordColorsAlt.put("lightcyan", CssValues.Predefined.lightcyanColor);
        keywordColorsAlt.put("lightgoldenrodyellow", CssValues.Predefined.lightgoldenrodyellowColor);
        keywordColorsAlt.put("lightgray", CssValues.Predefined.lightgrayColor);
        keywordColorsAlt.put("lightgreen", CssValues.Predefined.lightgreenColor);
        keywordColorsAlt.put("lightgrey", CssValues.Predefined.lightgreyColor);
        keywordColorsAlt.put("lightpink", CssValues.Predefined.lightpinkColor);
        keywordColorsAlt.put("lightsalmon", CssValues.Predefined.lightsalmonColor);
        keywordColorsAlt.put("lightseagreen", CssValues.Predefined.lightseagreenColor);
        keywordColorsAlt.put("lightskyblue", CssValues.Predefined.lightskyblueColor);
        keywordColorsAlt.put("lightslategray", CssValues.Predefined.lightslategrayColor);
        keywordColorsAlt.put("lightslategrey", CssValues.Predefined.lightslategreyColor);
        keywordColorsAlt.put("lightsteelblue", CssValues.Predefined.lightsteelblueColor);
        keywordColorsAlt.put("lightyellow", CssValues.Predefined.lightyellowColor);
        keywordColorsAlt.put("lime", CssValues.Predefined.limeColor);
        keywordColorsAlt.put("limegreen", CssValues.Predefined.limegreenColor);
        keywordColorsAlt.put("linen", CssValues.Predefined.linenColor);
        keywordColorsAlt.put("magenta", CssValues.Predefined.magentaColor);
        keywordColorsAlt.put("maroon", CssValues.Predefined.maroonColor);
        keywordColorsAlt.put("mediumaquamarine", CssValues.Predefined.mediumaquamarineColor);
        keywordColorsAlt.put("mediumblue", CssValues.Predefined.mediumblueColor);
        keywordColorsAlt.put("mediumorchid", CssValues.Predefined.mediumorchidColor);
        keywordColorsAlt.put("mediumpurple", CssValues.Predefined.mediumpurpleColor);
        keywordColorsAlt.put("mediumseagreen", CssValues.Predefined.mediumseagreenColor);
        keywordColorsAlt.put("mediumslateblue", CssValues.Predefined.mediumslateblueColor);
        keywordColorsAlt.put("mediumspringgreen", CssValues.Predefined.mediumspringgreenColor);
        keywordColorsAlt.put("mediumturquoise", CssValues.Predefined.mediumturquoiseColor);
        keywordColorsAlt.put("mediumvioletred", CssValues.Predefined.mediumvioletredColor);
        keywordColorsAlt.put("midnightblue", CssValues.Predefined.midnightblueColor);
        keywordColorsAlt.put("mintcream", CssValues.Predefined.mintcreamColor);
        keywordColorsAlt.put("mistyrose", CssValues.Predefined.mistyroseColor);
        keywordColorsAlt.put("moccasin", CssValues.Predefined.moccasinColor);
        keywordColorsAlt.put("navajowhite", CssValues.Predefined.navajowhiteColor);
        keywordColorsAlt.put("navy", CssValues.Predefined.navyColor);
        keywordColorsAlt.put("oldlace", CssValues.Predefined.oldlaceColor);
        keywordColorsAlt.put("olive", CssValues.Predefined.oliveColor);
        keywordColorsAlt.put("olivedrab", CssValues.Predefined.olivedrabColor);
        keywordColorsAlt.put("orange", CssValues.Predefined.orangeColor);
        keywordColorsAlt.put("orangered", CssValues.Predefined.orangeredColor);
        keywordColorsAlt.put("orchid", CssValues.Predefined.orchidColor);
        keywordColorsAlt.put("palegoldenrod", CssValues.Predefined.palegoldenrodColor);
        keywordColorsAlt.put("palegreen", CssValues.Predefined.palegreenColor);
        keywordColorsAlt.put("paleturquoise", CssValues.Predefined.paleturquoiseColor);
        keywordColorsAlt.put("palevioletred", CssValues.Predefined.palevioletredColor);
        keywordColorsAlt.put("papayawhip", CssValues.Predefined.papayawhipColor);
        keywordColorsAlt.put("peachpuff", CssValues.Predefined.peachpuffColor);
        keywordColorsAlt.put("peru", CssValues.Predefined.peruColor);
        keywordColorsAlt.put("pink", CssValues.Predefined.pinkColor);
        keywordColorsAlt.put("plum", CssValues.Predefined.plumColor);
        keywordColorsAlt.put("powderblue", CssValues.Predefined.powderblueColor);
        keywordColorsAlt.put("purple", CssValues.Predefined.purpleColor);
        keywordColorsAlt.put("red", CssValues.Predefined.redColor);
        keywordColorsAlt.put("rosybrown", CssValues.Predefined.rosybrownColor);
        keywordColorsAlt.put("royalblue", CssValues.Predefined.royalblueColor);
        keywordColorsAlt.put("saddlebrown", CssValues.Predefined.saddlebrownColor);
        keywordColorsAlt.put("salmon", CssValues.Predefined.salmonColor);
        keywordColorsAlt.put("sandybrown", CssValues.Predefined.sandybrownColor);
        keywordColorsAlt.put("seagreen", CssValues.Predefined.seagreenColor);
        keywordColorsAlt.put("seashell", CssValues.Predefined.seashellColor);
        keywordColorsAlt.put("sienna", CssValues.Predefined.siennaColor);
        keywordColorsAlt.put("silver", CssValues.Predefined.silverColor);
        keywordColorsAlt.put("skyblue", CssValues.Predefined.skyblueColor);
        keywordColorsAlt.put("slateblue", CssValues.Predefined.slateblueColor);
        keywordColorsAlt.put("slategray", CssValues.Predefined.slategrayColor);
        keywordColorsAlt.put("slategrey", CssValues.Predefined.slategreyColor);
        keywordColorsAlt.put("snow", CssValues.Predefined.snowColor);
        keywordColorsAlt.put("springgreen", CssValues.Predefined.springgreenColor);
        keywordColorsAlt.put("steelblue", CssValues.Predefined.steelblueColor);
        keywordColorsAlt.put("tan", CssValues.Predefined.tanColor);
        keywordColorsAlt.put("teal", CssValues.Predefined.tealColor);
        keywordColorsAlt.put("thistle", CssValues.Predefined.thistleColor);
        keywordColorsAlt.put("tomato", CssValues.Predefined.tomatoColor);
        keywordColorsAlt.put("turquoise", CssValues.Predefined.turquoiseColor);
        keywordColorsAlt.put("violet", CssValues.Predefined.violetColor);
        keywordColorsAlt.put("wheat", CssValues.Predefined.wheatColor);
        keywordColorsAlt.put("white", CssValues.Predefined.whiteColor);
        keywordColorsAlt.put("whitesmoke", CssValues.Predefined.whitesmokeColor);
        keywordColorsAlt.put("yellow", CssValues.Predefined.yellowColor);
        keywordColorsAlt.put("yellowgreen", CssValues.Predefined.yellowgreenColor);
        keywordColorsAlt.put("transparent", CssValues.Predefined.transparentColor);
        // System color names resolve to ...Color tokens here as well, so convert returns the same
        // kind of token for them as for the named colors above.
        keywordColorsAlt.put("activeborder", CssValues.Predefined.activeborderColor);
        keywordColorsAlt.put("activecaption", CssValues.Predefined.activecaptionColor);
        keywordColorsAlt.put("appworkspace", CssValues.Predefined.appworkspaceColor);
        // convert returns backgroundColor for "background", not the systemBackground token that
        // getKeywordColors shows for the same key.
        keywordColorsAlt.put("background", CssValues.Predefined.backgroundColor);
        keywordColorsAlt.put("buttonface", CssValues.Predefined.buttonfaceColor);
        keywordColorsAlt.put("buttonhighlight", CssValues.Predefined.buttonhighlightColor);
        keywordColorsAlt.put("buttonshadow", CssValues.Predefined.buttonshadowColor);
        keywordColorsAlt.put("buttontext", CssValues.Predefined.buttontextColor);
        keywordColorsAlt.put("captiontext", CssValues.Predefined.captiontextColor);
        keywordColorsAlt.put("graytext", CssValues.Predefined.graytextColor);
        // As with background, convert gives highlightColor here while the first table holds
        // systemHighlight.
        keywordColorsAlt.put("highlight", CssValues.Predefined.highlightColor);
        keywordColorsAlt.put("highlighttext", CssValues.Predefined.highlighttextColor);
        keywordColorsAlt.put("inactiveborder", CssValues.Predefined.inactiveborderColor);
        keywordColorsAlt.put("inactivecaption", CssValues.Predefined.inactivecaptionColor);
        keywordColorsAlt.put("inactivecaptiontext", CssValues.Predefined.inactivecaptiontextColor);
        keywordColorsAlt.put("infobackground", CssValues.Predefined.infobackgroundColor);
        keywordColorsAlt.put("infotext", CssValues.Predefined.infotextColor);
        // convert returns menuColor for "menu"; the first table keeps systemMenu under the same
        // key.
        keywordColorsAlt.put("menu", CssValues.Predefined.menuColor);
        keywordColorsAlt.put("menutext", CssValues.Predefined.menutextColor);
        keywordColorsAlt.put("scrollbar", CssValues.Predefined.scrollbarColor);
        keywordColorsAlt.put("threeddarkshadow", CssValues.Predefined.threeddarkshadowColor);
        keywordColorsAlt.put("threedface", CssValues.Predefined.threedfaceColor);
        keywordColorsAlt.put("threedhighlight", CssValues.Predefined.threedhighlightColor);
        keywordColorsAlt.put("threedlightshadow", CssValues.Predefined.threedlightshadowColor);
        keywordColorsAlt.put("threedshadow", CssValues.Predefined.threedshadowColor);
        // convert returns windowColor for "window"; the first table keeps systemWindow under the
        // same key.
        keywordColorsAlt.put("window", CssValues.Predefined.windowColor);
        keywordColorsAlt.put("windowframe", CssValues.Predefined.windowframeColor);
        // With this last entry, both tables hold the same set of keys, which convert relies on
        // from its first call.
        keywordColorsAlt.put("windowtext", CssValues.Predefined.windowtextColor);
    }
}
