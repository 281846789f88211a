/*
 * Reads four-byte pixels from a PixelStream and packs each one into an int with alpha in the top
 * byte, then red, green and blue. The stream supplies the bytes in the order blue, green, red,
 * alpha. The visitor returned by needsConversion and the readPixel method build the same layout.
 * Only readPixel forces alpha to 0xFF, and it does so for one format code.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

public class Argb32Locker extends AbstractMappedConverter
{
    public Argb32Locker(Bitmap2 bitmap, PixelFormat2 targetFormat, RasterData rasterData)
    {
        super(bitmap, targetFormat, rasterData);
    }

    @Override
    protected PixelVisitor needsConversion()
    {
        return new PixelVisitor()
        {
            @Override
            public void visit(RasterCursor cursor, PixelStream pixelStream)
            {
                // The 0xFF mask turns the signed byte into 0..255. Without it a byte such as -1
                // would sign-extend and fill the upper bits once it is shifted and or-ed.
                int b = pixelStream.readBit() & 0xFF;
                int g = pixelStream.readBit() & 0xFF;
                int r = pixelStream.readBit() & 0xFF;
                int a = pixelStream.readBit() & 0xFF;

                // Example: stream bytes 0x11,0x22,0x33,0x44 pack to 0x44332211.
                cursor.write((a << 24) | (r << 16) | (g << 8) | b);
            }
        };
    }

    @Override
    protected int readPixel(PixelStream pixelStream)
    {
        int b = pixelStream.readBit() & 0xFF;
        int g = pixelStream.readBit() & 0xFF;
        int r = pixelStream.readBit() & 0xFF;

        int a = pixelStream.readBit() & 0xFF;

        // 32 bpp format without an alpha channel: treat pixels as opaque
        if (this.getTargetFormat() == 139273)
        {
            a = 0xFF;
        }

        // This is the same packing as the visitor, except that alpha may have been overridden
        // above.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
