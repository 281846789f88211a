/*
 * Decodes and encodes an annotation record whose body is only a rectangle. read wraps the record
 * already in the caller's array in an AnnotationBox, fills its bounds from the stream and puts the
 * typed record back in that slot; write casts the record and emits the same rectangle, so a record
 * that is read and then written keeps its one-rectangle body.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationBox;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Basic annotation record handler.
 */
public class BasicRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // The incoming slot holds the generic record, and the typed record is built from it.
        AnnotationBox boxRecord = new AnnotationBox(records[0]);
        boxRecord.setBounds(RectangleSerializer.readRectangle(reader));
        records[0] = boxRecord;
        return true;
    }

    @Override
    public void write(MetafileRecordBase metaRecord, BinaryWriter writer, WriteContext context) {
        RectangleSerializer.writeRectangle(writer, TypeHelper.cast(metaRecord, AnnotationBox.class).getBounds());
    }
}
