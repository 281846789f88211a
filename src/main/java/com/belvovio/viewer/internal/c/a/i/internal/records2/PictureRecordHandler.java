package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.drawing.vector.objects.Brush;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.drawing.shape.fill.ShapeRecordReader;

/**
 * Represents container record handler.
 */
public class PictureRecordHandler
        extends ShapeRecordReader
        implements RecordHandler<PathGroup>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The container record.
     */
    @Override
    public final void read(StreamContext context, PathGroup entity)
    {
        final int fill = readFillType(context);
        if (fill > -1)
        {
            entity.setVisible(true);
            entity.setPen((Brush)context.getCache().getBrushes().get(fill));
        }
        entity.setItems(readDescriptors(context, 5));
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The container record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, PathGroup entity, byte field, int length)
    {
        switch (field)
        {
            case 1:
                final int fill = readFillType(context);
                if (fill > -1)
                {
                    entity.setVisible(true);
                    entity.setPen((Brush)context.getCache().getBrushes().get(fill));
                }
                break;
            case 2:
                entity.setItems(readDescriptors(context, 9));
                break;
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The container record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, PathGroup entity, int size)
    {
        context.getHeader().store(entity);
    }
}
