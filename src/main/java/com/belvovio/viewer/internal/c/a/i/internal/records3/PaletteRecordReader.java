/*
 * Handles a palette record whose body is one point, decoded and encoded by IntPointCodec. read
 * builds a PaletteRecord3 from the caller's box, stores the point and returns the record in slot
 * 0. write casts the box back and hands the point to the same codec.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.PaletteRecord3;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class PaletteRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        PaletteRecord3 palette = new PaletteRecord3(boxBox[0]);
        // Reading and writing both go through IntPointCodec, so the point's byte layout is set in
        // one place for both directions.
        palette.setPoint(IntPointCodec.readPoint(binaryReader));
        boxBox[0] = palette;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binaryWriter, WriteContext writeContext) {
        IntPointCodec.writePoint(binaryWriter, TypeHelper.castTo(box, PaletteRecord3.class).getPoint());
    }
}
