/*
 * Reads and writes an arc-direction record whose body is one int. read wraps the caller's box in
 * an ArcDirectionRecord, stores the int on it, puts the record back into slot 0 of the one-element
 * array and returns true. write casts the box back and writes that same int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.ArcDirectionRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class ArcDirectionRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        // The array is an in/out slot. The box already in slot 0 is the constructor argument, and
        // it is replaced by the typed record.
        ArcDirectionRecord arcDirectionRecord = new ArcDirectionRecord(boxBox[0]);
        arcDirectionRecord.setArcDirection(binaryReader.readInt());
        boxBox[0] = arcDirectionRecord;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // write expects the box to be an ArcDirectionRecord, which is the type read places in slot
        // 0.
        ArcDirectionRecord arcDirectionRecord = TypeHelper.castTo(box, ArcDirectionRecord.class);
        binWriter.writeInt(arcDirectionRecord.getArcDirection());
    }
}
