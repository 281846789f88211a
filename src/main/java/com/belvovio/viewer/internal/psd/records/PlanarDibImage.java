/*
 * Variant of the thumbnail resource under another resource id that writes the header followed by
 * raw color planes, without the storage-type branch the parent uses to choose JPEG output. It
 * keeps no state of its own: size, pixel data, checks and header fields all come from DibImage.
 * Only the plane order differs: blue first, then green, then red.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Planar DIB thumbnail.
 */
public final class PlanarDibImage extends DibImage {
    /**
     * Initializes a new instance of the {@link PlanarDibImage} class.
     */
    public PlanarDibImage() {
        setResourceId((short) 1033);
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        writeHeader(writer);
        int[] colors = getData();
        // Three bytes per pixel for the three planes, with no row padding.
        int blockSize = colors.length * 3;
        ByteBuffer2 block = BufferUtils.createBuffer(blockSize);
        try {
            int bSize = block.size();
            // With an exact-size buffer, each pixel's blue byte goes to index i, green to i plus
            // the pixel count, and red to i plus twice that.
            if (blockSize == bSize)
            {
                int offsetG = colors.length;
                int offsetR = colors.length * 2;
                for (int i = 0; i < colors.length; i++)
                {
                    int color = colors[i];
                    int r = (byte)((color >> 16) & 0xff);
                    int g = (byte)((color >> 8) & 0xff);
                    int b = (byte)(color & 0xff);
                    block.set(i, (byte)b);
                    block.set(i + offsetG, (byte)g);
                    block.set(i + offsetR, (byte)r);
                }

                block.copyTo(writer.getStream());
            }
            else
            {
                // The buffer is smaller than the whole image: write the planes in chunks.
                int offset = 0;
                // Offset carries across planes so they pack together, and the buffer is flushed
                // only when full. For 4 pixels and a 5-byte buffer: blue fills 4; green adds 1,
                // flushes, then adds 3; red adds 2, flushes, then adds 2; the final copy writes
                // those 2, 12 bytes in all.
                for (int i = 0, left = colors.length; left > 0; )
                {
                    int bl = MathOps.min(left, bSize - offset);
                    left -= bl;

                    for (; bl > 0; --bl)
                    {
                        byte b = (byte)(colors[i++] & 0xff);
                        block.set(offset++, b);
                    }

                    if (offset == bSize)
                    {
                        block.copyTo(writer.getStream());
                        offset = 0;
                    }
                }
                for (int i = 0, left = colors.length; left > 0; )
                {
                    int bl = MathOps.min(left, bSize - offset);
                    left -= bl;

                    for (; bl > 0; --bl)
                    {
                        byte g = (byte)((colors[i++] >> 8) & 0xff);
                        block.set(offset++, g);
                    }

                    if (offset == bSize)
                    {
                        block.copyTo(writer.getStream());
                        offset = 0;
                    }
                }
                for (int i = 0, left = colors.length; left > 0; )
                {
                    int bl = MathOps.min(left, bSize - offset);
                    left -= bl;

                    for (; bl > 0; --bl)
                    {
                        byte r = (byte)((colors[i++] >> 16) & 0xff);
                        block.set(offset++, r);
                    }

                    if (offset == bSize)
                    {
                        block.copyTo(writer.getStream());
                        offset = 0;
                    }
                }

                // Writes the pending tail bytes that did not fill the buffer.
                block.copyTo(writer.getStream(), 0L, offset);
            }
        } finally {
            // Releases the buffer on both success and failure.
            BufferUtils.disposeBuffer(block);
        }
    }
}
