/*
 * Turns a record carrying one rectangle to and from its binary form. read wraps the incoming
 * record in a ColorRecord, fills its rectangle through RectangleSerializer and puts it back in the
 * caller's slot. write sends the rectangle back through the same serializer, so both sides share
 * one layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class ColorRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        ColorRecord record = new ColorRecord(parentRecord[0]);
        record.setRectangle(RectangleSerializer.readRectangle(reader));
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // TypeHelper.cast decides what happens when the record is not a ColorRecord; the rectangle
        // is the only field written.
        ColorRecord rec = TypeHelper.cast(record, ColorRecord.class);
        RectangleSerializer.writeRectangle(writer, rec.getRectangle());
    }
}
