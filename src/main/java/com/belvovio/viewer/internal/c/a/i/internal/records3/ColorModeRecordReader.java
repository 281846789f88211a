/*
 * Reads a colour-mode record as one int into a ColorModeRecord that replaces the caller's box. On
 * the write side the record adds no bytes to the stream. Instead it changes the shared write
 * context.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.ColorModeRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class ColorModeRecordReader extends RecordReaderBase {

    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        ColorModeRecord rec = new ColorModeRecord(boxBox[0]);
        rec.setColorMode(binaryReader.readInt());
        boxBox[0] = rec;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // No field of the box is written. The only effect is setting the context's version to 2,
        // which stays on the shared context for whatever uses it after this call.
        writeContext.version = 2;
    }
}
