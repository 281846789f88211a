package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.core.graphics.imaging.drawing.vector.objects.text.CharacterStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.color2.PrecisionReader;

/**
 * Represents character style record handler.
 */
public class CharacterStyleHandler
        implements RecordHandler<CharacterStyle>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The character style description.
     */
    @Override
    public final void read(StreamContext context, CharacterStyle entity)
    {
        throw new NotSupportedException();
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The character style description.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, CharacterStyle entity, byte field, int length)
    {
        PrecisionReader reader = context.getReader();
        switch (field)
        {
            case 4:
                entity.setStyleFlags(reader.readUInt8() & 0xFF);
                break;
            case 5:
                entity.setCharacterSpacing((reader.readUInt32() & 0xFFFFFFFFL) / 10000f);
                entity.setScaleX((reader.readUInt32() & 0xFFFFFFFFL) / 10000f);
                entity.setScaleY((reader.readUInt32() & 0xFFFFFFFFL) / 10000f);
                entity.setBaseline((reader.readUInt32() & 0xFFFFFFFFL) / 10000f);
                break;
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The character style description.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, CharacterStyle entity, int size)
    {
        context.getCache().setFillPaint(entity);
    }
}
