/*
 * Reads and writes a RectRecord body as four ints: left, top, right, bottom. read builds the
 * record from the caller's box and returns it in slot 0. write writes the four edges back in that
 * order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.RectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class RectRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        RectRecord rectRecord = new RectRecord(boxBox[0]);
        // Edges are taken exactly as stored. Nothing checks that left is at most right or top at
        // most bottom, so an inverted rectangle passes through unchanged.
        rectRecord.setLeft(binaryReader.readInt());
        rectRecord.setTop(binaryReader.readInt());
        rectRecord.setRight(binaryReader.readInt());
        rectRecord.setBottom(binaryReader.readInt());
        boxBox[0] = rectRecord;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        RectRecord rectRecord = TypeHelper.castTo(box, RectRecord.class);
        // The write order must stay left, top, right, bottom to match read. Otherwise a record
        // written here would read back with its edges moved to other fields.
        binWriter.writeInt(rectRecord.getLeft());
        binWriter.writeInt(rectRecord.getTop());
        binWriter.writeInt(rectRecord.getRight());
        binWriter.writeInt(rectRecord.getBottom());
    }
}
