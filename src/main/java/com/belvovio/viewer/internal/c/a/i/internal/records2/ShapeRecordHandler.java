/*
 * Reads a clip-state record and passes it to the header's store once reading ends. A record
 * arrives either whole through read, which reads the fill type and then the fields, or field by
 * field through readField, where field 1 reads the fill type and field 2 the fields; any other
 * field code reads nothing here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.shape.fill.ShapeRecordReader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents the shape-clip record.
 */
public class ShapeRecordHandler
        extends ShapeRecordReader
        implements RecordHandler<ClipState>
{
    @Override
    public final void read(StreamContext context, ClipState entity)
    {
        readFillType(context);
        readFields(context, entity);
    }

    @Override
    public final void readField(StreamContext context, ClipState entity, byte field, int length)
    {
        switch (field)
        {
            case 0x01:
                readFillType(context);
                break;
            case 0x02:
                readFields(context, entity);
                break;
        }
    }

    @Override
    public final void store(StreamContext context, ClipState entity, int size)
    {
        context.getHeader().store(entity);
    }

    private static void readFields(StreamContext context, ClipState entity)
    {
        PrecisionReader reader = context.getReader();
        // Each call advances the same reader, so these reads must keep this exact order.
        entity.setClipRegion(reader.readRectangle());
        entity.copyTransformTo(reader.readRectangle());
        entity.setBrush(reader.readPoints());
        entity.setCount(reader.readUInt16());
        final int i = reader.readUInt16();
        // The second 16-bit value indexes the cache's path sets; when that entry is null, frames
        // are left unset.
        final ObjectList frames = (ObjectList)context.getCache().getPathSets().get(i);
        if (frames != null)
        {
            entity.setFrames((ImageData[])frames.toArray(new ImageData[0]));
        }
    }
}
