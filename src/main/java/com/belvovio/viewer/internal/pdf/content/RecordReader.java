/*
 * Adds typed reads to BinaryReader for record fields: counted int, unsigned-short, float and byte
 * arrays, two-byte-per-character strings, points, sizes, rectangles, colors, six-float matrices
 * and grouped point lists. Count-prefixed variants read an int count and then delegate to the
 * fixed-count readers. Every array reader starts at min(count, 1024) slots and doubles only as
 * values actually arrive, so a large count read from the stream does not allocate the whole array
 * up front if the data ends early. Negative counts are rejected before anything is read.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.render.engine.shapes.platform.system.io.BinaryReader;
import com.belvovio.viewer.internal.render.engine.shapes.platform.system.io.OutputStream2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.Encoding2;

import java.util.Arrays;

public class RecordReader extends BinaryReader {
    public RecordReader(final OutputStream2 stream) {
        super(stream);
    }

    /**
     * Layout is an int count followed by that many ints.
     */
    public int[] readIntArray() throws Exception {
        return readInts(super.readInt());
    }

    public int[] readInts(final int count) throws Exception {
        int[] values = new int[initialCapacity(count)];

        for (int index = 0; index < count; index++) {
            // Growth example for count 3000: capacity starts at 1024, grows to 2048 at index 1024,
            // then to min(3000, 4096) = 3000 at index 2048.
            if (index == values.length) {
                values = Arrays.copyOf(values, grownCapacity(values.length, count));
            }
            values[index] = super.readInt();
        }

        return values;
    }

    public int[] readUnsignedShorts(final int count) throws Exception {
        int[] values = new int[initialCapacity(count)];

        for (int index = 0; index < count; index++) {
            if (index == values.length) {
                values = Arrays.copyOf(values, grownCapacity(values.length, count));
            }
            values[index] = super.readUnsignedShort();
        }

        return values;
    }

    public float[] readFloats(final int count) throws Exception {
        float[] values = new float[initialCapacity(count)];

        for (int index = 0; index < count; index++) {
            if (index == values.length) {
                values = Arrays.copyOf(values, grownCapacity(values.length, count));
            }
            values[index] = super.readFloat();
        }

        return values;
    }

    /**
     * A count of zero gives an empty array, and a negative count throws IllegalArgumentException.
     */
    private static int initialCapacity(final int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Negative count: " + count);
        }
        return Math.min(count, 1024);
    }

    private static int grownCapacity(final int current, final int count) {
        // Doubling is done in long so a capacity near Integer.MAX_VALUE cannot overflow, and
        // capping at count leaves the final array exactly count long.
        return (int) Math.min((long) count, (long) current * 2);
    }

    public String readString(final int length) throws Exception {
        // The length is in characters and each takes two bytes, so 5 characters read 10 bytes.
        final int bytesLength = length * 2;
        final byte[] bytes = super.readRawBytes(bytesLength);
        final String result = Encoding2.forUnicode().decode2(bytes, 0, bytesLength);

        // Trailing (char) 0 padding is trimmed from the decoded text.
        return StringUtils.trimEnd(result, (char) 0);
    }

    public PointF2 readPoint() throws Exception {
        // Coordinates are stored as ints and widened to float in the point.
        final int x = super.readInt();
        final int y = super.readInt();
        return new PointF2(x, y);
    }

    public TextSize readSize() throws Exception {
        final int w = super.readInt();
        final int h = super.readInt();
        return new TextSize(w, h);
    }

    public RectangleF2 readRect() throws Exception {
        final int[] edges = readInts(4);
        // The edges come in left, top, right, bottom order.
        final RectangleF2 result = RectangleF2.fromLTRB(edges[0], edges[1], edges[2], edges[3]);
        return result;
    }

    public ArgbColor readColor() throws Exception {
        // Bytes arrive as red, green, blue, then an ignored fourth byte, and alpha is always 255.
        final byte r = super.readByte();
        final byte g = super.readByte();
        final byte b = super.readByte();
        // the fourth byte is read but not used
        super.readByte();

        // Masking with 0xFF turns signed bytes into 0..255; for example, byte -56 becomes 200.
        return ArgbColor.fromRgba(255, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    public PointF2[] readPointArray() throws Exception {
        return readPoints(super.readInt());
    }

    public PointF2[] readPoints(final int count) throws Exception {
        PointF2[] points = new PointF2[initialCapacity(count)];

        for (int point = 0; point < count; point++) {
            if (point == points.length) {
                points = Arrays.copyOf(points, grownCapacity(points.length, count));
            }
            points[point] = new PointF2();
            points[point].setX(super.readInt());
            points[point].setY(super.readInt());
        }

        return points;
    }

    public PointF2[] readUnsignedPointArray() throws Exception {
        return readUnsignedPoints(super.readInt());
    }

    public PointF2[] readUnsignedPoints(final int count) throws Exception {
        PointF2[] points = new PointF2[initialCapacity(count)];

        for (int point = 0; point < count; point++) {
            if (point == points.length) {
                points = Arrays.copyOf(points, grownCapacity(points.length, count));
            }
            points[point] = new PointF2();
            // Each coordinate takes two bytes and ranges 0..65535, unlike readPoints, which reads
            // four-byte ints.
            points[point].setX(super.readUnsignedShort());
            points[point].setY(super.readUnsignedShort());
        }

        return points;
    }

    public PointF2[][] readPointGroups() throws Exception {
        // Layout is the group count, a total count, one int size per group, then each group's
        // points in order.
        final int groups = super.readInt();
        // the total point count is read but not used
        super.readInt();

        final int[] groupSizes = readInts(groups);
        final PointF2[][] pointGroups = new PointF2[groups][];

        for (int group = 0; group < groups; group++) {
            pointGroups[group] = readPoints(groupSizes[group]);
        }

        return pointGroups;
    }

    public PointF2[][] readUnsignedPointGroups() throws Exception {
        final int groups = super.readInt();
        // the total point count is read but not used
        super.readInt();
        // Same layout as readPointGroups, but each coordinate is an unsigned short.
        final int[] groupSizes = readInts(groups);
        final PointF2[][] pointGroups = new PointF2[groups][];

        for (int group = 0; group < groups; group++) {
            pointGroups[group] = readUnsignedPoints(groupSizes[group]);
        }

        return pointGroups;
    }

    public Matrix2 readMatrix() throws Exception {
        final float a = super.readFloat();
        final float b = super.readFloat();
        final float c = super.readFloat();
        final float d = super.readFloat();
        final float dx = super.readFloat();
        final float dy = super.readFloat();

        // The six floats are read in a, b, c, d, dx, dy order.
        final Matrix2 matrix = new Matrix2(a, b, c, d, dx, dy);
        return matrix;
    }

    public int[] readBytes(final int count) throws Exception {
        int[] indicies = new int[initialCapacity(count)];

        for (int index = 0; index < count; index++) {
            if (index == indicies.length) {
                indicies = Arrays.copyOf(indicies, grownCapacity(indicies.length, count));
            }
            // Each byte becomes an int in 0..255, for example 0xFF gives 255, not -1.
            indicies[index] = super.readByte() & 0xFF;
        }

        return indicies;
    }
}
