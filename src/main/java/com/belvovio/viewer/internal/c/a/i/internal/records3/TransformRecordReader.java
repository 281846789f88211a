/*
 * Reads and writes a TransformRecord2 body that consists of one colour, encoded and decoded by
 * ColorIoUtils. read builds the record from the caller's box and returns it through slot 0. write
 * casts the box back and passes the colour to ColorIoUtils.writeColor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.TransformRecord2;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class TransformRecordReader extends RecordReaderBase {

    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        TransformRecord2 transformRecord2 = new TransformRecord2(boxBox[0]);
        // Both directions go through ColorIoUtils, so readColor and writeColor together define the
        // whole body's byte layout.
        transformRecord2.setColor(ColorIoUtils.readColor(binaryReader));
        boxBox[0] = transformRecord2;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // write expects a TransformRecord2, which is the type read places in slot 0.
        TransformRecord2 transformRecord2 = TypeHelper.castTo(box, TransformRecord2.class);
        ColorIoUtils.writeColor(binWriter, transformRecord2.getColor());
    }
}
