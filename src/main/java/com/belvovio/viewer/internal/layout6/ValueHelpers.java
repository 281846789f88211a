/*
 * Static helpers that turn raw text into typed values, read values from XML nodes, and build
 * class-based factories. Missing input usually maps to a sentinel such as NaN, Integer.MIN_VALUE
 * or Decimal.MinValue rather than to zero, so absent and zero stay distinct. The nanToZero,
 * minIntToZero and normalizeZero methods turn those sentinels back into zero when a plain number
 * is needed.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.ValueFormatException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.layout6.system.collections.Cursor;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.layout6.system.globalization.NumberFormatInfo;
import com.belvovio.viewer.internal.layout6.system.io.Stream;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.DelegatingXmlNode;
import com.belvovio.viewer.internal.layout6.system.xml.NumberParser;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.layout6.system.xml.XmlParentNode;

class ValueHelpers {

    public static final String defaultText = StringDecoder.decode(new byte[]{});

    /**
     * Returns 0.0 for NaN and for -Double.MAX_VALUE; because the tolerance is Double.MIN_VALUE,
     * only an exact match counts.
     */
    static double nanToZero(double value) {
        return (DoubleUtils.isNaN(value)
                || MathHelper.abs((value) - (-1.7976931348623157E+308)) <= Double.MIN_VALUE)
                ? 0.0
                : value;
    }

    static int minIntToZero(int value) {
        // 0x80000000 is Integer.MIN_VALUE
        return (value == 0x80000000) ? 0 : value;
    }

    /**
     * Reverses the Decimal.MinValue sentinel that parseColorValue returns for empty input.
     */
    static Decimal normalizeZero(Decimal value) {
        return Decimal.equalsValue(value, Decimal.MinValue)
                ? Decimal.Zero
                : value;
    }

    static FontInfo toColor(int rgba) {
        // Splits the value into its four bytes, high byte first.
        int alpha = (rgba & 0xFF00_0000) >>> 24;
        int red = (rgba & 0x00FF_0000) >>> 16;
        int green = (rgba & 0x0000_FF00) >>> 8;
        int blue = (rgba & 0x0000_00FF);

        byte[] packed = new byte[]{};
        packed[12] = (byte) alpha;
        packed[13] = (byte) red;
        packed[14] = (byte) green;
        packed[15] = (byte) blue;

        return new FontInfo(packed);
    }

    /**
     * Tries a boolean parse first and falls back to integer text, where any nonzero value means
     * true. For example, "2" gives true, "0" gives false, and unparseable text or null gives
     * false.
     */
    public static boolean parseBoolean(String raw) {
        if (raw == null) {
            return false;
        }
        try {
            return NumberParser.parseBoolean(raw);
        } catch (ValueFormatException ignored) {
        }
        int[] numValue = new int[]{0};
        return IntFormatter.tryParse(raw, numValue) ? (numValue[0] != 0) : false;
    }

    public static DateValue resolveFontMetrics(Context context, String raw) {
        DateValue value;

        if (raw == null) {
            value = DateValue.DEFAULT.copy();
        } else {
            value = DateParser.parse(trimChars(raw)).copy();

            // Under an evaluation restriction, the result is rebuilt with a fixed leading argument
            // followed by the parsed year through second.
            if (new LicenseGuard().isEvaluationRestricted(context)) {
                value = new DateValue(2000, value.getYear(), value.getMonth(), value.getDay(),
                        value.getHour(), value.getMinute(), value.getSecond());
            }
        }
        return value;
    }

    public static DateValue resolveFont(String raw) {
        return (raw == null) ? DateValue.DEFAULT.copy() : DateParser.parse(trimChars(raw)).copy();
    }

    public static Decimal parseColorValue(String raw) {
        // Null or empty text yields Decimal.MinValue, which normalizeZero maps back to zero.
        if (StringHelper.isNullOrEmpty(raw)) {
            return Decimal.MinValue;
        }
        return Decimal.parseWithStyle(raw, 167, NumberFormatInfo.createInvariantInfo());
    }

    public static Decimal parseColorOrDefault(String raw) {
        if (StringHelper.isNullOrEmpty(raw)) {
            return new Decimal(StringDecoder.decode(new byte[]{}));
        }
        return Decimal.divide(parseColorValue(raw), new Decimal(StringDecoder.decode(new byte[]{})));
    }

    /**
     * Null gives NaN. Otherwise the XML-style parse is tried first and DoubleUtils.parse is used
     * only when that parse throws ValueFormatException.
     */
    public static double parseDouble(String raw) {
        if (raw == null) {
            return Double.NaN;
        }
        try {
            return NumberParser.parseDouble(raw);
        } catch (ValueFormatException ignored) {
        }
        return DoubleUtils.parse(raw);
    }

    public static int parseInt(String raw) {
        int parsed;

        if (StringHelper.isNullOrEmpty(raw)) {
            parsed = 0x80000000; // Integer.MIN_VALUE
        } else {
            try {
                // The decimal is rounded to zero places before conversion, so "7.0" gives 7. Text
                // that fails to parse gives 0, not the Integer.MIN_VALUE used for empty input.
                parsed = TypeHelper.toInt(MathHelper.roundDecimal(NumberParser.parseDecimal(raw).toDecimal(), 0), 15);
            } catch (ValueFormatException ignored) {
                parsed = 0;
            }
        }
        return parsed;
    }

    public static int parseIntOrDefault(String raw, int defaultValue) {
        // Only null takes the default; empty text still reaches parseInt and yields
        // Integer.MIN_VALUE.
        return (raw != null) ? parseInt(raw) : defaultValue;
    }

    public static EnumValue parseSpan(String raw) {
        // Null gives EnumValue.ZERO instead of reaching the parser.
        return (raw != null) ? SpanParser.parseValue(raw) : EnumValue.ZERO;
    }

    /* -------------------- XML helpers -------------------- */

    static DelegatingXmlNode createFormatter(Stream stream) {
        DelegatingXmlNode node = new DelegatingXmlNode(stream);
        // The returned node wraps the stream with its indent flag switched on.
        node.setIndentFlag(true);
        return node;
    }

    static MatchingIterator createNode(PropertyContext node, String tag) {
        return new MatchingIterator(node, tag);
    }

    public static PropertyContext findChild(PropertyContext node, String xpath) {
        // Returns the first node matching the path, or null when there is no match or no cursor.
        Cursor cursor = node.findAll(xpath).getCursor();
        return (cursor != null && cursor.hasNext()) ? (PropertyContext) cursor.next() : null;
    }

    static ItemCollection<PropertyContext> childIterator(PropertyContext node) {
        return new TypedNodeIterator(node);
    }

    public static PropertyContext getNode(XmlParentNode node, String name) {
        return node.getChild(name);
    }

    public static FontInfo getValueOrDefault(PropertyContext node, String name) {
        // A null node, a missing child or empty child text all give FontInfo.DEFAULT_INFO.
        if (node == null) {
            return FontInfo.DEFAULT_INFO;
        }
        PropertyContext child = node.getChild(name);
        return (child == null || StringHelper.isNullOrEmpty(child.getText()))
                ? FontInfo.DEFAULT_INFO
                : new FontInfo(child.getText());
    }

    public static String getTextValue(PropertyContext node, String name) {
        // Returns null for a null node or a missing child, and the child's text otherwise.
        if (node == null) {
            return null;
        }
        PropertyContext child = node.getChild(name);
        return (child != null) ? child.getText() : null;
    }

    public static EnumValue getDuration(PropertyContext node, String name) {
        String minutes = getTextValue(node, name);
        // A null value counts as zero minutes, and each minute becomes 60,000,000 ticks, so "5"
        // gives 300,000,000.
        long millisDuration = (minutes != null) ? parseInt(minutes) : 0;
        return EnumValue.ofTicks(millisDuration * 60_000_000L);
    }

    // Characters trimmed by trimChars(String).
    private static final char[] TRIM_CHARS = new char[]{};

    static String trimChars(String value) {
        return StringHelper.trimChars(value, TRIM_CHARS);
    }

    // Maps the two special inputs of tryParseDouble to negative and positive infinity.
    private static final KeywordTable specialValues =
            new KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    public static boolean parseFlags(String raw, Decimal[] target) {
        // Null input returns false without parsing.
        if (raw == null) {
            Decimal.MinValue.copyFrom(target[0]);
            return false;
        }
        // Parses with style 39 in the invariant culture, and the result goes into target[0].
        return Decimal.tryParseWithStyle(raw, 39, NumberFormatInfo.createInvariantInfo(), target);
    }

    public static boolean tryParseDouble(String raw, double[] target) {
        if (raw == null) {
            // Null input sets 0 and still returns true through the final return.
            target[0] = 0;
        } else {
            String trimed = trimChars(raw);
            // The two keyword matches return infinities directly and skip numeric parsing.
            switch (specialValues.lookup(trimed)) {
                case 0:
                    target[0] = Double.NEGATIVE_INFINITY;
                    return true;
                case 1:
                    target[0] = Double.POSITIVE_INFINITY;
                    return true;
                default:
                    if (!DoubleUtils.tryParseWithStyle(trimed, 164, NumberFormatInfo.createInvariantInfo(), target))
                        return false;
                    // A parsed zero keeps its sign when the text starts with '-', so "-0" yields
                    // -0.0.
                    if (MathHelper.abs(target[0]) < Double.MIN_VALUE && trimed.charAt(0) == '-')
                        target[0] = -0.0;
                    return true;
            }
        }
        return true;
    }

    interface Factory<T> {
        T create(Context context);
    }

    static final class ClassFactory<T> implements Factory<T> {
        private Class<T> type;

        public ClassFactory(Class<T> type) {
            this.type = type;
        }

        @Override
        public final T create(Context context) {
            // The context is ignored, and each call returns TypeHelper's default value for the
            // stored class.
            return TypeHelper.defaultValue(this.type);
        }
    }
}
