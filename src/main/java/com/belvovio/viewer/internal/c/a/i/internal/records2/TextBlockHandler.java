package com.belvovio.viewer.internal.c.a.i.internal.records2;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.model2.TimelineEntry;

/**
 * Represents text block record handler.
 */
public class TextBlockHandler
        extends RecordReaderBase
        implements RecordHandler<TimelineEntry>
{
    /**
     * Invoked when the record is read.
     * @param context The stream context.
     * @param entity The text block record.
     */
    @Override
    public final void read(StreamContext context, TimelineEntry entity)
    {
        readHeader(context, entity);
        entity.setEffect(context.getReader().readPoints());
    }

    /**
     * Invoked when pairs field-length are read.
     * @param context The stream context.
     * @param entity The text block record.
     * @param field The field.
     * @param length The length.
     */
    @Override
    public final void readField(StreamContext context, TimelineEntry entity, byte field, int length)
    {
        switch (field)
        {
            case 1:
                readHeader(context, entity);
                break;
            case 2:
                entity.setEffect(context.getReader().readPoints());
                break;
            case 5:
                readFlag(context, entity);
                break;
        }
    }

    /**
     * Invoked when record read is finished.
     * @param context The stream context.
     * @param entity The text block record.
     * @param size The record size.
     */
    @Override
    public final void store(StreamContext context, TimelineEntry entity, int size)
    {
        context.getHeader().store(entity);
    }

    private static void readHeader(StreamContext context, TimelineEntry entity)
    {
        final PrecisionReader reader = context.getReader();
        entity.setFrameIndex(reader.readUInt16());
        entity.setLayer(reader.readUInt16());
        entity.setStartTime(reader.readUInt32());
        entity.setEndTime(reader.readUInt32());
        entity.setCaption(reader.readName());
        entity.setVisible(true);
    }

    private static void readFlag(StreamContext context, TimelineEntry entity)
    {
        final PrecisionReader reader = context.getReader();
        entity.setVisible((reader.readUInt8() & 0xFF) > 0);
    }
}
