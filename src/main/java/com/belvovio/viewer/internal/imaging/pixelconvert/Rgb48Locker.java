/*
 * Writes pixels as six bytes, two per channel, with blue first. The createWriter visitor reads
 * three values per pixel from the cursor in the order red, green, blue, and writes each channel's
 * low byte before its next byte. writeArgb instead takes 8-bit channels from an ARGB int, expands
 * each with toTwoBytes and leaves out alpha.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker.PixelVisitor;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public class Rgb48Locker extends AbstractByteConverter
{
    public Rgb48Locker(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
    }

    @Override
    protected PixelVisitor createWriter()
    {
        return new PixelVisitor()
        {
            @Override
            public void visit(RasterCursor cursor, PixelStream pixelStream)
            {
                // The three cursor reads come in the order red, green, blue, and the writes below
                // reverse that order.
                int r = cursor.read();
                int g = cursor.read();
                int b = cursor.read();

                // The low byte comes first, so 0x1234 is written as 0x34 then 0x12. Bits above 16
                // are dropped.
                pixelStream.writeBit((byte)((b) & 0xff));
                pixelStream.writeBit((byte)((b >> 8) & 0xff));

                pixelStream.writeBit((byte)((g) & 0xff));
                pixelStream.writeBit((byte)((g >> 8) & 0xff));

                pixelStream.writeBit((byte)((r) & 0xff));
                pixelStream.writeBit((byte)((r >> 8) & 0xff));
            }
        };
    }

    @Override
    protected void writeArgb(int argb, PixelStream pixelStream)
    {
        // Alpha is never extracted, so it does not reach the stream.
        byte r = (byte)((argb >> 16) & 0xff);
        byte g = (byte)((argb >> 8) & 0xff);
        byte b = (byte)((argb >> 0) & 0xff);

        for (byte highEndian : toTwoBytes(b))
        {
            pixelStream.writeBit(highEndian);
        }

        for (byte highEndian : toTwoBytes(g))
        {
            pixelStream.writeBit(highEndian);
        }

        for (byte highEndian : toTwoBytes(r))
        {
            pixelStream.writeBit(highEndian);
        }
    }
}
