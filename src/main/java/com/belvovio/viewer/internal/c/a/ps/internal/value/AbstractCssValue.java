/*
 * Builds and holds parsed CSS values as doubly linked chains. Each value keeps a link to the value
 * before it, and when it is constructed it sets itself as that value's successor, so a chain is
 * built by passing in the last value created. The base class throws InvalidOperationException from
 * the int, float, string, function-name and operand accessors, and each nested subclass overrides
 * only the ones that fit its kind; getUnit works out the unit from the type code. The static
 * factories turn tokens into values: quotes are stripped, hex colours become an rgb function over
 * three chained integers, integers are signed and clamped, and url text has its percent and
 * backslash escapes decoded. detachList and attachList break a chain into loose values and join
 * values back into one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.value;

import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.GenericList;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.ps.common.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MemberCache;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.CssToken;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.RegexMatch;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;

public abstract class AbstractCssValue implements CssValue {
    /**
     * Links to the neighbouring values in the same chain, null at either end. Only this class
     * writes them: the constructor sets both sides of one link, detachList clears them and
     * attachList rewires them.
     */
    private CssValue previous;
    private CssValue next;
    private final short type;
    /**
     * Matches a backslash followed by a parenthesis, tab, newline, form feed, carriage return,
     * space or quote; createUri replaces each match with the character after the backslash.
     */
    private static final RegexPattern ESCAPE_PATTERN = new RegexPattern(
            "\\\\[\\(\\)\\t\\n\\f\\r \'\\\"]");
    /**
     * Type codes kept in type and returned by getType; getUnit maps REAL and the codes from EM to
     * KILOHERTZ to unit strings equal to the UNIT_ constants below.
     */
    public static final short UNDEFINED = -1;
    public static final short NONE = 0;
    public static final short PLUS_SIGN = 1;
    public static final short MINUS_SIGN = 2;
    public static final short TYPE_4 = 4;
    public static final short TYPE_12 = 12;
    public static final short INTEGER = 13;
    public static final short REAL = 14;
    public static final short EM = 15;
    public static final short EX = 16;
    public static final short PIXEL = 17;
    public static final short INCH = 18;
    public static final short CENTIMETER = 19;
    public static final short MILLIMETER = 20;
    public static final short POINT = 21;
    public static final short PICA = 22;
    public static final short PERCENTAGE = 23;
    public static final short URI = 24;
    public static final short COUNTER_FUNCTION = 25;
    public static final short COUNTERS_FUNCTION = 26;
    public static final short RGB_FUNCTION = 27;
    public static final short DEGREE = 28;
    public static final short GRADIAN = 29;
    public static final short RADIAN = 30;
    public static final short MILLISECOND = 31;
    public static final short SECOND = 32;
    public static final short HERTZ = 33;
    public static final short KILOHERTZ = 34;
    public static final short IDENT = 35;
    public static final short STRING = 36;
    public static final short RECT_FUNCTION = 38;
    public static final short COUNTER = 41;
    public static final short UNKNOWN_DIMENSION = 42;
    public static final short TYPE_43 = 43;
    public static final short TYPE_44 = 44;
    public static final short TYPE_45 = 45;
    public static final short TYPE_46 = 46;
    public static final short SPACE_LIST = 47;
    public static final short TYPE_48 = 48;
    public static final short TYPE_49 = 49;
    public static final String UNIT_CM = "cm";
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_EM = "em";
    public static final String UNIT_EX = "ex";
    public static final String UNIT_GRAD = "grad";
    public static final String UNIT_HZ = "Hz";
    public static final String UNIT_IN = "in";
    public static final String UNIT_KHZ = "kHz";
    public static final String UNIT_MM = "mm";
    public static final String UNIT_MS = "ms";
    public static final String UNIT_PERCENT = "%";
    public static final String UNIT_PC = "pc";
    public static final String UNIT_PX = "px";
    public static final String UNIT_PT = "pt";
    public static final String UNIT_RAD = "rad";
    public static final String UNIT_NONE = "";
    public static final String UNIT_S = "s";
    public static final String UNIT_DPI = "dpi";
    public static final String UNIT_DPCM = "dpcm";
    public static final String UNIT_DPPX = "dppx";
    /**
     * Names returned by FunctionValue.getFunctionName for the four function type codes.
     */
    public static final String FUNC_RGB = "rgb";
    public static final String FUNC_RECT = "rect";
    public static final String FUNC_COUNTER = "counter";
    public static final String FUNC_COUNTERS = "counters";

    /**
     * Passing the current tail as previous appends this value, so nested calls such as
     * createInteger(createInteger(null, a), b) build the chain a then b. previous must be null or
     * an AbstractCssValue or the cast fails, and any next it already had is replaced.
     */
    protected AbstractCssValue(short type, CssValue previous) {
        this.previous = previous;
        this.type = type;

        if (previous != null)
            ((AbstractCssValue) previous).next = this;
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    public CssValue getRoot() {
        CssValue value = this;

        // Follows previous links back to the first value; a value with no predecessor returns
        // itself.
        for (; value.getPrevious() != null; value = value.getPrevious()) {
        }

        return value;
    }

    @Override
    public CssValue getNext() {
        return next;
    }

    @Override
    public CssValue getPrevious() {
        return previous;
    }

    @Override
    public int getIntValue() {
        throw new InvalidOperationException();
    }

    @Override
    public float getFloatValue() {
        throw new InvalidOperationException();
    }

    /**
     * Works the unit out from the type code alone, which is why FloatValue stores no unit. REAL
     * gives the empty string, and any other code not listed, INTEGER included, throws;
     * DimensionValue overrides this with its stored text.
     */
    @Override
    public String getUnit() {
        String result;

        switch (type) {
            case REAL:
                result = "";
                break;
            case EM:
                result = "em";
                break;
            case EX:
                result = "ex";
                break;
            case PIXEL:
                result = "px";
                break;
            case INCH:
                result = "in";
                break;
            case CENTIMETER:
                result = "cm";
                break;
            case MILLIMETER:
                result = "mm";
                break;
            case POINT:
                result = "pt";
                break;
            case PICA:
                result = "pc";
                break;
            case PERCENTAGE:
                result = "%";
                break;
            case DEGREE:
                result = "deg";
                break;
            case GRADIAN:
                result = "grad";
                break;
            case RADIAN:
                result = "rad";
                break;
            case MILLISECOND:
                result = "ms";
                break;
            case SECOND:
                result = "s";
                break;
            case HERTZ:
                result = "Hz";
                break;
            case KILOHERTZ:
                result = "kHz";
                break;
            default:
                throw new InvalidOperationException(StringFormatter.format("Lexical unit type '{0}' is unknown",
                        new Object[]{Short.valueOf(type)}));
        }

        return result;
    }


    @Override
    public String getFunctionName() {
        throw new InvalidOperationException();
    }

    @Override
    public CssValue getOperand() {
        throw new InvalidOperationException();
    }

    @Override
    public String getStringValue() {
        throw new InvalidOperationException();
    }


    /**
     * Strips at most one quote from each end, checking each end separately; value must not be
     * empty or charAt(0) throws. For 'abc' (five characters), s becomes 1 and n is 4, l drops to 4
     * and then becomes 4 - 1 = 3, so three characters are read from index 1, giving abc.
     */
    public static CssValue createString(CssValue root, String value) {
        boolean hasQuotes = false;
        int s = 0;
        int l = value.length();
        int n = l - 1;

        if (value.charAt(0) == '\'' || value.charAt(0) == '\"') {
            hasQuotes = true;
            s = 1;
            l--;
        }

        // n is the last index of the original text, so n - s is the length between the quotes
        // whether or not a leading quote was found: for abc' it is 3 - 0 = 3.
        if (value.charAt(n) == '\'' || value.charAt(n) == '\"') {
            hasQuotes = true;
            l = n - s;
        }

        return hasQuotes
                ? new StringValue(root, StringFormatter.substring(value, s, l))
                : new StringValue(root, value);
    }

    public static CssValue createIdent(CssValue root, String value) {
        return new IdentValue(root, value);
    }

    public static CssValue createInteger(CssValue root, int value) {
        return new IntegerValue(root, value);
    }

    /**
     * The type code is the caller's, so one TextValue class serves several text-bearing kinds,
     * SPACE_LIST among them.
     */
    public static CssValue createText(CssValue root, short type, String value) {
        return new TextValue(type, value, root);
    }

    public static CssValue createFloat(CssValue root, short type, float value) {
        return new FloatValue(type, value, root);
    }

    public static CssValue createCounter(CssValue root, String name, CssValue operand) {
        return new CounterValue(root, name, operand);
    }

    public static CssValue createFunction(CssValue root, short type, CssValue operand) {
        return new FunctionValue(root, type, operand);
    }

    public static CssValue createSpaceList(CssValue root, CssToken token) {
        // Splits the token text on spaces, drops the first word and joins the rest with single
        // spaces, so text with words foo, a and b is stored as "a b".
        GenericList<String> list = new GenericList<String>(ArrayHelper.toEnumerable(StringFormatter.split(token.getText(), new
                char[]{' '}, (short) 1)));

        // the first word is the token's own name, only the rest is kept
        list.removeAt(0);
        return new TextValue(SPACE_LIST, StringFormatter.join(" ", (String[]) list.toArray(new String[0])), root);
    }

    /**
     * The first character of the token text is skipped and the rest must be exactly 3 or 6 hex
     * digits; any other length or any non-hex character throws invalidValue.
     */
    public static CssValue createHexColor(CssValue root, CssToken token) {
        String value = token.getText();
        CssValue operand;

        switch ((value.length() - 1)) {
            case 3:
                char ch1 = CharHelper.toLower(value.charAt(1));
                char ch2 = CharHelper.toLower(value.charAt(2));
                char ch3 = CharHelper.toLower(value.charAt(3));

                if (CssValueErrors.isHexDigit(ch1) && CssValueErrors.isHexDigit(ch2) && CssValueErrors.isHexDigit(ch3)) {
                    int d1, d2, d3;

                    d1 = CssValueErrors.hexDigitValue(ch1);
                    // Repeats the nibble in the high half, so the short form doubles each digit: f
                    // is 15, and 15 | 240 gives 255, the same as ff in the long form.
                    d1 = d1 | (d1 << 4);

                    d2 = CssValueErrors.hexDigitValue(ch2);
                    d2 = d2 | (d2 << 4);

                    d3 = CssValueErrors.hexDigitValue(ch3);
                    d3 = d3 | (d3 << 4);

                    // The innermost call creates the red value and each outer call appends the
                    // next one, so the expression returns the blue value at the tail.
                    operand = createInteger(
                            createInteger(
                                    createInteger(null, d1), d2), d3);
                } else {
                    throw CssValueErrors.invalidValue(token);
                }

                break;
            case 6:
                char ch11 = CharHelper.toLower(value.charAt(1));
                char ch12 = CharHelper.toLower(value.charAt(2));
                char ch13 = CharHelper.toLower(value.charAt(3));
                char ch14 = CharHelper.toLower(value.charAt(4));
                char ch15 = CharHelper.toLower(value.charAt(5));
                char ch16 = CharHelper.toLower(value.charAt(6));

                if (CssValueErrors.isHexDigit(ch11) && CssValueErrors.isHexDigit(ch12) && CssValueErrors.isHexDigit(ch13) &&
                        CssValueErrors.isHexDigit(ch14) && CssValueErrors.isHexDigit(ch15) && CssValueErrors.isHexDigit(ch16)) {
                    int value1, value2, value3;

                    // Each channel takes its first digit as the high nibble: a then 8 gives 10 <<
                    // 4 | 8 = 168.
                    value1 = (CssValueErrors.hexDigitValue(ch11) << 4) | (CssValueErrors.hexDigitValue(ch12));
                    value2 = (CssValueErrors.hexDigitValue(ch13) << 4) | (CssValueErrors.hexDigitValue(ch14));
                    value3 = (CssValueErrors.hexDigitValue(ch15) << 4) | (CssValueErrors.hexDigitValue(ch16));

                    operand = createInteger(
                            createInteger(
                                    createInteger(null, value1), value2), value3);
                } else {
                    throw CssValueErrors.invalidValue(token);
                }

                break;
            default:
                throw CssValueErrors.invalidValue(token);
        }

        // operand is the blue tail, so getRoot walks back to red so that the function's operand is
        // the start of the three-value chain.
        return createFunction(root, RGB_FUNCTION, operand.getRoot());
    }

    public static CssValue createNumeric(CssValue content, CssToken token) {
        // The reader gives type codes in order. An optional leading PLUS_SIGN or MINUS_SIGN sets
        // sign, and the code read after it is the number's real kind.
        ValueTokenReader tokenReader = ValueTokenReader.create(token);
        int type;
        int sign;

        sign = 1;
        type = tokenReader.readType();

        switch (type) {
            case PLUS_SIGN:
                sign = +1;
                type = tokenReader.readType();
                break;
            case MINUS_SIGN:
                sign = -1;
                type = tokenReader.readType();
                break;
        }

        switch (type) {
            case INTEGER:
                long value = 0;
                long[] res = {value};
                // The one-element array acts as an out parameter that tryParse fills in.
                boolean isParsed = MemberCache.tryParse(tokenReader.readText(), res);

                value = res[0];
                if (isParsed) {
                    // The value is parsed as a long so that the sign can be applied before
                    // clamping: -3000000000 is below Integer.MIN_VALUE and becomes MIN_VALUE
                    // instead of wrapping.
                    value *= sign;
                    // clamp to the int range
                    if (value < Integer.MIN_VALUE) {
                        return new IntegerValue(content, Integer.MIN_VALUE);
                    } else if (value > Integer.MAX_VALUE) {
                        return new IntegerValue(content, Integer.MAX_VALUE);
                    }
                }

                return new IntegerValue(content, (int) value);
            case UNKNOWN_DIMENSION:
                // A dimension with an unknown unit keeps 0.0f as its number and stores the
                // reader's next text as its unit.
                return new DimensionValue(content, 0.0f, tokenReader.readText());
            default:
                // Parses with StyleResolver.DEFAULT_LOCALE and keeps the reader's type code, so
                // getUnit later gives the unit, for example px for PIXEL.
                float floatValue = (float) ((ConnectorShape.parseFloat(tokenReader.readText(), StyleResolver.DEFAULT_LOCALE)) * ((float) sign));

                return new FloatValue((short) type, floatValue, content);
        }
    }

    public static CssValue createUri(CssValue content, CssToken token) {
        String[] list;

        // left is the index just past the first '(' and right is the count of characters up to,
        // but not including, the final character. For url(a.png) left is 4 and right is 10 - 1 - 4
        // = 5, giving a.png.
        int left = StringFormatter.indexOf(token.getText(), '(');
        left++;
        int right = (token.getText().length() - 1 - left);
        String uriText = StringFormatter.substring(token.getText(), left, right);

        // Quotes and whitespace are trimmed from both ends before splitting on '%'; the first
        // piece is copied as it is and each later piece began right after a '%'.
        list = StringFormatter.splitOn(StringFormatter.trim(uriText, '\'', '\"', '\t', '\n', '\f', '\r', ' '), '%');

        CharBuffer2 uriBuilder = new CharBuffer2(list[0]);

        // decode %XX escapes, keeping the '%' where no hex pair follows
        for (int i = 1; i < list.length; i++) {
            // A piece shorter than two characters, or whose first two characters fail to parse,
            // gets its '%' back unchanged; 50% splits into 50 and an empty piece and rebuilds as
            // 50%.
            if (list[i].length() >= 2) {
                int[] hex = {0};
                int value;
                String hexval;

                hexval = StringFormatter.substring(list[i], 0, 2);
                boolean isParsed = IntFormatter.tryParse(hexval, 515, StyleResolver.DEFAULT_LOCALE, hex);
                value = hex[0];

                if (isParsed) {
                    // The two parsed characters become one char and the rest of the piece follows
                    // unchanged.
                    uriBuilder.appendFormat("{0}{1}",
                            new Object[]{Character.valueOf((char) value),
                            StringFormatter.substringFrom(list[i], 2)});
                } else {
                    uriBuilder.appendFormat("%{0}", new Object[]{list[i]});
                }
            } else {
                uriBuilder.appendFormat("%{0}", new Object[]{list[i]});
            }
        }

        uriText = uriBuilder.toString();

        // Runs after the percent decoding, so a backslash produced by that step is also treated as
        // an escape; text with no backslash skips the regex.
        if (StringFormatter.indexOf(uriText, '\\') != -1) {
            uriText = ESCAPE_PATTERN.replace(uriText, new MatchEvaluator() {
                @Override
                public String evaluate(RegexMatch match) {
                    return decodeEscape(match);
                }
            });
        }

        return new UriValue(content, uriText);
    }

    /**
     * Walks forward from value, which must not be null, cutting each link on both sides and
     * collecting the values in chain order. Values before value lose only their link to it and
     * stay linked among themselves.
     */
    public static IGenericEnumerable<CssValue> detachList(CssValue value) {
        CssValue next;
        GenericList<CssValue> list = new GenericList<CssValue>();

        do {
            AbstractCssValue av = (AbstractCssValue) value;

            // Read before the links are cleared, since clearing av.next would otherwise end the
            // walk after one value.
            next = value.getNext();

            if (av.previous != null) {
                ((AbstractCssValue) av.previous).next = null;
                av.previous = null;
            }

            if (av.next != null) {
                ((AbstractCssValue) av.next).previous = null;
                av.next = null;
            }

            list.addItem(value);
            value = next;
        } while (value != null);

        return list;
    }

    /**
     * Links the values in iteration order and returns the last one, not the first; callers who
     * need the head call getRoot. An empty sequence throws ArgumentOutOfRangeException, and one
     * value comes back unchanged.
     */
    public static CssValue attachList(IGenericEnumerable<CssValue> list) {
        AbstractCssValue current = null;
        AbstractCssValue next;
        IGenericIterator<CssValue> enumerator = list.iterator();

        if (enumerator.hasNext()) {
            current = (AbstractCssValue) enumerator.next();
        } else {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        while (enumerator.hasNext()) {
            next = (AbstractCssValue) enumerator.next();
            next.previous = current;
            current.next = next;
            current = next;
        }

        return current;
    }


    // drops the leading backslash of an escaped character
    private static String decodeEscape(RegexMatch match) {
        return StringFormatter.substringFrom(match.toString(), 1);
    }


    /**
     * The identifier text serves as both the string value and the printed form.
     */
    static class IdentValue extends AbstractCssValue {
        private final String name;

        public IdentValue(CssValue root, String name) {
            super(IDENT, root);
            this.name = name;
        }

        @Override
        public String getStringValue() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Holds one of the function type codes together with its argument chain; the type code alone
     * decides the name.
     */
    private static class FunctionValue extends AbstractCssValue {
        private final CssValue operand;

        public FunctionValue(CssValue root, short type, CssValue operand) {
            super(type, root);
            this.operand = operand;
        }

        @Override
        public CssValue getOperand() {
            return operand;
        }

        @Override
        public String getFunctionName() {
            switch (getType()) {
                case COUNTER_FUNCTION:
                    return FUNC_COUNTER;
                case COUNTERS_FUNCTION:
                    return FUNC_COUNTERS;
                case RGB_FUNCTION:
                    return FUNC_RGB;
                case RECT_FUNCTION:
                    return FUNC_RECT;
            }

            // Any type code other than the four function codes reaches the base method, which
            // throws.
            return super.getFunctionName();
        }

        @Override
        public String toString() {
            // Prints the name followed by empty parentheses, for example rgb(), without the
            // operand.
            CharBuffer2 sb = new CharBuffer2();
            sb.append(this.getFunctionName());
            sb.append("()");

            return sb.toString();
        }
    }

    /**
     * Uses type COUNTER; the counter name stands in as the function name and operand holds its
     * arguments.
     */
    static class CounterValue extends AbstractCssValue {
        private final String name;
        private final CssValue operand;

        public CounterValue(CssValue root, String name, CssValue operand) {
            super(COUNTER, root);
            this.name = name;
            this.operand = operand;
        }

        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public CssValue getOperand() {
            return operand;
        }
    }

    /**
     * Keeps its unit as text because UNKNOWN_DIMENSION has no entry in the base getUnit mapping.
     */
    static class DimensionValue extends AbstractCssValue {
        private final float number;
        private final String unit;

        public DimensionValue(CssValue root, float number, String unit) {
            super(UNKNOWN_DIMENSION, root);
            this.number = number;
            this.unit = unit;
        }

        @Override
        public float getFloatValue() {
            return number;
        }

        @Override
        public String getUnit() {
            return unit;
        }
    }

    /**
     * Stores only the number; getUnit is inherited and takes the unit from the type code given at
     * construction.
     */
    static class FloatValue extends AbstractCssValue {
        private final float number;

        public FloatValue(short type, float number, CssValue root) {
            super(type, root);
            this.number = number;
        }

        @Override
        public float getFloatValue() {
            return number;
        }

        @Override
        public String toString() {
            return ConnectorShape.formatFloat(number);
        }
    }

    static class TextValue extends AbstractCssValue {
        private final String text;

        public TextValue(short type, String text, CssValue root) {
            super(type, root);
            this.text = text;
        }

        @Override
        public String getStringValue() {
            // A null text falls back to the base method, which throws instead of returning null.
            if (text != null) {
                return text;
            }

            return super.getStringValue();
        }
    }

    /**
     * getFloatValue widens the int, while the inherited getUnit throws for INTEGER.
     */
    static class IntegerValue extends AbstractCssValue {
        private final int number;

        public IntegerValue(CssValue root, int number) {
            super(INTEGER, root);
            this.number = number;
        }

        @Override
        public int getIntValue() {
            return number;
        }

        @Override
        public float getFloatValue() {
            return (float) number;
        }

        @Override
        public String toString() {
            return IntFormatter.format(number);
        }
    }

    static class UriValue extends AbstractCssValue {
        private final String uriText;

        /**
         * uriText has already been decoded by createUri; toString wraps it as uri(...).
         */
        public UriValue(CssValue root, String uriText) {
            super(URI, root);
            this.uriText = uriText;
        }

        @Override
        public String getStringValue() {
            return uriText;
        }

        @Override
        public String toString() {
            return StringFormatter.concat(new String[]{"uri(", uriText, ")"});
        }
    }

    /**
     * Holds text with its surrounding quotes already removed by createString.
     */
    static class StringValue extends AbstractCssValue {
        private final String text;

        public StringValue(CssValue root, String text) {
            super(STRING, root);
            this.text = text;
        }

        @Override
        public String getStringValue() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
