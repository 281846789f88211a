/*
 * Serializes a bitmap record to a RecordWriter, writing either a header plus pixel payload or only
 * the payload, then checks the payload length against a size given at construction. With no bound
 * BitmapData2, the record passed to write supplies the fields and the header is written first.
 * With one bound, that object is written and the header is skipped. The data type value selects
 * the payload writer.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.BitmapData2;
import com.belvovio.viewer.internal.brush.ImageBrushSource;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.gdiplus.enums2.BitmapDataType;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BitmapWriter extends NodeWriter {
    /**
     * When non-null, this object is written in place of the write argument and no header is
     * emitted.
     */
    private final BitmapData2 source;
    private final int headerSize;
    private final int dataSize;

    public BitmapWriter(BitmapData2 source, int headerSize, int dataSize) {
        super();
        this.source = source;
        this.headerSize = headerSize;
        this.dataSize = dataSize;
    }

    public void write(SizedRecord source, RecordWriter writer) {
        BitmapData2 entity;
        int size;
        // With no bound source, the argument must be a BitmapData2, or the cast throws.
        if (this.source == null) {
            entity = (BitmapData2) source;
            writer.writeInt(entity.getWidth());
            writer.writeInt(entity.getHeight());
            writer.writeInt(entity.getStride());
            // Masking with 0xffffffff widens the value as unsigned 32-bit, so an int of -1 is
            // written as 4294967295.
            writer.writeUInt(entity.getPixelFormat() & 0xffffffffL);
            writer.writeUInt(entity.getType() & 0xffffffffL);
            // the 20-byte header written above is not part of the expected size
            size = headerSize - 20;
            int dataLength = this.dataSize - 20;
        } else {
            entity = this.source;
            entity.getPixels();
            size = headerSize;
            int dataLength = this.dataSize;
        }

        ImageBrushSource value = entity.getPixels();
        // The position is taken after any header, so the check below measures only the payload
        // bytes.
        long startPosition = writer.getStream().getPosition();
        // Type 0 and type 1 each pick a payload writer. Any other value throws
        // MetafileStateException, with the type formatted through BitmapDataType.
        switch ((int) entity.getType()) {
            case 0:
                new BaseRecord(entity).write(value, writer);
                break;
            case 1:
                new Comparison().write(value, writer);
                break;
            default:
                throw new MetafileStateException(StringUtil.concat("Unknown bitmap data type: ",
                        EnumConverter.formatValue(BitmapDataType.class, entity.getType())));
        }

        // Throws when the payload length differs from size in either direction. For example,
        // headerSize 120 with a header written leaves 100 expected payload bytes.
        if (startPosition + size != writer.getStream().getPosition()) {
            throw new MetafileStateException("Writeed more bytes than the object size.");
        }
    }

}
