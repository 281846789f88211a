/*
 * Handles annotation records whose whole body is one rectangle, decoded into an AnnotationFrame.
 * read builds the typed record from the one in records[0], reads the bounds and stores the result
 * back in slot 0 for the caller; write reverses this by casting to AnnotationFrame and writing
 * just the bounds, so both directions agree on the layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Simple annotation record handler.
 */
public class SimpleRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        AnnotationFrame annotRecord = new AnnotationFrame(records[0]);
        annotRecord.setBounds(RectangleSerializer.readRectangle(reader));
        records[0] = annotRecord;
        return true;
    }

    @Override
    public void write(MetafileRecordBase metaRecord, BinaryWriter writer, WriteContext context) {
        // The cast expects the record type that read produces, and no other field is written.
        RectangleSerializer.writeRectangle(writer, TypeHelper.cast(metaRecord, AnnotationFrame.class).getBounds());
    }
}
