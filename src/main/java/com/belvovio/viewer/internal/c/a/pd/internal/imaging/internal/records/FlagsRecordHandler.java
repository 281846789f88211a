/*
 * Maps a record holding a 32-bit flags value and an annotation reference to and from bytes. read
 * fills a FlagsRecord built on the caller's record and swaps it into the slot, and write emits the
 * same two fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FlagsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.AnnotationRefSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class FlagsRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        FlagsRecord record = new FlagsRecord(parentRecord[0]);
        // Flags come before the annotation reference, and write keeps the same order, so the two
        // methods must change together.
        record.setFlags(reader.readInt32());
        record.setAnnotationRef(AnnotationRefSerializer.read(reader));
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // TypeHelper.cast handles a record of another class; the written bytes are the flags word
        // followed by whatever AnnotationRefSerializer.write emits for the reference.
        FlagsRecord flagsRecord = TypeHelper.cast(record, FlagsRecord.class);
        writer.writeInt32(flagsRecord.getFlags());
        AnnotationRefSerializer.write(writer, flagsRecord.getAnnotationRef());
    }
}
