/*
 * Writes PDF syntax byte by byte to an OutputStream2: raw strings, tokens, dictionary brackets,
 * name/value entries and escaped literal strings. Entry writers skip null or empty values, so an
 * absent field produces no output at all. When an encoder is set, string, Unicode and date entries
 * are written as encoder output in angle brackets instead of escaped literals. Static append
 * helpers format floats, points, rectangles, colours and dates into a StringBuilder whose text the
 * entry writers then emit.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.CalendarDate;
import com.belvovio.viewer.internal.shapes.Encoding2;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.StringBuilderUtils;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.StringUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.io.OutputStream2;
import com.belvovio.viewer.internal.util.HexUtils;

public class PdfStreamWriter
{
    private OutputStream2 stream;
    private PdfEncoder _encoder;

    /**
     * A null stream is rejected here so every write method can use the field without checking.
     */
    public PdfStreamWriter(OutputStream2 stream) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        this.stream = stream;
    }

    public OutputStream2 getStream(){
        return stream;
    }

    public void close() throws Exception {
        stream.close();
    }

    public void writeByte(byte value) throws Exception {
        stream.writeByte(value);
    }

    /**
     * Each char is cut to its low 8 bits, so only characters up to U+00FF come out intact; e.g.
     * U+0141 is written as 0x41.
     */
    public void writeString(String value) throws Exception {
        for (int i = 0; i < value.length(); i++)
            stream.writeByte((byte)value.charAt(i));
    }

    /**
     * Writes each byte as hex text via HexUtils rather than raw; the & 0xFF turns a signed byte
     * such as -1 into 255 first.
     */
    public void writeBytes(byte[] data) throws Exception {
        for(byte c : data)
            writeString(HexUtils.toHexString((int) c & 0xFF));
    }

    public void writeByteRange(byte[] bytes, int offset, int length) throws Exception {
        stream.write(bytes, offset, length);
    }

    public void writeToken(String value) throws Exception {
        writeString(value);
        writeString(" ");
    }

    public void newLine() throws Exception {
        writeString("\r\n");
    }

    public void writeLine(String value) throws Exception {
        writeString(value);
        newLine();
    }

    public void beginDictionary() throws Exception {
        writeString("<<");
    }

    public void endDictionary() throws Exception {
        writeString(">>");
    }

    /**
     * Name and value are each followed by a space; a null or empty value writes nothing, not even
     * the name.
     */
    public void writeNameValue(String name, String value) throws Exception {
        if (value == null || StringUtils.equals(value, ""))
            return;

        writeString(name);
        writeString(" ");
        writeString(value);
        writeString(" ");
    }

    /**
     * Without an encoder the value is UTF-8 encoded and written as an escaped literal in
     * parentheses; with one, the encoder's output goes between angle brackets. No space follows
     * the name or the value.
     */
    public void writeStringEntry(String name, String value) throws Exception {
        if (value == null || StringUtils.equals(value, ""))
            return;

        writeString(name);
        if (getEncoder() == null) {
            writeString("(");
            writeEscapedBytes(Encoding2.forUtf8().getBytes(value));
            writeString(")");
        } else {
            writeString("<");
            writeString(getEncoder().encodeString(value));
            writeString(">");
        }
    }

    /**
     * Literal form writes UTF-16BE: after the FE FF mark each char goes out high byte then low
     * byte, each escaped, so 'A' becomes 00 41.
     */
    public void writeUnicodeEntry(String name, String value) throws Exception {
        if (value == null || StringUtils.equals(value, ""))
            return;

        writeString(name);
        if (getEncoder() == null) {
            writeString("(");

            // UTF-16BE byte order mark
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);

            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);

                writeEscapedByte((byte) (ch >> 8 & 0xFF));
                writeEscapedByte((byte) (ch & 0xFF));
            }

            writeString(")");
        } else {
            writeString("<");
            writeString(getEncoder().encodeUnicode(value));
            writeString(">");
        }
    }

    public void writeRectEntry(String name, RectangleF2 value) throws Exception {
        StringBuilder sb = new StringBuilder(64);
        appendRect(value, sb);
        writeNameValue(name, StringBuilderUtils.asString(sb));
    }

    /**
     * A value equal to CalendarDate.MIN_VALUE counts as no date and writes nothing. Without an
     * encoder the (D:...) form goes through writeNameValue; with one, the body without parentheses
     * is encoded and wrapped in angle brackets.
     */
    public void writeDateEntry(String name, CalendarDate value) throws Exception {
        if (CalendarDate.areEqual(value, CalendarDate.MIN_VALUE))
            return;

        if (getEncoder() == null)
        {
            StringBuilder sb = new StringBuilder(16);
            appendDate(value, sb);
            writeNameValue(name, StringBuilderUtils.asString(sb));
        }
        else
        {
            StringBuilder sb = new StringBuilder(16);
            appendDateBody(value, sb);
            writeString(name);
            writeString("<");
            writeString(getEncoder().encodeString(StringBuilderUtils.asString(sb)));
            writeString(">");
        }
    }

    public void writeIntEntry(String name, int value) throws Exception {
        writeNameValue(name, HexUtils.formatInt(value));
    }

    public void writeFloatEntry(String name, float value) throws Exception {
        StringBuilder sb = new StringBuilder(16);
        appendFloat(value, sb);
        writeNameValue(name, StringBuilderUtils.asString(sb));
    }

    public void writeEscapedString(String value) throws Exception {
        for (int i = 0; i < value.length(); i++)
            writeEscapedByte((byte)value.charAt(i));
    }

    public void writeEscapedBytes(byte[] data) throws Exception {
        for (int i = 0; i < data.length; i++)
            writeEscapedByte(data[i]);
    }

    /**
     * Parentheses and backslash (0x28, 0x29, 0x5C) get a backslash prefix so they cannot end or
     * break a literal string, and carriage return becomes the octal escape \015. Every other byte,
     * line feed included, is written as is.
     */
    public void writeEscapedByte(byte value) throws Exception {
        switch (value) {
            case 0x28:
            case 0x29:
            case 0x5C:
                writeByte((byte) '\\');
                writeByte(value);
                break;
            case 0x0D:
                writeString("\\015");
                break;
            default:
                writeByte(value);
                break;
        }
    }

    public static void appendDate(CalendarDate value, StringBuilder target) {
        target.append("(D:");
        HexUtils.appendDate(value, target);
        target.append(')');
    }

    public static void appendDateBody(CalendarDate value, StringBuilder target)
    {
        target.append("D:");
        HexUtils.appendDate(value, target);
    }

    public static void appendPoint(PointF2 value, StringBuilder target) {
        appendFloat(value.getX(), target);
        target.append(' ');
        appendFloat(value.getY(), target);
    }

    /**
     * Expects at least one point, since points[0] is read unconditionally; points are separated by
     * single spaces.
     */
    public static void appendPoints(PointF2[] points, StringBuilder target) {
        appendPoint(points[0], target);
        for (int i = 1; i < points.length; i++) {
            target.append(' ');
            appendPoint(points[i], target);
        }
    }

    /**
     * Emits [left top right bottom] in that order, using the same float formatting as other
     * entries.
     */
    public static void appendRect(RectangleF2 value, StringBuilder target) {
        target.append('[');
        appendFloat(value.getLeft(), target);
        target.append(' ');
        appendFloat(value.getTop(), target);
        target.append(' ');
        appendFloat(value.getRight(), target);
        target.append(' ');
        appendFloat(value.getBottom(), target);
        target.append(']');
    }

    /**
     * Magnitudes below 0.001 are formatted with 6 digits instead of 4; e.g. 0.0005 uses 6, while
     * 0.5 uses 4.
     */
    public static void appendFloat(float value, StringBuilder target) {
        boolean significantDigitsFormat = Math.abs(value) < 0.001;
        HexUtils.appendFloat(value, significantDigitsFormat ? 6 : 4, target);
    }

    public static void appendFloat(float value, int digits, StringBuilder target) {
        HexUtils.appendFloat(value, digits, target);
    }

    /**
     * Brackets the list and separates values with single spaces; like appendPoints it needs a
     * non-empty array.
     */
    public static void appendFloats(float[] values, StringBuilder target) {
        target.append("[");
        appendFloat(values[0], target);
        for (int i = 1; i < values.length; i++) {
            target.append(' ');
            appendFloat(values[i], target);
        }
        target.append("]");
    }

    /**
     * Each 0 to 255 channel is scaled to 0..1, e.g. 128 gives about 0.502; alpha is not written.
     */
    public static void appendColor(ArgbColor value, StringBuilder target)
    {
        appendFloat((float)(value.getR() & 0xff) / 255.0f, target);
        target.append(' ');
        appendFloat((float)(value.getG() & 0xff) / 255.0f, target);
        target.append(' ');
        appendFloat((float)(value.getB() & 0xff) / 255.0f, target);
    }

    public PdfEncoder getEncoder() {
        return _encoder;
    }
    public void setEncoder(PdfEncoder value) {
        _encoder = value;
    }
}
