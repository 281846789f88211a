package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.model.Frame;
import com.belvovio.viewer.internal.drawing.model2.RenderState;
import com.belvovio.viewer.internal.drawing.shape.fill.ShapeRecordReader;

public class FrameRecordHandler
        extends ShapeRecordReader
        implements RecordHandler<Frame>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The frame record.
     */
    @Override
    public final void read(StreamContext context, Frame entity)
    {
        throw new NotSupportedException();
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The frame record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, Frame entity, byte field, int length)
    {
        switch (field)
        {
            case 0x01:
                readFillType(context);
                break;
            case 0x02:
                entity.setPoints(context.getReader().readPoints());
                break;
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The frame record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, Frame entity, int size)
    {
        RenderState renderer = context.getCache();
        renderer.setGradient(entity);
    }
}
