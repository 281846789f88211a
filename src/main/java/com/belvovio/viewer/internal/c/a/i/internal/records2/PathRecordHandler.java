package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.PointF;
import com.belvovio.viewer.internal.core.graphics.imaging.drawing.vector.objects.shapes.PathObject;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encodings.Encoding;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.model2.RenderState;

/**
 * Represents polygon record handler.
 */
public class PathRecordHandler
        implements RecordHandler<PathObject>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The polygon record.
     */
    @Override
    public final void read(StreamContext context, PathObject entity)
    {
        throw new NotSupportedException();
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The polygon record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, PathObject entity, byte field, int length)
    {
        PrecisionReader reader = context.getReader();
        Encoding encoding = Encoding.getInstance();

        switch (field)
        {
            case 1:
                final int count = reader.readUInt16() & 0xFFFF;
                final PointF[] points = new PointF[count];
                entity.setPoints(points);
                for (int i = 0; i < count; i++)
                {
                    final float x = reader.readCoordinate();
                    final float y = reader.readCoordinate();
                    points[i] = new PointF(x, y);
                }
                break;
            case 2:
                entity.setText(encoding.decode(reader.readBytes(((int)reader.readUInt32()) * 2)));
                break;
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The polygon record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, PathObject entity, int size)
    {
        RenderState renderer = context.getCache();
        entity.setFillPaint(renderer.getFillPaint());
        entity.setGradient(renderer.getGradient().getValue());
        entity.setOutline(renderer.getOutline().getStyle());
        context.getHeader().store(entity);
    }
}
