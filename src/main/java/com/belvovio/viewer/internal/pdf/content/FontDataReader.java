/*
 * Reads font-related structures from a binary stream: zero-terminated strings, 16-bit integer
 * arrays, coordinate pairs, four-value rectangles, three-byte colours and lists of points. Each
 * method advances the underlying reader, so callers must call them in the exact order the fields
 * appear in the data.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.Encoding2;
import com.belvovio.viewer.internal.rendering.core.system.platform.runtime.StringUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.rendering.core.system.platform.runtime.io.BinaryReader;
import com.belvovio.viewer.internal.rendering.core.system.platform.runtime.io.OutputStream2;

public class FontDataReader extends BinaryReader {
    public FontDataReader(OutputStream2 input) {
        super(input);
    }

    /**
     * Each value is a signed 16-bit read widened to int, so results range from -32768 to 32767; a
     * count of zero reads nothing.
     */
    public int[] readInts(int count) throws Exception {
        var ints = new int[count];

        for (int i = 0; i < count; i++) {
            ints[i] = super.readInt16();
        }

        return ints;
    }

    public String readString(int maxLength, Encoding2 encoding) throws Exception {
        // Reads up to maxLength bytes, stopping at the first zero byte.
        var data = new byte[maxLength];
        int length = 0;

        // length grows only when the loop continues, so it ends as the number of non-zero bytes,
        // while the zero byte itself is still consumed: maxLength 8 over bytes 41 42 00 reads
        // three bytes and decodes two.
        for (int i = 0; i < maxLength; i++, length++) {
            var ch = super.readByte();

            if (ch == 0) {
                break;
            }

            data[i] = ch;
        }

        return StringUtils.trimChar(encoding.decode2(data, 0, length), '\0');
    }

    public PointF2 readSize() throws Exception {
        // The stream stores the vertical value first, but the constructor takes the horizontal one
        // first, hence the swapped arguments.
        short top = super.readInt16();
        short left = super.readInt16();
        return new PointF2(left, top);
    }

    public TextSize readPosition() throws Exception {
        short top = super.readInt16();
        short left = super.readInt16();
        return new TextSize(left, top);
    }

    public RectangleF2 readColorFromInts() throws Exception {
        // Values are passed in reverse of stream order: stream a, b, c, d becomes arguments d, c,
        // b, a.
        var values = this.readInts(4);
        return RectangleF2.fromSides(values[3], values[2], values[1], values[0]);
    }

    public RectangleF2 readColor() throws Exception {
        var values = this.readInts(4);
        return new RectangleF2(values[3], values[2], values[1], values[0]);
    }

    public ArgbColor readRgb() throws Exception {
        // Masking with 0xFF keeps each channel in 0 to 255 instead of negative; the fourth byte is
        // read only to move past it.
        int r = super.readByte() & 0xFF, g = super.readByte() & 0xFF, b = super.readByte() & 0xFF;
        super.readByte();
        return ArgbColor.fromRgb(r, g, b);
    }

    public PointF2[] readRecordsCounted() throws Exception {
        return this.readRecords(super.readUInt16() & 0xFFFF);
    }

    public PointF2[] readRecords(int count) throws Exception {
        var result = new PointF2[count];

        for (int i = 0; i < count; i++) {
            result[i] = new PointF2();
            result[i].setX(super.readInt16());
            result[i].setY(super.readInt16());
        }

        return result;
    }

    public PointF2[][] readRecordTable() throws Exception {
        int total = super.readUInt16();
        var recordTable = new PointF2[total][];
        // The layout is a count, then that many group sizes, then each group's x/y pairs back to
        // back.
        var sizes = this.readInts(total & 0xFFFF);

        for (int i = 0; i < (total & 0xFFFF); i++) {
            recordTable[i] = readRecords(sizes[i]);
        }

        return recordTable;
    }
}
