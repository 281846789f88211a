/*
 * Writes PDF syntax as raw bytes to a ByteStream. Low-level primitives (single bytes, 8-bit
 * strings, formatted floats, spaces, CRLF line ends) are the base for composite helpers that write
 * name/value entries, dictionaries, arrays, rectangles and matrices. All output passes through
 * writeString, writeByte or writeBytes on the one stream, so calls appear in the stream in the
 * order they are made. An optional RC4 encryptor is shared state: once set, string values are
 * written as hex-encoded ciphertext instead of literal strings. Static helpers format floats and
 * colours for callers building content by hand.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.engine.runtime.internal.encryption.RC4Encryptor;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class PdfWriter {
    /**
     * Receives every byte this writer produces. It is set once and is never null.
     */
    private final ByteStream output;
    /**
     * While null, strings are written as literals in parentheses. Once set, writeNameStringValue
     * and writeUnicodeString encrypt their bytes and write them as hex.
     */
    private RC4Encryptor encryptor;

    public PdfWriter(ByteStream output) {
        // A null stream is rejected at construction, so later writes cannot fail on it.
        if (output == null) {
            throw new ArgumentNullException("stream");
        }
        this.output = output;
        this.encryptor = null;
    }

    public ByteStream getOutput() {
        return output;
    }

    public void flush() {
        output.flush();
    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    /**
     * Each char is cast to byte, so only its low 8 bits reach the stream. Text outside that range
     * must go through writeUnicodeString.
     */
    public void writeString(String value) {
        for (int i = 0; i < value.length(); i++) {
            output.writeByte((byte) value.charAt(i));
        }
    }

    public void writeFormatted(String format, String arg) {
        writeString(StringUtils.format(format, new Object[]{arg}));
    }

    public void writeFormattedPair(String format, String arg0, String arg1) {
        writeString(StringUtils.format(format, new Object[]{arg0, arg1}));
    }

    public void writeFormattedTriple(String format, String arg0, String arg1, String arg2) {
        writeString(StringUtils.format(format, new Object[]{arg0, arg1, arg2}));
    }

    public void writeBytes(byte[] bytes, int offset, int count) {
        output.write(bytes, offset, count);
    }

    public void writeStringSpace(String temp) {
        writeString(temp);
        writeSpace();
    }

    public void writeSpace() {
        writeString(" ");
    }

    public void writeFloat(float value) {
        writeString(PdfWriter.formatFloat(value));
    }

    public void writeNewline() {
        // Line ends are a carriage return followed by a line feed.
        writeString("\r\n");
    }

    public void writeLine(String value) {
        writeString(value);
        writeNewline();
    }

    public void writeLineFormatted(String format, String arg) {
        writeLine(StringUtils.format(format, new Object[]{arg}));
    }

    public void writeLineFormattedPair(String format, String arg0, String arg1) {
        writeLine(StringUtils.format(format, new Object[]{arg0, arg1}));
    }

    /**
     * Callers must pair this with endDictionary and add spacing between entries themselves,
     * because the entry writers put nothing before the name.
     */
    public void beginDictionary() {
        writeString("<<");
    }

    public void endDictionary() {
        writeString(">>");
    }

    public void writeNameValue(String name, String value) {
        // If hasText rejects the value, nothing is written, not even the name. Optional entries
        // can therefore be passed without a check.
        if (!ImageReader2.hasText(value)) {
            return;
        }
        writeString(name);
        writeSpace();
        writeString(value);
    }

    public void writeNameBoolean(String name, boolean value) {
        writeNameValue(name, formatBoolean(value));
    }

    private static String formatBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public void writeNameArray(String name, int[] values) {
        writeString(name);
        writeSpace();
        writeIntArray(values);
    }

    public void writeNameText(String name, String value) {
        // No space follows the name, because the value starts with its own delimiter, an opening
        // parenthesis or angle bracket.
        if (!ImageReader2.hasText(value)) {
            return;
        }
        writeString(name);
        writeUnicodeString(value);
    }

    public void writeNameStringValue(String name, String value, boolean escaped) {
        if (!ImageReader2.hasText(value)) {
            return;
        }
        writeString(name);
        // With encryption, the value is converted to single-byte form, encrypted, and written as
        // hex between angle brackets. The escaped flag is then ignored, since hex digits need no
        // escaping.
        if (encryptor != null) {
            byte[] temp = new byte[value.length()];
            com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings.getSingleByteEncoding().getBytes(value, 0, value.length(), temp, 0);
            byte[] encrypted = encryptor.encrypt(temp);
            writeString("<");
            writeString(ImageReader2.toHex(encrypted));
            writeString(">");
        } else {
            writeString("(");
            // Escaping protects parentheses, backslashes and carriage returns inside the literal.
            if (escaped) {
                writeEscapedString(value);
            } else {
                writeString(value);
            }
            writeString(")");
        }
    }

    public void writeUnicodeString(String value) {
        if (encryptor != null) {
            // Two extra bytes hold the byte order mark. The text is encoded from offset 2, so the
            // mark is encrypted together with the text.
            byte[] temp = new byte[value.length() * 2 + 2];
            // UTF-16BE byte order mark
            temp[0] = (byte) 0xFE;
            temp[1] = (byte) 0xFF;
            com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings.getBigEndianUnicode().getBytes(value, 0, value.length(), temp, 2);
            byte[] encrypted = encryptor.encrypt(temp);
            writeString("<");
            writeString(ImageReader2.toHex(encrypted));
            writeString(">");
        } else {
            writeString("(");
            // The mark is written raw. Each char then goes through writeInt, which escapes both of
            // its bytes.
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);
            for (int i = 0; i < value.length(); i++) {
                writeInt(value.charAt(i));
            }
            writeString(")");
        }
    }

    public void writeNameRectangle(String name, Rectangle2 rect) {
        writeString(name);
        writeSpace();
        // Values are written in the order left, bottom, right, top, for example [0 0 612 792].
        writeString("[");
        writeFloat(rect.getLeft());
        writeSpace();
        writeFloat(rect.getBottom());
        writeSpace();
        writeFloat(rect.getRight());
        writeSpace();
        writeFloat(rect.getTop());
        writeString("]");
    }

    public void writeNameDate(String name, DateTime date) {
        // A date equal to DateTime.MIN_VALUE produces no output.
        if (DateTime.areEqual(date, DateTime.MIN_VALUE)) {
            return;
        }
        // The value gets a D: prefix and is written escaped, or as hex when encryption is on.
        writeNameStringValue(name, StringUtils.format("D:{0}", new Object[]{FormatHelper.formatCompactDate(date.getValue())}), true);
    }

    public void writeNameInt(String name, int value) {
        writeNameValue(name, FormatHelper.formatInt(value));
    }

    public void writeNameFloat(String name, float value) {
        writeNameValue(name, PdfWriter.formatFloat(value));
    }

    public void writeNameMatrix(String name, Matrix2 matrix) {
        writeString(name);
        writeSpace();
        writeString("[");
        writeMatrix(matrix);
        writeString("]");
    }

    public void writeEscapedString(String value) {
        for (int i = 0; i < value.length(); i++) {
            writeEscapedByte((byte) value.charAt(i));
        }
    }

    public void writeInt(int value) {
        // The high byte is written first, so 'A' (0x0041) becomes 0x00 then 0x41, one UTF-16BE
        // unit.
        writeEscapedByte((byte) (value >> 8));
        writeEscapedByte((byte) value);
    }

    public void writeEscapedByte(byte b) {
        // ASCII 40 and 41 are the parentheses and 92 is the backslash, so each is written with a
        // backslash before it. Byte 13, a carriage return, becomes the octal escape \015. All
        // other bytes pass through unchanged.
        switch (b) {
            case 40:
            case 41:
            case 92:
                writeByte((byte) 92);
                writeByte(b);
                break;
            case 13:
                writeString("\\015");
                break;
            default:
                writeByte(b);
                break;
        }
    }

    public void writeFloatArray(float[] values) {
        writeString("[");
        for (int i = 0; i < values.length; i++) {
            writeFloat(values[i]);
            // A space goes only between items: {1.5, 2} gives [1.5 2], and an empty array gives
            // [].
            if (i < values.length - 1) {
                writeSpace();
            }
        }
        writeString("]");
    }

    public void writeIntArray(int[] values) {
        writeString("[");
        for (int i = 0; i < values.length; i++) {
            writeString(FormatHelper.formatInt(values[i]));
            // Uses the same separator rule as writeFloatArray, but integers are formatted by
            // FormatHelper.formatInt.
            if (i < values.length - 1) {
                writeSpace();
            }
        }
        writeString("]");
    }

    public void writeMatrix(Matrix2 matrix) {
        // Writes six values in the order m11 m12 m21 m22 dx dy, without brackets. writeNameMatrix
        // adds the brackets.
        writeFloat(matrix.getM11());
        writeSpace();
        writeFloat(matrix.getM12());
        writeSpace();
        writeFloat(matrix.getM21());
        writeSpace();
        writeFloat(matrix.getM22());
        writeSpace();
        writeFloat(matrix.getDx());
        writeSpace();
        writeFloat(matrix.getDy());
    }

    public void setEncryptor(RC4Encryptor encryptor) {
        // This affects only strings written after the call. Passing null switches back to plain
        // literals.
        this.encryptor = encryptor;
    }

    public static String formatColor(Color2 color) {
        // Divides each channel by 255, so R 255, G 0, B 51 gives roughly 1 0 0.2. The exact digits
        // depend on FormatHelper.
        return StringUtils.format("{0} {1} {2}", new Object[]{formatFloat(color.getR() / 255.0f), formatFloat(color.getG() / 255.0f),
                formatFloat(color.getB() / 255.0f)});
    }

    public static String formatFloat(float value) {
        return FormatHelper.formatFloat(value);
    }

    public static int computeFixedRatio(float a, float b) {
        // Takes the larger absolute value, divides it by 32767, truncates and adds 1. For example,
        // a = -70000 and b = 10 gives 70000 / 32767 ≈ 2.14, which becomes 2 + 1 = 3. Any magnitude
        // below 32767, including zero, gives 1.
        return (int) (MathUtils.maxFloat(MathUtils.abs(a), MathUtils.abs(b)) / 32767.0f) + 1;
    }
}
