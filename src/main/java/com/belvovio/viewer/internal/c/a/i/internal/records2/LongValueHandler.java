package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.c.a.i.internal.binary.Nullable;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;

public class LongValueHandler
        implements RecordHandler<Nullable<Long>>
{
    @Override
    public final void store(StreamContext context, Nullable<Long> entity, int size)
    {
    }

    @Override
    public final void read(StreamContext context, Nullable<Long> entity)
    {
        entity.setValue(context.getReader().readUInt16() & 0xFFFFL);
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The value holder.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, Nullable<Long> entity, byte field, int length)
    {
        if (1 == field)
        {
            entity.setValue(context.getReader().readUInt32() & 0xFFFFFFFFL);
        }
    }
}
