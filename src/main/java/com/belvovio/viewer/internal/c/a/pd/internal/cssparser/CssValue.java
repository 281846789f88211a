/*
 * Builds and represents CSS component values as a doubly linked chain of CssValue nodes, each
 * tagged with a short unit-type code. Static factories and parsers turn quoted strings, hash
 * colors, numeric tokens, lexer output and parenthesized URI text into private subclasses. Every
 * subclass constructor receives a previous node and appends itself to it, so calling factories in
 * sequence with the last result grows the chain. Callers usually hold the last node and reach the
 * head through getFirst. toList detaches a chain into a list, and linkAll rebuilds the links from
 * a list. The base accessors throw InvalidOperationException2, and each subclass overrides only
 * the accessors that fit its data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.numberlexer.AbstractNumberLexer;
import com.belvovio.viewer.internal.c.a.pd.internal.source.SourceLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Base node of the value chain: it holds the links, the unit-type code and an optional source
 * location. The typed payload lives in the nested private subclasses, which are created only
 * through the static factories.
 */
public abstract class CssValue implements ComponentValue {

    /**
     * Unit-type codes stored in unitType. parseNumeric passes the code returned by
     * AbstractNumberLexer.nextToken straight through as a unit type and compares it against
     * POSITIVE_SIGN, NEGATIVE_SIGN, INTEGER and DIMENSION, so the lexer's token codes and these
     * values must stay aligned.
     */
    public static final short UNKNOWN = -1;
    public static final short NUMBER = 0;
    public static final short POSITIVE_SIGN = 1;
    public static final short NEGATIVE_SIGN = 2;
    public static final short FRACTION = 3;
    public static final short EXPONENT = 4;
    public static final short SIGNED_NUMBER = 5;
    public static final short PERCENT_VALUE = 6;
    public static final short HASH = 7;
    public static final short COLOR_KEYWORD = 8;
    public static final short SEPARATOR = 9;
    public static final short OPERATOR = 10;
    public static final short BRACKET = 11;
    public static final short DELIMITER = 12;
    public static final short INTEGER = 13;
    public static final short UNITLESS_NUMBER = 14;
    public static final short EM = 15;
    public static final short EX = 16;
    public static final short PX = 17;
    public static final short INCH = 18;
    public static final short CM = 19;
    public static final short MM = 20;
    public static final short PT = 21;
    public static final short PC = 22;
    public static final short PERCENT = 23;
    public static final short URI = 24;
    public static final short COUNTER = 25;
    public static final short COUNTERS = 26;
    public static final short RGB = 27;
    public static final short DEG = 28;
    public static final short GRAD = 29;
    public static final short RAD = 30;
    public static final short MS = 31;
    public static final short SECONDS = 32;
    public static final short HZ = 33;
    public static final short KHZ = 34;
    public static final short IDENT = 35;
    public static final short STRING = 36;
    public static final short FUNCTION = 37;
    public static final short RECT = 38;
    public static final short ANGLE = 39;
    public static final short PERIOD = 40;
    public static final short NAMED_FUNCTION = 41;
    public static final short DIMENSION = 42;
    public static final short TIME_UNIT = 43;
    public static final short DPI = 44;
    public static final short DPCM = 45;
    public static final short DPPX = 46;
    public static final short LINEAR_GRADIENT = 47;
    public static final short REM = 48;
    public static final short FLOAT_UNIT = 49;
    public static final short INT_UNIT = 50;
    public static final short STRING_UNIT = 51;

    /**
     * Unit spellings returned by getUnit for the fixed unit types. HZ_UNIT and KHZ_UNIT keep their
     * mixed case here, while KNOWN_UNITS uses lower-case copies because createFromNode lower-cases
     * the unit before looking it up.
     */
    public static final String CM_UNIT = "cm";
    public static final String DEG_UNIT = "deg";
    public static final String EM_UNIT = "em";
    public static final String EX_UNIT = "ex";
    public static final String GRAD_UNIT = "grad";
    public static final String HZ_UNIT = "Hz";
    public static final String IN_UNIT = "in";
    public static final String KHZ_UNIT = "kHz";
    public static final String MM_UNIT = "mm";
    public static final String MS_UNIT = "ms";
    public static final String PERCENT_UNIT = "%";
    public static final String PC_UNIT = "pc";
    public static final String PX_UNIT = "px";
    public static final String PT_UNIT = "pt";
    public static final String RAD_UNIT = "rad";
    public static final String EMPTY_UNIT = "";
    public static final String S_UNIT = "s";
    public static final String DPI_UNIT = "dpi";
    public static final String DPCM_UNIT = "dpcm";
    public static final String DPPX_UNIT = "dppx";

    /**
     * Names returned by FunctionValue.getStringValue, which its toString also uses as the prefix
     * before the parenthesis.
     */
    public static final String RGB_FUNCTION = "rgb";
    public static final String RECT_FUNCTION = "rect";
    public static final String COUNTER_FUNCTION = "counter";
    public static final String COUNTERS_FUNCTION = "counters";
    public static final String LINEAR_GRADIENT_FUNCTION = "linear-gradient";

    // Lower-case unit names; the index of a match selects the unit type in createFromNode
    private static final NameIndex KNOWN_UNITS = new NameIndex(CM_UNIT, DEG_UNIT, DPI_UNIT, DPCM_UNIT, DPPX_UNIT, EM_UNIT, EX_UNIT, GRAD_UNIT, "hz", IN_UNIT, "khz", MM_UNIT, MS_UNIT,
            PC_UNIT, PT_UNIT, PX_UNIT, S_UNIT, RAD_UNIT, "rem");
    /**
     * Matches a backslash followed by one of: ( ) tab, newline, form feed, carriage return, space,
     * single quote or double quote. parseUri removes the backslash from each match.
     */
    private static Regex2 ESCAPE_PATTERN = new Regex2("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");
    /**
     * Neighbor links of the chain. Within this class, only the constructor, toList and linkAll
     * rewrite them.
     */
    private ComponentValue previous;
    private ComponentValue next;
    /**
     * One of the short codes above. It is fixed at construction and drives getUnit and
     * FunctionValue.getStringValue.
     */
    private short unitType;
    /**
     * May be null: createString, the two-argument createIdentifier, createUri, createFromNode and
     * both color parsers pass null.
     */
    private SourceLocator location;

    /**
     * Links the new node after previous by overwriting previous.next, so a node that already had a
     * successor loses it. previous must be a CssValue, or the cast fails.
     */
    protected CssValue(short unitType, ComponentValue previous, SourceLocator location) {
        this.location = location;
        this.previous = previous;
        this.unitType = unitType;
        if (previous != null) {
            ((CssValue) this.previous).next = this;
        }
    }

    /**
     * Treats the locator's own text as the string literal and keeps the locator on the result.
     */
    public static ComponentValue parseValue(ComponentValue previous, SourceLocator location) {
        return parseString(previous, location.getText(), location);
    }

    /**
     * Strips one quote character from each end when present and stores the rest as a STRING value;
     * the parameter named location is the raw text. The opening and closing quotes are checked
     * separately, so they need not match. Example: 'abc' has length 5, which gives startIndex 1
     * and length 3 and yields abc. Unquoted text is kept whole. The text must be non-empty,
     * because charAt(0) runs first.
     */
    public static ComponentValue parseString(ComponentValue previous, String location, SourceLocator sourceLocator) {
        int startIndex = 0;
        int length = location.length();
        int endIndex = length - 1;

        boolean quoted = false;
        if (location.charAt(0) == '\'' || location.charAt(0) == '"') {
            startIndex++;
            length--;
            quoted = true;
        }

        if (location.charAt(endIndex) == '\'' || location.charAt(endIndex) == '"') {
            length--;
            quoted = true;
        }

        if (quoted) {
            return new StringValue(previous, StringHelper.substring(location, startIndex, length), sourceLocator);
        }
        return new StringValue(previous, location, sourceLocator);
    }

    /**
     * Builds a STRING node with no source location, keeping the text exactly as given, with no
     * quote stripping.
     */
    public static ComponentValue createString(ComponentValue value, String text) {
        return new StringValue(value, text, null);
    }

    public static ComponentValue createIdentifier(ComponentValue value, String name) {
        return new IdentifierValue(value, name, null);
    }

    public static ComponentValue createIdentifier(ComponentValue value, String name, SourceLocator sourceLocator) {
        return new IdentifierValue(value, name, sourceLocator);
    }

    public static ComponentValue createInteger(ComponentValue previous, int number, SourceLocator sourceLocator) {
        return new IntegerValue(previous, number, sourceLocator);
    }

    /**
     * Creates a TextValue whose text stays null, so getText and toString on the result reach the
     * base getText and throw.
     */
    public static ComponentValue createUnit(ComponentValue value, short unitType, SourceLocator location) {
        return new TextValue(unitType, value, location);
    }

    /**
     * Stores name as the text of a TextValue of the given type. Unlike the overload that takes an
     * argument chain, this one creates no FunctionValue.
     */
    public static ComponentValue createFunction(ComponentValue value, short unitType, String name) {
        return new TextValue(unitType, name, value, null);
    }

    public static ComponentValue createFunction(ComponentValue value, short unitType, String name, SourceLocator location) {
        return new TextValue(unitType, name, value, location);
    }

    /**
     * Fixed-unit number: the unit string comes later from getUnit's mapping of unitType.
     */
    public static ComponentValue createDimension(ComponentValue value, short unitType, float number, SourceLocator location) {
        return new NumberValue(unitType, number, value, location);
    }

    /**
     * Free-form dimension: the unit string is stored verbatim, and the type is always DIMENSION.
     */
    public static ComponentValue createDimension(ComponentValue value, float number, String unit, SourceLocator location) {
        return new DimensionValue(value, number, unit, location);
    }

    /**
     * Function whose name is any given string; args is the head of its argument chain.
     */
    public static ComponentValue createNamedFunction(ComponentValue value, String name, ComponentValue args, SourceLocator location) {
        return new NamedFunctionValue(value, name, args, location);
    }

    /**
     * Function of a fixed unit type. Its name is derived later from that type by getStringValue.
     */
    public static ComponentValue createFunction(ComponentValue value, short unit, ComponentValue args, SourceLocator location) {
        return new FunctionValue(value, unit, args, location);
    }

    /**
     * Shortcut for a FunctionValue typed LINEAR_GRADIENT whose argument is list. Unlike the other
     * factories, the location parameter comes before the argument.
     */
    public static ComponentValue createGradient(ComponentValue value, SourceLocator location, ComponentValue list) {
        return new FunctionValue(value, LINEAR_GRADIENT, list, location);
    }

    /**
     * Converts the locator text of a hash color, including its leading '#', into an RGB
     * FunctionValue whose argument is a chain of three IntegerValue nodes for red, green and blue.
     * Only 3 or 6 digits are accepted; any other length, or a character rejected by
     * ParseErrors.isHexDigit, raises the invalid-color error. Digits are lower-cased before they
     * are checked.
     */
    public static ComponentValue parseHexColor(ComponentValue value, SourceLocator location) {
        ComponentValue list = null;
        SourceLocator sourceLocator = null;
        String text = location.getText();

        // The text length minus one is the digit count, because index 0 holds the '#'.
        switch (text.length() - 1) {
            case 3: {
                // Short form: each hex digit is doubled (#abc -> #aabbcc)
                char r1 = Char.toLowerCase(text.charAt(1));
                char g1 = Char.toLowerCase(text.charAt(2));
                char b1 = Char.toLowerCase(text.charAt(3));
                if (ParseErrors.isHexDigit(r1) && ParseErrors.isHexDigit(g1) && ParseErrors.isHexDigit(b1)) {
                    // A digit value v becomes v | (v << 4), which repeats the nibble: v = 10 gives
                    // 10 | 160 = 170.
                    int hexValue = ParseErrors.hexValue(r1);
                    int red = hexValue | (hexValue << 4);
                    int hexValue2 = ParseErrors.hexValue(g1);
                    int green = hexValue2 | (hexValue2 << 4);
                    int hexValue3 = ParseErrors.hexValue(b1);
                    int blue = hexValue3 | (hexValue3 << 4);
                    // Each createInteger call appends to the previous node, so the three values
                    // form red -> green -> blue, and list ends on blue.
                    ComponentValue rInt = createInteger((ComponentValue) null, red, sourceLocator);
                    ComponentValue gInt = createInteger(rInt, green, sourceLocator);
                    ComponentValue bInt = createInteger(gInt, blue, sourceLocator);
                    list = bInt;
                } else {
                    throw ParseErrors.invalidColorError(sourceLocator);
                }
                break;
            }
            case 6: {
                char r1 = Char.toLowerCase(text.charAt(1));
                char r2 = Char.toLowerCase(text.charAt(2));
                char g1 = Char.toLowerCase(text.charAt(3));
                char g2 = Char.toLowerCase(text.charAt(4));
                char b1 = Char.toLowerCase(text.charAt(5));
                char b2 = Char.toLowerCase(text.charAt(6));
                if (ParseErrors.isHexDigit(r1) && ParseErrors.isHexDigit(r2) && ParseErrors.isHexDigit(g1) && ParseErrors.isHexDigit(g2) && ParseErrors.isHexDigit(b1) && ParseErrors.isHexDigit(b2)) {
                    // The first digit of each pair is the high nibble: digit values 1 and 10 give
                    // (1 << 4) | 10 = 26.
                    int red = (ParseErrors.hexValue(r1) << 4) | ParseErrors.hexValue(r2);
                    int green = (ParseErrors.hexValue(g1) << 4) | ParseErrors.hexValue(g2);
                    int blue = (ParseErrors.hexValue(b1) << 4) | ParseErrors.hexValue(b2);
                    ComponentValue rInt = createInteger((ComponentValue) null, red, sourceLocator);
                    ComponentValue gInt = createInteger(rInt, green, sourceLocator);
                    ComponentValue bInt = createInteger(gInt, blue, sourceLocator);
                    list = bInt;
                } else {
                    throw ParseErrors.invalidColorError(sourceLocator);
                }
                break;
            }
            default:
                throw ParseErrors.invalidColorError(sourceLocator);
        }

        // list holds the blue node. getFirst walks back to red so that the function's argument
        // starts at the head of the chain.
        return createFunction(value, RGB, list.getFirst(), sourceLocator);
    }

    /**
     * Performs the same conversion as parseHexColor for a scanner token whose text lacks the '#'.
     * The '#' is prepended so that the index arithmetic matches, and errors are reported against
     * the token.
     */
    public static ComponentValue parseHashColor(ComponentValue value, ScanToken token) {
        ComponentValue list = null;
        String text = StringHelper.concat(new String[]{"#", token.getText()});

        SourceLocator sourceLocator = null;

        switch (text.length() - 1) {
            case 3: {
                char r1 = Char.toLowerCase(text.charAt(1));
                char g1 = Char.toLowerCase(text.charAt(2));
                char b1 = Char.toLowerCase(text.charAt(3));
                if (ParseErrors.isHexDigit(r1) && ParseErrors.isHexDigit(g1) && ParseErrors.isHexDigit(b1)) {
                    int hexValue = ParseErrors.hexValue(r1);
                    int red = hexValue | (hexValue << 4);
                    int hexValue2 = ParseErrors.hexValue(g1);
                    int green = hexValue2 | (hexValue2 << 4);
                    int hexValue3 = ParseErrors.hexValue(b1);
                    int blue = hexValue3 | (hexValue3 << 4);
                    ComponentValue rInt = createInteger((ComponentValue) null, red, sourceLocator);
                    ComponentValue gInt = createInteger(rInt, green, sourceLocator);
                    ComponentValue bInt = createInteger(gInt, blue, sourceLocator);
                    list = bInt;
                } else {
                    throw ParseErrors.invalidColorToken(token);
                }
                break;
            }
            case 6: {
                char r1 = Char.toLowerCase(text.charAt(1));
                char r2 = Char.toLowerCase(text.charAt(2));
                char g1 = Char.toLowerCase(text.charAt(3));
                char g2 = Char.toLowerCase(text.charAt(4));
                char b1 = Char.toLowerCase(text.charAt(5));
                char b2 = Char.toLowerCase(text.charAt(6));
                if (ParseErrors.isHexDigit(r1) && ParseErrors.isHexDigit(r2) && ParseErrors.isHexDigit(g1) && ParseErrors.isHexDigit(g2) && ParseErrors.isHexDigit(b1) && ParseErrors.isHexDigit(b2)) {
                    int red = (ParseErrors.hexValue(r1) << 4) | ParseErrors.hexValue(r2);
                    int green = (ParseErrors.hexValue(g1) << 4) | ParseErrors.hexValue(g2);
                    int blue = (ParseErrors.hexValue(b1) << 4) | ParseErrors.hexValue(b2);
                    ComponentValue rInt = createInteger((ComponentValue) null, red, sourceLocator);
                    ComponentValue gInt = createInteger(rInt, green, sourceLocator);
                    ComponentValue bInt = createInteger(gInt, blue, sourceLocator);
                    list = bInt;
                } else {
                    throw ParseErrors.invalidColorToken(token);
                }
                break;
            }
            default:
                throw ParseErrors.invalidColorToken(token);
        }

        return createFunction(value, RGB, list.getFirst(), sourceLocator);
    }

    /**
     * Maps a numeric CSS token to a value node by its type code. Type 10 yields an IntegerValue
     * when getNumericType() is 3 and a UNITLESS_NUMBER otherwise; type 11 resolves its unit; type
     * 12 yields PERCENT; any other type throws ArgumentException3. The node is cast to
     * NumericToken before the switch, so it must be one. No result carries a source location.
     */
    public static ComponentValue createFromNode(ComponentValue value, CssToken node) {
        CssToken.NumericToken numberNode = (CssToken.NumericToken) (node);
        switch (node.getType()) {
            case 10:
                if (numberNode.getNumericType() == 3) {
                    return new IntegerValue(value, TypeHelper.parseInt(numberNode.getValue(), 15), (SourceLocator) null);
                } else {
                    return new NumberValue(UNITLESS_NUMBER, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                }
            case 11:
                CssToken.DimensionToken dimensionNode = (CssToken.DimensionToken) (node);
                // The unit is lower-cased before lookup, so 10PX and 10px both find px at index 15
                // and give a PX NumberValue of 10. The case numbers below depend on the order of
                // KNOWN_UNITS: inserting a unit there shifts every later case.
                final int unitIndex = KNOWN_UNITS.indexOf(StringHelper.toLowerCase(dimensionNode.getUnit()));
                switch (unitIndex) {
                    case 0:
                        return new NumberValue(CM, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 1:
                        return new NumberValue(DEG, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 2:
                        return new NumberValue(DPI, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 3:
                        return new NumberValue(DPCM, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 4:
                        return new NumberValue(DPPX, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 5:
                        return new NumberValue(EM, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 6:
                        return new NumberValue(EX, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 7:
                        return new NumberValue(GRAD, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 8:
                        return new NumberValue(HZ, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 9:
                        return new NumberValue(INCH, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 10:
                        return new NumberValue(KHZ, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 11:
                        return new NumberValue(MM, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 12:
                        return new NumberValue(MS, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 13:
                        return new NumberValue(PC, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 14:
                        return new NumberValue(PT, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 15:
                        return new NumberValue(PX, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 16:
                        return new NumberValue(SECONDS, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 17:
                        return new NumberValue(RAD, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    case 18:
                        return new NumberValue(REM, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
                    // A unit outside the table keeps its original spelling in a DimensionValue.
                    default:
                        return new DimensionValue(value, TypeHelper.parseFloat(dimensionNode.getValue(), 15), dimensionNode.getUnit(), (SourceLocator) null);
                }
            case 12:
                return new NumberValue(PERCENT, TypeHelper.parseFloat(numberNode.getValue(), 15), value, (SourceLocator) null);
            default:
                throw new ArgumentException3();
        }
    }

    /**
     * Reads an optional sign and then one number token from the lexer built on the locator. The
     * token code picks the result: INTEGER builds an IntegerValue, DIMENSION builds a
     * DimensionValue, and any other code is used directly as the unit type of a NumberValue
     * holding the parsed float times the sign.
     */
    public static ComponentValue parseNumeric(ComponentValue value, SourceLocator location) {
        AbstractNumberLexer lexer = AbstractNumberLexer.create(location);
        int sign = 1;
        int type = lexer.nextToken();
        // A leading sign token is consumed and the next token is read. Without a sign token, sign
        // stays 1 and the first token is used.
        switch (type) {
            case POSITIVE_SIGN:
                sign = 1;
                type = lexer.nextToken();
                break;
            case NEGATIVE_SIGN:
                sign = -1;
                type = lexer.nextToken();
                break;
        }

        switch (type) {
            case INTEGER:
                long longLengthValue = 0;
                // A one-element array serves as the out parameter for LongParser.parse.
                long[] longLengthValueRef = new long[]{longLengthValue};
                boolean longLengthIsHex = LongParser.parse(lexer.getText(), longLengthValueRef);
                longLengthValue = longLengthValueRef[0];
                // The sign is applied and the value clamped only when parse returns true. For
                // example, -3000000000 becomes Integer.MIN_VALUE instead of wrapping on the int
                // cast.
                if (longLengthIsHex) {
                    // Clamp to the int range
                    longLengthValue *= (long) sign;
                    if (longLengthValue < Integer.MIN_VALUE) {
                        return new IntegerValue(value, Integer.MIN_VALUE, location);
                    } else if (longLengthValue > Integer.MAX_VALUE) {
                        return new IntegerValue(value, Integer.MAX_VALUE, location);
                    }
                }
                return new IntegerValue(value, (int) longLengthValue, location);
            // The lexer text becomes the unit, and the number is fixed at 0.
            case DIMENSION:
                return new DimensionValue(value, 0F, lexer.getText(), location);
            default:
                // The float is parsed with StyleResolver.defaultCssConstant and negated when the
                // token had a leading minus. The cast turns the lexer token code into the unit
                // type.
                float number = FloatHelper.parse(lexer.getText(), StyleResolver.defaultCssConstant) * sign;
                return new NumberValue((short) type, number, value, location);
        }
    }

    /**
     * Stores the token text as the URI unchanged, with no trimming, decoding or unescaping, unlike
     * parseUri.
     */
    public static ComponentValue createUri(ComponentValue value, ScanToken uri) {
        return new UriValue(value, uri.getText(), null);
    }

    /**
     * Takes the text after the first '(' up to, but not including, the last character, then trims
     * quotes and whitespace from both ends before decoding and unescaping it. For url(a) the '('
     * is at index 3, so startIndex is 4 and len is 5 - 4 = 1, which gives a.
     */
    public static ComponentValue parseUri(ComponentValue value, SourceLocator location) {
        int firstIndex = StringHelper.indexOf(location.getText(), '(');
        int startIndex = firstIndex + 1;
        int lastIndex = location.getText().length() - 1;
        int len = lastIndex - startIndex;
        // Characters trimmed from both ends of the inner text: both quote kinds and the whitespace
        // characters.
        char[] tr = {'\'', '"', '\t', '\n', '\f', '\r', ' '};
        String uriWithoutScheme = StringHelper.substring(location.getText(), startIndex, len);
        uriWithoutScheme = StringHelper.trim(uriWithoutScheme, tr);

        // Decode %XX sequences; anything that is not a valid hex pair is kept as is
        String[] splittedText = StringHelper.split(uriWithoutScheme, '%');
        // Text before the first '%' is copied unchanged.
        TextBuilder uriBuilder = new TextBuilder(splittedText[0]);

        for (int i = 1; i < splittedText.length; i++) {
            String part = splittedText[i];
            // A part shorter than two characters cannot hold a two-character code, so it is
            // re-emitted with the '%' that split removed.
            if (part.length() >= 2) {
                String substring = StringHelper.substring(part, 0, 2);
                int hexValue = 0;

                int[] hexValueRef = new int[]{hexValue};
                // Only the first two characters are parsed. On success the parsed code is appended
                // as a single char, followed by the rest of the part.
                boolean isHex = IntParser.parse(substring, 515, StyleResolver.defaultCssConstant, hexValueRef);
                hexValue = hexValueRef[0];
                if (isHex) {
                    uriBuilder.appendFormat("{0}{1}", new Object[]{Character.valueOf((char) hexValue), StringHelper.substringFrom(part, 2)});
                } else {
                    // On parse failure, the '%' is restored and the whole part is kept.
                    uriBuilder.appendFormat("%{0}", new Object[]{part});
                }
            } else {
                uriBuilder.appendFormat("%{0}", new Object[]{part});
            }
        }

        String result = uriBuilder.toString();

        // Unescaping runs after percent decoding, so backslashes produced by decoding are also
        // candidates. The regex pass is skipped when no backslash is present. A backslash before a
        // character outside ESCAPE_PATTERN's set is kept.
        if (StringHelper.indexOf(result, '\\') != -1) {
            // Drop the backslash in front of escaped characters
            result = ESCAPE_PATTERN.replace(result, new MatchEvaluator() {
                @Override
                public String evaluate(Match2 m) {
                    return unescapeMatch(m);
                }
            });
        }

        return new UriValue(value, result, location);
    }

    /**
     * Drops the first character of the match, the backslash, and keeps the escaped character: \(
     * becomes (.
     */
    private static String unescapeMatch(Match2 m) {
        String text = m.toString();
        return StringHelper.substringFrom(text, 1);
    }

    /**
     * Splits the chain starting at value into a list of detached nodes in forward order. Each
     * node's successor is read before its links are cleared, because clearing sets next to null.
     * The walk starts at value, not at the head: a predecessor of value loses its link to value
     * but is not added. value must be non-null, because the do-while dereferences it before any
     * check.
     */
    public static IGenericList<ComponentValue> toList(ComponentValue value) {
        GenericList<ComponentValue> list = new GenericList<ComponentValue>();
        do {
            CssValue lexicalValue = (CssValue) value;
            ComponentValue next = value.getNext();

            if (lexicalValue.previous != null) {
                ((CssValue) lexicalValue.previous).next = null;
                lexicalValue.previous = null;
            }

            if (lexicalValue.next != null) {
                ((CssValue) lexicalValue.next).previous = null;
                lexicalValue.next = null;
            }

            list.addItem(value);
            value = next;
        } while (value != null);

        return list;
    }

    /**
     * Relinks the list items in order, setting each item's previous and the prior item's next, and
     * returns the last item; callers reach the head through getFirst. The first item's previous
     * and the last item's next are left as they were, so a list produced by toList comes back as a
     * chain with no outside links. The list must hold at least one item.
     */
    public static ComponentValue linkAll(IGenericList<ComponentValue> list) {
        Enumerator<ComponentValue> enumerator = list.iterator();

        enumerator.hasNext();
        CssValue current = (CssValue) enumerator.next();
        while (enumerator.hasNext()) {
            CssValue next = (CssValue) enumerator.next();
            next.previous = current;
            current.next = next;
            current = next;
        }
        return current;
    }

    /**
     * Gets location.
     */
    public SourceLocator getLocation() {
        return this.location;
    }

    @Override
    public short getUnitType() {
        return unitType;
    }

    @Override
    public ComponentValue getFirst() {
        // Follows previous links to the head. For a single node it returns this.
        ComponentValue first = this;
        while (first.getPrevious() != null) {
            first = first.getPrevious();
        }
        return first;
    }

    @Override
    public ComponentValue getNext() {
        return next;
    }

    @Override
    public ComponentValue getPrevious() {
        return previous;
    }

    /**
     * getInt, getFloat, getStringValue, getArgument and getText throw in the base class. A
     * subclass overrides only those that match its payload, so calling the wrong accessor for a
     * node's type raises InvalidOperationException2.
     */
    @Override
    public int getInt() {
        throw new InvalidOperationException2();
    }

    @Override
    public float getFloat() {
        throw new InvalidOperationException2();
    }

    /**
     * Maps a fixed unit type to its spelling, and UNITLESS_NUMBER to the empty string. Types
     * without a case, such as DPI, DPCM, DPPX, REM and INTEGER, throw with the numeric code in the
     * message. DimensionValue overrides this method to return its stored unit.
     */
    @Override
    public String getUnit() {
        String unit;
        switch (unitType) {
            case CM:
                unit = CM_UNIT;
                break;
            case DEG:
                unit = DEG_UNIT;
                break;
            case EM:
                unit = EM_UNIT;
                break;
            case EX:
                unit = EX_UNIT;
                break;
            case GRAD:
                unit = GRAD_UNIT;
                break;
            case HZ:
                unit = HZ_UNIT;
                break;
            case INCH:
                unit = IN_UNIT;
                break;
            case KHZ:
                unit = KHZ_UNIT;
                break;
            case MM:
                unit = MM_UNIT;
                break;
            case MS:
                unit = MS_UNIT;
                break;
            case PERCENT:
                unit = PERCENT_UNIT;
                break;
            case PC:
                unit = PC_UNIT;
                break;
            case PT:
                unit = PT_UNIT;
                break;
            case PX:
                unit = PX_UNIT;
                break;
            case RAD:
                unit = RAD_UNIT;
                break;
            case SECONDS:
                unit = S_UNIT;
                break;
            case UNITLESS_NUMBER:
                unit = EMPTY_UNIT;
                break;
            default:
                throw new InvalidOperationException2(StringHelper.format("Lexical unit type '{0}' is unknown", new Object[]{Short.valueOf(unitType)}));
        }

        return unit;
    }

    @Override
    public String getStringValue() {
        throw new InvalidOperationException2();
    }

    @Override
    public ComponentValue getArgument() {
        throw new InvalidOperationException2();
    }

    @Override
    public String getText() {
        throw new InvalidOperationException2();
    }

    /**
     * IDENT node holding an identifier name; getText and toString both return that name.
     */
    private static class IdentifierValue extends CssValue {
        private String text;

        public IdentifierValue(ComponentValue value, String text, SourceLocator location) {
            super(IDENT, value, location);
            this.text = text;
        }

        @Override
        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            return this.getText();
        }
    }

    /**
     * Function node for the fixed function types. argument is the head of an argument chain and
     * may be null.
     */
    private static class FunctionValue extends CssValue {
        private ComponentValue argument;

        public FunctionValue(ComponentValue value, short unitType, ComponentValue args, SourceLocator location) {
            super(unitType, value, location);
            this.argument = args;
        }

        @Override
        public ComponentValue getArgument() {
            return this.argument;
        }

        /**
         * Derives the function name from the unit type. Types other than the five listed reach the
         * base method and throw.
         */
        @Override
        public String getStringValue() {
            String result;
            switch (this.getUnitType()) {
                case CssValue.COUNTER:
                    result = CssValue.COUNTER_FUNCTION;
                    break;
                case CssValue.COUNTERS:
                    result = CssValue.COUNTERS_FUNCTION;
                    break;
                case CssValue.RGB:
                    result = CssValue.RGB_FUNCTION;
                    break;
                case CssValue.RECT:
                    result = CssValue.RECT_FUNCTION;
                    break;
                case CssValue.LINEAR_GRADIENT:
                    result = CssValue.LINEAR_GRADIENT_FUNCTION;
                    break;
                default:
                    result = super.getStringValue();
                    break;
            }

            return result;
        }

        /**
         * Renders name(arg1,arg2,...) by walking the argument's next links. A null argument gives
         * name(). Arguments are joined with a comma and no space.
         */
        @Override
        public String toString() {
            TextBuilder stringBuilder = new TextBuilder();
            stringBuilder.append(this.getStringValue());
            stringBuilder.append('(');
            if (this.argument != null) {
                ComponentValue arg = this.argument;
                stringBuilder.append(arg.toString());
                while (arg.getNext() != null) {
                    stringBuilder.append(',');
                    arg = arg.getNext();
                    stringBuilder.append(arg.toString());
                }
            }

            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    /**
     * Function node typed NAMED_FUNCTION whose name is stored rather than derived. It does not
     * override toString.
     */
    private static class NamedFunctionValue extends CssValue {
        private String name;
        private ComponentValue argument;

        public NamedFunctionValue(ComponentValue value, String name, ComponentValue args, SourceLocator location) {
            super(NAMED_FUNCTION, value, location);
            this.name = name;
            this.argument = args;
        }

        @Override
        public String getStringValue() {
            return this.name;
        }

        @Override
        public ComponentValue getArgument() {
            return this.argument;
        }
    }

    /**
     * Number with an arbitrary unit string. getUnit returns the stored string instead of the base
     * mapping. getInt is not overridden, so it throws.
     */
    private static class DimensionValue extends CssValue {
        private float number;
        private String unit;

        public DimensionValue(ComponentValue value, float number, String unit, SourceLocator location) {
            super(DIMENSION, value, location);
            this.number = number;
            this.unit = unit;
        }

        @Override
        public float getFloat() {
            return this.number;
        }

        @Override
        public String getUnit() {
            return this.unit;
        }
    }

    /**
     * Number whose unit comes from its unitType through the base getUnit. toString prints only the
     * number, through FloatHelper.format, without the unit.
     */
    private static class NumberValue extends CssValue {
        private float number;

        public NumberValue(short unitType, float number, ComponentValue value, SourceLocator location) {
            super(unitType, value, location);
            this.number = number;
        }

        @Override
        public float getFloat() {
            return this.number;
        }

        @Override
        public String toString() {
            return FloatHelper.format(this.getFloat());
        }
    }

    /**
     * Node of any given type that may carry text. The three-argument constructor leaves text null.
     */
    private static class TextValue extends CssValue {
        private String text;

        public TextValue(short unitType, ComponentValue value, SourceLocator location) {
            super(unitType, value, location);
        }

        public TextValue(short unitType, String name, ComponentValue value, SourceLocator location) {
            super(unitType, value, location);
            this.text = name;
        }

        /**
         * Returns the stored text, or defers to the base getText, which throws, when none was
         * given. toString calls this method, so it behaves the same way.
         */
        @Override
        public String getText() {
            String text;
            if (this.text != null) {
                text = this.text;
            } else {
                text = super.getText();
            }

            return text;
        }

        @Override
        public String toString() {
            return this.getText();
        }
    }

    /**
     * INTEGER node. getFloat widens the int, so values above 2^24 can lose precision: 16777217
     * reads back as 16777216.0.
     */
    private static class IntegerValue extends CssValue {
        private int number;

        public IntegerValue(ComponentValue value, int number, SourceLocator location) {
            super(INTEGER, value, location);
            this.number = number;
        }

        @Override
        public int getInt() {
            return this.number;
        }

        @Override
        public float getFloat() {
            return this.number;
        }

        @Override
        public String toString() {
            return IntParser.format(this.getInt());
        }
    }

    /**
     * URI node. toString wraps the stored text as uri(...) with no quoting or re-escaping.
     */
    private static class UriValue extends CssValue {
        private String uri;

        public UriValue(ComponentValue value, String uri, SourceLocator location) {
            super(URI, value, location);
            this.uri = uri;
        }

        @Override
        public String getText() {
            return this.uri;
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"uri(", this.getText(), ")"});
        }
    }

    /**
     * STRING node. When built by parseString, it holds the text without its surrounding quotes,
     * and toString does not add them back.
     */
    private static class StringValue extends CssValue {
        private String text;

        public StringValue(ComponentValue value, String text, SourceLocator location) {
            super(STRING, value, location);
            this.text = text;
        }

        @Override
        public String getText() {
            return this.text;
        }

        @Override
        public String toString() {
            return this.getText();
        }
    }
}
