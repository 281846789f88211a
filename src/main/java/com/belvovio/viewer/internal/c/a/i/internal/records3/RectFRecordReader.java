/*
 * Reads and writes a RectFRecord body as four ints in the order left, top, right, bottom. read
 * fills a record built from the caller's box and returns it through slot 0. write emits the same
 * four values in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.RectFRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class RectFRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        RectFRecord rectFRecord = new RectFRecord(boxBox[0]);
        // Each edge is read with readInt and written with writeInt, so both sides use the same int
        // layout. Nothing checks that left is at most right or top at most bottom, so an inverted
        // rectangle passes through unchanged.
        rectFRecord.setLeft(binaryReader.readInt());
        rectFRecord.setTop(binaryReader.readInt());
        rectFRecord.setRight(binaryReader.readInt());
        rectFRecord.setBottom(binaryReader.readInt());
        boxBox[0] = rectFRecord;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        RectFRecord rectRecord = TypeHelper.castTo(box, RectFRecord.class);
        // This is the same order read uses. Changing it would swap edges when a written record is
        // read back, for example turning left 10, top 20 into left 20, top 10.
        binWriter.writeInt(rectRecord.getLeft());
        binWriter.writeInt(rectRecord.getTop());
        binWriter.writeInt(rectRecord.getRight());
        binWriter.writeInt(rectRecord.getBottom());
    }
}
