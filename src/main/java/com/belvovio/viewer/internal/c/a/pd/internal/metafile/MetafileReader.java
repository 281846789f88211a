/*
 * Decodes metafile record fields from the stream into arrays, points, sizes, rectangles, colors, a
 * matrix and UTF-16 strings. Each read consumes bytes in order, so callers must read fields in the
 * order the record stores them. Every counted read checks its count with checkCount before
 * allocating, and the overloads without a count first read an Int32 count and then delegate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class MetafileReader extends BinaryReader {
    MetafileReader(Stream stream) {
        super(stream);
    }

    /**
     * Rejects a negative count, and on a seekable stream also a count whose byte size exceeds the
     * bytes left. The product is taken as a long so it cannot wrap: 1073741824 elements of 4 bytes
     * give 4294967296, where int arithmetic would give 0. On a non-seekable stream only the sign
     * is checked.
     */
    private int checkCount(int count, int elementSize) {
        Stream stream = getBaseStream();
        if (count < 0 || (stream.canSeek() && (long) count * elementSize > stream.getLength() - stream.getPosition())) {
            throw new InvalidOperationException2("Invalid element count in metafile record.");
        }
        return count;
    }

    int[] getInt32Array() {
        return getInt32Array(super.readInt32());
    }

    int[] getInt32Array(int count) {
        int[] intArray = new int[checkCount(count, 4)];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = super.readInt32();
        }
        return intArray;
    }

    int[] getInt16Array(int count) {
        int[] intArray = new int[checkCount(count, 2)];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = super.readInt16();
        }
        return intArray;
    }

    float[] getSingleArray() {
        return getSingleArray(super.readInt32());
    }

    float[] getSingleArray(int count) {
        float[] fArr = new float[checkCount(count, 4)];
        for (int i = 0; i < fArr.length; i++) {
            fArr[i] = super.readSingle();
        }
        return fArr;
    }

    /**
     * The length is in UTF-16 units, so a length of 3 reads 6 bytes, and all of them are consumed
     * even if the terminator comes early.
     */
    String readUnicodeString(int length) {
        int byteCount = checkCount(length, 2) * 2;
        byte[] bytes = super.readBytes(byteCount);
        // end counts the bytes before the terminator: for six bytes whose second pair is zero, it
        // stops at 2 and the result holds one character.
        int end = 0;
        // Stop at the first UTF-16 null character.
        while (end + 1 < bytes.length && (bytes[end] != 0 || bytes[end + 1] != 0)) {
            end += 2;
        }
        return Encoding2.getUnicodeEncoding().getString(bytes, 0, end);
    }

    PointF2 getPoint() {
        // Java evaluates arguments left to right, so the first Int32 read becomes x and the second
        // y.
        return new PointF2(super.readInt32(), super.readInt32());
    }

    SizeF2 getSize() {
        return new SizeF2(super.readInt32(), super.readInt32());
    }

    Rectangle2 getRectangle() {
        // Reads four Int32 values as left, top, right and bottom, in that order.
        return Rectangle2.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
    }

    DrColor getColor() {
        // Reads bytes in red, green, blue order and drops the fourth; masking with 255 turns each
        // signed byte into 0 to 255.
        int red = super.readByte() & 255;
        int green = super.readByte() & 255;
        int blue = super.readByte() & 255;
        super.readByte();
        return new DrColor(red, green, blue);
    }

    PointF2[] getPointArray() {
        return getPointArray(super.readInt32());
    }

    PointF2[] getPointArray(int count) {
        // Each point is two Int32 values, hence 8 bytes per element in the check.
        PointF2[] pointF2Arr = ArrayFactory.create(PointF2.class, checkCount(count, 8));
        for (int i = 0; i < pointF2Arr.length; i++) {
            pointF2Arr[i] = new PointF2(super.readInt32(), super.readInt32());
        }
        return pointF2Arr;
    }

    PointF2[] getInt16PointArray() {
        return getInt16PointArray(super.readInt32());
    }

    PointF2[] getInt16PointArray(int count) {
        PointF2[] pointF2Arr = ArrayFactory.create(PointF2.class, checkCount(count, 4));
        for (int i = 0; i < pointF2Arr.length; i++) {
            pointF2Arr[i] = new PointF2(super.readInt16(), super.readInt16());
        }
        return pointF2Arr;
    }

    PointF2[][] getPointArrays() {
        // Reads the polygon count and skips the next Int32, then reads one Int32 length per
        // polygon, then each polygon's points in turn. The outer check counts 4 bytes per length
        // entry, and getPointArray checks each inner count again.
        int count = super.readInt32();
        super.readInt32();
        PointF2[][] pointArrays = new PointF2[checkCount(count, 4)][];
        int[] lengths = getInt32Array(count);
        for (int i = 0; i < count; i++) {
            pointArrays[i] = getPointArray(lengths[i]);
        }
        return pointArrays;
    }

    PointF2[][] getInt16PointArrays() {
        int count = super.readInt32();
        super.readInt32();
        PointF2[][] pointArrays = new PointF2[checkCount(count, 4)][];
        int[] lengths = getInt32Array(count);
        for (int i = 0; i < count; i++) {
            pointArrays[i] = getInt16PointArray(lengths[i]);
        }
        return pointArrays;
    }

    Matrix2 getMatrix() {
        // The six floats are read and passed to Matrix2 in m11, m12, m21, m22, dx, dy order.
        float m11 = readSingle();
        float m12 = readSingle();
        float m21 = readSingle();
        float m22 = readSingle();
        float dx = readSingle();
        float dy = readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    int[] getUnsignedBytes(int count) {
        int[] iArr = new int[checkCount(count, 1)];
        for (int i = 0; i < iArr.length; i++) {
            iArr[i] = super.readByte() & 255;
        }
        return iArr;
    }
}
