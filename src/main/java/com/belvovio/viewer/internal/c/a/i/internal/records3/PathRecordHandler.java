/*
 * Reads and writes a record whose body is one rectangle, through the shared rectangle serializer
 * in both directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.Box;
import com.belvovio.viewer.internal.c.a.i.formats.metafile.objects.records.PathRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class PathRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] box, BinaryReader reader, ReadContext context) {
        // Wrapping the base record from box[0] carries its header values into the path record.
        PathRecord boxValue = new PathRecord(box[0]);
        boxValue.setBounds(RectangleSerializer.readRectangle(reader));
        // The typed record goes back to the caller through the array slot.
        box[0] = boxValue;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        // Only the bounds are emitted here, which mirrors read.
        RectangleSerializer.writeRectangle(writer, TypeHelper.cast(box, PathRecord.class).getBounds());
    }
}
