package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * Metafile records reader
 */
public class RecordReader extends BinaryReader {

    /**
     * Creates new instance of metafile records reader
     *
     * @param input metafile content
     */
    RecordReader(Stream input) {
        super(input);
    }

    /**
     * Reads int array
     *
     * @return int array
     */
    int[] readIntArray() {
        int arraySize = super.readUInt16() & 0xffff;
        return readIntArrayOfLength(arraySize);
    }

    /**
     * Reads int array of specified size
     *
     * @param size int array size
     * @return int array
     */
    int[] readIntArrayOfLength(int size) {
        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            array[i] = super.readInt16();
        }
        return array;
    }

    /**
     * Reads string of specified size using specified encoding
     *
     * @param size  string size
     * @param codec string encoding
     * @return string
     */
    String readString(int size, Encoding2 codec) {
        byte[] arr = super.readBytes(size);
        int rlen = 0;
        while ((rlen < size) && (arr[rlen] != '\u0000')) {
            rlen++;
        }
        return codec.decode(arr, 0, rlen);
    }

    /**
     * Reads point
     *
     * @return point
     */
    PointF2 readPoint() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new PointF2(x, y);
    }

    /**
     * Reads point
     *
     * @return point
     */
    IntPoint readPointInt() {
        int y = super.readInt16();
        int x = super.readInt16();
        return new IntPoint(x, y);
    }

    /**
     * Reads size
     *
     * @return size
     */
    SizeF2 readPointFSize() {
        int height = super.readInt16();
        int width = super.readInt16();
        return new SizeF2(width, height);
    }

    /**
     * Reads rectangle
     *
     * @return rectangle
     */
    Rectangle2 readRectangle() {
        int[] nums = readIntArrayOfLength(4);
        return Rectangle2.fromLTRB(nums[0], nums[1], nums[2], nums[3]);
    }

    /**
     * Reads rectangle whose edges are stored in reverse order
     *
     * @return rectangle
     */
    Rectangle2 readRectangleReversed() {
        int[] nums = readIntArrayOfLength(4);
        return Rectangle2.fromLTRB(nums[3], nums[2], nums[1], nums[0]);
    }

    /**
     * Reads rectangle stored as reversed location and size
     *
     * @return rectangle
     */
    Rectangle2 readRectangleRaw() {
        int[] nums = readIntArrayOfLength(4);
        return new Rectangle2(nums[3], nums[2], nums[1], nums[0]);
    }

    /**
     * Reads color
     *
     * @return color
     */
    DrColor readColor() {
        int red = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int blue = super.readByte() & 0xFF;
        // the fourth byte is skipped
        super.readByte();
        return new DrColor(red, green, blue);
    }

    /**
     * Reads array of points
     *
     * @return array of points
     */
    PointF2[] readPointArray() {
        return readPointArrayOfLength(super.readUInt16() & 0xffff);
    }

    /**
     * Reads array of point of specified size
     *
     * @param size array size
     * @return array of points
     */
    PointF2[] readPointArrayOfLength(int size) {
        PointF2[] points = ArrayFactory.newArray(PointF2.class, size);
        for (int i = 0; i < size; i++) {
            int x = super.readInt16();
            int y = super.readInt16();
            points[i] = new PointF2(x, y);
        }
        return points;
    }

    /**
     * Reads array of array of points
     *
     * @return array of array of points
     */
    PointF2[][] readPointArrays() {
        int arraySize = super.readUInt16() & 0xffff;
        PointF2[][] p = new PointF2[arraySize][];
        int[] lens = readIntArrayOfLength(arraySize);
        for (int i = 0; i < arraySize; i++) {
            p[i] = readPointArrayOfLength(lens[i]);
        }
        return p;
    }
}
