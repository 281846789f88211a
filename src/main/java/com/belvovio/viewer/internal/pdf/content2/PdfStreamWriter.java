/*
 * Writes PDF syntax to a Stream2 one byte per character, with helpers for dictionary brackets,
 * name/value pairs, number arrays, rectangles, matrices, dates and colours. Floats and ints go
 * through StringFormatter, so all numeric text shares one format. Once setEncryptor has supplied a
 * key, writeStringValue and writeUnicodeString (and writeDate and writeNameText, which use them)
 * emit encrypted hex strings in angle brackets instead of parenthesised literals. No other output
 * is encrypted, and no separators are added between calls unless a method writes one itself.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.api.tools.base.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.encryption.ObjectKey;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.api.tools.exceptions.ArgumentNullException3;

public class PdfStreamWriter
{
    private final Stream2 stream;
    /**
     * Null until setEncryptor is called; it selects hex-encrypted or literal output for string
     * values.
     */
    private ObjectKey encryptor;

    public PdfStreamWriter(Stream2 stream)
    {
        if (stream == null)
            throw new ArgumentNullException3("stream");

        this.stream = stream;
        this.encryptor = null;
    }

    public Stream2 getStream()
    {
        return this.stream;
    }

    public void flush()
    {
        this.stream.flush();
    }

    public void writeByte(byte value)
    {
        this.stream.writeByte(value);
    }

    public void writeString(String value)
    {
        // The cast keeps only the low 8 bits of each char, so this suits single-byte text; U+0141,
        // for example, goes out as the byte 0x41.
        for (int i = 0; i < value.length(); i++)
            this.stream.writeByte((byte)value.charAt(i));
    }

    public void writeFormatted(String format, String arg0)
    {
        // Placeholders use {0}, {1}, … indices into the argument array; the result is then
        // narrowed byte by byte like any other string.
        String formatted = StringHelper.format(format, new Object[]{arg0});
        this.writeString(formatted);
    }

    public void writeFormatted(String format, String arg0, String arg1)
    {
        String formatted = StringHelper.format(format, new Object[]{arg0, arg1});
        this.writeString(formatted);
    }

    public void writeFormatted(String format, String arg0, String arg1, String arg2)
    {
        String formatted = StringHelper.format(format, new Object[]{arg0, arg1, arg2});
        this.writeString(formatted);
    }

    public void writeBytes(byte[] buffer, int offset, int count)
    {
        this.stream.write(buffer, offset, count);
    }

    public void writeOperand(String value)
    {
        // The trailing space keeps the next token apart from this one.
        this.writeString(value);
        this.writeSpace();
    }

    public void writeSpace()
    {
        this.writeString(" ");
    }

    public void writeFloat(float value)
    {
        this.writeString(PdfStreamWriter.formatFloat(value));
    }

    public void writeNewline()
    {
        // Every line ends with a carriage return followed by a line feed.
        this.writeString("\r\n");
    }

    public void writeLine(String value)
    {
        this.writeString(value);
        this.writeNewline();
    }

    public void writeLineFormatted(String format, String arg0)
    {
        this.writeLine(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeLineFormatted(String format, String arg0, String arg1)
    {
        this.writeLine(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void beginDict()
    {
        this.writeString("<<");
    }

    public void endDict()
    {
        this.writeString(">>");
    }

    public void writeNameValue(String name, String value)
    {
        // When the value is empty nothing is written, not even the name, so an absent value drops
        // the whole pair.
        if (!ByteEncoder.isNotEmpty(value))
            return;

        this.writeString(name);
        this.writeSpace();
        this.writeString(value);
    }

    public void writeNameBool(String name, boolean value)
    {
        this.writeNameValue(name, booleanToString(value));
    }

    private static String booleanToString(boolean value)
    {
        // Booleans become the PDF keywords true and false.
        return value ? "true" : "false";
    }

    public void writeNameArray(String name, int[] array)
    {
        // Unlike writeNameValue, this always writes, even for an empty array, which becomes "[]".
        this.writeString(name);
        this.writeSpace();
        this.writeIntArray(array);
    }

    public void writeNameText(String name, String text)
    {
        // No space after the name: the string opens with '(' or '<', which separates it from the
        // name.
        if (!ByteEncoder.isNotEmpty(text))
            return;

        this.writeString(name);
        this.writeUnicodeString(text);
    }

    /**
     * With literal set, parentheses, backslashes and carriage returns in the value are escaped;
     * otherwise the text is written raw between the parentheses.
     */
    public void writeStringValue(String name, String value, boolean literal)
    {
        if (!ByteEncoder.isNotEmpty(value))
            return;

        this.writeString(name);
        if (this.encryptor != null)
        {
            // One byte per character from the ASCII encoder, so the buffer length equals the
            // string length.
            byte[] buffer = new byte[value.length()];
            CryptoProvider.getAsciiEncoder().encode(value, 0, value.length(), buffer, 0);

            // Encrypted bytes are hex-encoded between < and >, so their values never need
            // escaping.
            byte[] encoded = this.encryptor.encrypt(buffer);
            this.writeString("<");
            this.writeString(ByteEncoder.toHexString(encoded));
            this.writeString(">");
        }
        else
        {
            this.writeString("(");
            if (literal)
                this.writeEscapedString(value);
            else
                this.writeString(value);

            this.writeString(")");
        }
    }

    /**
     * The string is written as UTF-16BE behind a byte order mark, either encrypted as hex or as a
     * literal whose bytes are escaped.
     */
    public void writeUnicodeString(String value)
    {
        if (this.encryptor != null)
        {
            // UTF-16BE with byte order mark
            byte[] buffer = new byte[value.length() * 2 + 2];
            // -2 and -1 are the signed byte forms of 0xFE and 0xFF, the big-endian byte order
            // mark; the text follows at offset 2 in a buffer of 2n+2 bytes.
            buffer[0] = -2;
            buffer[1] = -1;
            CryptoProvider.getUnicodeEncoder().encode(value, 0, value.length(), buffer, 2);

            byte[] encoded = this.encryptor.encrypt(buffer);
            this.writeString("<");
            this.writeString(ByteEncoder.toHexString(encoded));
            this.writeString(">");
        }
        else
        {
            this.writeString("(");
            this.writeByte((byte)-2);
            this.writeByte((byte)-1);

            // Each UTF-16 code unit is written as two escaped bytes, high byte first: 'A' (0x0041)
            // becomes 0x00 0x41, and a 0x28 byte gets a backslash in front.
            for (int i = 0; i < value.length(); i++)
                this.writeShort(value.charAt(i));

            this.writeString(")");
        }
    }

    public void writeRectangle(String name, FloatRectangle rect)
    {
        // Output is name, space, then [left top right bottom], spaced, with no space before the
        // closing bracket.
        this.writeString(name);
        this.writeSpace();
        this.writeString("[");
        this.writeFloat(rect.getLeft());
        this.writeSpace();
        this.writeFloat(rect.getTop());
        this.writeSpace();
        this.writeFloat(rect.getRight());
        this.writeSpace();
        this.writeFloat(rect.getBottom());
        this.writeString("]");
    }

    public void writeDate(String name, DateValue dateValue)
    {
        // DateValue.MIN_VALUE marks an unset date, so no entry is written.
        if (DateValue.isEqual(dateValue, DateValue.MIN_VALUE))
            return;

        String formattedDate = StringHelper.format("D:{0}", new Object[]{StringFormatter.formatCompactDateTime(dateValue.getDateTime())});
        // literal=true, so the "D:"-prefixed date is escaped when plain and encrypted when an
        // encryptor is set.
        this.writeStringValue(name, formattedDate, true);
    }

    public void writeNameInt(String name, int value)
    {
        this.writeNameValue(name, StringFormatter.formatInt(value));
    }

    public void writeNameFloat(String name, float value)
    {
        this.writeNameValue(name, PdfStreamWriter.formatFloat(value));
    }

    public void writeNameMatrix(String name, Fill matrix)
    {
        // Produces name [a b c d tx ty] from the six matrix components.
        this.writeString(name);
        this.writeSpace();
        this.writeString("[");
        this.writeMatrix(matrix);
        this.writeString("]");
    }

    public void writeEscapedString(String value)
    {
        for (int i = 0; i < value.length(); i++)
            this.writeEscapedByte((byte)value.charAt(i));
    }

    public void writeShort(int value)
    {
        // Writes the high byte and then the low byte of the low 16 bits; higher bits are dropped
        // by the casts.
        this.writeEscapedByte((byte)(value >> 8));
        this.writeEscapedByte((byte)value);
    }

    public void writeEscapedByte(byte value)
    {
        // '(' (40), ')' (41) and '\' (92) get a backslash prefix. A carriage return (13) is
        // written as the octal escape \015, because an unescaped line end inside a PDF literal
        // string is read as a single line feed.
        switch (value)
        {
            case 40:
            case 41:
            case 92:
                this.writeByte((byte)92);
                this.writeByte(value);
                break;

            case 13:
                this.writeString("\\015");
                break;

            default:
                this.writeByte(value);
                break;
        }
    }

    public void writeFloatArray(float[] array)
    {
        this.writeString("[");
        // Values are separated by single spaces with none after the last; an empty array gives
        // "[]".
        for (int i = 0; i < array.length; i++)
        {
            this.writeFloat(array[i]);
            if (i < array.length - 1)
                this.writeSpace();
        }

        this.writeString("]");
    }

    public void writeIntArray(int[] array)
    {
        this.writeString("[");
        for (int i = 0; i < array.length; i++)
        {
            this.writeString(StringFormatter.formatInt(array[i]));
            if (i < array.length - 1)
                this.writeSpace();
        }
        this.writeString("]");
    }

    public void writeMatrix(Fill matrix)
    {
        // Order a b c d tx ty, the operand order PDF uses for matrix operators such as cm and Tm.
        this.writeFloat(matrix.getA());
        this.writeSpace();
        this.writeFloat(matrix.getB());
        this.writeSpace();
        this.writeFloat(matrix.getC());
        this.writeSpace();
        this.writeFloat(matrix.getD());
        this.writeSpace();
        this.writeFloat(matrix.getTranslateX());
        this.writeSpace();
        this.writeFloat(matrix.getTranslateY());
    }

    public void setEncryptor(ObjectKey value)
    {
        this.encryptor = value;
    }

    public static String colorToString(OperandFlags value)
    {
        // Channels 0–255 are scaled to 0–1 as PDF colour operands expect; a green of 51, for
        // example, becomes 0.2.
        float r = value.getRed() / 255f;
        float g = value.getGreen() / 255f;
        float b = value.getBlue() / 255f;
        return StringHelper.format("{0} {1} {2}", new Object[]{formatFloat(r), formatFloat(g), formatFloat(b)});
    }

    public static String formatFloat(float value)
    {
        return StringFormatter.formatFloat(value);
    }

    public static int computeScaleFactor(float value1, float value2)
    {
        // Truncates the larger magnitude divided by 32767, then adds 1, so the result is at least
        // 1 and that magnitude divided by the result is below 32767: for 40000 and -10,
        // 40000/32767 ≈ 1.22 truncates to 1, giving 2 (40000/2 = 20000); for 100 the result is 1.
        return (int)(MathHelper.max(MathHelper.abs(value1), MathHelper.abs(value2)) / 32767f) + 1;
    }
}
