/*
 * Collects pixel data written in rectangles into one byte array that covers a fixed bounds
 * rectangle, with rawDataSettings' line size per row. writePixels adopts the caller's array when
 * its rectangle equals the bounds; otherwise it allocates lineSize times height bytes on first use
 * and copies only the overlapping part, either as one block for full-width rows or row by row with
 * bit-packed byte offsets. getData returns null until a write has happened.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.drawing.errors.DataLengthException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class RawDataBuffer implements BytePixelSink {
    
    private byte[] data;
    private Rectangle2 bounds;
    private RawDataSettings2 rawDataSettings;

    public RawDataBuffer(Rectangle2 rect, RawDataSettings2 rawDataSettings)
    {
        bounds = new Rectangle2();
        if (rawDataSettings == null) throw new ArgumentNullException2("rawDataSettings");

        rect.copyTo(bounds);
        this.rawDataSettings = rawDataSettings;
    }


    public byte[] getData()
    {
        return data;
    }

    @Override
    public void writePixels(Rectangle2 rect, byte[] data, Point2 p1, Point2 p2) {
        if (rect.equals(bounds))
        {
            // The caller's array is kept as is, not copied, and later partial writes go into that
            // same array.
            this.data = data;
            return;
        }

        Rectangle2 clipped = Rectangle2.intersect(bounds, rect);

        int height = clipped.getHeight();
        if (clipped.getWidth() <= 0 || height <= 0) return;

        if (this.data == null)
        {
            // The size is multiplied in long, and a product needing more than 32 bits is refused
            // before any allocation is tried.
            if ((rawDataSettings.getLineSize() * (long)bounds.getHeight() & ~((long)0xffffffffL)) != 0)
                throw new DataLengthException("Cannot allocate so many bytes. Use loadPartialRawData instead.");

            try
            {
                this.data = new byte[rawDataSettings.getLineSize() * bounds.getHeight()];
            }
            catch (OutOfMemoryError e)
            {
                throw new DataLengthException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
            }
            catch (ArithmeticException e)
            {
                throw new DataLengthException("Cannot allocate so many bytes. Use loadPartialRawData instead.");
            }
        }

        int sourceOffset = 0;
        // Full-width rows are contiguous in both arrays, so a single copy does. When rect starts
        // above bounds the negative target offset becomes a source skip: top 10, bounds top 12,
        // line size 100 gives source offset 200 and target offset 0.
        if (rect.getLeft() == bounds.getLeft() && rect.getRight() == bounds.getRight())
        {
            int targetOffset = (rect.getTop() - bounds.getTop()) * rawDataSettings.getLineSize();
            if (targetOffset < 0)
            {
                sourceOffset = targetOffset * -1;
                targetOffset = 0;
            }

            System.arraycopy(data, sourceOffset, this.data, targetOffset, rawDataSettings.getLineSize() * height);
        }
        else
        {
            int bpp = rawDataSettings.getPixelFormat().getBitsPerPixel();
            // Source row length in bytes, from the byte holding the first pixel to the byte
            // holding the last: with 1 bit per pixel, left 3 and right 20, (20 - 1) / 8 - 3 / 8 +
            // 1 = 3.
            int stride = (rect.getRight() * bpp - 1) / 8 - rect.getLeft() * bpp / 8 + 1;

            // Byte column of rect inside a bounds row; when rect starts left of bounds it is
            // negative and is moved onto the source offset instead.
            int localOffset = rect.getLeft() * bpp / 8 - bounds.getLeft() * bpp / 8;

            // Taken from the clipped rectangle so each row copies only the bytes that fall inside
            // bounds.
            int columnCount = (clipped.getRight() * bpp - 1) / 8 - clipped.getLeft() * bpp / 8 + 1;

            int targetStartLine = rect.getTop() - bounds.getTop();

            if (targetStartLine < 0)
            {
                sourceOffset = (bounds.getTop() - rect.getTop()) * stride;

                targetStartLine = 0;
            }

            if (localOffset < 0)
            {
                sourceOffset += localOffset * -1;
                localOffset = 0;

            }

            // copy row by row into the buffer, clipped to its bounds
            for (int i = 0; i < height; i++)
            {
                int sourceTemp = sourceOffset + (i * stride);
                int targetTemp = targetStartLine++ * rawDataSettings.getLineSize() + localOffset;

                System.arraycopy(data, sourceTemp, this.data, targetTemp, columnCount);
            }
        }
    }

    @Override
    public void writePixels(Rectangle2 rect, byte[] data, Point2 p1, Point2 p2, ContextOptions options) {
        writePixels(rect, data, p1, p2);
    }
}
