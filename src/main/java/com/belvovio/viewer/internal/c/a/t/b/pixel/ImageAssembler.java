/*
 * A region that covers the full width and height goes straight to the next handler. Smaller
 * regions are copied row by row into a full-image buffer that is allocated on first need. When the
 * bytes received add up to the buffer size, the whole buffer is forwarded as a single region at
 * origin 0,0.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixel;

import com.belvovio.viewer.internal.png.encoding.ImageHeader;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifWrappedException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Size2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

// Collects partial regions into a full-image buffer before passing it on
public class ImageAssembler implements ByteHandler
{


    private final ByteHandler next;
    private Rectangle2 fullRegion = new Rectangle2();
    private byte[] buffer;
    private int filledBytes;
    private final ImageHeader header;

    public ImageAssembler(ImageHeader header, ByteHandler next)
    {
        this.header = header;
        this.next = next;
        fullRegion = new Rectangle2(new Point2(),
                                             new Size2(TypeHelper.toInt(header.getSourceLength(), 10),
                                                       TypeHelper.toInt(header.getDataLength(), 10)));
    }

    @Override
    public void process(Rectangle2 allowedRange, byte[] pixels, Point2 offset, Point2 rowDimensions)
    {
        // Only the size is compared, not the position, so a full-size region passes through
        // without being copied or counted.
        if (allowedRange.getWidth() == fullRegion.getWidth() && allowedRange.getHeight() == fullRegion.getHeight())
        {
            next.process(allowedRange.copy(), pixels, offset.copy(), rowDimensions.copy());
            return;
        }

        if (buffer == null)
        {
            try
            {
                // Allocation waits for the first partial region, so images that arrive whole never
                // need this buffer.
                buffer = new byte[fullRegion.getHeight() * header.getBytesPerPixel() * fullRegion.getWidth()];
            }
            catch (OutOfMemoryError e)
            {
                throw new GifWrappedException("Not enough memory to process image.", e);
            }
        }

        for (int i = 0; i < allowedRange.getHeight(); i++)
        {
            // Source rows are packed at the region's row size. Each destination row starts at
            // image row y + i, plus the byte offset of column x, both taken from
            // header.getRowSize.
            System.arraycopy(pixels,
                             i * header.getRowSize(allowedRange.getWidth()),
                             buffer,
                             (allowedRange.getY() + i) * header.getRowSize(fullRegion.getWidth()) +
                             header.getRowSize(allowedRange.getX()),
                             header.getRowSize(allowedRange.getWidth()));
        }

        // Completion is judged by byte count alone, so the regions must cover the image without
        // overlap. For example, a 4×2 image at 3 bytes per pixel needs 24 bytes, which is reached
        // when the second of two 12-byte halves arrives.
        filledBytes += pixels.length;
        if (filledBytes == buffer.length)
        {
            next.process(fullRegion.copy(), buffer, new Point2(),
                         new Point2(TypeHelper.toInt(header.getSourceLength(), 10),
                                    TypeHelper.toInt(header.getDataLength(), 10)));
        }
    }
}
