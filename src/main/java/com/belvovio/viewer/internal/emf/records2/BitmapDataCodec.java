/*
 * Decodes bitmap payloads that may arrive split over several records, and encodes them back in one
 * piece. The first call, with a null image, reads width and height and sizes a FixedBuffer. Later
 * calls fetch that buffer from the state's color-table map under the state id. Each call adds this
 * record's bytes to the buffer. When the buffer reports it is filled, the bytes go into the image
 * and the map entry is dropped; otherwise the buffer is parked in the map for the next record.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.buffers2.FixedBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.core.common.imaging.emf.exceptions.CodecException;
import com.belvovio.viewer.internal.drawing.nodes.BinaryImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class BitmapDataCodec {
    public static BinaryImage readBitmapData(BinaryImage data, int recordSize, int contentSize, InputStreamReader2 reader, RasterizationState state) {
        IntKeyedMap pixelsCache = state.getColorTables();

        FixedBuffer buffer;

        if (data == null) {
            data = new BinaryImage();
            data.setWidth(reader.readInt());
            data.setHeight(reader.readInt());
            // Width and height count as 8 bytes, so both sizes shrink by 8. For example, a
            // 108-byte record leaves 100 bytes of pixel data.
            recordSize -= 8;
            contentSize -= 8;
            buffer = new FixedBuffer(contentSize);
        } else {
            buffer = (FixedBuffer) pixelsCache.get(state.getStateId());
        }

        OutputSink baseStream = reader.getBaseStream();
        long position = baseStream.getPosition();

        if (buffer.fillFrom(recordSize, reader)) {
            storeBytes(data, buffer.getData());
            pixelsCache.remove(state.getStateId());
        } else {
            pixelsCache.put(state.getStateId(), buffer);
        }

        // The position was taken after the header, so a 100-byte body must move the stream exactly
        // 100 bytes; any other amount throws.
        if (position + recordSize != baseStream.getPosition())
            throw new CodecException("Read more bytes than the object size.");
        return data;
    }

    public static void writeBitmapData(BinaryImage data, BinaryWriter writer, PageCursor state) {
        writer.writeInt(data.getWidth());
        writer.writeInt(data.getHeight());
        byte[] bytes = data.getData();
        writer.writeBytes(bytes, 0, bytes.length);
    }

    private static void storeBytes(BinaryImage image, byte[] data) {
        image.setData(data);
    }
}
