/*
 * Reads a color model and color value into a ColorRecord, then stores it in the cache's color
 * table. In 16-bit mode readRecords calls readValue. It reads a 16-bit field, keeps only its low
 * byte as the model, and then reads a three- or four-byte value depending on the normalized model.
 * In 32-bit mode readTagged takes the model from tag 1 and the four-byte value from tag 2.
 * readRecords calls store last, after every value has been read.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.bundled.imaging.core.drawing.vector.cmx.colors.ColorRecord;
import com.belvovio.viewer.internal.color2.ColorConverter2;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;

public class ColorRecordReader extends RecordReaderBase implements RecordHandler<ColorRecord> {

    @Override
    public final void store(StreamContext ctx, ColorRecord record, int ndx) {
        // The index is masked to 16 bits, so an index of 65536 lands in slot 0 instead of being
        // used as is.
        ctx.getCache().getColors().set(ndx & 0xffff, record);
    }

    @Override
    public final void readValue(StreamContext ctx, ColorRecord record) {
        // Get model type
        record.setColorModel(ColorConverter2.normalizeColorModel((byte) ctx.getReader().readInt16() & 0xFF));
        // Models 2 and 3 store a four byte value, the others three bytes
        if ((record.getColorModel() == 2) || (record.getColorModel() == 3)) {
            // The check uses the normalized model, so the branch follows what ColorConverter2
            // returns rather than the raw byte.
            readUInt32(ctx, record);
        } else {
            readUInt24(ctx, record);
        }
    }

    @Override
    public final void readTagged(StreamContext ctx, ColorRecord record, byte marker, int size) {
        // The size argument is ignored here because readRecords seeks to the end of each tagged
        // record afterwards. Any unread bytes and any unknown tags are skipped that way.
        if (marker == 1) {
            // Get model type
            record.setColorModel(ColorConverter2.normalizeColorModel(ctx.getReader().readByte() & 0xFF));
            // Skip one byte
            ctx.getStream().seek(1L, 1);
        } else if (marker == 2) {
            readUInt32(ctx, record);
        }
    }

    private static void readUInt32(StreamContext ctx, ColorRecord record) {
        record.setColorValue(ByteConverter2.readUInt32(ctx.getReader().readBytes(4), 0));
    }

    /**
     * Read RGB values from 3 bytes read as 32 bit value
     * @param ctx Stream context
     * @param record Color value
     */
    public static void readUInt24(StreamContext ctx, ColorRecord record) {
        // The first byte is the least significant. For example, the bytes 0x10, 0x20, 0x30 give
        // the value 0x302010.
        record.setColorValue((ctx.getReader().readByte() & 0xFF
                | (((ctx.getReader().readByte() & 0xFF) << 8) & 0xFFFFFFFFL)
                | (((ctx.getReader().readByte() & 0xFF) << 16) & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
    }
}
