/*
 * Writes PDF syntax to a byte stream: raw and formatted text, line endings, dictionary delimiters,
 * name-value pairs, arrays, rectangles, matrices, dates and literal strings. Every higher-level
 * helper ends up in writeString, writeByte or writeBytes on the stream given to the constructor.
 * Most name-value helpers write nothing when the value is null or empty. An encryptor set through
 * setEncryptor is shared state: while it is set, literal and Unicode strings are encrypted and
 * written as hex strings in angle brackets instead of parenthesized, escaped text. Static helpers
 * format floats and colors and compute a scale factor.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.CalendarDate;
import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.shaded.modules.visio.core.common.ValueFormatter;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.shaded.modules.visio.system.lang.io.ByteSource;

public class PdfContentWriter {

    private ByteSource stream;
    /**
     * Null until setEncryptor is called; while it is non-null, writeNameLiteralString,
     * writeNameDate and writeUnicodeLiteral emit encrypted hex strings instead of parenthesized
     * text.
     */
    private StreamCompressor encryptor;

    public PdfContentWriter(ByteSource stream) {
        // A null stream is rejected here, so every later write can call the stream directly.
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        } else {
            this.stream = stream;
            this.encryptor = null;
        }
    }

    public ByteSource getStream() {
        return this.stream;
    }

    /**
     * Closes the stream passed to the constructor; the writer holds no buffer of its own, so there
     * is nothing to flush first.
     */
    public void close() throws Exception {
        this.stream.close();
    }

    public void writeByte(byte b) throws Exception {
        this.stream.writeByte(b);
    }

    public void writeString(String value) throws Exception {
        // Each char is cast to a byte, keeping only its low 8 bits, so characters above U+00FF
        // lose their high byte; writeUnicodeLiteral writes both bytes of each char.
        for (int i = 0; i < value.length(); i++) {
            this.stream.writeByte((byte) value.charAt(i));
        }
    }

    public void writeFormatted(String format, String arg) throws Exception {
        this.writeString(MessageFormatter.format(format, new Object[]{arg}));
    }

    public void writeFormattedTwo(String format, String arg1, String arg2) throws Exception {
        this.writeString(MessageFormatter.format(format, new Object[]{arg1, arg2}));
    }

    public void writeFormattedThree(String format, String arg1, String arg2, String arg3) throws Exception {
        this.writeString(MessageFormatter.formatThreeArgs(format, arg1, arg2, arg3));
    }

    public void writeBytes(byte[] buffer, int offset, int size) throws Exception {
        this.stream.write(buffer, offset, size);
    }

    /**
     * Despite the name, this ends the value with a single space, not a line break; writeStringLine
     * is the variant that appends CR LF.
     */
    public void writeLine(String value) throws Exception {
        this.writeString(value);
        this.writeSpace();
    }

    public void writeSpace() throws Exception {
        this.writeString(" ");
    }

    public void writeFloat(float value) throws Exception {
        this.writeString(PdfContentWriter.floatToString(value));
    }

    public void writeNewLine() throws Exception {
        this.writeString("\r\n");
    }

    public void writeStringLine(String value) throws Exception {
        this.writeString(value);
        this.writeNewLine();
    }

    public void writeLineFormatted(String format, String arg) throws Exception {
        this.writeStringLine(MessageFormatter.format(format, new Object[]{arg}));
    }

    public void writeFormattedLine(String format, Object arg) throws Exception {
        this.writeStringLine(MessageFormatter.format(format, new Object[]{arg}));
    }

    public void writeLineFormattedTwo(String format, String arg1, String arg2) throws Exception {
        this.writeStringLine(MessageFormatter.format(format, new Object[]{arg1, arg2}));
    }

    public void beginDictionary() throws Exception {
        this.writeString("<<");
    }

    public void endDictionary() throws Exception {
        this.writeString(">>");
    }

    public void writeNameValueIfSet(String name, String value) throws Exception {
        // When the value is null or empty nothing at all is written, not even the name.
        if (!PdfHelper.isNotEmpty(value)) {
            return;
        }

        this.writeString(name);
        this.writeSpace();
        this.writeString(value);
    }

    public void writeNameBool(String name, boolean value) throws Exception {
        // booleanToString never returns an empty string, so this pair is always written.
        this.writeNameValueIfSet(name, booleanToString(value));
    }

    private static String booleanToString(boolean value) {
        return value ? "true" : "false";
    }

    public void writeNameBooleanArray(String name, boolean[] values) throws Exception {
        this.writeString(name);
        this.writeSpace();
        this.writeBooleanArray(values);
    }

    public void writeNameFloatArray(String name, float[] values) throws Exception {
        this.writeString(name);
        this.writeSpace();
        this.writeFloatArray(values);
    }

    public void writeNameIntArray(String name, int[] values) throws Exception {
        this.writeString(name);
        this.writeSpace();
        this.writeIntArray(values);
    }

    public void writeNameUnicodeIfSet(String name, String value) throws Exception {
        if (!PdfHelper.isNotEmpty(value)) {
            return;
        }

        // No space is written between the name and the value; the parenthesis or angle bracket
        // opened by writeUnicodeLiteral acts as the delimiter.
        this.writeString(name);
        this.writeUnicodeLiteral(value);
    }

    public void writeNameLiteralString(String name, String value, boolean escape) throws Exception {
        if (!PdfHelper.isNotEmpty(value)) {
            return;
        }

        this.writeString(name);
        // With an encryptor, the ASCII bytes of the value are encrypted and hex-encoded inside
        // angle brackets, and the escape flag has no effect; without one, the value goes inside
        // parentheses and is escaped only when escape is true.
        if (this.encryptor != null) {
            byte[] bytes = new byte[value.length()];
            Encoding.getASCII().getBytes(value, 0, value.length(), bytes, 0);
            byte[] encrypted = this.encryptor.encrypt(bytes);
            this.writeString("<");
            this.writeString(PdfHelper.bytesToHex(encrypted));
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

    // Writes the text as UTF-16BE with a byte order mark.
    public void writeUnicodeLiteral(String value) throws Exception {
        if (this.encryptor != null) {
            // Two bytes per char plus two for the mark; for example, "Ab" gives the six bytes FE
            // FF 00 41 00 62 before encryption.
            byte[] bytes = new byte[(value.length() * 2) + 2];
            bytes[0] = -2;
            bytes[1] = -1;
            Encoding.getBigEndianUnicode().getBytes(value, 0, value.length(), bytes, 2);
            byte[] encrypted = this.encryptor.encrypt(bytes);
            this.writeString("<");
            this.writeString(PdfHelper.bytesToHex(encrypted));
            this.writeString(">");
        } else {
            this.writeString("(");
            this.writeByte((byte) -2);
            this.writeByte((byte) -1);

            // Each char goes through writeShort, so any byte that equals a parenthesis, backslash
            // or carriage return is escaped; for example, '(' (0x0028) is written as 00 5C 28.
            for (int i = 0; i < value.length(); ++i) {
                this.writeShort(value.charAt(i));
            }

            this.writeString(")");
        }
    }

    public void writeNameTransform(String name, Matrix2 matrix) throws Exception {
        this.writeString(name);
        this.writeSpace();
        this.writeString("[");
        this.writeTransformValues(matrix);
        this.writeString("]");
    }

    public void writeNameRectangle(String name, RectangleF2 rectangle) throws Exception {
        this.writeString(name);
        this.writeSpace();
        // The four corners are written in left, top, right, bottom order, separated by single
        // spaces.
        this.writeString("[");
        this.writeFloat(rectangle.getLeft());
        this.writeSpace();
        this.writeFloat(rectangle.getTop());
        this.writeSpace();
        this.writeFloat(rectangle.getRight());
        this.writeSpace();
        this.writeFloat(rectangle.getBottom());
        this.writeString("]");
    }

    public void writeNameDate(String name, CalendarDate date) throws Exception {
        // An empty date writes nothing. Otherwise the formatted date gets a "D:" prefix and is
        // written as an escaped literal, or as an encrypted hex string when an encryptor is set.
        if (CalendarDate.areEqual(date, CalendarDate.EMPTY)) {
            return;
        }

        this.writeNameLiteralString(name, MessageFormatter.format("D:{0}", new Object[]{ValueFormatter.formatDate(date)}), true);
    }

    public void writeNameInt(String name, int value) throws Exception {
        String text = ValueFormatter.formatInt(value);
        this.writeNameValueIfSet(name, text);
    }

    public void writeNameFloat(String name, float value) throws Exception {
        String text = PdfContentWriter.floatToString(value);
        this.writeNameValueIfSet(name, text);
    }

    public void writeTransformValues(Matrix2 matrix) throws Exception {
        // The six values are written in M11 M12 M21 M22 OffsetX OffsetY order with no brackets;
        // writeNameTransform adds the brackets.
        this.writeFloat(matrix.getM11());
        this.writeSpace();
        this.writeFloat(matrix.getM12());
        this.writeSpace();
        this.writeFloat(matrix.getM21());
        this.writeSpace();
        this.writeFloat(matrix.getM22());
        this.writeSpace();
        this.writeFloat(matrix.getOffsetX());
        this.writeSpace();
        this.writeFloat(matrix.getOffsetY());
    }

    public void writeEscapedString(String value) throws Exception {
        for (int i = 0; i < value.length(); ++i) {
            this.writeEscapedByte((byte) value.charAt(i));
        }
    }

    public void writeShort(int value) throws Exception {
        // Writes the high byte and then the low byte of the low 16 bits, each escaped; for
        // example, 0x4128 becomes the bytes 41 5C 28.
        this.writeEscapedByte((byte) (value >> 8));
        this.writeEscapedByte((byte) value);
    }

    // Escapes carriage returns, parentheses and backslashes for a PDF literal string.
    public void writeEscapedByte(byte b) throws Exception {
        // A carriage return becomes the octal escape \015 because PDF reads a bare end-of-line
        // inside a literal string as a single line feed. The delimiters and the backslash are each
        // preceded by a backslash (byte 92).
        switch (b) {
            case '\r':
                this.writeString("\\015");
                break;
            case '(':
            case ')':
            case '\\':
                this.writeByte((byte) 92);
                this.writeByte(b);
                break;
            default:
                this.writeByte(b);
        }
    }

    public void writeBooleanArray(boolean[] array) throws Exception {
        // Elements are separated by single spaces, with none after the last one, so an empty array
        // gives []; writeFloatArray and writeIntArray use the same layout.
        this.writeString("[");

        for (int i = 0; i < array.length; ++i) {
            this.writeString(PdfContentWriter.booleanToString(array[i]));
            if (i < array.length - 1) {
                this.writeSpace();
            }
        }

        this.writeString("]");
    }

    public void writeFloatArray(float[] array) throws Exception {
        this.writeString("[");

        for (int i = 0; i < array.length; ++i) {
            this.writeFloat(array[i]);
            if (i < array.length - 1) {
                this.writeSpace();
            }
        }

        this.writeString("]");
    }

    public void writeIntArray(int[] array) throws Exception {
        this.writeString("[");

        for (int i = 0; i < array.length; ++i) {
            this.writeString(ValueFormatter.formatInt(array[i]));
            if (i < array.length - 1) {
                this.writeSpace();
            }
        }

        this.writeString("]");
    }

    public void setEncryptor(StreamCompressor value) {
        // Takes effect only for later string writes; passing null returns to plain parenthesized
        // literals.
        this.encryptor = value;
    }

    public static String formatColor(PdfColor color) {
        // Scales each 0-255 channel to the 0-1 range used by PDF color operands; for example, red
        // 255, green 128 and blue 0 give 1, about 0.502 and 0 before float formatting, joined by
        // spaces.
        return MessageFormatter.formatThreeArgs("{0} {1} {2}",
                PdfContentWriter.floatToString(color.getRed() / 255.0F),
                PdfContentWriter.floatToString(color.getGreen() / 255.0F),
                PdfContentWriter.floatToString(color.getBlue() / 255.0F));
    }

    public static String floatToString(float value) {
        return ValueFormatter.formatFloat(value);
    }

    public static int computeResolutionScale(float width, float height) {
        // The larger absolute extent is divided by the constant, truncated and increased by one,
        // so any extent below the constant gives 1; for example, width -3,000,000 and height
        // 1,000,000 give 3,000,000 / 2,359,224 ≈ 1.27, which truncates to 1, for a result of 2.
        double maxExtent = Math.max(Math.abs(width), Math.abs(height));
        return (int) (maxExtent / 2.359224E6D) + 1;
    }
}
