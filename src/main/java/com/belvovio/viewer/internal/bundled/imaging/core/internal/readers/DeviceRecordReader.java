package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.drawing.model2.TextStyle;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;

/**
 * Fills a TextStyle with the font name, weight and bold flag, then stores it in the cache's text
 * style table. Only the tagged 32-bit form is read. Untagged 16-bit reading throws
 * NotSupportedException, which ends the read before store is reached.
 */
public class DeviceRecordReader implements RecordHandler<TextStyle> {

    @Override
    public final void readValue(StreamContext ctx, TextStyle record) {
        throw new NotSupportedException();
    }

    @Override
    public final void readTagged(StreamContext ctx, TextStyle record, byte marker, int size) {
        // Tag 2 layout: two skipped bytes, a weight byte scaled by 100 (4 gives 400), four skipped
        // bytes, then a byte where 9 means bold. Other tags are skipped by readRecords.
        if (marker == 1) {
            // Read font name
            record.setFontName(ctx.getReader().readName());
        } else if (marker == 2) {
            // Skip unknown
            ctx.getStream().seek(2L, 1);
            // Read weight
            record.setWeight((ctx.getReader().readByte() & 0xFF) * 100);
            // Skip unknown
            ctx.getStream().seek(4L, 1);
            // Read bold
            record.setBold((ctx.getReader().readByte() & 0xFF) == 9);
        }
    }

    @Override
    public final void store(StreamContext ctx, TextStyle record, int ndx) {
        // The same 16-bit index masking is used as in the other record readers.
        ctx.getCache().getTextStyles().set(ndx & 0xffff, record);
    }
}
