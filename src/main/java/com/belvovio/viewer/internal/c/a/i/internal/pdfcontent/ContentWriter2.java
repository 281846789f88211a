/*
 * Writes PDF syntax tokens as raw bytes to a stream: strings, numbers, arrays, dictionaries,
 * rectangles, matrices and dates. Each method appends directly to the stream, so callers control
 * spacing and order. Text entries are written as literal strings in parentheses with escaping or,
 * once an encryption key is set, as encrypted hex strings in angle brackets. Floats are formatted
 * by HexUtils.formatFloat and ints by HexUtils.formatInt.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.runtime.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ContentWriter2
{
    private final Stream2 stream;
    /**
     * Null until setEncryption is called; while it is null, strings are written as literals.
     */
    private EncryptionKey encryption;

    /**
     * Divisor used by bitsFor.
     */
    static final float SCALE = 32767.0f;

    /**
     * Rejects a null stream here, so later writes cannot fail on it.
     */
    public ContentWriter2(final Stream2 stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        this.stream = stream;
        this.encryption = null;
    }

    public Stream2 getStream()
    {
        return this.stream;
    }

    public void close()
    {
        this.stream.close();
    }

    public void writeByte(final byte value)
    {
        this.stream.writeByte(value);
    }

    /**
     * Each char is cast to a byte, which keeps only its low 8 bits, so text beyond Latin-1 has to
     * go through writeUnicodeString.
     */
    public void writeString(final String value)
    {
        for (int index = 0; index < value.length(); index++)
        {
            this.stream.writeByte((byte) value.charAt(index));
        }
    }

    /**
     * The format uses {0}-style placeholders, as in colorToString.
     */
    public void writeFormatted(final String format, final String arg0)
    {
        this.writeString(StringHelper.format(format, arg0));
    }

    public void writeFormatted(final String format, final String arg0, final String arg1)
    {
        this.writeString(StringHelper.format(format, arg0, arg1));
    }

    public void writeFormatted(final String format, final String arg0, final String arg1, final String arg2)
    {
        this.writeString(StringHelper.format(format, arg0, arg1, arg2));
    }

    public void writeBytes(final byte[] value, final int offset, final int count)
    {
        this.stream.write(value, offset, count);
    }

    public void writeWithSpace(String value)
    {
        this.writeString(value);
        this.writeSpace();
    }

    public void writeSpace()
    {
        this.writeString(" ");
    }

    public void writeFloat(final float value)
    {
        this.writeString(ContentWriter2.floatToString(value));
    }

    /**
     * Ends lines with CR LF.
     */
    public void writeNewLine()
    {
        this.writeString("\r\n");
    }

    public void writeLine(final String value)
    {
        this.writeString(value);
        this.writeNewLine();
    }

    public void writeLineFormatted(final String format, final String arg0)
    {
        this.writeLine(StringHelper.format(format, arg0));
    }

    public void writeLineFormatted(final String format, final String arg0, final String arg1)
    {
        this.writeLine(StringHelper.format(format, arg0, arg1));
    }

    public void writeDictStart()
    {
        this.writeString("<<");
    }

    public void writeDictEnd()
    {
        this.writeString(">>");
    }

    /**
     * Writes nothing, not even the key, unless ByteArrayUtil.isNotNullOrEmpty accepts the value;
     * otherwise it writes the key, a space and the value unchanged.
     */
    public void writeKeyValue(final String key, final String value)
    {
        if (!ByteArrayUtil.isNotNullOrEmpty(value))
            return;

        this.writeString(key);
        this.writeSpace();
        this.writeString(value);
    }

    /**
     * Always written, because neither true nor false is empty.
     */
    public void writeKeyValue(final String key, final boolean value)
    {
        this.writeKeyValue(key, boolToString(value));
    }

    private static String boolToString(final boolean value)
    {
        return (value) ? "true" : "false";
    }

    public void writeBooleanArray(final String key, final boolean[] value)
    {
        this.writeString(key);
        this.writeSpace();
        this.writeBooleanArray(value);
    }

    public void writeFloatArray(final String key, final float[] value)
    {
        this.writeString(key);
        this.writeSpace();
        this.writeFloatArray(value);
    }

    public void writeIntArray(final String key, final int[] value)
    {
        this.writeString(key);
        this.writeSpace();
        this.writeIntArray(value);
    }

    /**
     * No space follows the key, because the string opens with its own delimiter.
     */
    public void writeUnicodeEntry(final String key, final String value)
    {
        if (!ByteArrayUtil.isNotNullOrEmpty(value))
            return;

        this.writeString(key);
        this.writeUnicodeString(value);
    }

    /**
     * Writes the key followed directly by the string; the escape flag affects only the unencrypted
     * literal form.
     */
    public void writeStringEntry(final String key, final String value, final boolean escape)
    {
        if (!ByteArrayUtil.isNotNullOrEmpty(value))
            return;

        this.writeString(key);

        if (this.encryption != null)
        {
            // Encodes one byte per char before encryption, then hex-encodes the result so the
            // binary output is stored as text.
            byte[] origin = new byte[value.length()];
            Encoding2.getSingleByteEncoding().getBytes(value, 0, value.length(), origin, 0);
            byte[] encrypted = this.encryption.encrypt(origin);

            this.writeString("<");
            this.writeString(ByteArrayUtil.toHex(encrypted));
            this.writeString(">");
        }
        else
        {
            this.writeString("(");
            if (escape)
            {
                this.writeLatin1Escaped(value);
            }
            else
            {
                this.writeString(value);
            }
            this.writeString(")");
        }
    }

    /**
     * Writes the text as UTF-16 big-endian preceded by the FE FF byte order mark; for example, "A"
     * becomes FE FF 00 41 before any encryption.
     */
    public void writeUnicodeString(final String value)
    {
        if (this.encryption != null)
        {
            // two bytes per char plus the byte order mark
            byte[] origin = new byte[value.length() * 2 + 2];
            origin[0] = (byte) 0xFE;
            origin[1] = (byte) 0xFF;
            Encoding2.getBigEndianUnicode().getBytes(value, 0, value.length(), origin, 2);
            byte[] encrypted = this.encryption.encrypt(origin);

            this.writeString("<");
            this.writeString(ByteArrayUtil.toHex(encrypted));
            this.writeString(">");
        }
        else
        {
            // The byte order mark is written raw. Each char is then split into two bytes, and each
            // byte is escaped, so ')' (0x0029) becomes 00, a backslash and ).
            this.writeString("(");
            this.writeByte((byte) 0xfe);
            this.writeByte((byte) 0xff);
            for (int index = 0; index < value.length(); index++)
            {
                this.writeUInt16((int) value.charAt(index));
            }
            this.writeString(")");
        }
    }

    /**
     * Writes key [left bottom right top], giving the lower-left corner first and then the
     * upper-right corner, as PDF rectangles expect.
     */
    public void writeRect(final String key, final RectF rect)
    {
        this.writeString(key);
        this.writeSpace();
        this.writeString("[");
        this.writeFloat(rect.getLeft());
        this.writeSpace();
        this.writeFloat(rect.getBottom());
        this.writeSpace();
        this.writeFloat(rect.getRight());
        this.writeSpace();
        this.writeFloat(rect.getTop());
        this.writeString("]");
    }

    /**
     * A date equal to DateTime.MIN_VALUE counts as unset and writes nothing.
     */
    public void writeDate(final String key, final DateTime value)
    {
        if (DateTime.areEqual(value, DateTime.MIN_VALUE))
            return;

        // Adds the D: prefix and writes the date as an escaped literal, or as hex once encryption
        // is set.
        this.writeStringEntry(key, StringHelper.format("D:{0}", HexUtils.formatDate(value.toDate())), true);
    }

    public void writeIntEntry(final String key, final int value)
    {
        this.writeKeyValue(key, HexUtils.formatInt(value));
    }

    public void writeFloatEntry(final String key, final float value)
    {
        this.writeKeyValue(key, floatToString(value));
    }

    /**
     * Writes key [m11 m12 m21 m22 dx dy], adding the brackets around writeMatrix.
     */
    public void writeMatrixEntry(final String key, final Matrix2 value)
    {
        this.writeString(key);
        this.writeSpace();
        this.writeString("[");
        this.writeMatrix(value);
        this.writeString("]");
    }

    public void writeLatin1Escaped(final String value)
    {
        for (int index = 0; index < value.length(); index++)
        {
            this.writeEscapedByte((byte) value.charAt(index));
        }
    }

    /**
     * Writes the high byte first and then the low byte, escaping each one.
     */
    public void writeUInt16(final int value)
    {
        this.writeEscapedByte((byte) (((int) value) >> 8));
        this.writeEscapedByte((byte) value);
    }


    /**
     * Backslash and parentheses get a backslash prefix so they cannot end or break a literal
     * string; for example, a(b becomes a\(b.
     */
    public void writeEscapedByte(final byte value)
    {
        switch (value)
        {
            case '\\':
            case '(':
            case ')':
            {
                this.writeByte((byte) '\\');
                this.writeByte(value);
                break;
            }

            // CR is written as the octal escape \015, so it is kept as a data byte instead of
            // being read as a line break.
            case '\r':
            {
                this.writeString("\\015");
                break;
            }

            default:
            {
                this.writeByte(value);
                break;
            }
        }
    }

    /**
     * Elements are separated by single spaces with no trailing space, so an empty array gives [].
     */
    public void writeBooleanArray(final boolean[] array)
    {
        this.writeString("[");

        for (int index = 0; index < array.length; index++)
        {
            this.writeString(boolToString(array[index]));
            if (index < array.length - 1)
            {
                this.writeSpace();
            }
        }

        this.writeString("]");
    }

    public void writeFloatArray(final float[] array)
    {
        this.writeString("[");

        for (int index = 0; index < array.length; index++)
        {
            this.writeFloat(array[index]);
            if (index < array.length - 1)
            {
                this.writeSpace();
            }
        }

        this.writeString("]");
    }

    public void writeIntArray(final int[] array)
    {
        this.writeString("[");

        for (int index = 0; index < array.length; index++)
        {
            this.writeString(HexUtils.formatInt(array[index]));
            if (index < array.length - 1)
            {
                this.writeSpace();
            }
        }

        this.writeString("]");
    }

    /**
     * Writes the six values in the order m11 m12 m21 m22 dx dy with no brackets.
     */
    public void writeMatrix(final Matrix2 value)
    {
        this.writeFloat(value.getM11());
        this.writeSpace();
        this.writeFloat(value.getM12());
        this.writeSpace();
        this.writeFloat(value.getM21());
        this.writeSpace();
        this.writeFloat(value.getM22());
        this.writeSpace();
        this.writeFloat(value.getDx());
        this.writeSpace();
        this.writeFloat(value.getDy());
    }

    /**
     * Once a key is set, writeStringEntry and writeUnicodeString switch to encrypted hex output;
     * passing null switches them back to literals.
     */
    void setEncryption(final EncryptionKey value)
    {
        this.encryption = value;
    }

    /**
     * Scales each 0–255 channel to the range 0 to 1; for example, red 255, green 128 and blue 0
     * give 1, about 0.502 and 0 before formatting. Alpha is not written.
     */
    static String colorToString(final Color2 value)
    {
        return StringHelper.format("{0} {1} {2}",
                floatToString(value.getRed() / 255.0f),
                floatToString(value.getGreen() / 255.0f),
                floatToString(value.getBlue() / 255.0f));
    }

    static String floatToString(final float value)
    {
        return HexUtils.formatFloat(value);
    }

    /**
     * Takes the larger magnitude of the two values, divides it by SCALE, casts the result to int
     * and adds one; for example, 100 and -40000 give 40000 / 32767, about 1.22, before the cast.
     */
    static int bitsFor(final float value1, final float value2)
    {
        final float MAX = MathHelper.max(MathHelper.abs(value1), MathHelper.abs(value2));
        return TypeHelper.castToInt(MAX / SCALE) + 1;
    }

}
