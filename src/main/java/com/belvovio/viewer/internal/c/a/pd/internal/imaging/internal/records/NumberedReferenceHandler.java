/*
 * Reads and writes a record of a 32-bit number followed by bitmap info. read builds a
 * NumberedReference on the caller's record, fills both fields and puts it in the caller's slot;
 * write emits the same two fields in the same order through BitmapInfoIo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NumberedReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BitmapInfoIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

public class NumberedReferenceHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        NumberedReference record = new NumberedReference(parentRecord[0]);
        record.setNumber(reader.readInt32());
        record.setReference(BitmapInfoIo.readBitmapInfo(reader));
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // A record of another class is not rejected: it is wrapped in a new NumberedReference, and
        // whatever number and reference that constructor gives it are written.
        NumberedReference numberedReference = record instanceof NumberedReference
                ? (NumberedReference) record : new NumberedReference(record);
        writer.writeInt32(numberedReference.getNumber());
        BitmapInfoIo.writeBitmapInfo(writer, numberedReference.getReference());
    }
}
