/*
 * Adapts a raw-byte partial loader to an ARGB32 pixel loader. Each block of raw bytes is packed,
 * four bytes per pixel, into ints and passed with its rectangle and points to the wrapped loader.
 * The overload that takes LoadOptions is not supported and throws.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

class ColorFromCmykConverter implements IPartialRawDataLoader
{
    /**
     * Receives the packed int pixels built by process.
     */
    private final IPartialArgb32PixelLoader loader;

    public ColorFromCmykConverter(IPartialArgb32PixelLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void process(Rectangle r, byte[] rawData, Point sourcePoint, Point destPoint)
    {
        // Each pixel needs exactly four bytes, so a 10-byte array throws, while an empty array
        // passes an empty pixel array on.
        if(rawData.length % 4 != 0)
        {
            throw new ArgumentException("Data must contain 4 bytes for each pixel.");
        }

        int i = 0;
        int[] pixels = new int[rawData.length / 4];
        for (int n = 0; n < rawData.length; n += 4)
        {
            // The first byte fills bits 24-31, so bytes 0x10, 0x20, 0x30, 0x40 give 0x10203040.
            // The & 0xFF masks stop negative bytes from sign-extending into the higher bits.
            pixels[i++] =
                    ((rawData[n] & 0xFF) << 24) |
                    ((rawData[n + 1] & 0xFF) << 16) |
                    ((rawData[n + 2] & 0xFF) << 8) |
                    ((rawData[n + 3] & 0xFF));
        }

        loader.process(r.Clone(), pixels, sourcePoint.Clone(), destPoint.Clone());
    }

    @Override
    public void process(Rectangle r, byte[] rawData, Point sourcePoint, Point destPoint, LoadOptions loadOptions) {
        throw new NotImplementedException();
    }
}
