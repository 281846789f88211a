package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * WmfDataReader provides access to metafile primitives.
 */
class WmfDataReader extends BinaryReader {

    WmfDataReader(Stream2 stream) {
        super(stream);
    }

    /**
     * Reads count and array of INT16s.
     */
    int[] readIntArray() {
        return readIntArrayOf(super.readUInt16() & 0xFFFF);
    }

    /**
     * Reads an array of INT16s.
     */
    int[] readIntArrayOf(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = super.readInt16();
        }
        return result;
    }

    /**
     * Reads an ANSI string.
     */
    String readAnsiString(int slen, Encoding2 encoding) {
        byte[] data = super.readBytes(slen);
        int pos = 0;
        while (pos < slen && data[pos] != 0) {
            pos++;
        }
        return encoding.getString(data, 0, pos);
    }

    /**
     * Reads POINT16 object.
     */
    FloatPoint readPoint16() {
        short v2 = super.readInt16();
        short v1 = super.readInt16();
        return new FloatPoint(v1, v2);
    }

    /**
     * Reads a 16-bit point as IntPoint.
     */
    IntPoint readSize16() {
        short cx = super.readInt16();
        short cy = super.readInt16();
        return new IntPoint(cy, cx);
    }

    /**
     * Reads a 16-bit size.
     */
    RenderState readSizeS16() {
        short cy = super.readInt16();
        short cx = super.readInt16();
        return new RenderState(cx, cy);
    }

    /**
     * Reads four INT16s as a rectangle.
     */
    RectF readColorRgb() {
        int[] colorBytes = readIntArrayOf(4);
        return RectF.fromBounds(colorBytes[0], colorBytes[1], colorBytes[2], colorBytes[3]);
    }

    /**
     * Reads four INT16s in reverse order as a rectangle.
     */
    RectF readColorBgr() {
        int[] colorBytes = readIntArrayOf(4);
        return RectF.fromBounds(colorBytes[3], colorBytes[2], colorBytes[1], colorBytes[0]);
    }

    /**
     * Reads four INT16s in reverse order as location and size.
     */
    RectF readColor() {
        int[] colorBytes = readIntArrayOf(4);
        return new RectF(colorBytes[3], colorBytes[2], colorBytes[1], colorBytes[0]);
    }

    /**
     * Reads RGBQUAD object as Color2 object.
     */
    Color2 readRgbColorBytes() {
        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;
        super.readByte();  // skip unused
        return new Color2(r, g, b);
    }

    /**
     * Reads count and array of POINT16.
     */
    FloatPoint[] readPointArray16() {
        return readPointArrayOf16(super.readUInt16() & 0xFFFF);
    }

    /**
     * Reads arrays of POINT16.
     */
    FloatPoint[] readPointArrayOf16(int cnt) {
        FloatPoint[] result = new FloatPoint[cnt];
        for (int i = 0; i < cnt; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            result[i] = new FloatPoint(x, y);
        }
        return result;
    }

    /**
     * Reads count and array of arrays of POINT16.
     */
    FloatPoint[][] readPointGroups() {
        int topParams = super.readUInt16() & 0xFFFF;
        FloatPoint[][] result = new FloatPoint[topParams][];
        // read array of words which contains count of points of each polygon
        int[] params = readIntArrayOf(topParams & 0xFFFF);
        for (int j = 0; j < topParams; j++) {
            // read points of current polygon
            result[j] = readPointArrayOf16(params[j]);
        }
        return result;
    }
}
