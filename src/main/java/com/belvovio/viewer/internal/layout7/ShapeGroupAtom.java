/*
 * Record of type 0xF008 holding a shape count and a last shape id, read and written as two
 * consecutive ints in that order. toString prints the base record followed by both values, with
 * the id in hexadecimal.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

class ShapeGroupAtom extends RecordBase {
    private int shapeCount;
    private int spidLast;

    ShapeGroupAtom() {
        super(0xF008, 0);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        ArchiveUtil.appendFormat(b, "{0}\n",
                new Object[]{super.toString()});
        ArchiveUtil.appendFormat(b, "ShapeCount:{0}, SpidLast:{1:X}\n",
                new Object[]{shapeCount, spidLast});
        return b.toString();
    }

    final void setShapeId(int value) {
        // Writes into the base record's holder, not into either field of this class.
        getHolder().setValue(value);
    }

    final int getShapeCount() {
        return this.shapeCount;
    }

    final void setShapeCount(int value) {
        this.shapeCount = value;
    }

    final int getSpidLast() {
        return this.spidLast;
    }

    final void setSpidLast(int value) {
        this.spidLast = value;
    }

    @Override
    protected final void readFields(BinaryReader reader) throws Exception {
        // The read order must mirror writeFields, or the two values would be swapped on a round
        // trip.
        this.shapeCount = reader.readInt();
        this.spidLast = reader.readInt();
    }

    @Override
    protected final void writeFields(ByteWriterWrapper writer) throws Exception {
        writer.writeInt(this.shapeCount);
        writer.writeInt(this.spidLast);
    }
}
