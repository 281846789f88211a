package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.shape.fill.ShapeRecordReader;

/**
 * Represents the border record handler.
 */
public class BorderRecordHandler
        extends ShapeRecordReader
        implements RecordHandler<StyleState>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The border record.
     */
    @Override
    public final void read(StreamContext context, StyleState entity)
    {
        readFillType(context);
        readFields(context, entity);
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The border record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, StyleState entity, byte field, int length)
    {
        switch (field)
        {
            case 1:
                readFillType(context);
                break;
            case 2:
                readFields(context, entity);
                break;
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The border record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, StyleState entity, int size)
    {
        context.getHeader().store(entity);
    }

    private static void readFields(StreamContext context, StyleState entity)
    {
        PrecisionReader reader = context.getReader();
        entity.setOpacity(reader.readCoordinate());
        entity.setSkewX(reader.readCoordinate());
        entity.setSkewY(reader.readCoordinate());
        entity.setDepth(reader.readCoordinate());
        entity.setOriginX(reader.getAngle());
        entity.setOriginY(reader.getAngle());
        entity.setRotation(reader.getAngle());
        entity.setFlipped((reader.readUInt8() & 0xFF) != 0);
    }
}
