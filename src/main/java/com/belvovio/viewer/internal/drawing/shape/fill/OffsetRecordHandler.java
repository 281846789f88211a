/*
 * Builds a ColorSetRecord that links to a color already held in the cache's color table. At store
 * time the record is marked as type 2 and added to the page builder rather than to a cache table.
 * Both the untagged form and tag 1 read the same index-plus-padding layout.
 */
package com.belvovio.viewer.internal.drawing.shape.fill;

import com.belvovio.viewer.internal.bundled.imaging.core.drawing.vector.cmx.colors.ColorRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.drawing.vector.cmx.colors.ColorSetRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;

public class OffsetRecordHandler implements RecordHandler<ColorSetRecord> {

    @Override
    public final void readValue(StreamContext ctx, ColorSetRecord record) {
        readColorLink(ctx, record);
    }

    @Override
    public final void readTagged(StreamContext ctx, ColorSetRecord record, byte marker, int nextOffset) {
        if (marker == 0x1) {
            readColorLink(ctx, record);
        }
    }

    @Override
    public final void store(StreamContext ctx, ColorSetRecord record, int ndx) {
        // The ndx argument is ignored; the record is added to the header's color set list rather
        // than stored by index.
        record.setType(2);
        ctx.getHeader().addColorSet(record);
    }

    /**
     * The color is looked up when the record is read, so a color record must already be stored at
     * that index. The cast assumes the slot holds a ColorRecord.
     */
    private static void readColorLink(StreamContext ctx, ColorSetRecord record) {
        // Read color box index
        int clrIndex = ctx.getReader().readUInt16() & 0xffff;

        // Skipped unknown word
        ctx.getStream().seek(2L, 1);

        // Link color box
        record.setColor((ColorRecord) ctx.getCache().getColors().get(clrIndex));
    }
}
