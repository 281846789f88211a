package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.drawing.vector.objects.shapes.Gradient;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.shape.fill.ShapeRecordReader;

/**
 * Represents linear gradient record handler.
 */
public class GradientRecordHandler
        extends ShapeRecordReader
        implements RecordHandler<Gradient>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The linear gradient record.
     */
    @Override
    public final void read(StreamContext context, Gradient entity)
    {
        readFillType(context);
        readFields(context, entity);
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The linear gradient record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, Gradient entity, byte field, int length)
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

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The linear gradient record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, Gradient entity, int size)
    {
        context.getHeader().store(entity);
    }

    private static void readFields(StreamContext context, Gradient entity)
    {
        PrecisionReader reader = context.getReader();
        entity.setX1(reader.readCoordinate());
        entity.setY1(reader.readCoordinate());
        entity.setX2(reader.readCoordinate());
        entity.setY2(reader.readCoordinate());
        entity.setOffset(reader.readCoordinate());
        entity.setAngle(reader.getAngle());
    }
}
