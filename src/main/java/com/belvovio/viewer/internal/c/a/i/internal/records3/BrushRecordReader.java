/*
 * Reads and writes a brush record body made of a label size followed by a hatch-style int. The
 * label size goes through RecordStreamHelper in both directions. Both sides keep the same field
 * order, so a record written by write can be read back by read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.BrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;

public class BrushRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        BrushRecord brush = new BrushRecord(boxBox[0]);
        // The label size comes first on the stream. If the hatch style were read first, it would
        // take its bytes from the label size field.
        brush.setLabelSize(RecordStreamHelper.readLabelSize(binaryReader));
        brush.setHatchStyle(binaryReader.readInt());
        boxBox[0] = brush;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binaryWriter, WriteContext writeContext) {
        BrushRecord brushRecord = TypeHelper.castTo(box, BrushRecord.class);
        // Writes in the order read consumes: label size, then hatch style.
        RecordStreamHelper.writeLabelSize(binaryWriter, brushRecord.getLabelSize());
        binaryWriter.writeInt(brushRecord.getHatchStyle());
    }
}
