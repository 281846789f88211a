package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.drawing.model2.TextStyle;

/**
 * Represents option set reference handler.
 */
public class ReferenceRecordHandler
        implements RecordHandler<TextStyle>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The option set reference.
     */
    @Override
    public final void read(StreamContext context, TextStyle entity)
    {
        throw new NotSupportedException();
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The option set reference.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, TextStyle entity, byte field, int length)
    {
        if (2 == field)
        {
            final int index = context.getReader().readUInt16();

            final TextStyle style = (TextStyle)context.getCache().getTextStyles().get(index & 0xFFFF);

            entity.setFontName(style.getFontName());
            entity.setBold(style.isBold());
            entity.setWeight(style.getWeight());
            entity.setSize(context.getReader().readCoordinate());
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The option set reference.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, TextStyle entity, int size)
    {
        context.getCache().setOutline(entity);
    }
}
