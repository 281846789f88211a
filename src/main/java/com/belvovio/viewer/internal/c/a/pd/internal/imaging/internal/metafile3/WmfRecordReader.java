/*
 * Extends BinaryReader with typed reads of points, sizes, rectangles, colors, matrices and arrays.
 * Integer coordinates become FloatPoint or FloatSize values. Before allocating, every counted
 * array read checks its count against the bytes left in the stream through checkCount, so a
 * corrupt count fails early.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class WmfRecordReader extends BinaryReader {

    private final Stream2 recordStream;

    WmfRecordReader(Stream2 stream) {
        super(stream);
        this.recordStream = stream;
    }

    /**
     * Throws on a negative count or a byte total larger than what remains in the stream. The
     * multiply is done in long to avoid overflow. For example, 100 points of 8 bytes need 800
     * bytes, which fails when only 500 remain.
     */
    private int checkCount(final int size, final int elementSize) {
        final long remaining = recordStream.getLength() - recordStream.getPosition();
        if (size < 0 || (long) size * elementSize > remaining) {
            throw new InvalidOperationException("Invalid array size.");
        }
        return size;
    }

    int[] readIntArray() {
        return readIntArrayOfLength(super.readInt32());
    }

    int[] readIntArrayOfLength(final int size) {
        final int[] array = new int[checkCount(size, 4)];
        for (int i = 0; i < size; ++i) {
            array[i] = super.readInt32();
        }
        return array;
    }

    int[] readShortArrayOfLength(final int size) {
        final int[] array = new int[checkCount(size, 2)];
        for (int i = 0; i < size; ++i) {
            // Each signed 16-bit value is sign-extended into the int array.
            array[i] = super.readInt16();
        }
        return array;
    }

    float[] readFloatArray() {
        return this.readFloatArrayOfLength(super.readInt32());
    }

    float[] readFloatArrayOfLength(final int size) {
        final float[] array = new float[checkCount(size, 4)];
        for (int i = 0; i < size; ++i) {
            array[i] = super.readFloat();
        }
        return array;
    }

    String readUnicodeString(final int length) {
        // The length counts UTF-16 units, so 3 units read 6 bytes.
        final int numBytes = checkCount(length, 2) * 2;
        final byte[] bytes = super.readBytes(numBytes);
        int index;
        // stop at the first UTF-16 null character
        for (index = 0; index < numBytes && ((bytes[index] & 0xFF) != 0 || (bytes[index + 1] & 0xFF) != 0); index += 2) {
        }
        return TextEncodingFactory.getUnicode().getString(bytes, 0, index);
    }


    FloatPoint readPoint() {
        final int x = super.readInt32();
        final int y = super.readInt32();
        return new FloatPoint(x, y);
    }


    FloatSize readSize() {
        final int width = super.readInt32();
        final int height = super.readInt32();
        return new FloatSize(width, height);
    }


    RectangleF2 readRectangle() {
        // Java evaluates the arguments left to right, so the four values are read as left, top,
        // right, bottom.
        return RectangleF2.fromLTRB(this.readInt32(), this.readInt32(), this.readInt32(), this.readInt32());
    }


    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2 readColor() {
        final int r = super.readByte() & 0xFF;
        final int g = super.readByte() & 0xFF;
        final int b = super.readByte() & 0xFF;
        // The fourth byte is consumed and discarded, so the color keeps only red, green and blue.
        super.readByte();
        return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2(r, g, b);
    }


    FloatPoint[] readPointArray() {
        return this.readPointArrayOfLength(super.readInt32());
    }


    FloatPoint[] readPointArrayOfLength(final int size) {
        final FloatPoint[] points = new FloatPoint[checkCount(size, 8)];
        for (int i = 0; i < size; ++i) {
            final int x = super.readInt32();
            final int y = super.readInt32();
            points[i] = new FloatPoint(x, y);
        }
        return points;
    }


    FloatPoint[] readShortPointArray() {
        return this.readShortPointArrayOfLength(super.readInt32());
    }


    FloatPoint[] readShortPointArrayOfLength(final int size) {
        final FloatPoint[] points = new FloatPoint[checkCount(size, 4)];
        for (int i = 0; i < size; ++i) {
            final short x = super.readInt16();
            final short y = super.readInt16();
            points[i] = new FloatPoint(x, y);
        }
        return points;
    }


    FloatPoint[][] readPointMatrix() {
        final int dim1 = super.readInt32();
        // A second 32-bit count is read and discarded.
        super.readInt32();
        // The row count is checked at 4 bytes per row, matching the int sizes that follow; each
        // row's length is checked again when that row is read.
        final FloatPoint[][] matrix = new FloatPoint[checkCount(dim1, 4)][];
        final int[] sizes = this.readIntArrayOfLength(dim1);
        for (int i = 0; i < dim1; ++i) {
            matrix[i] = this.readPointArrayOfLength(sizes[i]);
        }
        return matrix;
    }

    FloatPoint[][] readShortPointMatrix() {
        final int dim1 = super.readInt32();
        super.readInt32();
        final FloatPoint[][] matrix = new FloatPoint[checkCount(dim1, 4)][];
        final int[] sizes = this.readIntArrayOfLength(dim1);
        for (int i = 0; i < dim1; ++i) {
            matrix[i] = this.readShortPointArrayOfLength(sizes[i]);
        }
        return matrix;
    }


    Matrix2 readMatrix() {
        // Six floats are read in order: the four linear terms and then the two values named v1 and
        // v2.
        final float m11 = this.readFloat();
        final float m12 = this.readFloat();
        final float m21 = this.readFloat();
        final float m22 = this.readFloat();
        final float v1 = this.readFloat();
        final float v2 = this.readFloat();
        return new Matrix2(m11, m12, m21, m22, v1, v2);
    }


    int[] readUnsignedByteArray(final int size) {
        final int[] array = new int[checkCount(size, 1)];
        for (int i = 0; i < size; ++i) {
            // Masked to 0..255 so each byte is stored unsigned.
            array[i] = super.readByte() & 0xFF;
        }
        return array;
    }
}
