/*
 * Path record of type 7 holding a rectangle and a rotation angle, stored as five floats. The four
 * edges come first in top, left, bottom, right order, followed by the angle. The parsing
 * constructor turns the edges into an x, y, width, height rectangle. toBytes writes them back into
 * a fresh 26-byte buffer from that rectangle's y, x, bottom and right.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RotatedRectRecord extends Record {
    /**
     * Initialized so that getBounds on a new record doesn't meet a null field.
     */
    private RectangleF2 bounds = new RectangleF2();
    private float angle;

    public RotatedRectRecord() {
    }

    public RotatedRectRecord(byte[] bytes) {
        // The raw bytes are kept, but toBytes builds a new buffer and doesn't return them.
        this.bytes = bytes;
        this.setBounds(readBounds(bytes).copy());
        this.setAngle(readAngle(bytes));
    }

    public final RectangleF2 getBounds() {
        return this.bounds.copy();
    }

    public final void setBounds(RectangleF2 value) {
        this.bounds = value.copy();
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setAngle(float value) {
        this.angle = value;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[this.getRecordSize()];
        writeType(bytes);
        // writeBounds stores y as top and getBottom as bottom, the reverse of readBounds, which
        // takes height as bottom - top.
        writeBounds(this.getBounds().copy(), bytes);
        writeAngle(this.getAngle(), bytes);
        return bytes;
    }

    /**
     * Edges are stored as top, left, bottom and right, one TypeHelper.sizeOf(13) slot apart after
     * a sizeOf(7) offset. Height is bottom - top, so top 4 and bottom 10 give height 6.
     */
    private static RectangleF2 readBounds(byte[] bytes) {
        float top = ByteConverter2.readFloat(bytes, TypeHelper.sizeOf(7));
        float left = ByteConverter2.readFloat(bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13));
        float bottom = ByteConverter2.readFloat(bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13) * 2);
        float right = ByteConverter2.readFloat(bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13) * 3);
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    private static void writeBounds(RectangleF2 value, byte[] bytes) {
        ByteConverter2.writeFloat(value.getY(), bytes, TypeHelper.sizeOf(7));
        ByteConverter2.writeFloat(value.getX(), bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13));
        ByteConverter2.writeFloat(value.getBottom(), bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13) * 2);
        ByteConverter2.writeFloat(value.getRight(), bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13) * 3);
    }

    /**
     * The angle lies after the four bound slots, so its offset includes the sizeOf(7) offset.
     */
    private static float readAngle(byte[] bytes) {
        return ByteConverter2.readFloat(bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13) * 4);
    }

    private static void writeAngle(float value, byte[] bytes) {
        ByteConverter2.writeFloat(value, bytes, TypeHelper.sizeOf(7) + TypeHelper.sizeOf(13) * 4);
    }

    private static void writeType(byte[] bytes) {
        // Only byte 1 carries the type, and byte 0 stays zero.
        bytes[1] = 7;
    }
}
