/*
 * Reads the optional fields of a drawing record, where each bit of a flag word set at construction
 * marks one field as present. Fields are read in ascending bit order, from bit 1 up to bit 4096. A
 * field whose bit is clear is neither read nor set, so the stream position after the call depends
 * only on which bits are set.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.PenRecord;

class DrawingFlagsReader {


    /**
     * Flag word supplied by the caller; DrawingRecordReader passes the record's type value.
     */
    private final int flags;

    public DrawingFlagsReader(int flags) {
        this.flags = flags;
    }

    public final PenRecord readDrawingFlags(final BinaryReader binaryReader) {
        PenRecord drawingRecord = new PenRecord();
        // With flags 0x11, only the brush reference and then the float width are read, in that
        // order.
        if ((this.flags & 1) > 0) {
            drawingRecord.setBrushRef(ConnectionState.read(binaryReader));
        }
        if ((this.flags & 2) > 0) {
            drawingRecord.setWidthUnit(binaryReader.readInt32());
        }

        if ((this.flags & 4) > 0) {
            drawingRecord.setDashStyle(binaryReader.readInt32());
        }

        if ((this.flags & 8) > 0) {
            drawingRecord.setEndCap(binaryReader.readInt32());
        }

        if ((this.flags & 16) > 0) {
            drawingRecord.setWidth(binaryReader.readSingle());
        }

        if ((this.flags & 32) > 0) {
            drawingRecord.setJoinStyle(binaryReader.readInt32());
        }

        if ((this.flags & 64) > 0) {
            drawingRecord.setStartCap(binaryReader.readInt32());
        }

        if ((this.flags & 128) > 0) {
            drawingRecord.setMiterLimit(binaryReader.readSingle());
        }

        if ((this.flags & 256) > 0) {
            drawingRecord.setStyleRef(ImageAttributesReader.readImageAttributes(binaryReader));
        }

        if ((this.flags & 512) > 0) {
            drawingRecord.setAlignment(binaryReader.readInt32());
        }

        if ((this.flags & 1024) > 0) {
            drawingRecord.setCustomStart(EvaluationException.read(binaryReader));
        }

        if ((this.flags & 2048) > 0) {
            drawingRecord.setCustomEnd(ElementRecordReader.readElement(binaryReader));
        }

        if ((this.flags & 4096) > 0) {
            drawingRecord.setCompound(ObjectRecordReader.readObjectRecord(binaryReader));
        }

        return drawingRecord;
    }
}
