/*
 * Reads a MaskRecord whose body is a single rectangle via RectangleSerializer, and writes that
 * rectangle back in the same form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Reads and writes a record holding only bounds.
 */
public class MaskRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        // The MaskRecord wraps the original stack[0] and replaces it after the bounds are read;
        // read always returns true and lets reader exceptions propagate.
        MaskRecord entry = new MaskRecord(stack[0]);
        entry.setBounds(RectangleSerializer.readRectangle(reader));
        stack[0] = entry;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        // The record is cast to MaskRecord; its bounds are the only bytes written, so the output
        // size is whatever RectangleSerializer emits.
        RectangleSerializer.writeRectangle(writer, TypeHelper.<MaskRecord>cast(record, MaskRecord.class).getBounds());
    }
}
