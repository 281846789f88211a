/*
 * Copies a rectangle of 4-byte pixels from the image's byte data buffer into a caller's buffer,
 * reordering the bytes of each pixel on the way. It reads the region fields x, y, width, height
 * and stride from its base classes. It also overrides the per-pixel writer inherited from
 * Rgb32Locker, so this direct byte path is the only one the class provides.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.InvalidOperationException2;

import java.awt.image.DataBufferByte;

public class Argb32Locker extends Rgb32Locker
{
    public Argb32Locker(PixelBitmap bitmap, LockRegion region)
    {
        super(bitmap, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer)
    {
        byte[] data = ((DataBufferByte)getDataBuffer4()).getData();
        // In the full-image case with no stride padding all width * height pixels are converted
        // as one contiguous run.
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && stride == 0)
            swizzleArgb(data, buffer, 0, 0, width * height);
        else
        {
            // Source rows are taken to be exactly image width × 4 bytes apart. Destination rows
            // are srcRowLen bytes plus stride bytes apart. Example: image width 10, x = 2, y = 3,
            // width = 4 and stride = 2 give srcOffset 8 + 120 = 128, 16 bytes copied per row, and
            // destination rows starting at 0, 18 and 36.
            int srcPitch = getImage().getWidth() * 4;
            int srcRowLen = width * 4;
            int srcOffset = x * 4 + y * srcPitch;
            int dstOffset = 0;
            for (int i = 0; i < height; i++)
            {
                swizzleArgb(data, buffer, srcOffset, dstOffset, width);
                srcOffset += srcPitch;
                dstOffset += stride + srcRowLen;
            }
        }
    }

    // Moves the first byte of each 4-byte pixel to the end.
    private void swizzleArgb(byte[] srcBuffer, byte[] dstBuffer, int srcOffset, int dstOffset, int length)
    {
        // length counts pixels, not bytes. For example, source bytes a, b, g, r come out as b, g,
        // r, a.
        for (int i = 0; i < length; i++)
        {
            dstBuffer[dstOffset] = srcBuffer[srcOffset + 1];
            dstBuffer[dstOffset + 1] = srcBuffer[srcOffset + 2];
            dstBuffer[dstOffset + 2] = srcBuffer[srcOffset + 3];
            dstBuffer[dstOffset + 3] = srcBuffer[srcOffset + 0];
            srcOffset += 4;
            dstOffset += 4;
        }
    }

    @Override
    protected TileIterator.PixelVisitor createWriter()
    {
        // Every call fails, so the writer inherited from Rgb32Locker cannot be used for this
        // format.
        throw new InvalidOperationException2("This method must not be called!");
    }
}
