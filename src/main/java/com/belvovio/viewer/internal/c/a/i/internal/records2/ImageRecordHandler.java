package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.RectangleF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.model2.GraphicObject;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;

/**
 * Represents image record handler.
 */
public class ImageRecordHandler
        extends RecordReaderBase
        implements RecordHandler<GraphicObject>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The image record.
     */
    @Override
    public final void read(StreamContext context, GraphicObject entity)
    {
        readHeader(context, entity);
        entity.setTransform(context.getReader().readPoints());
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The image record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, GraphicObject entity, byte field, int length)
    {
        switch (field)
        {
            case 1:
                readHeader(context, entity);
                break;
            case 2:
                entity.setTransform(context.getReader().readPoints());
                break;
            case 3:
                break;
            case 4:
                readOffsets(context, entity);
                break;
            default:
                throw new NotSupportedException(ByteUtils.toString(field));
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The image record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, GraphicObject entity, int size)
    {
        context.getHeader().store(entity);
    }

    private static void readHeader(StreamContext context, GraphicObject entity)
    {
        PrecisionReader reader = context.getReader();
        entity.setObjectType(reader.readUInt16());
        entity.setTimestamp(reader.readUInt32());
        if (reader.isQuad())
        {
            context.getStream().seek(8L, 1); // Skip 8 bytes
            final RectangleF rectangle = context.getCache().getViewState();
            entity.setX(rectangle.getWidth());
            entity.setY(rectangle.getHeight());
        }
        else
        {
            entity.copyPropertiesTo(reader.readRectangle());
        }
        context.getStream().seek(4L, 1); // Skip 4 bytes
        entity.setFlags(reader.readUInt16());
        entity.setSize(reader.readUInt32());
    }

    private static void readOffsets(StreamContext context, GraphicObject entity)
    {
        PrecisionReader reader = context.getReader();
        entity.setX(reader.readCoordinate());
        entity.setY(reader.readCoordinate());
    }
}
