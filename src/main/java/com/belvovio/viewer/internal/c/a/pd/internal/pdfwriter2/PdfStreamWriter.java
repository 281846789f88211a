/*
 * Serializes PDF syntax to a byte stream: tokens, dictionaries, arrays, matrices, rectangles,
 * dates and strings. Text is written one byte per char, and every higher-level method funnels
 * through writeRaw, writeByte or writeBytes. Once setEncryptor has been called, string values are
 * encrypted and written as hex in angle brackets instead of as literals in parentheses. The
 * encryptor must therefore be set before any string that should be protected is written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.pdf.encryption.Encryptor;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * Writes low level PDF objects.
 */
public class PdfStreamWriter {

    /**
     * The largest signed 16-bit value, used as the divisor in toScaledInt.
     */
    public static final float SHORT_MAX = 32767.0F;

    private final Stream stream;
    /**
     * Null until setEncryptor is called; only writeUnicodeString and writeNameText consult it, so
     * names, numbers and raw bytes are never encrypted.
     */
    private Encryptor encryptor;

    public PdfStreamWriter(Stream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        this.stream = stream;
        this.encryptor = null;
    }

    // Helpers

    private static String boolText(boolean value) {
        return value ? "true" : "false";
    }

    public static String colorToString(Color2 color) {
        // Each channel is scaled from 0..255 to 0..1, so a red value of 255 becomes 1 before
        // formatting.
        return StringHelper.format("{0} {1} {2}", new Object[]{
                floatToString(color.getRed() / 255F),
                floatToString(color.getGreen() / 255F),
                floatToString(color.getBlue() / 255F)});
    }

    public static String floatToString(float value) {
        return FormatUtils.formatFloat(value);
    }

    public static int toScaledInt(float a, float b) {
        // Divides the smaller absolute value by 32767, rounds and adds one; for a = 65534 and b =
        // -70000 the quotient is exactly 2, giving 3.
        return TypeHelper.roundToDigits(MathHelper.min(MathHelper.abs(a), MathHelper.abs(b)) / SHORT_MAX, 13) + 1;
    }

    // Access

    public Stream getStream() {
        return this.stream;
    }

    public void close() {
        this.stream.close();
    }

    // Byte writing

    public void writeByte(byte value) {
        this.stream.writeByte(value);
    }

    public void writeRaw(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each char is cast to a byte, keeping only its low 8 bits, so callers must pass
            // single-byte text here.
            this.stream.writeByte((byte) text.charAt(i));
        }
    }

    public void writeFormat(String format, String arg1) {
        writeRaw(StringHelper.format(format, new Object[]{arg1}));
    }

    public void writeFormat(String format, String arg1, String arg2) {
        writeRaw(StringHelper.format(format, new Object[]{arg1, arg2}));
    }

    public void writeFormat(String format, String arg1, String arg2, String arg3) {
        writeRaw(StringHelper.format(format, new Object[]{arg1, arg2, arg3}));
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        this.stream.write(buffer, offset, count);
    }

    public void writeToken(String text) {
        writeRaw(text);
        writeSpace();
    }

    public void writeSpace() {
        writeRaw(" ");
    }

    public void writeFloat(float value) {
        writeRaw(floatToString(value));
    }

    public void writeNewline() {
        // Lines end with a carriage return followed by a line feed.
        writeRaw("\r\n");
    }

    public void writeLine(String line) {
        writeRaw(line);
        writeNewline();
    }

    public void writeLineFormat(String format, String arg1) {
        writeLine(StringHelper.format(format, new Object[]{arg1}));
    }

    public void writeLineFormat(String format, String arg1, String arg2) {
        writeLine(StringHelper.format(format, new Object[]{arg1, arg2}));
    }

    // Dictionary writing

    public void beginDictionary() {
        writeRaw("<<");
    }

    public void endDictionary() {
        writeRaw(">>");
    }

    public void writeNameValue(String name, String value) {
        // A null or empty value drops the whole entry, name included, which lets callers pass
        // optional values without checking them.
        if (!Utils.isNotNullOrEmpty(value))
            return;

        writeRaw(name);
        writeSpace();
        writeRaw(value);
    }

    public void writeNameBool(String name, boolean value) {
        // boolText is never empty, so a boolean entry is always written.
        writeNameValue(name, PdfStreamWriter.boolText(value));
    }

    public void writeNameBoolArray(String name, boolean[] value) {
        writeRaw(name);
        writeSpace();
        writeBoolArray(value);
    }

    public void writeNameFloatArray(String name, float[] values) {
        writeRaw(name);
        writeSpace();
        writeFloatArray(values);
    }

    public void writeNameIntArray(String name, int[] values) {
        writeRaw(name);
        writeSpace();
        writeIntArray(values);
    }

    public void writeNameUnicodeText(String name, String value) {
        if (!Utils.isNotNullOrEmpty(value))
            return;

        writeRaw(name);
        writeUnicodeString(value);
    }

    public void writeUnicodeString(String value) {
        if (this.encryptor != null) {
            // Encrypted form: UTF-16BE with an FE FF byte-order mark and each char split high byte
            // first; "A" becomes FE FF 00 41 before encryption and hex encoding.
            byte[] data = new byte[2 + value.length() * 2];
            data[0] = (byte) 0xFE;
            data[1] = (byte) 0xFF;

            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                data[2 + i * 2] = (byte) (c >> 8);
                data[3 + i * 2] = (byte) c;
            }
            data = this.encryptor.encrypt(data);

            writeRaw("<");
            writeRaw(Utils.bytesToHex(data));
            writeRaw(">");
        } else {
            // Unencrypted form writes the same big-endian bytes inside parentheses. The mark bytes
            // are written directly, and each char's bytes are escaped through writeShort.
            writeRaw("(");
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);

            for (int i = 0; i < value.length(); i++) {
                writeShort((char) value.charAt(i));
            }

            writeRaw(")");
        }
    }

    public void writeNameText(String name, String value, boolean isUnicode) {
        if (!Utils.isNotNullOrEmpty(value))
            return;

        writeRaw(name);
        if (this.encryptor != null) {
            byte[] data = new byte[value.length()];
            // The encrypted path always uses the ANSI encoding with one byte per char and ignores
            // isUnicode.
            Encoding2.getAnsiEncoding().getBytes(value, 0, value.length(), data, 0);
            data = this.encryptor.encrypt(data);
            writeRaw("<");
            writeRaw(Utils.bytesToHex(data));
            writeRaw(">");
        } else {
            writeRaw("(");
            // isUnicode only selects escaping here; the raw branch writes any parentheses and
            // backslashes in the value as they are.
            if (isUnicode)
                writeEscapedString(value);
            else
                writeRaw(value);

            writeRaw(")");
        }
    }

    public void writeEscapedString(String value) {
        for (int i = 0; i < value.length(); i++) {
            writeEscapedByte((byte) value.charAt(i));
        }
    }

    public void writeShort(int value) {
        // High byte first, each byte escaped on its own.
        writeEscapedByte((byte) (value >> 8));
        writeEscapedByte((byte) value);
    }

    public void writeEscapedByte(byte value) {
        switch (value) {
            // Parentheses and backslashes get a backslash prefix so the literal string stays
            // balanced.
            case '(':
            case ')':
            case '\\':
                writeByte((byte) '\\');
                writeByte(value);
                break;

            case '\r':
                // A carriage return is written as an octal escape so a reader's end-of-line
                // handling cannot turn it into a line feed.
                writeRaw("\\015");
                break;

            default:
                writeByte(value);
                break;
        }
    }

    public void writeBoolArray(boolean[] values) {
        writeRaw("[");
        // Spaces go only between elements: {true, false} gives [true false], and an empty array
        // gives [].
        for (int i = 0; i < values.length; i++) {
            boolean b = values[i];
            writeRaw(boolText(b));

            if (i < values.length - 1)
                writeSpace();
        }

        writeRaw("]");
    }

    public void writeFloatArray(float[] values) {
        writeRaw("[");
        for (int i = 0; i < values.length; i++) {
            float b = values[i];
            writeFloat(b);

            if (i < values.length - 1)
                writeSpace();
        }

        writeRaw("]");
    }

    public void writeIntArray(int[] values) {
        writeRaw("[");
        // Integers use the invariant formatter and follow the same separator rule as the other
        // arrays.
        for (int i = 0; i < values.length; i++) {
            int b = values[i];
            writeRaw(FormatUtils.intToInvariantString(b));

            if (i < values.length - 1)
                writeSpace();
        }

        writeRaw("]");
    }

    public void writeMatrix(Matrix2 matrix) {
        // Writes the six entries in a b c d e f order with no brackets; writeNameMatrix adds the
        // brackets.
        writeFloat(matrix.getA());
        writeSpace();
        writeFloat(matrix.getB());
        writeSpace();
        writeFloat(matrix.getC());
        writeSpace();
        writeFloat(matrix.getD());
        writeSpace();
        writeFloat(matrix.getE());
        writeSpace();
        writeFloat(matrix.getF());
    }

    public void writeNameMatrix(String name, Matrix2 matrix) {
        writeRaw(name);
        writeSpace();
        writeRaw("[");
        writeMatrix(matrix);
        writeRaw("]");
    }

    public void writeNameRect(String name, Rectangle2 rect) {
        writeRaw(name);
        writeSpace();
        writeRaw("[");
        // Corners are written as left, bottom, right, top: the lower-left corner, then the
        // upper-right corner of a PDF rectangle.
        writeFloat(rect.getLeft());
        writeSpace();
        writeFloat(rect.getBottom());
        writeSpace();
        writeFloat(rect.getRight());
        writeSpace();
        writeFloat(rect.getTop());
        writeRaw("]");
    }

    public void writeNameDate(String name, DateTime date) {
        // DateTime.MIN_VALUE stands for no date, and in that case the entry is skipped.
        if (DateTime.isEqual(date, DateTime.MIN_VALUE))
            return;

        // The date is converted to universal time, prefixed with D: and written as escaped text.
        String dateText = StringHelper.format("D:{0}", new Object[]{FormatUtils.toCompactIsoDateTime(date.toUniversalTime())});
        writeNameText(name, dateText, true);
    }

    public void writeNameInt(String name, int value) {
        // The formatted integer is never empty, so the entry is always written.
        writeNameValue(name, FormatUtils.intToInvariantString(value));
    }

    public void writeNameFloat(String name, float value) {
        writeNameValue(name, PdfStreamWriter.floatToString(value));
    }

    public void setEncryptor(Encryptor encryptor) {
        // Affects only strings written after this call; passing null restores literal output.
        this.encryptor = encryptor;
    }
}
