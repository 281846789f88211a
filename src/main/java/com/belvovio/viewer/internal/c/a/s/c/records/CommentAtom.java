/*
 * Record of type 12001 whose body holds a 32-bit flags word, then a matrix read and written by
 * MatrixContainer, then an x/y integer point, in that order. getDataSize returns a fixed 28, which
 * counts 4 flag bytes and 8 point bytes around the matrix. The matrix and the point are created
 * with the record, so the getters work before anything is read.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;

public class CommentAtom extends Record {
    private int flags;
    private MatrixContainer matrix = new MatrixContainer();
    private IntPoint point = new IntPoint();

    public CommentAtom() {
        getHeader().setType(12001);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        flags = reader.readInt32();
        matrix.readMatrix(reader);
        int orix = reader.readInt32();
        int oriy = reader.readInt32();
        // A new point replaces the field here, so a point returned earlier by getPoint no longer
        // follows the record after a read.
        point = new IntPoint(orix, oriy);

    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Flags are masked to their unsigned 32-bit value for writeUInt32; the bits written match
        // the int that was read.
        writer.writeUInt32(flags & 0xffffffffL);
        matrix.writeMatrix(writer);
        writer.writeInt32(point.getX());
        writer.writeInt32(point.getY());
    }

    @Override
    public int getDataSize() {
        return 28;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final DateTimeValue getMatrix() {
        return this.matrix.getMatrix();
    }

    public final void setMatrix(DateTimeValue value) {
        matrix.applyTo(value.getValue());
    }

    public final IntPoint getPoint() {
        return this.point;
    }

    public final void setPoint(IntPoint value) {
        value.copyTo(this.point);
    }

}
