/*
 * Writes a thumbnail resource whose pixel bytes are laid out as three whole planes rather than
 * interleaved: bits 0–7 of every pixel first, then bits 8–15, then bits 16–23. It reuses the
 * parent's header writer and pixel array. Output goes through a pooled buffer, in one piece when
 * the buffer has the requested size and in chunks otherwise.
 */
package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * Used to store image thumbnail in planar format.
 */
public final class PlanarThumbnailRecord extends ThumbnailRecord {
    /**
     * Initializes new instance of class.
     */
    public PlanarThumbnailRecord() {
        super();
        // super() first sets the parent's id 1036; this call replaces it with 1033.
        setId((short) 1033);
    }

    @Override
    public int getTrailerSize() {
        return 4;
    }

    /**
     * Writes resource block data.
     *
     * @param baseStream The destination stream.
     */
    @Override
    protected void writeData(OffsetStream baseStream) {
        writeHeader(baseStream);

        int[] pixels = getPixels();
        // Three bytes per pixel, one per plane; the pool may return a buffer of another size, and
        // that decides which branch below runs.
        ByteBuffer2 buffer = BufferUtils.allocateBuffer(pixels.length * 3);
        try {
            int bufferSize = buffer.getSize();
            if (bufferSize == pixels.length * 3) {
                int length1 = pixels.length;
                int length2 = pixels.length * 2;
                for (int i = 0; i < pixels.length; i++) {
                    int pixel = pixels[i];
                    byte b = (byte) ((pixel >> 16) & 255);
                    byte g = (byte) ((pixel >> 8) & 255);
                    byte r = (byte) ((pixel) & 255);

                    // Pixel 0x00112233 at i puts 0x33 at i, 0x22 at i + length1 and 0x11 at i +
                    // length2, so two pixels give the six bytes low0, low1, mid0, mid1, high0,
                    // high1.
                    buffer.setByte(i, r);
                    buffer.setByte(i + length1, g);
                    buffer.setByte(i + length2, b);
                }

                buffer.writeTo(baseStream.getBaseStream());
            } else {
                // index is shared by all three plane loops, so a partly filled buffer left by one
                // plane is topped up by the next instead of being flushed early.
                int index = 0;

                {
                    int dataIndex = 0;
                    int length = pixels.length;
                    while (length > 0) {
                        // Each pass copies only as many bytes as fit in the free space, then
                        // flushes if the buffer is full. With a 4-byte buffer and 3 pixels: plane
                        // one leaves index 3; plane two writes 1, flushes, then 2 more; plane
                        // three writes 2, flushes, then 1, leaving index 1.
                        int toWrite = MathHelper.Min(length, bufferSize - index);
                        length -= toWrite;
                        while (toWrite > 0) {
                            byte b = (byte) ((pixels[dataIndex++]) & 255);
                            toWrite -= 1;
                            buffer.setByte(index++, b);
                        }
                        if (index == bufferSize) {
                            buffer.writeTo(baseStream.getBaseStream());
                            index = 0;
                        }
                    }
                }
                {
                    int dataIndex = 0;
                    int length = pixels.length;
                    while (length > 0) {
                        int toWrite = MathHelper.Min(length, bufferSize - index);
                        length -= toWrite;
                        while (toWrite > 0) {
                            byte b = (byte) ((pixels[dataIndex++] >> 8) & 255);
                            toWrite -= 1;
                            buffer.setByte(index++, b);
                        }
                        if (index == bufferSize) {
                            buffer.writeTo(baseStream.getBaseStream());
                            index = 0;
                        }
                    }
                }

                {
                    int dataIndex = 0;
                    int length = pixels.length;
                    while (length > 0) {
                        int toWrite = MathHelper.Min(length, bufferSize - index);
                        length -= toWrite;
                        while (toWrite > 0) {
                            byte b = (byte) ((pixels[dataIndex++] >> 16) & 255);
                            toWrite -= 1;
                            buffer.setByte(index++, b);
                        }
                        if (index == bufferSize) {
                            buffer.writeTo(baseStream.getBaseStream());
                            index = 0;
                        }
                    }
                }

                // Flushes what remains after the last plane, the final 1 byte in the example
                // above; when index is 0 the range is empty.
                buffer.writeRangeTo(baseStream.getBaseStream(), 0, index);
            }
        } finally {
            BufferUtils.disposeBuffer(buffer);
        }
    }
}
