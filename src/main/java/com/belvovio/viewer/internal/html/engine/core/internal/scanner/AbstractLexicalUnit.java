/*
 * Represents parsed CSS property values as a doubly linked chain of typed lexical units, and
 * builds those units from raw scanner text. Each unit keeps a short type code plus previous and
 * next links, and building a unit with a previous unit appends it to that chain, so factory calls
 * made in order yield a list that getRoot walks back to its head. The static factories turn token
 * text into the nested value classes: quoted strings, integers and floats with units, hex colours,
 * URIs, and function or operand units whose arguments hang off getOperand. Accessors that do not
 * apply to a subclass fall through to the base versions, which throw InvalidOperationException.
 * detachAll breaks a chain into a list of standalone units, and linkAll joins such a list back
 * into a chain.
 */
package com.belvovio.viewer.internal.html.engine.core.internal.scanner;

import com.belvovio.viewer.internal.html.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.html.engine.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.RegexFunction;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.html.engine.core.internal.resources2.LongHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public abstract class AbstractLexicalUnit implements LexicalUnit {
    // Fields
    private final short type;
    /**
     * Neighbour links: the constructor and linkAll set them and detachAll clears them, so they
     * cannot be final.
     */
    private LexicalUnit previous;
    private LexicalUnit next;

    /**
     * Matches a backslash followed by one of: an opening or closing parenthesis, tab, newline,
     * form feed, carriage return, space, or a single or double quote. createUri replaces each
     * match with the character after the backslash.
     */
    private static final TextSearch ESCAPE_PATTERN = new TextSearch("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");

    // Types
    public static final short NO_UNIT = -1;

    /**
     * Operator codes share the numeric space with the token codes returned by
     * CharScanner.nextToken, which createNumber compares directly against OPERATOR_PLUS and
     * OPERATOR_MINUS.
     */
    public static final short OPERATOR_NONE = 0;
    public static final short OPERATOR_PLUS = 1;
    public static final short OPERATOR_MINUS = 2;
    public static final short OPERATOR_COMMA = 4;
    public static final short OPERATOR_SLASH = 12;

    /**
     * For the unit kinds, createNumber uses the token code as the NumericValue type, and
     * getDimensionUnit maps that code back to its suffix string.
     */
    public static final short INTEGER = 13;
    public static final short NUMBER = 14;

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
    public static final short COUNTER = 25;
    public static final short COUNTERS = 26;
    public static final short RGB = 27;

    public static final short DEGREE = 28;
    public static final short GRADIAN = 29;
    public static final short RADIAN = 30;

    public static final short MILLISECOND = 31;
    public static final short SECOND = 32;

    public static final short HERTZ = 33;
    public static final short KILOHERTZ = 34;

    public static final short IDENT = 35;
    public static final short STRING = 36;
    public static final short RECT = 38;
    public static final short FUNCTION = 41;
    public static final short UNICODE_RANGE = 42;

    public static final short TYPE_43 = 43;
    public static final short TYPE_44 = 44;
    public static final short TYPE_45 = 45;
    public static final short TYPE_46 = 46;
    public static final short SPACE_LIST = 47;
    public static final short TYPE_48 = 48;
    public static final short TYPE_49 = 49;

    // Units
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
    /**
     * Suffix reported for plain NUMBER units, which carry no unit.
     */
    public static final String EMPTY_UNIT = "";
    public static final String S_UNIT = "s";

    // Special units
    public static final String DPI_UNIT = "dpi";
    /**
     * Declared alongside the unit strings, but getDimensionUnit maps no type to these.
     */
    public static final String DPCM_UNIT = "dpcm";
    public static final String DPPX_UNIT = "dppx";

    // Functions
    public static final String RGB_NAME = "rgb";
    /**
     * These names are returned by OperandValue.getFunctionName for the matching type codes.
     */
    public static final String RECT_NAME = "rect";
    public static final String COUNTER_NAME = "counter";
    public static final String COUNTERS_NAME = "counters";

    // Constructors
    protected AbstractLexicalUnit(short type, LexicalUnit previous) {
        // Links this unit after previous and overwrites any next link previous already had.
        // previous must be an AbstractLexicalUnit, or the cast below fails.
        this.previous = previous;
        this.type = type;

        if (previous != null) {
            ((AbstractLexicalUnit) previous).next = this;
        }
    }

    // Properties
    @Override
    public short getType() {
        return this.type;
    }

    @Override
    public LexicalUnit getRoot() {
        // Follows previous links to the head of the chain; createHexColor uses this to hand the
        // first colour component to its RGB unit.
        LexicalUnit node = this;
        while (node.getPrevious() != null) {
            node = node.getPrevious();
        }
        return node;
    }

    @Override
    public LexicalUnit getNext() {
        return next;
    }

    @Override
    public LexicalUnit getPrevious() {
        return previous;
    }

    @Override
    public int getIntegerValue() {
        throw new InvalidOperationException();
    }

    @Override
    public float getFloatValue() {
        throw new InvalidOperationException();
    }

    @Override
    public String getDimensionUnit() {
        // Only the fixed numeric kinds have a known suffix, e.g. PIXEL gives "px" and NUMBER gives
        // "". Every other type, INTEGER included, throws. Dimension overrides this method to
        // return its stored text.
        switch (type) {
            case NUMBER:
                return EMPTY_UNIT;

            case EM:
                return EM_UNIT;

            case EX:
                return EX_UNIT;

            case PIXEL:
                return PX_UNIT;

            case INCH:
                return IN_UNIT;

            case CENTIMETER:
                return CM_UNIT;

            case MILLIMETER:
                return MM_UNIT;

            case POINT:
                return PT_UNIT;

            case PICA:
                return PC_UNIT;

            case PERCENTAGE:
                return PERCENT_UNIT;

            case MILLISECOND:
                return MS_UNIT;

            case SECOND:
                return S_UNIT;

            case HERTZ:
                return HZ_UNIT;

            case KILOHERTZ:
                return KHZ_UNIT;

            case DEGREE:
                return DEG_UNIT;

            case GRADIAN:
                return GRAD_UNIT;

            case RADIAN:
                return RAD_UNIT;
        }

        throw new InvalidOperationException(
                StringHelper.format("Lexical unit type '{0}' is unknown", type));
    }

    @Override
    public String getFunctionName() {
        throw new InvalidOperationException();
    }

    @Override
    public LexicalUnit getOperand() {
        throw new InvalidOperationException();
    }

    @Override
    public String getStringValue() {
        throw new InvalidOperationException();
    }

    // Factory
    public static LexicalUnit createString(LexicalUnit previous, String value) {
        // index and length describe the substring to keep. For "'abc'" (length 5, end 4), the
        // leading quote gives index 1 and length 4, then the trailing quote sets length = 4 - 1 =
        // 3, which keeps "abc".
        int index = 0;
        int length = value.length();
        int end = length - 1;

        boolean removeQuotes = false;
        // Opening and closing quotes are checked independently, so a quote on only one side is
        // stripped as well. value must be non-empty, because charAt(0) is read unconditionally.
        if (value.charAt(0) == '\'' || value.charAt(0) == '\"') {
            index = 1;
            length--;
            removeQuotes = true;
        }

        if (value.charAt(end) == '\'' || value.charAt(end) == '\"') {
            length = end - index;
            removeQuotes = true;
        }

        if (removeQuotes) {
            return new StringValue(previous, StringHelper.substring(value, index, length));
        }
        return new StringValue(previous, value);
    }

    public static LexicalUnit createIdentifier(LexicalUnit previous, String text) {
        return new Identifier(previous, text);
    }

    public static LexicalUnit createInteger(LexicalUnit previous, int value) {
        return new IntegerValue(previous, value);
    }

    public static LexicalUnit createText(LexicalUnit previous, short type, String text) {
        return new TextValue(type, text, previous);
    }

    public static LexicalUnit createNumeric(LexicalUnit previous, short type, float value) {
        return new NumericValue(type, value, previous);
    }

    public static LexicalUnit createFunction(LexicalUnit previous, String name, LexicalUnit parameters) {
        return new FunctionValue(previous, name, parameters);
    }

    public static LexicalUnit createOperand(LexicalUnit previous, short type, LexicalUnit operand) {
        return new OperandValue(previous, type, operand);
    }

    public static LexicalUnit createSpaceList(LexicalUnit previous, CssRule value) {
        // Splits the rule text on spaces, drops the first token and rejoins the rest with single
        // spaces, so "a b c" becomes "b c".
        String[] values = StringHelper.splitWithOptions(value.getText(), new char[]{' '}, (short) 1);
        ObjectList<String> valuesList = new ObjectList<String>(values);
        valuesList.removeAt(0);
        return new TextValue(SPACE_LIST, StringHelper.join(" ", valuesList.toArray(new String[0])), previous);
    }

    public static LexicalUnit createHexColor(LexicalUnit previous, CssRule scanner) {
        LexicalUnit unit;
        final String value = scanner.getText();
        boolean isValid = true;

        // The first character is skipped, and only 3 or 6 characters after it are accepted. Any
        // other length, or a character that is not a hex digit, ends in invalidToken being thrown.
        switch (value.length() - 1) {
            case 3: {
                // Each digit is repeated to fill a byte. For "#f80", 'f' gives 15 | 15<<4 = 255,
                // '8' gives 136 and '0' gives 0.
                char chr1 = CharHelper.toLowerCurrent(value.charAt(1));
                char chr2 = CharHelper.toLowerCurrent(value.charAt(2));
                char chr3 = CharHelper.toLowerCurrent(value.charAt(3));
                if (ScannerUtils.isHexDigit(chr1) && ScannerUtils.isHexDigit(chr2) && ScannerUtils.isHexDigit(chr3)) {
                    int val1 = ScannerUtils.hexValue(chr1);
                    int val2 = ScannerUtils.hexValue(chr2);
                    int val3 = ScannerUtils.hexValue(chr3);
                    // The nested calls build red, green and blue as a three-unit chain and return
                    // the last (blue) unit, which is why getRoot is needed at the end.
                    unit = createInteger(createInteger(createInteger(null,
                                    val1 | (val1 << 4)),
                                    val2 | (val2 << 4)),
                            val3 | (val3 << 4));
                } else {
                    isValid = false;
                    unit = null;
                }

                break;
            }
            case 6: {
                char chr1 = CharHelper.toLowerCurrent(value.charAt(1));
                char chr2 = CharHelper.toLowerCurrent(value.charAt(2));
                char chr3 = CharHelper.toLowerCurrent(value.charAt(3));
                char chr4 = CharHelper.toLowerCurrent(value.charAt(4));
                char chr5 = CharHelper.toLowerCurrent(value.charAt(5));
                char chr6 = CharHelper.toLowerCurrent(value.charAt(6));
                if (ScannerUtils.isHexDigit(chr1) && ScannerUtils.isHexDigit(chr2) &&
                        ScannerUtils.isHexDigit(chr3) && ScannerUtils.isHexDigit(chr4) &&
                        ScannerUtils.isHexDigit(chr5) && ScannerUtils.isHexDigit(chr6)) {
                    // Each pair of digits forms one byte: "#1a2b3c" gives 0x1a = 26, 0x2b = 43 and
                    // 0x3c = 60.
                    int col1 = (ScannerUtils.hexValue(chr1) << 4) | ScannerUtils.hexValue(chr2);
                    int col2 = (ScannerUtils.hexValue(chr3) << 4) | ScannerUtils.hexValue(chr4);
                    int col3 = (ScannerUtils.hexValue(chr5) << 4) | ScannerUtils.hexValue(chr6);

                    unit = createInteger(createInteger(createInteger(null, col1), col2), col3);
                } else {
                    isValid = false;
                    unit = null;
                }

                break;
            }
            default:
                isValid = false;
                unit = null;
                break;
        }

        if (!isValid) {
            throw ScannerUtils.invalidToken(scanner);
        }

        // The colour becomes an RGB operand unit whose operand is the red component at the head of
        // the component chain.
        return createOperand(previous, RGB, unit.getRoot());
    }

    public static LexicalUnit createNumber(LexicalUnit previous, CssRule rule) {
        short type;
        float value;

        // Re-tokenizes the rule text so that a leading sign can be split from the value token that
        // follows it.
        CharScanner scanner = CharScanner.create(rule);

        int sign = 1;

        // A leading plus token is skipped and a minus token flips sign; only one sign token is
        // consumed before the value token.
        int token = scanner.nextToken();
        switch (token) {
            case OPERATOR_PLUS:
                token = scanner.nextToken();
                break;
            case OPERATOR_MINUS:
                sign = -1;
                token = scanner.nextToken();
                break;
        }

        switch (token) {
            case INTEGER:
                long val = 0;

                // Convert the integer value
                // Custom handling for big values
                boolean hasError;
                {
                    // The text is parsed as a long so that integer text beyond the int range can
                    // still be read.
                    long[] parsedValue = new long[1];
                    hasError = LongHelper.tryParse(scanner.getText(), parsedValue);
                    val = parsedValue[0];
                }
                // On this path the value takes its sign and is clamped to the int range. For
                // example, 3000000000 becomes Integer.MAX_VALUE and -3000000000 becomes
                // Integer.MIN_VALUE.
                if (hasError) {
                    val *= sign;

                    if (val < Integer.MIN_VALUE)
                        return new IntegerValue(previous, Integer.MIN_VALUE);

                    if (val > Integer.MAX_VALUE)
                        return new IntegerValue(previous, Integer.MAX_VALUE);
                }

                return new IntegerValue(previous, (int) val);

            case UNICODE_RANGE:
                // Unicode-range tokens keep their raw text in a Dimension whose number is 0, and
                // the sign is not applied.
                return new Dimension(previous, 0, scanner.getText());

            default:
                // Any other token is parsed as a float in the default locale and multiplied by the
                // sign. Its token code becomes the unit type, so a token reported as EM yields an
                // EM NumericValue.
                value = sign * NumberParser.parse(scanner.getText(), StyleResolver.DEFAULT_LOCALE);
                type = (short) token;
                break;
        }

        return new NumericValue(type, value, previous);
    }

    public static LexicalUnit createUri(LexicalUnit previous, CssRule rule) {
        // Keeps the text between the first '(' and the final character. For "url(a.png)", '(' is
        // at index 3, so start is 4 and length is 10 - 1 - 4 = 5, giving "a.png". Quotes and
        // whitespace are then trimmed from both ends.
        int start = StringHelper.indexOf(rule.getText(), '(') + 1;
        int length = rule.getText().length() - 1 - start;
        String uri = StringHelper.substring(rule.getText(), start, length);
        uri = StringHelper.trim(uri, '\'', '\"', '\t', '\n', '\f', '\r', ' ');

        // Percent escapes: the text before the first '%' is copied as is. A piece after a '%'
        // whose first two characters parse is replaced by the character with that code, followed
        // by the rest of the piece. Any other piece gets its '%' put back unchanged.
        String[] parts = StringHelper.split(uri, '%');
        TextBuilder sb = new TextBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].length() >= 2) {
                int[] iCode = {0};
                String hex = StringHelper.substring(parts[i], 0, 2);
                boolean parsed = IntFormatter.tryParse(hex, 515, StyleResolver.DEFAULT_LOCALE, iCode);
                int code = iCode[0];
                if (parsed) {
                    sb.appendFormat("{0}{1}", (char) code, StringHelper.substringFrom(parts[i], 2));
                    continue;
                }
            }

            sb.appendFormat("%{0}", parts[i]);
        }

        uri = sb.toString();

        // Backslash escapes are processed only when a backslash is present, and each match is
        // replaced by the escaped character alone.
        if (StringHelper.indexOf(uri, '\\') != -1) {
            uri = ESCAPE_PATTERN.replace(uri, new RegexFunction() {
                @Override
                public String formatMatch(Match2 m) {
                    return unescapeMatch(m);
                }
            });
        }

        return new UriValue(previous, uri);
    }

    // Helpers
    public static Collection3<LexicalUnit> detachAll(LexicalUnit node) {
        // Walks forward from node, so units before node stay out of the result and only lose their
        // link to it. node must not be null.
        Collection3<LexicalUnit> nodes = new ObjectList<LexicalUnit>();
        do {
            AbstractLexicalUnit temp = (AbstractLexicalUnit) node;
            // The next unit is read before the links are cleared, because clearing sets temp.next
            // to null and would end the walk.
            node = node.getNext();

            // Both sides of each link are cleared, so no neighbour points back at a detached unit.
            // The result holds the units in chain order, each fully unlinked.
            if (temp.previous != null) {
                ((AbstractLexicalUnit) temp.previous).next = null;
                temp.previous = null;
            }

            if (temp.next != null) {
                ((AbstractLexicalUnit) temp.next).previous = null;
                temp.next = null;
            }

            nodes.addItem(temp);
        } while (node != null);
        return nodes;
    }

    public static LexicalUnit linkAll(Collection3<LexicalUnit> nodes) {
        Enumerator<LexicalUnit> iterator = nodes.iterator();

        // An empty collection is rejected with ArgumentOutOfRangeException.
        if (!iterator.hasNext()) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        AbstractLexicalUnit node = (AbstractLexicalUnit) iterator.next();
        // Units are chained in iteration order. The first unit's previous link and the last unit's
        // next link are left as they were.
        while (iterator.hasNext()) {
            AbstractLexicalUnit value = (AbstractLexicalUnit) iterator.next();
            value.previous = node;
            node.next = value;
            node = value;
        }

        // Returns the last unit, not the head; getRoot leads back to the first unit.
        return node;
    }

    private static String unescapeMatch(Match2 m) {
        // Remove the backslash for the match and return it
        String match = m.toString();
        // Every match is a backslash plus one character, so dropping the first character keeps
        // just the escaped character.
        return StringHelper.substringFrom(match, 1);
    }

    // Nested types
    /*package*/
    static class NumericValue extends AbstractLexicalUnit {
        // Fields
        private final float value;

        // Constructors
        public NumericValue(short type, float value, LexicalUnit previous) {
            // The type is whatever code the caller passes, so this one class serves NUMBER and
            // every unit kind.
            super(type, previous);
            this.value = value;
        }

        // Properties
        @Override
        public float getFloatValue() {
            return value;
        }

        // Overridden
        @Override
        public String toString() {
            return NumberParser.toString(value);
        }
    }

    /*package*/
    static class StringValue extends AbstractLexicalUnit {
        // Fields
        private final String value;

        // Constructors
        public StringValue(LexicalUnit previous, String value) {
            super(AbstractLexicalUnit.STRING, previous);
            this.value = value;
        }

        // Properties
        @Override
        public String getStringValue() {
            return value;
        }

        // Overridden
        @Override
        public String toString() {
            return value;
        }
    }

    /*package*/
    static class TextValue extends AbstractLexicalUnit {
        // Fields
        private final String text;

        // Constructors
        public TextValue(short type, String text, LexicalUnit previous) {
            super(type, previous);
            this.text = text;
        }

        // Properties
        @Override
        public String getStringValue() {
            // A null text falls back to the base getter, which throws InvalidOperationException.
            if (text != null) {
                return text;
            }
            return super.getStringValue();
        }
    }

    /*package*/
    static class Identifier extends AbstractLexicalUnit {
        //Fields
        private final String value;

        // Constructors
        public Identifier(LexicalUnit previous, String text) {
            super(AbstractLexicalUnit.IDENT, previous);
            this.value = text;
        }

        // Properties
        @Override
        public String getStringValue() {
            return value;
        }

        // Overridden
        @Override
        public String toString() {
            return value;
        }
    }

    /*package*/
    static class IntegerValue extends AbstractLexicalUnit {
        // Fields
        private final int value;

        // Constructors
        public IntegerValue(LexicalUnit previous, int value) {
            super(AbstractLexicalUnit.INTEGER, previous);
            this.value = value;
        }

        // Properties
        @Override
        public int getIntegerValue() {
            return value;
        }

        @Override
        public float getFloatValue() {
            // Widens the int so that getFloatValue also works on INTEGER units.
            return (float) value;
        }

        // Overridden
        @Override
        public String toString() {
            return IntFormatter.toString(value);
        }
    }

    /*package*/
    static class UriValue extends AbstractLexicalUnit {
        // Fields
        private final String uri;

        // Constructors
        public UriValue(LexicalUnit previous, String uri) {
            super(AbstractLexicalUnit.URI, previous);
            this.uri = uri;
        }

        // Properties
        @Override
        public String getStringValue() {
            return uri;
        }

        // Overridden
        @Override
        public String toString() {
            // Renders the decoded text inside "uri(" and ")", not the original rule text.
            return StringHelper.concat(
                    "uri(",
                    uri,
                    ")");
        }
    }

    // Inner types
    /*package*/
    static class FunctionValue extends AbstractLexicalUnit {
        //Fields
        private final String name;
        private final LexicalUnit operand;

        // Constructors
        public FunctionValue(LexicalUnit previous, String name, LexicalUnit operand) {
            // The parameter chain is held as the operand and is not linked into this unit's own
            // chain.
            super(AbstractLexicalUnit.FUNCTION, previous);
            this.name = name;

            this.operand = operand;
        }

        // Properties
        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public LexicalUnit getOperand() {
            return operand;
        }
    }

    /*package*/
    static class Dimension extends AbstractLexicalUnit {
        // Fields
        private final float number;
        private final String unit;

        // Constructors
        public Dimension(LexicalUnit previous, float number, String value) {
            // Built only for UNICODE_RANGE tokens. The raw token text is stored as the unit, so
            // getDimensionUnit returns it instead of throwing.
            super(AbstractLexicalUnit.UNICODE_RANGE, previous);
            this.number = number;
            this.unit = value;
        }

        // Properties
        @Override
        public float getFloatValue() {
            return number;
        }

        @Override
        public String getDimensionUnit() {
            return unit;
        }
    }

    private static class OperandValue extends AbstractLexicalUnit {
        // Fields
        private final LexicalUnit operand;

        // Constructors
        public OperandValue(LexicalUnit previous, short type, LexicalUnit operand) {
            // Built by createHexColor with RGB and by createOperand with any type; the type
            // decides the function name.
            super(type, previous);
            this.operand = operand;
        }

        // Properties
        @Override
        public LexicalUnit getOperand() {
            return operand;
        }

        @Override
        public String getFunctionName() {
            // Only COUNTER, COUNTERS, RGB and RECT have names; any other type throws via the base
            // getter.
            switch (getType()) {
                case COUNTER:
                    return COUNTER_NAME;
                case COUNTERS:
                    return COUNTERS_NAME;
                case RGB:
                    return RGB_NAME;
                case RECT:
                    return RECT_NAME;
            }
            return super.getFunctionName();
        }

        // Overridden
        @Override
        public String toString() {
            // Prints only the function name followed by "()", e.g. "rgb()", without the operand
            // values.
            TextBuilder sb = new TextBuilder();
            sb.append(getFunctionName());
            sb.append("()");
            return sb.toString();
        }
    }
}
