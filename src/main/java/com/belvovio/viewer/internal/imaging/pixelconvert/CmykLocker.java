/*
 * Writes an ARGB int to a PixelStream as blue, green and red, each expanded to two bytes by the
 * inherited toTwoBytes. Two more bytes follow, and both are derived from alpha alone.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public class CmykLocker extends AbstractWideConverter
{
    public CmykLocker(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
    }

    @Override
    protected void writeArgb(int argb, PixelStream pixelStream)
    {
        byte a = (byte)((argb >> 24) & 0xff);
        byte r = (byte)((argb >> 16) & 0xff);
        byte g = (byte)((argb >> 8) & 0xff);
        byte b = (byte)((argb >> 0) & 0xff);

        writeByte(pixelStream, b);
        writeByte(pixelStream, g);
        writeByte(pixelStream, r);

        // Alpha is scaled by 32 and then split by 255, with the remainder written first and the
        // quotient second. Example: alpha 255 gives 8160, written as 0 then 32. Alpha 100 gives
        // 3200, written as 140 then 12.
        int k = (a & 0xff) << 5;

        pixelStream.writeBit((byte)(k % 255));

        byte cmykLow = (byte)(k / 255);
        pixelStream.writeBit((byte)(cmykLow & 0xff));

    }

    /**
     * Writes the bytes returned by toTwoBytes in the order the array holds them.
     */
    private void writeByte(PixelStream pixelStream, byte b)
    {
        for (byte highEndian : toTwoBytes(b))
        {
            pixelStream.writeBit(highEndian);
        }
    }
}
