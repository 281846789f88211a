/*
 * Serializes PDF primitive values such as names, numbers, booleans, strings, arrays, dictionary
 * delimiters, rectangles, matrices and dates as bytes onto the wrapped Stream. Most output passes
 * through writeString, which keeps only the low byte of each char, or through writeByte. String
 * values take one of two shapes: once setEncryptor has supplied an ObjectCipher, their bytes are
 * encrypted and written as hex between angle brackets; otherwise they are written as literal
 * strings in parentheses with escaping. The cipher must therefore be set before the string writes
 * it should affect. Entry writers emit the key and then the value, and several of them skip the
 * whole entry when the value is empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption2.ObjectCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class PdfPrimitiveWriter {
    /**
     * Divisor in computeScaleFactor; 32767 is the largest signed 16-bit value.
     */
    public static final float SHORT_MAX = 32767f;
    private final Stream stream;

    /**
     * Throws ArgumentNullException2 on a null stream, so every later write can use the field
     * without checking it.
     */
    public PdfPrimitiveWriter(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        this.stream = stream;
        encryptor = null;
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * Closes the underlying stream itself, not only this writer.
     */
    public void close() {
        this.stream.close();
    }

    public void writeByte(byte b) {
        this.stream.writeByte(b);
    }

    /**
     * Each char is cast to byte, so anything above 0xFF keeps only its low 8 bits; for example
     * U+0141 is written as 0x41.
     */
    public void writeString(String value) {
        for (int i = 0; i < value.length(); i++) {
            this.stream.writeByte((byte) value.charAt(i));
        }
    }

    public void writeFormatted(String format, String arg0) {
        this.writeString(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeFormatted(String format, String arg0, String arg1) {
        this.writeString(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void writeFormatted(String format, String arg0, String arg1, String arg2) {
        this.writeString(StringHelper.format(format, new Object[]{arg0, arg1, arg2}));
    }

    /**
     * Both ints go unchanged to stream.write as its second and third arguments.
     */
    public void writeBytes(byte[] bytes, int number, int value) {
        this.stream.write(bytes, number, value);
    }

    /**
     * The space comes after the value, so consecutive calls produce space-separated tokens.
     */
    public void writeSpaced(String value) {
        this.writeString(value);
        this.writeSpace();
    }

    public void writeSpace() {
        this.writeString(" ");
    }

    public void writeFloat(float value) {
        this.writeString(formatFloat(value));
    }

    /**
     * Lines end with CR LF.
     */
    public void writeNewLine() {
        this.writeString("\r\n");
    }

    public void writeLine(String value) {
        this.writeString(value);
        this.writeNewLine();
    }

    public void writeLineFormatted(String format, String arg0) {
        this.writeLine(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeLineFormatted(String format, String arg0, String arg1) {
        this.writeLine(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void beginDictionary() {
        this.writeString("<<");
    }

    public void endDictionary() {
        this.writeString(">>");
    }

    /**
     * When TextUtils.isNotEmpty rejects the value, neither the name nor the value is written.
     * Nothing follows the value, so the caller supplies any separator before the next entry.
     */
    public void writeNameValue(String name, String value) {
        if (!TextUtils.isNotEmpty(value)) {
            return;
        }
        this.writeString(name);
        this.writeSpace();
        this.writeString(value);
    }

    /**
     * toPdfBoolean never returns an empty string, so boolean entries are always written.
     */
    public void writeBooleanEntry(String entry, boolean value) {
        this.writeNameValue(entry, toPdfBoolean(value));
    }

    private static String toPdfBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public void writeBooleanArrayEntry(String entry, boolean[] value) {
        this.writeString(entry);
        this.writeSpace();
        this.writeBooleanArray(value);
    }

    public void writeFloatArrayEntry(String entry, float[] value) {
        this.writeString(entry);
        this.writeSpace();
        this.writeFloatArray(value);
    }

    public void writeIntArrayEntry(String entry, int[] value) {
        this.writeString(entry);
        this.writeSpace();
        this.writeIntArray(value);
    }

    /**
     * No space is written between key and value; the value begins with "(" or "<", which are PDF
     * delimiters.
     */
    public void writeStringEntry(String entry, String value) {
        if (!TextUtils.isNotEmpty(value)) {
            return;
        }
        this.writeString(entry);
        this.writeUnicodeString(value);
    }

    /**
     * The escape flag only matters in the unencrypted branch. The encrypted branch encodes with
     * the default encoding into a buffer of value.length() bytes and writes the cipher output as
     * hex.
     */
    public void writeEncodedStringEntry(String entry, String value, boolean escape) {
        if (!TextUtils.isNotEmpty(value)) {
            return;
        }
        this.writeString(entry);
        if (this.encryptor != null) {
            byte[] bytes = new byte[value.length()];
            Encoding2.getDefaultEncoding().getBytes(value, 0, value.length(), bytes, 0);
            byte[] enc_content = this.encryptor.encrypt(bytes);
            this.writeString("<");
            this.writeString(TextUtils.toHexString(enc_content));
            this.writeString(">");
        } else {
            this.writeString("(");
            if (escape) {
                this.writeEscapedString(value);
            } else {
                this.writeString(value);
            }
            this.writeString(")");
        }
    }

    /**
     * Builds UTF-16 big-endian text behind the FE FF byte order mark; "abc" becomes 2 + 3*2 = 8
     * bytes before encryption. Without a cipher, the marker bytes go out raw and each char goes
     * through writeShort, so only the char bytes are escaped.
     */
    public void writeUnicodeString(String value) {
        if (encryptor != null) {
            byte[] bytes = new byte[value.length() * 2 + 2];
            bytes[0] = (byte) 0xFE;
            bytes[1] = (byte) 0xFF;
            for (int i = 0; i < value.length(); i++) {
                bytes[2 + i * 2] = (byte) (value.charAt(i) >> 8);
                bytes[3 + i * 2] = (byte) value.charAt(i);
            }
            byte[] enc_content = this.encryptor.encrypt(bytes);
            this.writeString("<");
            this.writeString(TextUtils.toHexString(enc_content));
            this.writeString(">");
        } else {
            this.writeString("(");
            this.writeByte((byte) 0xFE);
            this.writeByte((byte) 0xFF);
            for (int i = 0; i < value.length(); i++) {
                this.writeShort(value.charAt(i));
            }
            this.writeString(")");
        }
    }

    /**
     * Converts origin and size into corner coordinates; x=10, y=20, width=100, height=50 becomes
     * [10 20 110 70], with each number formatted by formatFloat.
     */
    public void writeRectangleEntry(String entry, Rectangle2 rect) {
        this.writeString(entry);
        this.writeSpace();
        this.writeString("[");
        this.writeFloat(rect.getX());
        this.writeSpace();
        this.writeFloat(rect.getY());
        this.writeSpace();
        this.writeFloat(rect.getX() + rect.getWidth());
        this.writeSpace();
        this.writeFloat(rect.getY() + rect.getHeight());
        this.writeString("]");
    }

    /**
     * DateTime.MIN_VALUE means no date, and the entry is skipped. Otherwise the integer from
     * getValue() is written after "D:" as an escaped string entry, encrypted when a cipher is set.
     */
    public void writeDateEntry(String entry, DateTime value) {
        if (DateTime.isEqual(value, DateTime.MIN_VALUE)) {
            return;
        }
        this.writeEncodedStringEntry(entry, StringHelper.format("D:{0}", new Object[]{ValueFormatter.formatIntegerDefault(value.getValue())}), true);
    }

    public void writeIntEntry(String entry, int value) {
        this.writeNameValue(entry, ValueFormatter.formatIntegerDefault(value));
    }

    public void writeFloatEntry(String entry, float value) {
        this.writeNameValue(entry, formatFloat(value));
    }

    public void writeMatrixEntry(String entry, Matrix2 mat) {
        this.writeString(entry);
        this.writeSpace();
        this.writeString("[");
        this.writeMatrix(mat);
        this.writeString("]");
    }

    /**
     * Each char is truncated to a byte before escaping, as in writeString.
     */
    public void writeEscapedString(String val) {
        for (int i = 0; i < val.length(); i++) {
            this.writeEscapedByte((byte) val.charAt(i));
        }
    }

    /**
     * Writes the high byte and then the low byte, each escaped; for example 0x0028 becomes 0x00
     * followed by "\(".
     */
    public void writeShort(int c) {
        this.writeEscapedByte((byte) (c >> 8));
        this.writeEscapedByte((byte) c);
    }

    /**
     * Parentheses and backslash get a backslash prefix so they cannot end or corrupt the literal
     * string. A carriage return becomes the octal escape \015, because a raw CR inside a PDF
     * literal string is read as an end-of-line.
     */
    public void writeEscapedByte(byte current) {
        switch (current) {
            case '(':
            case ')':
            case '\\':
                this.writeByte((byte) '\\');
                this.writeByte(current);
                break;
            case '\r':
                this.writeString("\\015");
                break;
            default:
                this.writeByte(current);
                break;
        }
    }

    /**
     * Elements are separated by single spaces with none after the last; an empty array writes
     * "[]".
     */
    public void writeBooleanArray(boolean[] value) {
        this.writeString("[");
        for (int i = 0; i < value.length; i++) {
            this.writeString(toPdfBoolean(value[i]));
            if (i < value.length - 1) {
                this.writeSpace();
            }
        }
        this.writeString("]");
    }

    public void writeFloatArray(float[] value) {
        this.writeString("[");
        for (int i = 0; i < value.length; i++) {
            this.writeFloat(value[i]);
            if (i < value.length - 1) {
                this.writeSpace();
            }
        }
        this.writeString("]");
    }

    public void writeIntArray(int[] value) {
        this.writeString("[");
        for (int i = 0; i < value.length; i++) {
            this.writeString(ValueFormatter.formatIntegerDefault(value[i]));
            if (i < value.length - 1) {
                this.writeSpace();
            }
        }
        this.writeString("]");
    }

    /**
     * Writes the six affine values in PDF a b c d e f order without brackets, so it can also serve
     * operator operands; writeMatrixEntry adds the brackets.
     */
    public void writeMatrix(Matrix2 mat) {
        this.writeFloat(mat.getM11());
        this.writeSpace();
        this.writeFloat(mat.getM12());
        this.writeSpace();
        this.writeFloat(mat.getM21());
        this.writeSpace();
        this.writeFloat(mat.getM22());
        this.writeSpace();
        this.writeFloat(mat.getOffsetX());
        this.writeSpace();
        this.writeFloat(mat.getOffsetY());
    }

    /**
     * Null until setEncryptor is called, and setting it back to null returns string output to
     * plain literals.
     */
    private ObjectCipher encryptor;

    public void setEncryptor(ObjectCipher encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * Scales 0-255 channels to 0-1; R=255, G=128, B=0 gives 1, about 0.502, and 0, each formatted
     * by ValueFormatter and separated by spaces.
     */
    public static String toPdfColor(DrColor color) {
        return StringHelper.format("{0} {1} {2}", new Object[]{formatFloat(color.getR() / 255f), formatFloat(color.getG() / 255f), formatFloat(color.getB() / 255f)});
    }

    public static String formatFloat(float value) {
        return ValueFormatter.formatFloat(value);
    }

    /**
     * Divides the larger absolute scale by 32767, truncates, and adds 1. For sx=40000, sy=-10,
     * 40000/32767 is about 1.22, which truncates to 1, giving 2; sx=100 gives 1; exactly 32767
     * gives 2.
     */
    public static int computeScaleFactor(float sx, float sy) {
        return (int) (MathHelper.max(MathHelper.abs(sx), MathHelper.abs(sy)) / SHORT_MAX) + 1;
    }
}
