/*
 * Reads and writes a record with a fixed type code that holds four integer header fields followed
 * by a list of drawing entries. readBody and writeBody use the same order: spidMax, the entry
 * count plus one, shapeCount, drawingCount, then each entry. The entry count is not kept as a
 * field but taken from the list, so callers change it by editing the list that getDrawings
 * returns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

class DrawingGroupRecord extends RecordBase {
    private int spidMax;
    private int shapeCount;
    private int drawingCount;
    private ArrayList<DrawingRecord> drawings = new ArrayList<>();

    DrawingGroupRecord() {
        super(61446, 0);
    }

    @Override // com.belvovio.viewer.internal.layout7.RecordBase
    public String toString() {
        StringBuilder result = new StringBuilder();
        ArchiveUtil.appendFormat(result, "{0}\n", super.toString());
        // spidMax is printed in hexadecimal, and FidclCount shows the entry count rather than the
        // stored value plus one.
        ArchiveUtil.appendFormat(result, "SpidMax:{0:X}, FidclCount:{1}, ShapeCount:{2}, DrawingCount:{3}\n", Integer.valueOf(this.spidMax), Integer.valueOf(this.drawings.size()), Integer.valueOf(this.shapeCount), Integer.valueOf(this.drawingCount));
        for (int i = 0; i < this.drawings.size(); i++) {
            DrawingRecord child = this.drawings.get(i);
            ArchiveUtil.appendFormat(result, "{0}\n", child.toString());
        }
        return result.toString();
    }

    @Override // com.belvovio.viewer.internal.layout7.RecordBase
    protected final void readBody(BinaryReader reader) throws Exception {
        this.spidMax = reader.readInt();
        // The stored count is one more than the number of entries that follow
        int fidclCount = reader.readInt() - 1;
        this.shapeCount = reader.readInt();
        this.drawingCount = reader.readInt();
        for (int i = 0; i < fidclCount; i++) {
            // Each DrawingRecord reads its own bytes from the same reader, so entries are consumed
            // in sequence after the header.
            ListUtil.add(this.drawings, new DrawingRecord(reader));
        }
    }

    @Override // com.belvovio.viewer.internal.layout7.RecordBase
    protected final void writeBody(ByteWriterWrapper writer) throws Exception {
        writer.writeInt(this.spidMax);
        // Adding one here mirrors the subtraction in readBody, so a read followed by a write
        // reproduces the stored count.
        writer.writeInt(this.drawings.size() + 1);
        writer.writeInt(this.shapeCount);
        writer.writeInt(this.drawingCount);
        for (int i = 0; i < this.drawings.size(); i++) {
            DrawingRecord node = this.drawings.get(i);
            node.write(writer);
        }
    }

    final void setSpidMax(int value) {
        this.spidMax = value;
    }

    final void setShapeCount(int value) {
        this.shapeCount = value;
    }

    final int getDrawingCount() {
        return this.drawingCount;
    }

    final void setDrawingCount(int value) {
        this.drawingCount = value;
    }

    final ArrayList<DrawingRecord> getDrawings() {
        return this.drawings;
    }
}
