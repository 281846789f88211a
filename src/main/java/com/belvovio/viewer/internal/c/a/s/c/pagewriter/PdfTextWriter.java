package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.ObjectEncryptor;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Writes the PDF objects and values to a stream
 */
public class PdfTextWriter {

    /**
     * Never null; the constructor rejects a null stream, so no write method checks it again.
     */
    private final AsyncStream stream;
    /**
     * While null, strings are written as literals. Once set, string entries are encrypted and
     * written in hex instead.
     */
    private ObjectEncryptor encryptor;

    /**
     * Initializes a new instance of the PdfTextWriter class.
     *
     * @param stream The stream being written
     */
    public PdfTextWriter(AsyncStream stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }

        this.stream = stream;
        this.encryptor = null;
    }

    public final AsyncStream getStream() {
        return stream;
    }

    /**
     * Closes the stream associated with the writer
     */
    public final void close() {
        stream.close();
    }

    /**
     * Writes a byte to the stream
     *
     * @param value
     */
    public final void writeByte(byte value) {
        stream.writeByte(value);
    }

    /**
     * Writes a string to the stream without any extra characters
     *
     * @param text
     */
    public final void writeRaw(String text) {
        // Each char is cast to a byte, which keeps only its low 8 bits. For example, U+0141 is
        // written as 0x41. A null text throws before anything is written.
        for (int i = 0; i < text.length(); i++) {
            stream.writeByte((byte) text.charAt(i));
        }
    }

    /**
     * Formats the string and writes to the stream
     *
     * @param format
     * @param arg
     */
    public final void writeFormatted(String format, String arg) {
        writeRaw(StringUtil.format(format, arg));
    }

    /**
     * Formats the string and writes to the stream
     *
     * @param format
     * @param arg1
     * @param arg2
     */
    public final void writeFormattedWithArgs(String format, String arg1, String arg2) {
        writeRaw(StringUtil.format(format, new Object[]{arg1, arg2}));
    }

    /**
     * Formats the string with three arguments and writes to the stream
     *
     * @param format
     * @param arg1
     * @param arg2
     * @param arg3
     */
    public final void writeFormattedQuad(String format, String arg1, String arg2, String arg3) {
        writeRaw(StringUtil.format(format, arg1, arg2, arg3));
    }

    /**
     * Writes bytes to a stream
     *
     * @param buffer The bytes to write
     * @param offset
     */
    public final void writeBytes(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }

    /**
     * Writes a token followed by a space
     *
     * @param text
     */
    public final void writeToken(String text) {
        writeRaw(text);
        writeSpace();
    }

    /**
     * Writes a space character
     */
    public final void writeSpace() {
        writeRaw(" ");
    }

    /**
     * Writes a real number as a token
     *
     * @param value
     */
    public final void writeReal(float value) {
        writeRaw(formatReal(value));
    }

    public final void writeNewline() {
        // Lines end with CR LF.
        writeRaw("\r\n");
    }

    /**
     * Writes a line to the stream
     *
     * @param text
     */
    public final void writeLine(String text) {
        writeRaw(text);
        writeNewline();
    }

    /**
     * Formats a line and writes it to the stream
     *
     * @param format
     * @param arg
     */
    public final void writeFormattedLine(String format, String arg) {
        writeLine(StringUtil.format(format, arg));
    }

    /**
     * Formats a line and writes it to the stream
     *
     * @param format
     * @param arg1
     * @param arg2
     */
    public final void writeFormattedLineWithArgs(String format, String arg1, String arg2) {
        writeLine(StringUtil.format(format, new Object[]{arg1, arg2}));
    }

    public final void writeDictStart() {
        writeRaw("<<");
    }

    public final void writeDictEnd() {
        writeRaw(">>");
    }

    /**
     * Writes a key and its value, skipping entries whose value has no text
     *
     * @param key
     * @param value
     */
    public final void writeEntry(String key, String value) {
        // An entry whose value has no text is left out entirely, key included. No separator
        // follows the value; the next key's leading slash delimits it, as PDF names do.
        if (!PdfStrings.hasText(value)) {
            return;
        }

        writeRaw(key);
        writeSpace();
        writeRaw(value);
    }

    public final void writeBooleanEntry(String key, boolean value) {
        // Always writes the keyword true or false, so this entry is never skipped.
        writeEntry(key, toBooleanText(value));
    }

    private static String toBooleanText(boolean value) {
        return value ? "true" : "false";
    }

    /**
     * Unlike writeEntry, this is never skipped. A null array fails once the key has already been
     * written.
     */
    public final void writeIntArrayEntry(String key, int[] values) {
        writeRaw(key);
        writeSpace();
        writeIntArray(values);
    }

    public final void writeNameEntry(String key, String value) {
        if (!PdfStrings.hasText(value)) {
            return;
        }

        writeRaw(key);
        // No space before the value; the opening parenthesis or angle bracket delimits the key.
        writeUnicodeString(value);
    }

    /**
     * Writes a string entry, escaping the text when requested
     *
     * @param key
     * @param value
     * @param isText
     */
    public final void writeStringEntry(String key, String value, boolean isText) {
        if (!PdfStrings.hasText(value)) {
            return;
        }

        writeRaw(key);

        // When encrypting, isText is ignored: the bytes are encrypted and hex-encoded, so no
        // escaping is needed.
        if (encryptor != null) {
            // One byte per char, so the encoding must yield exactly one byte per character.
            byte[] text = new byte[value.length()];
            Encoding3.getSingleByteEncoding().getBytes(value, 0, value.length(), text, 0);
            byte[] data = encryptor.encryptBytes(text);

            writeRaw("<");
            writeRaw(PdfStrings.toHexString(data));
            writeRaw(">");
        } else {
            writeRaw("(");
            // Without isText the value is written as is, so it must not contain parentheses,
            // backslashes or CR that need escaping.
            if (isText) {
                writeEscapedText(value);
            } else {
                writeRaw(value);
            }
            writeRaw(")");
        }
    }

    public final void writeUnicodeString(String value) {
        // output string with prefix
        if (encryptor != null) {
            // Two bytes per UTF-16 unit plus the FE FF byte order mark. For example, "AB" gives 6
            // bytes: FE FF 00 41 00 42.
            byte[] text = new byte[(value.length() * 2 + 2)];
            text[0] = (byte) 0xFE;
            text[1] = (byte) 0xFF;
            Encoding3.getBigEndianUnicode().getBytes(value, 0, value.length(), text, 2);
            byte[] data = encryptor.encryptBytes(text);

            writeRaw("<");
            writeRaw(PdfStrings.toHexString(data));
            writeRaw(">");
        } else {
            writeRaw("(");
            // The mark bytes go out unescaped; neither is a character that needs escaping.
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);
            for (int i = 0; i < value.length(); i++) {
                writeUnicodeChar(value.charAt(i));
            }
            writeRaw(")");
        }
    }

    public final void writeRectangleEntry(String key, RectangleF2 rect) {
        writeRaw(key);
        writeSpace();

        writeRaw("[");
        // Written in left, top, right, bottom order as returned by the getters.
        writeReal(rect.getLeft());
        writeSpace();
        writeReal(rect.getTop());
        writeSpace();
        writeReal(rect.getRight());
        writeSpace();
        writeReal(rect.getBottom());
        writeRaw("]");
    }

    public final void writeDateEntry(String key, DateTimeValue date) {
        // MIN_VALUE means "no date", and the entry is omitted.
        if (DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE)) {
            return;
        }

        // PDF date strings carry the "D:" prefix. The value then goes through the text path, so it
        // is escaped when unencrypted.
        String dateStamp = StringUtil.format("D:{0}", InvariantFormat.formatCompactDate(date.getValue()));
        writeStringEntry(key, dateStamp, true);
    }

    public final void writeIntEntry(String key, int value) {
        writeEntry(key, InvariantFormat.formatInt(value));
    }

    public final void writeRealEntry(String key, float value) {
        writeEntry(key, formatReal(value));
    }

    public final void writeMatrixEntry(String key, Matrix2 matrix) {
        writeRaw(key);
        writeSpace();

        writeRaw("[");
        writeMatrix(matrix);
        writeRaw("]");
    }

    /**
     * Outputs the bytes, escaping any special characters
     *
     * @param value
     */
    public final void writeEscapedText(String value) {
        for (int i = 0; i < value.length(); i++) {
            // High bytes are dropped, as in writeRaw. Only the low 8 bits of each char are escaped
            // and written.
            writeEscapedByte((byte) value.charAt(i));
        }
    }

    /**
     * Writes a unicode character to the stream
     *
     * @param code
     */
    public final void writeUnicodeChar(int code) {
        // PDF is big endian, so this is fine
        writeEscapedByte((byte) (code >> 8));
        // The cast keeps the low 8 bits, so 0x263A is written as 0x26 then 0x3A, each escaped.
        writeEscapedByte((byte) (code));
    }

    public final void writeEscapedByte(byte b) {
        // Parentheses and backslash are escaped so the literal string stays balanced. A raw CR
        // would be read as a line end, so it is written as octal \015 instead.
        switch (b) {
            case '(':
            case ')':
            case '\\':
                writeByte((byte) '\\');
                writeByte(b);
                break;
            case 13:
                writeRaw("\\015");
                break;
            default:
                writeByte(b);
                break;
        }
    }

    /**
     * Writes an array of real numbers
     *
     * @param values
     */
    public final void writeRealArray(float[] values) {
        writeRaw("[");
        // Spaces go only between items; an empty array is written as "[]".
        for (int i = 0; i < values.length; i++) {
            writeReal(values[i]);

            if (i < values.length - 1) {
                writeSpace();
            }
        }
        writeRaw("]");
    }

    /**
     * Writes an array of integers
     *
     * @param values
     */
    public final void writeIntArray(int[] values) {
        writeRaw("[");
        for (int i = 0; i < values.length; i++) {
            writeRaw(InvariantFormat.formatInt(values[i]));

            if (i < values.length - 1) {
                writeSpace();
            }
        }
        writeRaw("]");
    }

    /**
     * Writes a transformation matrix
     *
     * @param matrix
     */
    public final void writeMatrix(Matrix2 matrix) {
        // PDF matrix order [a b c d e f]: scale X, shear Y, shear X, scale Y, then translation.
        writeReal(matrix.getScaleX());
        writeSpace();
        writeReal(matrix.getShearY());
        writeSpace();
        writeReal(matrix.getShearX());
        writeSpace();
        writeReal(matrix.getScaleY());
        writeSpace();
        writeReal(matrix.getTranslateX());
        writeSpace();
        writeReal(matrix.getTranslateY());
    }

    /**
     * Applies to every string written after this call until it is replaced. Null turns encryption
     * off.
     */
    public final void setEncryptor(ObjectEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * Format a colour correctly for the PDF stream
     *
     * @param color
     * @return
     */
    public static String formatColor(Color2 color) {
        // We output as RGB, scaled between 0 and 1
        String red = formatReal(color.getRed() / 255.0f);
        String green = formatReal(color.getGreen() / 255.0f);
        String blue = formatReal(color.getBlue() / 255.0f);

        // Channels are scaled from 0 to 255 down to 0 to 1. For example, red 255, green 0, blue
        // 128 gives roughly "1 0 0.502".
        return StringUtil.format("{0} {1} {2}", red, green, blue);
    }

    /**
     * Formats a real number in the proper format for PDF
     *
     * @param value
     * @return
     */
    public static String formatReal(float value) {
        // Every real in the output goes through this one formatter, so changing it changes all
        // numbers written.
        return InvariantFormat.formatFloatPrecise(value);
    }

    private static final float REAL_DIVISOR = 32767.0f;
    private static final int NORM_BITS = 13;

    /**
     * Gets a divisor to scale range for a set of values
     *
     * @param min
     * @param max
     * @return
     */
    public static int encodeRatio(float min, float max) {
        float range = MathUtils.maxFloat(MathUtils.absFloat(min), MathUtils.absFloat(max));

        // The range is the larger magnitude of the two bounds. For example, min -40000 and max 100
        // give 40000. That is divided by 32767 and converted, then one is added.
        return TypeUtil.toInt((range / REAL_DIVISOR), NORM_BITS) + 1;
    }
}
