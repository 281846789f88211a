/*
 * Turns Java values into PDF object syntax bytes. serializeObject maps a value's runtime type,
 * with boxed numbers and booleans mapped to their primitive type, to a serializer in the static
 * serializers table filled once at class load. Dictionaries and arrays recurse back through
 * serializeObject with an indent level that becomes leading tabs. serialize starts this at indent
 * 0 and then collapseTabs folds the tabbed lines into a compact form. Text strings are written as
 * UTF-16BE with a byte order mark inside escaped parentheses, and detectEncoding and decodeString
 * read such a mark back when decoding.
 */
package com.belvovio.viewer.internal.pdf.serialization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.ps.internal.binary.ItemCollection3;
import com.belvovio.viewer.internal.core.engine.ps.internal.charsets.Encodings;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.engine.ps.internal.tasks.AsyncRunner;
import com.belvovio.viewer.internal.core.engine.ps.internal.tasks.AsyncWorkItem;
import com.belvovio.viewer.internal.core.engine.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.core.engine.ps.system.AsyncResult;
import com.belvovio.viewer.internal.core.engine.ps.system.TypedBase;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.util2.ReflectionMatcher;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextHolder;
import com.belvovio.viewer.internal.core.engine.ps.common.exceptions.UnsupportedTypeException;

import java.nio.charset.Charset;
import java.util.Iterator;

public class PdfObjectSerializer {
    private static final byte openParen = '(';
    private static final byte closeParen = ')';
    private static final byte backslash = '\\';
    /**
     * Pattern passed to DoubleFormatter in formatDouble: at least one digit on each side of the
     * decimal point, with optional further fraction digits, so 2 is written as 2.0.
     */
    private static final String numberFormat = "0.0###################";
    /**
     * Shared lookup table read by serializeObject; its keys must equal the ClrType that
     * serializeObject derives for a value, which is why boxed values are registered under
     * primitive keys.
     */
    private static Dictionary2<ClrType, TypeSerializer<Object>> serializers =
            new Dictionary2<ClrType, TypeSerializer<Object>>();

    /**
     * Binds one value type to its serializer; serializeObject calls serializeValue directly, while
     * scheduleSerialize and getResult wrap the same call in an AsyncRunner work item.
     */
    private abstract static class TypeSerializer<T1> extends TypedBase {
        public abstract byte[] serializeValue(T1 value, int indent);

        public final AsyncResult scheduleSerialize(final T1 value, final int indent, AsyncCallback
                continuation, Object state) {
            // The work item stores the bytes with pushResult; getResult must be given the
            // AsyncResult returned here, and it calls AsyncRunner.end before reading the stored
            // value with peekResult.
            return AsyncRunner.begin(new AsyncWorkItem(this, continuation, state) {
                @Override
                public void execute() {
                    TypeSerializer.this.pushResult(TypeSerializer.this.serializeValue(value, indent));
                }
            });
        }

        public final byte[] getResult(AsyncResult asyncResult) {
            AsyncRunner.end(this, asyncResult);
            {
                return (byte[]) (byte[]) peekResult();
            }
        }
    }

    static {
        // Keys for boolean, int, float and double are primitive types because serializeObject
        // converts a boxed value's class to its primitive class before the lookup.
        serializers.addItem(TypeHelper.typeOf(boolean.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeBoolean(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(int.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeInt(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(float.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeFloat(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(double.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeDouble(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(String.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeText(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(byte[].class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeBytes(value, indent);
            }
        });
        // Lookup is an exact key match, so a value is serialized as a dictionary or array only
        // when its computed type equals one of these keys.
        serializers.addItem(TypeHelper.typeOf(Dictionary2.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeDictionary(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(EntryIterable.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeArray(value, indent);
            }
        });
        serializers.addItem(TypeHelper.typeOf(TextHolder.class), new TypeSerializer<Object>() {
            public byte[] serializeValue(Object value, int indent) {
                return serializeName(value, indent);
            }
        });
    }


    public static String decodeString(byte[] bytes) {
        EncodingBase encoding = detectEncoding(bytes);
        // Both UTF-16 cases begin with a two-byte mark, FE FF or FF FE, which is cut off before
        // decoding; FE FF 00 41 decodes to A. ASCII input has no mark and is decoded whole.
        if (encoding.equals(Encodings.forName("utf-16BE")) || encoding.equals(Encodings.forName("utf-16"))) {
            // skip the two byte order mark bytes
            byte[] converted = new byte[bytes.length - 2];
            Array2.copy(bytes, 2, converted, 0, converted.length);
            return encoding.getString(converted, 0, converted.length);
        }
        return encoding.getString(bytes, 0, bytes.length);
    }


    /**
     * The value goes through String.valueOf and parseBoolean, so only text equal to true ignoring
     * case gives true, and every other value, including a non-Boolean, gives false. Lower-casing
     * makes the output the PDF keyword true or false.
     */
    public static byte[] serializeBoolean(Object value, int indent) {
        return encodeUtf16(StringFormatter.toLower(DoubleBytes.toText(
                TypeHelper.convertTo(Boolean.valueOf(Boolean.parseBoolean(String.valueOf(value))), boolean.class))));
    }


    /**
     * Writes a PDF name as the holder's text after a slash, so Type becomes /Type, in ASCII bytes
     * with no escaping.
     */
    public static byte[] serializeName(Object value, int indent) {
        String res = StringFormatter.concat(new String[]{"/", ((TextHolder) value).getText()});
        return Encodings.forName("us-ascii").getBytes(res);
    }


    public static byte[] serializeInt(Object value, int indent) {
        return encodeUtf16(DoubleBytes.toText(TypeHelper.convertTo(value, int.class)));
    }


    public static byte[] serializeFloat(Object value, int indent) {
        // Requires a Float instance; the cast throws for any other type.
        return encodeUtf16(formatDouble((Float) value));
    }


    public static byte[] serializeDouble(Object value, int indent) {
        return encodeUtf16(formatDouble(TypeHelper.convertTo(value, double.class)));
    }


    public static byte[] serializeObject(Object value, int indent) {

        ClrType type = null;
        // Boxed values such as Integer map to their primitive class so they hit the primitive
        // keys; when toPrimitive gives null the type comes from ObjectUtil.getType. A null value
        // fails here on getClass.
        Class primitive = ReflectionMatcher.toPrimitive((Class) value.getClass());
        if (primitive != null) {
            type = TypeHelper.typeOf(primitive);
        } else {
            type = ObjectUtil.getType(value);
        }

        // A type with no entry throws UnsupportedTypeException instead of producing output.
        if (serializers.containsKey(type)) {
            return serializers.get_Item(type).serializeValue(value, indent);
        }
        throw new UnsupportedTypeException("Can not convert type " + type);
    }


    public static byte[] serialize(Object obj) {
        byte[] bytes = serializeObject(obj, 0);
        // Windows-1251 is a single-byte encoding, so each byte becomes one character and the tab
        // and newline layout can be edited as text before the bytes are rebuilt.
        String res = Encodings.forName("Windows-1251").getString(bytes, 0, bytes.length);
        res = collapseTabs(res);
        return Encodings.forName("Windows-1251").getBytes(res);
    }


    public static byte[] serializeDictionary(Object model, int indent) {
        EntryIterable<Byte> result = new EntryIterable<Byte>();
        // For the map A to 1 at indent 0 the output is <<, newline, tab, /A 1, newline, >>: each
        // key sits on its own line one tab deeper than the brackets.
        byte[] prefix = encodeUtf16(indentLine("<<\n", indent));

        byte[] suffix = encodeUtf16(toPdfString("\n"));
        {
            result.addRange(Array2.asIterable(Array2.wrap(prefix)));
            Iterator<DictionaryEntry2> you2 = ((Dictionary2) model).iterator();
            try {
                while (you2.hasNext()) {
                    DictionaryEntry2 entry = you2.next();
                    // A dictionary value starts on a new line after its key; any other value
                    // follows after a single space.
                    String separator = getItemSeparator(entry.getValue());
                    result.addRange(Array2.asIterable(Array2.wrap(encodeUtf16(
                            indentLine(StringFormatter.concat(new String[]{"/", (String) entry.getKey()}), indent + 1)))));
                    result.addRange(Array2.asIterable(Array2.wrap(encodeUtf16(separator))));
                    // The value is serialized one level deeper, so a nested dictionary's brackets
                    // line up with its key.
                    result.addRange(
                            Array2.asIterable(Array2.wrap(serializeObject(entry.getValue(), indent + 1))));
                    result.addRange(Array2.asIterable(Array2.wrap(suffix)));
                }
            } finally {
                if (TypeHelper.isInstance(you2, Disposable.class)) {
                    ((Disposable) you2).dispose();
                }
            }
            // The variable is reused for the closing >> at the dictionary's own indent; an empty
            // dictionary yields << then a newline then >>.
            prefix = encodeUtf16(indentLine(">>",
                    indent));
        }
        result.addRange(Array2.asIterable(Array2.wrap(prefix)));
        return ItemCollection3.toByteArray(result.toArray(new Byte[0]));
    }


    public static Charset charsetOf(byte[] bytes) {
        return EncodingBase.toCharset(detectEncoding(bytes));
    }


    // Picks the encoding from a UTF-16 byte order mark, falling back to ASCII.
    public static EncodingBase detectEncoding(byte[] bytes) {
        // Inputs shorter than two bytes, including empty arrays, cannot hold a mark and fall
        // through to ASCII.
        if (bytes.length >= 2) {
            if (((byte) bytes[0] & 0xFF) == 0xFE && ((byte) bytes[1] & 0xFF) == 0xFF) {
                return Encodings.forName("utf-16BE");
            }
            if (((byte) bytes[0] & 0xFF) == 0xFF && ((byte) bytes[1] & 0xFF) == 0xFE) {
                return Encodings.forName("utf-16");
            }
        }
        return Encodings.forName("us-ascii");
    }


    public static byte[] serializeArray(Object value, int indent) {
        EntryIterable<Byte> result = new EntryIterable<Byte>();
        byte[] prefix = encodeUtf16("[");
        EntryIterable<Object> collection = (EntryIterable<Object>) value;
        // One separator, chosen from the first element, is used between all elements: a newline if
        // that element is a dictionary, otherwise a space. An empty collection gets a space.
        byte[] separator = encodeUtf16(getFirstSeparator(collection));

                result.addRange(Array2.asIterable(Array2.wrap(prefix)));
                result.addRange(Array2.asIterable(Array2.wrap(separator)));
            Iterator<Object> you2 = collection.iterator();
            try {
                while (you2.hasNext()) {
                    Object item = you2.next();
                    // Elements stay at the array's own indent, unlike dictionary values, which go
                    // one level deeper.
                    result.addRange(Array2.asIterable(Array2.wrap(serializeObject(item, indent))));
                    result.addRange(Array2.asIterable(Array2.wrap(separator)));
                }
            } finally {
                if (TypeHelper.isInstance(you2, Disposable.class)) {
                    ((Disposable) you2).dispose();
                }
            }
            byte[] suffix;
            // With newline separators the closing bracket is indented to the array's level; the
            // array 1, 2 gives [ 1 2 ] and an empty array gives [ ].
            if ((byte) separator[0] == '\n') {
                suffix = encodeUtf16(indentLine("]", indent));
            } else {
                suffix = encodeUtf16("]");
            }
            result.addRange(Array2.asIterable(Array2.wrap(suffix)));
        return ItemCollection3.toByteArray(result.toArray(new Byte[0]));
    }


    public static byte[] serializeBytes(Object value, int indent) {
        byte[] bytes = (byte[]) TypeHelper.castTo(value, byte[].class);

        // The raw bytes are escaped but not re-encoded, then wrapped in parentheses as a PDF
        // literal string.
        EntryIterable<Byte> read = new EntryIterable<Byte>(Array2.asIterable(Array2.wrap(escapeBytes(bytes))));
        read.insertItem(0, openParen);
        read.insertItem(read.size(), closeParen);
        return ItemCollection3.toByteArray(read.toArray(new Byte[0]));
    }


    public static byte[] serializeText(Object value, int indent) {
        String text = (String) value;
        // Text is encoded as UTF-16BE with its FE FF mark and then escaped, so A becomes ( FE FF
        // 00 41 ), and a ( character becomes 00 5C 28 inside the parentheses.
        byte[] bytes = escapeBytes(encodeText(text));
        byte[] data = new byte[bytes.length + 2];
        Array2.copy(bytes, 0, data, 1, bytes.length);
        data[0] = openParen;
        data[data.length - 1] = closeParen;
        return data;
    }


    /**
     * Unlike serializeDictionary, this always puts a newline between the key and the already
     * serialized value, with the key indented by indent + 1 tabs and a newline after the value.
     */
    public static byte[] serializeEntry(String key, byte[] value, int indent) {
        EntryIterable<Byte> result = new EntryIterable<Byte>();
        byte[] suffix = encodeUtf16(toPdfString("\n"));

                result.addRange(Array2.asIterable(
                        Array2.wrap(encodeUtf16(indentLine(StringFormatter.concat(new String[]{"/", key}), indent + 1)))));
                result.addRange(Array2.asIterable(Array2.wrap(suffix)));
                result.addRange(Array2.asIterable(Array2.wrap(value)));
                result.addRange(Array2.asIterable(Array2.wrap(suffix)));
        return ItemCollection3.toByteArray(result.toArray(new Byte[0]));
    }


    public static byte[] encodeText(String text) {
        // A null encoding makes encodeTextWithEncoding fall back to UTF-16BE.
        return encodeTextWithEncoding(text, (EncodingBase) null);
    }


    public static byte[] encodeTextWithCharset(String text, Charset charset) {
        return encodeTextWithEncoding(text, EncodingBase.fromCharset(charset));
    }


    // Encodes the text with its byte order mark; defaults to big-endian UTF-16.
    public static byte[] encodeTextWithEncoding(String text, EncodingBase encoding) {
        if (encoding == null) {
            encoding = Encodings.forName("utf-16BE");
        }
        byte[] bytes = encoding.getBytes(text);
        return prependBom(bytes, encoding);
    }


    /**
     * The returned bytes are us-ascii, not UTF-16: the string is encoded as UTF-16 and then
     * converted to ASCII, the form the structural tokens such as <<, / and [ are emitted in.
     */
    static byte[] encodeUtf16(String str) {
        byte[] data = Encodings.forName("utf-16").getBytes(str);
        data =
                EncodingBase.convert(Encodings.forName("utf-16"), Encodings.forName("us-ascii"), data);
        return data;
    }


    public static <T> EntryIterable<Object> replaceAll(EntryIterable<Object> target,
                                                                                  EntryIterable<T> source) {
        // The target is cleared first, so its previous items are dropped and it ends up holding
        // the source items in order; the same instance is returned.
        target.clear();
        Iterator<T> you2 = source.iterator();
        try {
            while (you2.hasNext()) {
                T ext = you2.next();
                target.addItem((Object) ext);
            }
        } finally {
            if (TypeHelper.isInstance(you2, Disposable.class)) {
                ((Disposable) you2).dispose();
            }
        }
        return target;
    }

    static final ClrType doubleType = TypeHelper.typeOf(Double.class);


    public static <T> EntryIterable<T> convertItems(
            Class<T> type, EntryIterable<Object> items) {

        // Only a Double target type triggers conversion; for any other type items are cast
        // unchecked, so a mismatch surfaces later when an item is read as T.
        boolean convert = TypeHelper.typeOf(type) == doubleType;
        EntryIterable<T> result = new EntryIterable<T>();
        Iterator<Object> you2 = items.iterator();
        try {
            while (you2.hasNext()) {
                Object item = you2.next();
                if (convert) {
                    result.addItem((T) (Double) toDouble(item));
                } else {
                    result.addItem((T) item);
                }
            }
        } finally {
            if (TypeHelper.isInstance(you2, Disposable.class)) {
                ((Disposable) you2).dispose();
            }
        }
        return result;
    }

    public static final ClrType doubleTypeValue = TypeHelper.typeOf(Double.class);

    public static double toDouble(Object item) {
        // Integer items are unboxed and widened directly; every other value goes through
        // TypeHelper.convertTo.
        if (TypeHelper.isOfType(item, Integer.class)) {
            return (double) (int) item;
        }
        return TypeHelper.convertTo(item, double.class);
    }

    // Squeezes runs of tabs to one tab, then joins tab-indented lines with a space.
    private static String collapseTabs(String result) {
        String prev;
        // Each pass halves runs of tabs; the loop ends once a pass changes nothing, leaving single
        // tabs, so four tabs take two changing passes plus one final pass.
        while (true) {
            prev = result;
            result = StringFormatter.replace(prev, "\t\t", "\t");
            {

                if (StringFormatter.areEqual(result, prev)) {
                    break;
                }
            }
        }

        // Each newline followed by a tab becomes a space, joining indented lines: the nested
        // output <<, /B, <<, /C 2, >>, >> on tabbed lines becomes << /B << /C 2 >> with only the
        // final unindented >> kept on its own line.
        result = StringFormatter.replace(prev, "\n\t", " ");
        return result;
    }

    private static String formatDouble(double value) {
        // The default culture may print a comma as decimal separator, so commas are replaced by
        // points and 1,5 becomes 1.5 in the PDF output.
        return StringFormatter.replaceChar(
                DoubleFormatter.format(value, numberFormat, CultureInfo2.getDefault()),
                ',',
                '.');
    }

    private static String getFirstSeparator(EntryIterable<Object> collection) {
        if (collection.size() > 0) {
            return getItemSeparator(collection.get_Item(0));
        }
        return " ";
    }

    private static String getItemSeparator(Object item) {
        if (ObjectUtil.getType(item)
                == TypeHelper.typeOf(Dictionary2.class)) {
            return "\n";
        }
        return " ";
    }

    private static byte[] prependBom(byte[] base, EncodingBase encoding) {
        // When the preamble is empty the result is just a copy of the encoded bytes.
        byte[] data = encoding.getPreamble();

        byte[] result = new byte[base.length + data.length];
        Array2.copy(data, 0, result, 0, data.length);
        Array2.copy(base, 0, result, data.length, base.length);
        return result;
    }


    protected static String toPdfString(String str) {
        return indentLine(str, 0);
    }

    private static String indentLine(String value, int indent) {
        CharBuffer2 res = new CharBuffer2();
        // A zero or negative indent adds no tabs, which is why toPdfString returns its input
        // unchanged.
        for (int i = 0; i < indent; i++) {
            res.append("\t");
        }
        res.append(value);
        return res.toString();
    }


    // Escapes backslashes and parentheses for a literal string.
    public static byte[] escapeBytes(byte[] bytes) {
        EntryIterable<Byte> result = new EntryIterable<Byte>();

        for (int i = 0; i < bytes.length; i++) {
            // Each backslash or parenthesis byte gets a backslash before it, so a(b becomes a\(b;
            // every other byte passes through unchanged.
            if (bytes[i] == backslash || bytes[i] == openParen || bytes[i] == closeParen) {
                result.addItem(backslash);
            }
            result.addItem((byte) bytes[i]);
        }
        return ItemCollection3.toByteArray(result.toArray(new Byte[0]));
    }
}
