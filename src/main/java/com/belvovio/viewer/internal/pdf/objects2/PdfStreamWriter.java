/*
 * Writes PDF syntax as bytes to an output sink: names, numbers, dictionaries, arrays, literal and
 * hex strings, rectangles, matrices and dates. writeRaw sends one byte per char, so only chars up
 * to 255 come out unchanged. The entry writers leave out the whole entry, name included, when
 * StreamUtils.isNotEmpty is false for the value. The string writers switch to encrypted hex form
 * whenever setEncryption has set an encryptor, as the object writers in this package do before
 * beginObject.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PdfStreamWriter {
    private final OutputSink stream;
    /**
     * The current string encryptor; when it is null, strings are written in plain literal form.
     */
    private ObjectEncryptor encryption;

    public PdfStreamWriter(OutputSink stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        this.stream = stream;
        encryption = null;
    }

    public OutputSink getStream() {
        return stream;
    }

    public void close() {
        stream.close();
    }

    public void writeByte(byte value) {
        stream.writeByte(value);
    }

    public void writeRaw(String text) {
        for (int i = 0; i < text.length(); i++) {
            // The cast keeps only the low 8 bits, so char 0x0141 is written as the byte 0x41.
            stream.writeByte((byte) text.charAt(i));
        }
    }

    public void writeFormatted(String format, String arg0) {
        String text = Strings.format(format, new Object[]{arg0});
        writeRaw(text);
    }

    public void writeFormatted(String format, String arg0, String arg1) {
        String text = Strings.format(format, new Object[]{arg0, arg1});
        writeRaw(text);
    }

    public void writeFormatted(String format, String arg0, String arg1, String arg2) {
        String text = Strings.format(format, new Object[]{arg0, arg1, arg2});
        writeRaw(text);
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }

    public void writeToken(String value) {
        writeRaw(value);
        writeSpace();
    }

    public void writeSpace() {
        writeRaw(" ");
    }

    public void writeFloat(float value) {
        writeRaw(formatFloat(value));
    }

    public final void writeDouble(double value) {
        writeRaw(formatDouble(value));
    }

    /**
     * Lines written by this class end with CR LF.
     */
    public void writeNewLine() {
        writeRaw("\r\n");
    }

    public void writeLine(String value) {
        writeRaw(value);
        writeNewLine();
    }

    public void writeLineFormatted(String format, String arg0) {
        writeLine(Strings.format(format, new Object[]{arg0}));
    }

    public void writeLineFormatted(String format, String arg0, String arg1) {
        writeLine(Strings.format(format, new Object[]{arg0, arg1}));
    }

    public void beginDictionary() {
        writeRaw("<<");
    }

    public void endDictionary() {
        writeRaw(">>");
    }

    /**
     * The name is followed by one space and then the value, with nothing after it, so callers
     * place any separators between entries themselves.
     */
    public void writeEntry(String name, String value) {
        if (!StreamUtils.isNotEmpty(value)) {
            return;
        }
        writeRaw(name);
        writeSpace();
        writeRaw(value);
    }

    public void writeBooleanEntry(String name, boolean value) {
        writeEntry(name, toBooleanString(value));
    }

    private static String toBooleanString(boolean value) {
        return value ? "true" : "false";
    }

    /**
     * Unlike writeEntry, this always writes the name, so an empty array gives the name followed by
     * [].
     */
    public void writeArrayEntry(String name, int[] array) {
        writeRaw(name);
        writeSpace();
        writeIntArray(array);
    }

    /**
     * No space is written between the name and the value, because writeHexString opens with its
     * own delimiter.
     */
    public void writeHexStringEntry(String name, String value) {
        if (!StreamUtils.isNotEmpty(value)) {
            return;
        }

        writeRaw(name);
        writeHexString(value);
    }


    public void writeStringEntry(String name, String value, boolean escape) {
        if (!StreamUtils.isNotEmpty(value)) {
            return;
        }

        writeRaw(name);
        // With encryption on, the value is encoded one byte per char, encrypted and written as
        // <hex>, and escape has no effect.
        if (this.encryption != null) {
            byte[] buffer = new byte[value.length()];
            Charsets.getSingleByteEncoding().getBytes(value, 0, value.length(), buffer, 0);
            byte[] encryptedBuffer = this.encryption.transform(buffer);
            writeRaw("<");
            writeRaw(StreamUtils.toHexString(encryptedBuffer));
            writeRaw(">");
        } else {
            writeRaw("(");
            // When escape is false the text is written unchanged, so it must already be valid
            // inside parentheses.
            if (escape) {
                this.writeEscapedString(value);
            } else {
                writeRaw(value);
            }
            writeRaw(")");
        }
    }

    /**
     * Writes the text as UTF-16BE after the FE FF byte order mark; for example, "A" becomes the
     * bytes FE FF 00 41. With encryption those bytes are written as hex. Otherwise they go inside
     * parentheses, where the two mark bytes are written unescaped and every character byte is
     * escaped.
     */
    public void writeHexString(String value) {
        if (encryption != null) {
            // Two bytes per char, plus two bytes for the byte order mark.
            byte[] buffer = new byte[value.length() * 2 + 2];
            buffer[0] = (byte) 0xFE;
            buffer[1] = (byte) 0xFF;
            Charsets.getBigEndianUnicode().getBytes(value, 0, value.length(), buffer, 2);
            byte[] encryptedBuffer = encryption.transform(buffer);
            writeRaw("<");
            writeRaw(StreamUtils.toHexString(encryptedBuffer));
            writeRaw(">");
        } else {
            writeRaw("(");
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);

            for (int i = 0; i < value.length(); i++) {
                writeShort(value.charAt(i));
            }
            writeRaw(")");
        }
    }

    /**
     * Writes the four values in left, top, right, bottom order, separated by spaces.
     */
    public void writeRectEntry(String name, FloatRectangle rect) {
        writeRaw(name);
        writeSpace();
        writeRaw("[");
        writeFloat(rect.getLeft());
        writeSpace();
        writeFloat(rect.getTop());
        writeSpace();
        writeFloat(rect.getRight());
        writeSpace();
        writeFloat(rect.getBottom());
        writeRaw("]");
    }

    public void writeDateEntry(String name, DateTimeNow date) {
        if (DateTimeNow.areEqual(date, DateTimeNow.MIN_VALUE)) {
            return;
        }
        // The date is formatted compactly behind the D: prefix and written as an escaped string
        // entry, so it is encrypted like any other string when an encryptor is set.
        writeStringEntry(name, Strings.format("D:{0}", new Object[]{
                NumberFormatter.formatCompactDateTime(date.getValue())
        }), true);
    }


    public void writeIntEntry(String name, int value) {
        writeEntry(name, NumberFormatter.formatInt(value));
    }

    public void writeFloatEntry(String name, float value) {
        writeEntry(name, formatFloat(value));
    }

    public void writeMatrixEntry(String name, Matrix2 matrix) {
        writeRaw(name);
        writeSpace();
        writeRaw("[");
        writeMatrix(matrix);
        writeRaw("]");
    }

    public void writeEscapedString(String string) {
        for (int i = 0; i < string.length(); i++) {
            writeEscapedByte((byte) string.charAt(i));
        }
    }

    /**
     * Writes the high byte and then the low byte, each escaped, so 0x0028 becomes 00 followed by
     * \( .
     */
    public void writeShort(int value) {
        writeEscapedByte((byte) (value >> 8));
        writeEscapedByte((byte) value);
    }

    /**
     * Under PDF string rules an unescaped line end in a literal string is read as a newline, so CR
     * is written as \015; backslash and parentheses get a backslash in front.
     */
    public void writeEscapedByte(byte value) {
        switch (value) {
            case '\r':
                writeRaw("\\015");
                break;
            case '\\':
            case '(':
            case ')':
                writeByte((byte) '\\');
                writeByte(value);
                break;
            default:
                writeByte(value);
                break;
        }
    }

    /**
     * Separates values with single spaces and puts none after the last, so three values give [a b
     * c].
     */
    public void writeFloatArray(float[] values) {
        writeRaw("[");
        for (int i = 0; i < values.length; i++) {
            writeFloat(values[i]);
            if (i < values.length - 1) {
                writeSpace();
            }
        }
        writeRaw("]");
    }

    public void writeIntArray(int[] values) {
        writeRaw("[");
        for (int i = 0; i < values.length; i++) {
            writeRaw(NumberFormatter.formatInt(values[i]));
            if (i < values.length - 1) {
                writeSpace();
            }
        }
        writeRaw("]");
    }

    /**
     * Writes the six affine terms in m11 m12 m21 m22 dx dy order, which is the a b c d e f order
     * of a PDF matrix operand.
     */
    public void writeMatrix(Matrix2 value) {
        writeDouble(value.getM11());
        writeSpace();
        writeDouble(value.getM12());
        writeSpace();
        writeDouble(value.getM21());
        writeSpace();
        writeDouble(value.getM22());
        writeSpace();
        writeDouble(value.getDx());
        writeSpace();
        writeDouble(value.getDy());
    }

    void setEncryption(ObjectEncryptor value) {
        encryption = value;
    }

    /**
     * Scales each 0-255 channel to the range 0-1; for example, red 255 is written as
     * formatFloat(1.0).
     */
    static String formatColor(Color2 value) {
        return Strings.format("{0} {1} {2}", new Object[]{
                formatFloat(value.getRed() / 255.0F),
                formatFloat(value.getGreen() / 255.0F),
                formatFloat(value.getBlue() / 255.0F)});
    }

    public static String formatFloat(float value) {
        return NumberFormatter.formatFloat(value);
    }

    static String formatDouble(double value) {
        return NumberFormatter.formatDouble(value);
    }

    /**
     * Divides the larger magnitude of a and b by 32767, converts the result with
     * TypeHelper.toInt32 and argument 14, then adds one. For example, a = 65534 and b = 0 give 2.0
     * before the conversion.
     */
    static int computeBitDepth(double a, double b) {
        double num = MathOps.max(MathOps.abs(a), MathOps.abs(b)) / 32767.0;
        return TypeHelper.toInt32(Double.valueOf(num), 14) + 1;
    }
}
