/*
 * Converts PDF object values into byte sequences and offers helpers for text decoding, escaping
 * and list conversion. A static table, filled once when the class loads, maps type descriptors to
 * writers. encodeValue looks up a value's type there, and the dictionary and array writers call
 * encodeValue again for their members with a deeper indent, so nesting is handled by recursion.
 * Structural text is produced through encodeUtf16. String values become parenthesized UTF-16BE
 * literals with the charset's preamble in front, and byte arrays become parenthesized escaped
 * bytes.
 */
package com.belvovio.viewer.internal.pdf.objects;

import com.belvovio.viewer.internal.core.engine.document.base.errors.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.engine.document.interop.Delegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.core.engine.document.model.buffers.ByteCollector;
import com.belvovio.viewer.internal.core.engine.document.model.buffers.CoordinateList;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.engine.document.model.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.pdf.tokens.DictName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public final class PdfSerializer {

    // Nested Types ///////////////////////////////////////////////////////////////////////////////

    private static abstract class ValueWriter<T> extends Delegate {
        /**
         * Returns the encoded bytes of value; indent is the nesting level in tabs, and only the
         * dictionary and array writers pass it on.
         */
        public abstract byte[] write(T value, int indent);
    }

    // Dictionaries ///////////////////////////////////////////////////////////////////////////////

    public static final TypeDescriptor doubleType = TypeHelper.typeOf(double.class);

    /**
     * Only written in the static block; a value type that has no entry here makes encodeValue
     * throw.
     */
    private static final Dictionary2<TypeDescriptor,
            ValueWriter<Object>> converters = new Dictionary2<TypeDescriptor, ValueWriter<Object>>();

    // Initialization /////////////////////////////////////////////////////////////////////////////

    static {

        // Bool
        ValueWriter<Object> boolWriter = new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeBoolean(value, indent);
            }
        };
        // The primitive and boxed forms share one writer, so either descriptor finds it.
        converters.addItem(TypeHelper.typeOf(boolean.class), boolWriter);
        converters.addItem(TypeHelper.typeOf(Boolean.class), boolWriter);

        // Integer
        ValueWriter<Object> intWriter = new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeInt(value, indent);
            }
        };
        converters.addItem(TypeHelper.typeOf(int.class), intWriter);
        converters.addItem(TypeHelper.typeOf(Integer.class), intWriter);

        // Float
        ValueWriter<Object> floatWriter = new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeFloat(value, indent);
            }
        };
        converters.addItem(TypeHelper.typeOf(float.class), floatWriter);
        converters.addItem(TypeHelper.typeOf(Float.class), floatWriter);

        // Double
        ValueWriter<Object> doubleWriter = new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeDouble(value, indent);
            }
        };
        converters.addItem(TypeHelper.typeOf(double.class), doubleWriter);
        converters.addItem(TypeHelper.typeOf(Double.class), doubleWriter);

        // String
        converters.addItem(TypeHelper.typeOf(String.class), new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeLiteralString(value, indent);
            }
        });

        // Bytes
        converters.addItem(TypeHelper.typeOf((byte[].class)), new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeEscapedBytes(value, indent);
            }
        });

        // Dictionary2<String, Object>
        converters.addItem(TypeHelper.typeOf(Dictionary2.class), new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeDictionary(value, indent);
            }
        });

        // ItemList<Object>
        converters.addItem((TypeHelper.typeOf(ItemList.class)), new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeArray(value, indent);
            }
        });

        converters.addItem(TypeHelper.typeOf((DictName.class)), new ValueWriter<Object>() {
            @Override
            public byte[] write(Object value, int indent) {
                return encodeName(value, indent);
            }
        });
    }

    // Methods ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Decodes text, skipping the byte order mark of UTF-16 input.
     */
    public static String decodeText(byte[] bytes) {
        Charsets encoding = detectEncoding(bytes);

        byte[] t;
        // detectEncoding returns a UTF-16 charset only for input of at least two bytes that starts
        // with a byte order mark, so dropping the first two bytes always stays in range.
        if (encoding.equals(ValueFactory.fromString("utf-16BE")) ||
                encoding.equals(ValueFactory.fromString("utf-16"))) {
            t = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, t, 0, t.length);

            return encoding.getString(t, 0, t.length);
        }

        return encoding.getString(bytes, 0, bytes.length);
    }


    public static byte[] encodeBoolean(Object value, int indent) {
        boolean result = TypeHelper.unbox(value, boolean.class);

        // The text is lower-cased, which gives the lower-case true and false keywords of PDF.
        String strValue = Strings.toLower(HandleConverter.booleanToString(result));
        return encodeUtf16(strValue);
    }

    public static byte[] encodeName(Object value, int indent) {
        DictName name = (DictName) value;

        String result = Strings.concat(new String[]{"/", name.getText()});

        // Names are encoded straight to US-ASCII instead of through encodeUtf16; e.g. a name with
        // the text Type becomes /Type.
        return ValueFactory.fromString("us-ascii").getBytes(result); // Raw
    }

    public static byte[] encodeInt(Object value, int indent) {
        int result = TypeHelper.unbox(value, int.class);

        String strValue = HandleConverter.intToString(result);
        return encodeUtf16(strValue);
    }

    public static byte[] encodeFloat(Object value, int indent) {
        float result = (float) value;

        String strValue = formatDouble(result);
        return encodeUtf16(strValue);
    }

    public static byte[] encodeDouble(Object value, int indent) {
        double result = TypeHelper.unbox(value, double.class);
        String strValue = formatDouble(result);

        return encodeUtf16(strValue);
    }

    /**
     * Serializes a value with the writer registered for its type.
     */
    public static byte[] encodeValue(Object value, int indent) {
        // The lookup uses the exact descriptor that DelegateUtils reports for the value; a value
        // with no registered writer raises DiagonalPaintContext, with the type in the message.
        if (converters.containsKey(DelegateUtils.getTypeInfo(value))) {
            return converters.get_Item(DelegateUtils.getTypeInfo(value)).write(value, indent);
        }

        throw new DiagonalPaintContext("Can not convert type " + DelegateUtils.getTypeInfo(value));
    }

    /**
     * Produces a compact form of value. It is encoded, decoded as Windows-1251 so that its
     * whitespace can be edited as text, passed through normalizeWhitespace and encoded again; e.g.
     * <<\n\t/A 1\n>> becomes << /A 1\n>>.
     */
    public static byte[] encodeRawString(Object value) {
        // Encode elements to bytes
        byte[] elementsBytes = encodeValue(value, 0);

        // Decode using windows-1251
        String encoded = normalizeWhitespace(ValueFactory.fromString("Windows-1251").getString(elementsBytes, 0, elementsBytes.length));

        return ValueFactory.fromString("Windows-1251").getBytes(encoded);
    }

    public static byte[] encodeDictionary(Object value, int indent) {
        ByteCollector result = new ByteCollector();

        final byte[] dictBegin = encodeUtf16(indentText("<<\n", indent));
        final byte[] dictEnd = encodeUtf16(wrapLine("\n"));

        result.append(dictBegin);

        Iterator enumerator = ((Dictionary2<String, Object>) (value)).iterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair2<String, Object> pair = (KeyValuePair2<String, Object>) enumerator.next();
                // Each entry is the key at indent + 1 tabs, then a space (or a line break for a
                // Dictionary2 value), then the value encoded at indent + 1, then a line break;
                // e.g. a single entry A=1 at indent 0 gives <<\n\t/A 1\n>>.
                String delimiter = separatorFor(pair.getValue());

                result.append(encodeUtf16(indentText(Strings.concat(new String[]{"/", pair.getKey()}), indent + 1)));
                result.append(encodeUtf16(delimiter));
                result.append(encodeValue(pair.getValue(), indent + 1));

                result.append(dictEnd);
            }
        } finally {
            // The iterator is disposed as in the other loops, also when a nested value has no
            // writer and encodeValue throws.
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The closing marker gets the same indent as the opening one, so nested dictionaries line
        // up.
        result.append(encodeUtf16(indentText(">>", indent)));

        return result.toByteArray();
    }

    /**
     * Detects the encoding from the byte order mark; defaults to ASCII.
     */
    public static Charsets detectEncoding(byte[] bytes) {
        if (bytes.length >= 2) {
            // FE FF marks big-endian UTF-16 and FF FE little-endian UTF-16; masking with 255
            // compares the signed bytes as values from 0 to 255.
            if ((((int) (bytes[0])) & 255) == 254 && (((int) (bytes[1])) & 255) == 255) {
                return ValueFactory.fromString("utf-16BE");
            } else if ((((int) (bytes[0])) & 255) == 255 && (((int) (bytes[1])) & 255) == 254) {
                return ValueFactory.fromString("utf-16");
            }
        }

        // Input shorter than two bytes, or input without either mark, is read as US-ASCII.
        return ValueFactory.fromString("us-ascii");
    }

    public static byte[] encodeArray(Object value, int indent) {
        ByteCollector result = new ByteCollector();

        final byte[] arrayBegin = encodeUtf16("[");
        final byte[] arrayEnd = encodeUtf16("]");
        // The first element decides the delimiter for the whole array; e.g. the list 1, 2 is
        // written [ 1 2 ], and an empty list gets a space and gives [ ].
        byte[] delimiter = encodeUtf16(firstSeparator(((ItemList<Object>) (value))));

        result.append(arrayBegin);
        result.append(delimiter);

        Iterator enumerator = ((ItemList<Object>) (value)).iterator();
        try {
            while (enumerator.hasNext()) {
                Object item = enumerator.next();

                // Items are encoded at the array's own indent, so a dictionary element opens with
                // the same tabs as the array's indented closing bracket.
                result.append(encodeValue(item, indent));
                result.append(delimiter);
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Arrays of dictionaries close on their own indented line
        if (delimiter[0] == '\n') {
            result.append(encodeUtf16(indentText("]", indent)));
        } else {
            result.append(arrayEnd);
        }

        return result.toByteArray();
    }

    public static byte[] encodeEscapedBytes(Object value, int indent) {
        byte[] input = TypeHelper.castTo(value, byte[].class);
        ByteCollector result = new ByteCollector(input);

        // Add escapes
        for (int i = result.size() - 1; i >= 0; i--) {
            // The loop runs from the end, so inserting a backslash at i shifts only bytes already
            // visited. A parenthesis that already has a backslash before it is left as is. E.g.
            // a(b becomes a\(b, and then (a\(b) once the boundaries are added.
            byte item = result.getByte(i);

            // '(' or ')'
            if (item == 40 || item == 41) {
                // '\'
                if (i == 0 || result.getByte(i - 1) != 92) {
                    result.insert(i, (byte) 92);
                }
            }
        }

        // Add boundary parentheses
        result.insert(0, (byte) 40);
        // Inserting at size() puts the closing parenthesis after the last byte, including any
        // inserted escapes.
        result.insert(result.size(), (byte) 41);

        return result.toByteArray();
    }

    public static byte[] encodeLiteralString(Object value, int indent) {
        // Each parenthesis and backslash is escaped; the parentheses wrap the result, BOM included.
        byte[] textBytes = escapeLiteral(encodeText((String) (value)));
        // Two extra bytes hold the wrapping parentheses and the escaped text starts at index 1;
        // e.g. a 6-byte escaped text gives an 8-byte result.
        byte[] result = new byte[textBytes.length + 2];

        System.arraycopy(textBytes, 0, result, 1, textBytes.length);
        result[0] = 40; // (
        result[result.length - 1] = 41; // )

        return result;
    }

    private static byte[] escapeLiteral(byte[] value) {
        ByteCollector result = new ByteCollector(value.length);
        for (byte b : value) {
            // Every backslash and parenthesis, the last byte included, gets a backslash in front;
            // e.g. the bytes a(b become a\(b.
            if (b == 92 || b == 40 || b == 41) { // '\', '(' or ')'
                result.appendByte((byte) 92);
            }
            result.appendByte(b);
        }

        return result.toArray();
    }

    /**
     * Encode dictionary entry
     * Format: the indented /name, a line break, the serialized value and another line break
     */
    public static byte[] encodeEntry(String name, byte[] serialized, int indent) {
        ByteCollector result = new ByteCollector();

        final byte[] entryDelimiter = encodeUtf16(wrapLine("\n"));

        // indent + 1 means a call with indent 0 writes one tab; e.g. the name Type with the
        // serialized bytes <<>> gives \t/Type\n<<>>\n.
        result.append(encodeUtf16(indentText(Strings.concat(new String[]{"/", name}), indent + 1)));
        result.append(entryDelimiter);

        result.append(serialized);

        result.append(entryDelimiter);

        return result.toByteArray();
    }

    public static byte[] encodeText(String value) {
        return encodeWithCharset(value, null);
    }

    public static byte[] encodeWithCharset(String value, Charsets encoding) {
        if (encoding == null) // Automatic encoding
        {
            // With no charset given, the text is written as UTF-16BE, and prependBom puts that
            // charset's preamble first.
            encoding = ValueFactory.fromString("utf-16BE");
        }

        // Add BOM to begin of array
        return prependBom(encoding.getBytes(value), encoding);
    }

    public static byte[] encodeUtf16(String value) {
        // Convert the UTF-16 bytes to ASCII
        byte[] bytes = ValueFactory.fromString("utf-16").getBytes(value);
        // The UTF-16 bytes are converted to US-ASCII, so the result serves as single-byte
        // structural text such as delimiters and keys.
        return Charsets.convert(ValueFactory.fromString("utf-16"), ValueFactory.fromString("us-ascii"), bytes);
    }

    public static <T> ItemList<Object> copyInto(ItemList<Object> target, ItemList<T> collection) {
        // target is cleared first and then receives every item of collection in iteration order;
        // the same target instance is returned.
        target.clear();

        Iterator enumerator = collection.iterator();
        try {
            while (enumerator.hasNext()) {
                Object item = enumerator.next();
                target.addItem(item);
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return target;
    }

    public static ItemList<Object> copyFrom(ItemList<Object> target, CoordinateList collection) {
        target.clear();

        // Reads by index, up to the size taken once before the loop.
        int count = collection.size();
        for (int i = 0; i < count; i++) {
            target.addItem(collection.get(i));
        }

        return target;
    }

    public static <T> ItemList<T> toTypedList(ItemList<Object> collection) {
        ItemList<T> result = new ItemList<T>();
        if (collection.isEmpty()) {
            return result;
        }

        Iterator enumerator = collection.iterator();
        try {
            while (enumerator.hasNext()) {
                Object item = enumerator.next();
                // The cast is not checked and is erased at run time, so an item of the wrong type
                // only fails where the caller reads it as T.
                T strongTypedValue = (T) item;
                result.addItem(strongTypedValue);
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return result;
    }

    /**
     * Convert value to double
     */
    public static double toDouble(Object value) {
        // Integer values go through intValue and any other value is unboxed as double by
        // TypeHelper; e.g. Integer 7 gives 7.0.
        return TypeHelper.isOfType(value, Integer.class)
                ? (double) ((Integer) value).intValue()
                : TypeHelper.unbox(value, double.class).doubleValue();
    }

    public static double[] toDoubleArray(ItemList<Object> collection) {
        double[] result = new double[collection.size()];

        int i = 0;
        Iterator enumerator = collection.iterator();
        while (enumerator.hasNext()) {
            Object item = enumerator.next();
            result[i++] = toDouble(item);
        }

        return result;
    }

    /**
     * Normalize whitespace
     * Collapses runs of tabs into one tab,
     * then joins every tab-indented line to the previous one with a space
     */
    private static String normalizeWhitespace(String text) {
        // "\t\t" -> "\t"
        while (true) {
            // The replace is repeated until nothing changes, because one pass only replaces pairs
            // that do not overlap: three tabs become two, and then one.
            String processed = Strings.replace(text, "\t\t", "\t");
            if (Strings.areEqual(processed, text)) {
                break;
            }
            text = processed;
        }

        // "\n\t" -> " "
        return Strings.replace(text, "\n\t", " ");
    }

    /**
     * Convert value to string
     */
    private static String formatDouble(double value) {
        // The pattern keeps at least one digit on each side of the point and up to 20 fraction
        // digits, e.g. 2 gives 2.0 and 0.125 gives 0.125; a comma from the format provider is
        // turned into a point.
        return Strings.replaceChar(DoubleUtils.toString(value, "0.0###################", Binder.getFormatProvider()), ',', '.');
    }

    private static String firstSeparator(ItemList<Object> collection) {
        return collection.isEmpty()
                ? " "
                : separatorFor(collection.get_Item(0));
    }

    /**
     * Dictionaries are separated by a line break, other values by a space
     */
    private static String separatorFor(Object value) {
        // Compares the exact runtime class, so only a Dictionary2 itself, and not a subclass, gets
        // a line break.
        return value.getClass() == Dictionary2.class
                ? "\n"
                : " ";
    }

    private static byte[] prependBom(byte[] value, Charsets encoding) {
        byte[] bom = encoding.getPreamble();
        byte[] result = new byte[value.length + bom.length];

        System.arraycopy(bom, 0, result, 0, bom.length);
        System.arraycopy(value, 0, result, bom.length, value.length);

        return result;
    }

    /**
     * Returns the line without indentation
     */
    private static String wrapLine(String line) {
        return indentText(line, 0);
    }

    /**
     * Adds indentation to line
     */
    private static String indentText(String line, int indentLevel) {
        StringBuilderWrapper result = new StringBuilderWrapper();

        // One tab is added per level; e.g. level 2 turns >> into \t\t>>.
        for (int i = 0; i < indentLevel; i++) {
            result.append("\t");
        }

        result.append(line);
        return result.toString();
    }

    public static byte[] unescapeBytes(byte[] value) {
        ByteCollector result = new ByteCollector();

        // Only a backslash that comes before another backslash or '(' is dropped, and the loop
        // stops one byte short because the last byte is always appended after it. E.g. a\(b
        // becomes a(b; for the two bytes \( the loop breaks and only ( remains.
        for (int i = 0; i < value.length - 1; i++) {
            if (value[i] == 92 && (value[i + 1] == 92 || value[i + 1] == 40)) {
                i++;
                if (i + 1 == value.length) {
                    break;
                }
            }

            result.appendByte(value[i]);
        }

        result.appendByte(value[value.length - 1]);

        return result.toArray();
    }

    public static byte[] escapeBytes(byte[] value) {
        ByteCollector result = new ByteCollector(value.length);

        // A backslash goes before each backslash or '(' except in the final byte, which is
        // appended unchanged after the loop; e.g. (a becomes \(a.
        for (int i = 0; i < value.length - 1; i++) {
            if (value[i] == 92 || value[i] == 40) // '\' or '('
            {
                result.appendByte((byte) 92);
            }
            result.appendByte(value[i]);
        }

        result.appendByte(value[value.length - 1]);

        return result.toArray();
    }
}
