package com.belvovio.viewer.internal.bundled.imaging.core.internal.reading;

import com.belvovio.viewer.internal.drawing.model.PathSegment;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.color2.StreamUtils;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.PrecisionType;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Base class for CMX object readers
 */
public abstract class RecordReaderBase {

    /**
     * Check if the value read from the active reader equals the given value
     * @param ctx Stream context
     * @param value Value to check
     * @return true if a check passed, otherwise false
     */
    protected final boolean matchesValue(StreamContext ctx, long value) {
        // Consumes four bytes whether or not the values match.
        return ctx.getReader().readUInt32() == value;
    }

    /**
     * Move on next nearest record in input stream
     * @param ctx Stream context
     * @return true if a record is found, otherwise false
     */
    protected final boolean advanceToMarker(StreamContext ctx) {
        // Skips zero padding bytes and returns true when it stops on a non-zero byte; it returns
        // false at the end of the stream.
        Stream2 stream = ctx.getStream();
        PrecisionReader reader = ctx.getReader();

        // Move on next nearest record (every record starts from non zero byte)
        while (!StreamUtils.isAtEnd(stream) && reader.readByte() == 0) {
        }

        // Advance to the nearest record
        if (!StreamUtils.isAtEnd(stream)) {
            // Steps back one byte so that the next read returns the non-zero tag byte.
            reader.getStream().seek(-1L, 1);
            return true;
        }

        return false;
    }

    /**
     * Clamp sub-records count to maximum possible for a given record size
     * @param stream Stream context
     * @param value Sub-records count
     * @param recValCount Record values count
     */
    protected final void clampCount(StreamContext stream, int[] value, int recValCount) {
        // Caps the count at what the remaining bytes can hold. For example, 10 bytes left with 2
        // bytes per item allows at most 5 items. recValCount must be non-zero.
        long count = StreamUtils.getRemaining(stream.getStream()) / recValCount;
        // The count is compared as an unsigned 16-bit value.
        if ((value[0] & 0xffff) > count) {
            value[0] = (int) count;
        }
    }

    /**
     * Clamp sub-records count to number of sub-records for precision and for a given record size
     * @param stream Stream context
     * @param value Sub-records count
     * @param recValCount16Bit Record values count for 16 bit precision
     * @param recValCount32Bit Record values count for 32 bit precision
     */
    protected final void clampCountByMode(StreamContext stream, int[] value, int recValCount16Bit, int recValCount32Bit) {
        // Check count of elements
        int count = 1;
        // When the precision is unknown, each element is assumed to take one byte.
        if (stream.getReader().getPrecisionType() == PrecisionType.PRECISION_16_BIT) {
            count = recValCount16Bit;
        } else if (stream.getReader().getPrecisionType() == PrecisionType.PRECISION_32_BIT) {
            count = recValCount32Bit;
        }

        clampCount(stream, value, count);
    }

    /**
     * Clamp sub-records count where a 32 bit record holds a minimum number of values plus three values per increment
     * @param stream Stream context
     * @param value Sub-records count
     * @param recValCount16Bit Record values count for 16 bit precision
     * @param min32Bit Minimum number of elements
     * @param maxIncr32Bit Maximum increment of elements
     */
    protected final void clampCountWithStride(StreamContext stream, int[] value, int recValCount16Bit, int min32Bit, int maxIncr32Bit) {
        // For example, min32Bit 2 and maxIncr32Bit 4 give 2 + 12 + 1 = 15 bytes per element.
        int recValCount32Bit = min32Bit + (3 * maxIncr32Bit) + 1;
        clampCountByMode(stream, value, recValCount16Bit, recValCount32Bit);
    }

    /**
     * Read current record size
     * @param stream Stream context
     * @return current record size
     */
    protected final int readRecordSize(StreamContext stream) {
        int size = stream.getReader().readUInt16();
        // NOTE: There are CMX records which doesn't have size values (with size less than three, i.e. only object tag).
        //       Such records should be degraded to three bytes size (ignored)
        if ((size & 0xffff) < 3) {
            // Three bytes cover the tag byte and the size field, so seeking to pos + size moves
            // exactly past the header.
            size = 3;
        }

        return size;
    }

    /**
     * Create an object by type and read value from input stream using provided value reader
     * @param valueType Value objects type
     * @param stream Stream context
     * @param handler Value reader
     * @param maxRecID Maximum index for record of this type to be parsed (zero based)
     * @return Value object
     * @param <TCmxObject> Value object type
     */
    protected final <TCmxObject> TCmxObject createAndRead(Class<?> valueType, StreamContext stream,
                                                    RecordHandler<TCmxObject> handler, int maxRecID) {
        // Create value container and read it
        TCmxObject value = ObjectFactory.<TCmxObject>create(TypeHelper.toType(valueType), new Object[0]);
        return readRecords(stream, value, handler, maxRecID);
    }

    /**
     * Read value using provided reader from input stream
     * @param ctx Stream context
     * @param value Value to read
     * @param handler Value reader
     * @param maxRecID Maximum index for record of this type to be parsed (zero based)
     * @return Object to read
     * @param <TCmxObject> Value type
     */
    protected final <TCmxObject> TCmxObject readRecords(StreamContext ctx, TCmxObject value,
                                                  RecordHandler<TCmxObject> handler, int maxRecID) {
        // Read object from stream
        switch (ctx.getReader().getPrecisionType()) {
            // In 16-Bit mode:
            // - read object values (without size and object type info)
            case PrecisionType.PRECISION_16_BIT:
                // 16-bit records carry no tag or size, so the handler reads the fields directly.
                handler.readValue(ctx, value);
                break;
            // In 32-Bit mode:
            // - read object tags and implement logic to handle different object tags
            case PrecisionType.PRECISION_32_BIT:
                byte tag;

                do {
                    // Store current stream position and size field
                    long pos = ctx.getStream().getPosition();
                    // pos is taken before the tag, so the size counts from the tag byte.
                    tag = ctx.getReader().readByte();

                    // Check if object is valid (tag is valid)
                    if (tag == -1) {
                        // A tag of -1 (byte 0xFF) ends the list of sub-records.
                        break;
                    }

                    // Read object size field
                    int size = readRecordSize(ctx);

                    // Check if object is valid (size field is valid)
                    if (ctx.getStream().getLength() <= (pos + (size & 0xffff))) {
                        // If a sub-record would reach or pass the end of the stream, reading
                        // stops. Sub-records read before that point are still stored.
                        break;
                    }

                    // Read single object depending on the tag (size without the three header bytes)
                    handler.readTagged(ctx, value, tag, (size & 0xffff) - 3);

                    // Restore position of stream to the next object
                    ctx.getStream().seek(pos + (size & 0xffff), 0);
                } while (tag != -1);
                break;

            default:
                // With unknown precision, nothing is read and store is not called.
                return value;
        }

        // Finalize object
        handler.store(ctx, value, maxRecID);

        return value;
    }

    /**
     * Read descriptors of path
     * @param stream Stream context
     * @param valCount16Bit Count of real values for 16 bit mode
     * @return Descriptors of path
     */
    protected final PathSegment[] readDescriptors(StreamContext stream, int valCount16Bit) {
        // Read objects count
        int count = stream.getReader().readUInt16();
        int[] res = new int[]{count};
        // valCount16Bit is the number of bytes budgeted per segment. The count is clamped before
        // the array is allocated.
        clampCount(stream, res, valCount16Bit);
        count = res[0];

        // Read path segments geometry
        PathSegment[] items = new PathSegment[count & 0xffff];
        int i;
        // All coordinates come first, followed by one flag byte per segment. The two passes must
        // keep this order.
        for (i = 0; (i & 0xffff) < (count & 0xffff); i++) {
            items[i & 0xffff] = new PathSegment();
            items[i & 0xffff].setStartX(stream.getReader().readCoordinate());
            items[i & 0xffff].setStartY(stream.getReader().readCoordinate());
        }

        // Read path segments features
        byte flags;
        PathSegment item;
        for (i = 0; (i & 0xffff) < (count & 0xffff); i++) {
            flags = stream.getReader().readByte();
            item = items[i & 0xffff];
            // For example, flags 0xC8 give closed = true, segment count 3 and flags 0.
            item.setClosed((flags & 0xFF & 0x08) > 0);
            item.setSegmentCount((flags & 0xFF & 0xC0) >> 6);
            item.setFlags((flags & 0xFF & 0x30) >> 4);
        }

        return items;
    }
}
