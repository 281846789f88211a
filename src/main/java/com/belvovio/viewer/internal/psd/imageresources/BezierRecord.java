/*
 * Holds a bounds rectangle and a float weight, read from and written to fixed big-endian float
 * slots. Each slot offset is TypeHelper.sizeOf(7) plus k times TypeHelper.sizeOf(13), where k is 0
 * to 3 for top, left, bottom and right and 4 for the weight. The read and write helpers use the
 * same offsets, so values round-trip.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.RectangleF2;

public class BezierRecord extends ResourcePayload {

    private RectangleF2 bounds = new RectangleF2();
    private float weight;

    public BezierRecord(byte[] data) {
        // The raw bytes are kept in the inherited data field; toBytes does not use them and builds
        // a fresh buffer instead.
        this.data = data;
        setBounds(parseBounds(data));
        setWeight(readWeight(data));
    }

    public BezierRecord() {
        super();
    }

    public final RectangleF2 getBounds() {
        return bounds;
    }

    public final void setBounds(RectangleF2 value) {
        bounds = value;
    }

    public final float getWeight() {
        return weight;
    }

    public final void setWeight(float value) {
        weight = value;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[getHeaderSize()];
        writeMarker(data);
        writeBounds(getBounds(), data);
        writeWeight(getWeight(), data);
        return data;
    }

    // Reads the top, left, bottom and right edges in that order.
    private static RectangleF2 parseBounds(byte[] data) {
        float top = BigEndianBytes.readFloat(data, TypeHelper.sizeOf(7));
        float left = BigEndianBytes.readFloat(data, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13));
        float bottom = BigEndianBytes.readFloat(data, TypeHelper.sizeOf(7) + 2 * TypeHelper.sizeOf(13));
        float right = BigEndianBytes.readFloat(data, TypeHelper.sizeOf(7) + 3 * TypeHelper.sizeOf(13));
        // Edges become x, y, width and height: top 10, left 20, bottom 50 and right 80 give a
        // rectangle at (20, 10) sized 60 by 40.
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    private static void writeBounds(RectangleF2 rect, byte[] data) {
        // Writes the far edges through getBottom and getRight, mirroring parseBounds.
        BigEndianBytes.writeFloat(rect.getY(), data, TypeHelper.sizeOf(7));
        BigEndianBytes.writeFloat(rect.getX(), data, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13));
        BigEndianBytes.writeFloat(rect.getBottom(), data, TypeHelper.sizeOf(7) + 2 * TypeHelper.sizeOf(13));
        BigEndianBytes.writeFloat(rect.getRight(), data, TypeHelper.sizeOf(7) + 3 * TypeHelper.sizeOf(13));
    }

    private static float readWeight(byte[] data) {
        return BigEndianBytes.readFloat(data, TypeHelper.sizeOf(7) + 4 * TypeHelper.sizeOf(13));
    }

    private static void writeWeight(float weight, byte[] data) {
        BigEndianBytes.writeFloat(weight, data, TypeHelper.sizeOf(7) + 4 * TypeHelper.sizeOf(13));
    }

    private static void writeMarker(byte[] data) {
        // Byte 0 stays zero, so the leading big-endian short of the encoded record reads 7.
        data[1] = (byte) 7;
    }
}
