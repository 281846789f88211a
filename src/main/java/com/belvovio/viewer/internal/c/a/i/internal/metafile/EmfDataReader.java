package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * EmfDataReader provides access to metafile primitives.
 */
class EmfDataReader extends BinaryReader {

    EmfDataReader(Stream2 stream) {
        super(stream);
    }

    /**
     * Checks that the given number of elements fits into the rest of the stream.
     */
    private int checkCount(int cnt, int elementSize) {
        long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        if (cnt < 0 || (long) cnt * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
        return cnt;
    }

    /**
     * Reads count and array of dwords.
     */
    int[] readIntArray() {
        return readIntArrayOf(super.readInt32());
    }

    /**
     * Reads an array of dwords.
     */
    int[] readIntArrayOf(int cnt) {
        int[] result = new int[checkCount(cnt, 4)];
        for (int i = 0; i < cnt; i++) {
            result[i] = (super.readInt32());
        }
        return result;
    }

    /**
     * Reads an array of words.
     */
    int[] readWordArray(int cnt) {
        int[] result = new int[checkCount(cnt, 2)];
        for (int i = 0; i < cnt; i++) {
            result[i] = (super.readInt16());
        }
        return result;
    }

    /**
     * Reads count and array of floats.
     */
    float[] readFloatArray() {
        return readFloatArrayOf(super.readInt32());
    }

    /**
     * Reads an array of floats.
     */
    float[] readFloatArrayOf(int cnt) {
        float[] result = new float[checkCount(cnt, 4)];
        for (int i = 0; i < cnt; i++) {
            result[i] = (super.readSingle());
        }
        return result;
    }

    String readUnicodeString(int length) {
        int byteLen = 2 * checkCount(length, 2);
        byte[] bytes = super.readBytes(byteLen);

        int i = 0;
        while (i < byteLen) {
            if (((bytes[i] & 0xFF) == 0x00) && ((bytes[i + 1] & 0xFF) == 0x00)) {
                break;
            }

            i += 2;
        }

        return Encoding2.getUnicode().getString(bytes, 0, i);
    }

    /**
     * Reads POINT object.
     */
    FloatPoint readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new FloatPoint(x, y);
    }

    /**
     * Reads RenderState object.
     */
    RenderState readSize() {
        int w = super.readInt32();
        int h = super.readInt32();
        return new RenderState(w, h);
    }

    /**
     * Reads four dwords as a rectangle.
     */
    RectF readColorRef() {
        return RectF.fromBounds(readInt32(), readInt32(), readInt32(), readInt32());
    }

    /**
     * Reads RGBQUAD object as Color2 object.
     */
    Color2 readRgbColor() {
        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;
        super.readByte();  // skip
        return new Color2(r, g, b);
    }

    /**
     * Reads count and POINT array.
     */
    FloatPoint[] readPointArray() {
        return readPointArrayOf(super.readInt32());
    }

    /**
     * Reads POINT array.
     */
    FloatPoint[] readPointArrayOf(int cnt) {
        FloatPoint[] result = new FloatPoint[checkCount(cnt, 8)];
        for (int i = 0; i < cnt; i++) {
            int x = super.readInt32();
            int y = super.readInt32();
            result[i] = new FloatPoint(x, y);
        }
        return result;
    }

    /**
     * Reads count and POINT16 array.
     */
    FloatPoint[] readShortPointArray() {
        return readShortPointArrayOf(super.readInt32());
    }

    /**
     * Reads POINT16 array.
     */
    FloatPoint[] readShortPointArrayOf(int cnt) {
        FloatPoint[] result = new FloatPoint[checkCount(cnt, 4)];
        for (int i = 0; i < cnt; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            result[i] = new FloatPoint(x, y);
        }
        return result;
    }

    /**
     * Reads count and an array of POINT arrays.
     */
    FloatPoint[][] readPolyPointGroups() {
        int cnt = super.readInt32();
        super.readInt32();  // skip
        FloatPoint[][] result = new FloatPoint[checkCount(cnt, 4)][];
        int[] arrayLens = readIntArrayOf(cnt);
        for (int i = 0; i < cnt; i++) {
            result[i] = readPointArrayOf(arrayLens[i]);
        }
        return result;
    }

    /**
     * Reads count and an array of POINT16 arrays.
     */
    FloatPoint[][] readPolyShortPointGroups() {
        int cnt = super.readInt32();
        super.readInt32();  // skip
        FloatPoint[][] result = new FloatPoint[checkCount(cnt, 4)][];
        int[] arrayLens = readIntArrayOf(cnt);
        for (int i = 0; i < cnt; i++) {
            result[i] = readShortPointArrayOf(arrayLens[i]);
        }
        return result;
    }

    /**
     * Reads a transformation matrix of six floats.
     */
    Matrix2 readTransform() {
        float M11 = readSingle();
        float M12 = readSingle();
        float M21 = readSingle();
        float M22 = readSingle();
        float Dx = readSingle();
        float Dy = readSingle();
        return new Matrix2(M11, M12, M21, M22, Dx, Dy);
    }

    /**
     * Reads count bytes array.
     */
    int[] readByteArray(int count) {
        int[] result = new int[checkCount(count, 1)];
        for (int i = 0; i < count; i++) {
            result[i] = super.readByte() & 0xFF;
        }
        
        return result;
    }
}
