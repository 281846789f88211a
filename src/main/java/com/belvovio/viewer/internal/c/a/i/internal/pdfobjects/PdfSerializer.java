/*
 * Turns values into the text bytes of a PDF-style object syntax and reads some of them back.
 * writeValue looks up a writer by the value's runtime type in the converters map. Dictionaries and
 * arrays call writeValue again for each member, so nesting recurses through that same table. The
 * int passed along as maxBufferSize is an indentation depth, which indentLine turns into that many
 * tabs; scalar writers ignore it. encodeValue writes a whole tree at depth 0 and then folds the
 * tab layout into single spaces, while the other helpers detect encodings from byte order marks,
 * escape or unescape parentheses, and copy between ObjectList and double collections.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfobjects;

import com.belvovio.viewer.internal.core.common.engine.base.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.common.engine.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.core.common.engine.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.core.common.engine.internal.encodings.Encodings;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.core.common.engine.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.core.common.engine.internal.buffers.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.Iterator;

public final class PdfSerializer
{
    public static final RuntimeType doubleType = TypeHelper.getRuntimeType(double.class);
    private static final byte LEFT_PAREN = (byte) '(';
    private static final byte RIGHT_PAREN = (byte) ')';
    private static final byte BACKSLASH = (byte) '\\';
    private static final String DECIMAL_FORMAT = "0.0###################";
    /**
     * Static lookup shared by all callers, filled only in the static block and read by writeValue.
     * Each scalar writer is stored under both the primitive and the boxed type, so either type
     * reported for a value finds it.
     */
    private static final Dictionary2<RuntimeType, ValueWriter<Object>> converters = new Dictionary2<RuntimeType, ValueWriter<Object>>();
    private static final String UTF16BE_NAME = "utf-16BE";
    private static final String UTF16_NAME = "utf-16";
    private static final String USASCII_NAME = "us-ascii";

    static {
        ValueWriter<Object> booleanWriter = new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeBoolean(value, maxBufferSize);
            }
        };
        converters.addItem(TypeHelper.getRuntimeType(boolean.class), booleanWriter);
        converters.addItem(TypeHelper.getRuntimeType(Boolean.class), booleanWriter);
        ValueWriter<Object> intWriter = new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeInt(value, maxBufferSize);
            }
        };
        converters.addItem(TypeHelper.getRuntimeType(int.class), intWriter);
        converters.addItem(TypeHelper.getRuntimeType(Integer.class), intWriter);
        ValueWriter<Object> floatWriter = new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeFloat(value, maxBufferSize);
            }
        };
        converters.addItem(TypeHelper.getRuntimeType(float.class), floatWriter);
        converters.addItem(TypeHelper.getRuntimeType(Float.class), floatWriter);
        ValueWriter<Object> doubleWriter = new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeDouble(value, maxBufferSize);
            }
        };
        converters.addItem(TypeHelper.getRuntimeType(double.class), doubleWriter);
        converters.addItem(TypeHelper.getRuntimeType(Double.class), doubleWriter);
        converters.addItem(TypeHelper.getRuntimeType(String.class), new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeStringLiteral(value, maxBufferSize);
            }
        });
        converters.addItem(TypeHelper.getRuntimeType(byte[].class), new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeEscapedBytes(value, maxBufferSize);
            }
        });
        // Dictionary2 and ObjectList writers call back into writeValue for their members, which is
        // how nested structures recurse.
        converters.addItem(TypeHelper.getRuntimeType(Dictionary2.class),
                new ValueWriter<Object>()
                {
                    @Override
                    public byte[] convert(Object value, int maxBufferSize)
                    {
                        return writeDictionary(value, maxBufferSize);
                    }
                });
        converters.addItem(TypeHelper.getRuntimeType(ObjectList.class), new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeArray(value, maxBufferSize);
            }
        });
        converters.addItem(TypeHelper.getRuntimeType(Node2.class), new ValueWriter<Object>()
        {
            @Override
            public byte[] convert(Object value, int maxBufferSize)
            {
                return writeName(value, maxBufferSize);
            }
        });
    }

    private PdfSerializer()
    {
    }

    /**
     * The first two bytes are dropped only when detectEncoding found a UTF-16 marker, and that
     * marker needs at least two bytes, so the shortened copy never has a negative length. Anything
     * else, including an empty array, is decoded whole as us-ascii.
     */
    public static String decodeString(byte[] value)
    {
        Encoding2 encoding = detectEncoding(value);
        if (encoding.equals(Encodings.getEncoding("utf-16BE")) || encoding.equals(Encodings.getEncoding("utf-16")))
        {
            // Skip Byte Order Mark
            byte[] withoutBom = new byte[value.length - 2];
            System.arraycopy(value, 2, withoutBom, 0, withoutBom.length);
            return encoding.getString(withoutBom, 0, withoutBom.length);
        }
        return encoding.getString(value, 0, value.length);
    }

    public static byte[] writeBoolean(Object value, int maxBufferSize)
    {
        // Lowercased so the output is the keyword true or false, whatever capitalisation the text
        // conversion gives.
        return encodeWithBom(StringHelper.toLower(Convert2.toText(TypeHelper.unbox(value, boolean.class))));
    }

    public static byte[] writeName(Object value, int maxBufferSize)
    {
        // A name is a slash followed by the node's name, so a Node2 named Font gives /Font,
        // encoded as us-ascii.
        String name = StringHelper.concat(new String[] {"/", ((Node2) value).getName()});
        return Encodings.getEncoding("us-ascii").getBytes(name);
    }

    public static byte[] writeInt(Object value, int maxBufferSize)
    {
        return encodeWithBom(Convert2.toText(TypeHelper.unbox(value, int.class)));
    }

    public static byte[] writeFloat(Object value, int maxBufferSize)
    {
        // The value must be a boxed Float for this cast; it is widened to double and printed with
        // the same pattern as writeDouble.
        return encodeWithBom(formatNumber((float) value));
    }

    public static byte[] writeDouble(Object value, int maxBufferSize)
    {
        return encodeWithBom(formatNumber(TypeHelper.unbox(value, double.class)));
    }

    public static byte[] writeValue(Object value, int maxBufferSize)
    {
        // Only types registered in the static block are accepted; any other type raises
        // PsdFormatException naming that type.
        if (converters.containsKey(TypeNames.getType(value)))
        {
            final ValueWriter<Object> objectValueWriter = converters.get_Item(TypeNames.getType(value));
            return objectValueWriter.convert(value, maxBufferSize);
        }

        throw new PsdFormatException("Can not convert type " + TypeNames.getType(value));
    }

    public static byte[] encodeValue(Object value)
    {
        byte[] writeValue = writeValue(value, 0);
        // The Windows-1251 round trip lets collapseTabs work on text. For example, "<<\n\t/A
        // 5\n>>" comes out as "<< /A 5\n>>", because a newline followed by tabs becomes one space,
        // while the final newline before >> has no tab and stays.
        String winCyrillic = collapseTabs(Encodings.getEncoding("Windows-1251").getString(writeValue, 0, writeValue.length));
        return Encodings.getEncoding("Windows-1251").getBytes(winCyrillic);
    }

    public static byte[] writeDictionary(Object value, int maxBufferSize)
    {
        ByteWriter stream = new ByteWriter();

        // The opening marker sits at the current depth and each key one tab deeper. With depth 0
        // and one entry A mapped to int 5, the bytes read "<<\n\t/A 5\n>>".
        byte[] openingTag = encodeWithBom(indentLine("<<\n", maxBufferSize));
        byte[] newLine = encodeWithBom(toLine("\n"));

        stream.write(openingTag);

        Iterator iterator = ((Dictionary2) value).iterator();
        try
        {
            while (iterator.hasNext())
            {
                DictionaryEntry2 pair = (DictionaryEntry2) iterator.next();
                // A Dictionary2 value starts on its own line below its key; any other value
                // follows the key after a space.
                String lineBreak = separatorFor(pair.getValue());
                // Keys are cast to String, so a dictionary with keys of another type fails here
                // with ClassCastException.
                stream.write(encodeWithBom(indentLine(StringHelper.concat(new String[] {"/", (String) pair.getKey()}), maxBufferSize + 1)));
                stream.write(encodeWithBom(lineBreak));
                // Nested values get depth + 1, so a child dictionary's << and >> line up with the
                // key above them.
                stream.write(writeValue(pair.getValue(), maxBufferSize + 1));
                stream.write(newLine);
            }
        }
        finally
        {
            // The finally block disposes the iterator even when a member's writer throws.
            if (TypeHelper.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        stream.write(encodeWithBom(indentLine(">>", maxBufferSize)));

        return stream.toArray();
    }

    /**
     * FE FF selects utf-16BE and FF FE selects the encoding named utf-16. Arrays shorter than two
     * bytes, or without either marker, fall back to us-ascii. The & 0xFF masks let signed bytes
     * compare with the unsigned marker values.
     */
    public static Encoding2 detectEncoding(byte[] value)
    {
        if (value.length >= 2)
        {
            // Check Byte Order Mark
            if ((value[0] & 0xFF) == 0xFE && (value[1] & 0xFF) == 0xFF)
            {
                return Encodings.getEncoding("utf-16BE");
            }
            if ((value[0] & 0xFF) == 0xFF && (value[1] & 0xFF) == 0xFE)
            {
                return Encodings.getEncoding("utf-16");
            }
        }
        return Encodings.getEncoding("us-ascii");
    }

    public static byte[] writeArray(Object value, int maxBufferSize)
    {
        ByteWriter stream = new ByteWriter();

        byte[] leftBrackets = encodeWithBom("[");
        // One separator, chosen from the first element only, follows [ and every element. It is a
        // newline when that element is exactly a Dictionary2, otherwise a space, so ints 1 and 2
        // give "[ 1 2 ]".
        byte[] separator = encodeWithBom(firstSeparator((ObjectList<Object>) value));
        stream.write(leftBrackets);
        stream.write(separator);

        Iterator iterator = ((ObjectList<Object>) value).iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Elements keep the array's own depth, whereas dictionary entries go one level
                // deeper.
                stream.write(writeValue(iterator.next(), maxBufferSize));
                stream.write(separator);
            }
        }
        finally
        {
            if (TypeHelper.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        byte[] rightBracket;

        // 0x0A is the ASCII newline. Only after newline separators is the closing bracket indented
        // to the array's depth, so that it starts its own aligned line.
        if ((separator[0] & 0xFF) == 0x0A)
        {
            rightBracket = encodeWithBom(indentLine("]", maxBufferSize));
        }
        else
        {
            rightBracket = encodeWithBom("]");
        }
        stream.write(rightBracket);

        return stream.toArray();
    }

    public static byte[] writeEscapedBytes(Object value, int maxBufferSize)
    {
        // Unlike writeStringLiteral, the raw bytes are not re-encoded and backslashes are not
        // escaped; only a parenthesis without a preceding backslash gains one.
        byte[] bytes = TypeHelper.cast(value, byte[].class);

        ByteWriter byteWriter = new ByteWriter(bytes);

        // Walk backwards, escaping parentheses not already preceded by a backslash
        int pos = byteWriter.getLength() - 1;
        // Walking backwards means an insert only shifts bytes already visited. A parenthesis
        // already preceded by a backslash is left alone: "ab(c" becomes "(ab\(c)".
        while (pos >= 0)
        {
            byte b = byteWriter.getByte(pos);
            if (b == LEFT_PAREN || b == RIGHT_PAREN)
            {
                // Index 0 has no predecessor, so a leading parenthesis is always escaped.
                if (pos == 0 || byteWriter.getByte(pos - 1) != BACKSLASH)
                {
                    byteWriter.insert(pos, (byte) BACKSLASH);
                }
            }
            pos--;
        }

        // The enclosing parentheses are added after the escaping pass, so they never get a
        // backslash themselves.
        byteWriter.insert(0, (byte) LEFT_PAREN);
        byteWriter.insert(byteWriter.getLength(), (byte) RIGHT_PAREN);

        return byteWriter.toArray();
    }

    public static byte[] writeStringLiteral(Object value, int maxBufferSize)
    {
        // The text is encoded as UTF-16BE with its preamble, and those bytes go between the
        // parentheses with each parenthesis and backslash escaped.
        byte[] bytes = escapeLiteral(encodeString((String) value));

        // Two extra slots hold the enclosing parentheses, one on each side of the escaped bytes.
        byte[] result = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, result, 1, bytes.length);
        result[0] = LEFT_PAREN;
        result[result.length - 1] = RIGHT_PAREN;

        return result;
    }

    private static byte[] escapeLiteral(byte[] data)
    {
        // Unlike escape, this covers ) and the final byte as well: every parenthesis or backslash
        // byte of the encoded text, wherever it sits, is written after a backslash.
        ByteWriter byteWriter = new ByteWriter(data.length);
        for (byte b : data)
        {
            if (b == LEFT_PAREN || b == RIGHT_PAREN || b == BACKSLASH)
            {
                byteWriter.writeByte((byte) BACKSLASH);
            }
            byteWriter.writeByte(b);
        }

        return byteWriter.getBytes();
    }

    /**
     * Lays out one key and an already serialized value with the key indented to depth + 1, as
     * writeDictionary does. Here the key is always followed by a newline and the entry ends with
     * one, so key A at depth 0 gives "\t/A\n", then the value, then "\n".
     */
    public static byte[] writeEntry(String key, byte[] writeValue, int maxBufferSize)
    {
        ByteWriter stream = new ByteWriter();

        byte[] newLine = encodeWithBom(toLine("\n"));
        stream.write(encodeWithBom(indentLine(StringHelper.concat(new String[] {"/", key}), maxBufferSize + 1)));
        stream.write(newLine);
        stream.write(writeValue);
        stream.write(newLine);
        return stream.toArray();
    }

    public static byte[] encodeString(String value)
    {
        return encodeString(value, null);
    }

    public static byte[] encodeString(String value, Encoding2 encoding)
    {
        // A null encoding means UTF-16BE. The chosen encoding's preamble, possibly empty, is put
        // before the text bytes.
        Encoding2 preferred = (encoding == null) ? Encodings.getEncoding("utf-16BE") : encoding;

        return prependBom(preferred.getBytes(value), preferred);
    }

    public static byte[] encodeWithBom(String value)
    {
        // Text is encoded with the encoding named utf-16 and then converted to us-ascii, so the
        // result is ASCII bytes. Every structural token, such as <<, key names and numbers,
        // reaches the stream this way.
        final byte[] textBuf = Encodings.getEncoding("utf-16").getBytes(value);
        return Encoding2.convert(Encodings.getEncoding("utf-16"), Encodings.getEncoding("us-ascii"), textBuf);
    }

    public static <T> ObjectList<T> toList(ObjectList<Object> inputList)
    {
        // Elements are cast to T without a check, so a wrong element type fails only where the
        // caller later uses it. An empty input returns a new empty list straight away.
        ObjectList<T> result = new ObjectList<T>();

        if (inputList.isEmpty())
        {
            return result;
        }

        Iterator iterator = inputList.iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.addItem((T) iterator.next());
            }
        }
        finally
        {
            if (TypeHelper.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public static ObjectList<Object> copyFromDoubles(ObjectList<Object> buffer, DoubleList matrix)
    {
        // The buffer is cleared and refilled in place, then returned itself, so its earlier
        // contents are lost. Each double is boxed as it is added.
        buffer.clear();

        for (int i = 0, endIndex = matrix.getCount(); i < endIndex; ++i)
        {
            buffer.addItem(matrix.get(i));
        }

        return buffer;
    }

    public static <T> ObjectList<Object> copyInto(ObjectList<Object> buffer, ObjectList<T> matrix)
    {
        // Same in-place contract as copyFromDoubles, for a list of any element type.
        buffer.clear();

        Iterator iterator = matrix.iterator();
        try
        {
            while (iterator.hasNext())
            {
                buffer.addItem(iterator.next());
            }
        }
        finally
        {
            if (TypeHelper.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return buffer;
    }

    public static double toDouble(Object value)
    {
        // An Integer is widened directly; anything else goes through unbox to double.
        if (TypeHelper.isInstance(value, Integer.class))
        {
            return (Integer) value;
        }

        return TypeHelper.unbox(value, double.class);
    }

    public static DoubleList toDoubleList(ObjectList<Object> matrix)
    {
        DoubleList result = new DoubleList();

        Iterator iterator = matrix.iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.add(((Double) iterator.next()));
            }
        }
        finally
        {
            if (TypeHelper.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public static double[] toDoubleArray(ObjectList<Object> matrix)
    {
        double[] CTM = new double[matrix.size()];

        int i = 0;
        for (Object value : matrix)
        {
            CTM[i++] = toDouble(value);
        }

        return CTM;
    }

    // Collapses runs of tabs into one, then turns a newline followed by a tab into a space
    private static String collapseTabs(String value)
    {
        String result = value;
        // Replacing pairs until nothing changes reduces any run of tabs to one; four tabs become
        // two, then one. Only after that can the single newline-tab replacement catch every
        // indentation depth.
        while (true)
        {
            String s = StringHelper.replace(result, "\t\t", "\t");
            if (StringHelper.areEqual(s, result))
            {
                break;
            }
            result = s;
        }
        return StringHelper.replace(result, "\n\t", " ");
    }

    private static String formatNumber(double value)
    {
        // The pattern keeps at least one decimal digit, so 2 is written 2.0. A comma that the
        // current format provider uses as decimal mark is turned into a dot.
        return StringHelper.replaceChar(DoubleUtil.format(value, DECIMAL_FORMAT, InvokeContext.getFormatProvider()), ',', '.');
    }

    private static String firstSeparator(ObjectList<Object> array)
    {
        // An empty list gets a space, so an empty array is written "[ ]".
        if (array.isEmpty())
        {
            return " ";
        }
        return separatorFor(array.get_Item(0));
    }

    private static String separatorFor(Object value)
    {
        // This is an exact class comparison: only a Dictionary2 itself, not a subclass, gets a
        // newline. A null value throws NullPointerException here.
        if (value.getClass() == Dictionary2.class)
        {
            return "\n";
        }
        return " ";
    }

    private static byte[] prependBom(byte[] value, Encoding2 encoding)
    {
        // An empty preamble leaves a plain copy of the text bytes.
        byte[] bom = encoding.getPreamble();
        byte[] bytes = new byte[value.length + bom.length];

        System.arraycopy(bom, 0, bytes, 0, bom.length);
        System.arraycopy(value, 0, bytes, bom.length, value.length);

        return bytes;
    }

    private static String toLine(String value)
    {
        return indentLine(value, 0);
    }

    private static String indentLine(String value, int maxBufferSize)
    {
        TextBuilder result = new TextBuilder();
        // The depth is the tab count; a depth of zero or less adds none.
        for (int i = 0; i < maxBufferSize; i++)
        {
            result.append("\t");
        }
        result.append(value);

        return result.toString();
    }

    public static byte[] unescape(byte[] value)
    {
        ByteWriter byteWriter = new ByteWriter();

        // The input must hold at least one byte, since the last one is read after the loop
        // unconditionally. Only the pairs \\ and \( are reduced to their second byte, and the
        // final byte is copied without inspection; for example, a\(b becomes a(b.
        for (int i = 0; i < value.length - 1; i++)
        {
            byte b = value[i];

            if (b == BACKSLASH)
            {
                if (value[i + 1] == BACKSLASH || value[i + 1] == LEFT_PAREN)
                {
                    i++;
                    // When the byte kept is the last one, the loop stops so that this byte is
                    // written only once, by the line after the loop; a lone \\ becomes \.
                    if (i + 1 == value.length)
                    {
                        break;
                    }
                }
            }
            byteWriter.writeByte(value[i]);
        }
        byteWriter.writeByte(value[value.length - 1]);

        return byteWriter.getBytes();
    }

    public static byte[] escape(byte[] data)
    {
        ByteWriter byteWriter = new ByteWriter(data.length);

        // The input must be non-empty. Each byte but the last gets a backslash before it if it is
        // a backslash or (, so a(b becomes a\(b; the last byte is copied as it is.
        for (int i = 0; i < data.length - 1; i++)
        {
            byte b = data[i];

            if (b == BACKSLASH || b == LEFT_PAREN)
            {
                byteWriter.writeByte((byte) BACKSLASH);
            }
            byteWriter.writeByte(b);
        }
        byteWriter.writeByte(data[data.length - 1]);

        return byteWriter.getBytes();
    }

    /**
     * Wraps one conversion so it can run directly through convert or as a task.
     */
    private static abstract class ValueWriter<T1> extends Delegate
    {
        public abstract byte[] convert(T1 value1, int value2);

        /**
         * The task's execute runs convert and stores the output with pushResult. The returned
         * handle is what getResult needs afterwards.
         */
        public final TaskHandle schedule(final T1 value1, final int value2, AsyncCallback callback, Object state)
        {
            return TaskRunner.begin(new TaskAction<TaskHandle>(this, callback, state)
            {
                @Override
                public void execute()
                {
                    ValueWriter.this.pushResult(ValueWriter.this.convert(value1, value2));
                }
            });
        }

        public final byte[] getResult(TaskHandle asyncResult)
        {
            // The handle must come from schedule on this same writer. TaskRunner.end is called
            // with it before the stored output is read back and cast to bytes.
            TaskRunner.end(this, asyncResult);
            return (byte[]) peekResult();
        }
    }
}
