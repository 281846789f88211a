/*
 * Reads and writes a record whose whole payload is point data handled by IntPointCodec, stored on
 * a TransformBox as its offset. read builds the box from the one passed in through result[0],
 * fills the offset from readPoint and returns the box at index 0. write casts the record back to
 * TransformBox and passes the offset to writePoint, so one codec defines the layout both ways.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.Box;
import com.belvovio.viewer.internal.bundled.graphics.imaging.formats.metafile.model.boxes.TransformBox;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.recordio.RecordReaderBase;

public class TransformHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] result, BinaryReader r, ReadContext context) {
        TransformBox box = new TransformBox(result[0]);
        box.setOffset(IntPointCodec.readPoint(r));
        result[0] = box;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter w, WriteContext context) {
        TransformBox box = TypeHelper.cast(record, TransformBox.class);
        IntPointCodec.writePoint(w, box.getOffset());
    }
}
