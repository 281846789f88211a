/*
 * Reads and writes a bitmap payload that may arrive in pieces across several calls. The first
 * call, with a null bitmap, reads the 8-byte type and header, then allocates a buffer for the rest
 * of totalLength. Later calls resume that buffer from the read context's cache, under its cache
 * key, until it is complete.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BitmapData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.rendering.internal.bytebuffer.FixedBuffer;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.libs.vendor.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class BitmapDataCodec {
    private BitmapDataCodec() {
    }

    // the data may span several records; the partial buffer is cached until it is complete
    public static BitmapData readBitmapData(BitmapData bitmap, int length, int totalLength,
                                            BinaryReader reader, ReadContext readContext) {
        IndexedCollection cache = readContext.getCache();
        BitmapData target = bitmap;
        int blockLength = length;
        FixedBuffer buffer;

        if (target == null) {
            target = new BitmapData();
            target.setType(reader.readInt());
            target.setHeaderValue(reader.readInt());
            blockLength = blockLength - 8;
            // Example: length 20 and totalLength 100 leave 12 bytes to copy into a 92-byte buffer,
            // while any length above 100 throws.
            if (totalLength < 8 || blockLength < 0 || blockLength > totalLength - 8) {
                throw new InvalidStateException("Invalid bitmap data size.");
            }
            buffer = new FixedBuffer(totalLength - 8);
        } else {
            buffer = (FixedBuffer)cache.get(readContext.getCacheKey());
        }

        Stream2 stream = reader.getStream();
        long start = stream.getPosition();

        // A true result from writeTo moves the buffer's data onto the bitmap and drops the cache
        // entry; otherwise the buffer is kept in the cache for the next piece.
        if (buffer.writeTo(blockLength, reader)) {
            applyBitmapBytes(target, buffer.getData());
            cache.remove(readContext.getCacheKey());
        } else {
            cache.put(readContext.getCacheKey(), buffer);
        }

        // Any difference from blockLength bytes consumed, fewer as well as more, throws.
        if (start + blockLength != stream.getPosition()) {
            throw new InvalidStateException("Read byte count is greater than the object size.");
        }
        return target;
    }

    /**
     * Writes the whole payload after its 8-byte header in one piece, with no splitting across
     * calls.
     */
    public static void writeBitmapData(BitmapData bitmap, BinaryWriter writer) {
        writer.writeInt(bitmap.getType());
        writer.writeInt(bitmap.getHeaderValue());
        byte[] bytes = bitmap.getBytes();
        writer.write(bytes, 0, bytes.length);
    }

    private static void applyBitmapBytes(BitmapData bitmap, byte[] bytes) {
        bitmap.setBytes(bytes);
    }
}
