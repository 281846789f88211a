/*
 * Writes an ARGB int as three two-byte samples for blue, green and red. Each sample is looked up
 * in BitUtils' table using the channel value together with alpha. Two bytes derived only from
 * alpha follow the three samples.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.image.internal.bits.BitUtils;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

public class Lab16Locker extends AbstractWideConverter
{
    public Lab16Locker(Bitmap2 bitmap, PixelFormat2 targetFormat)
    {
        super(bitmap, targetFormat);
    }

    @Override
    protected void writeArgb(int argb, PixelStream pixelStream)
    {
        int a = ((argb >> 24) & 0xff);
        int r = ((argb >> 16) & 0xff);
        int g = ((argb >> 8) & 0xff);
        int b = ((argb >> 0) & 0xff);

        writeSample(pixelStream, b, a);
        writeSample(pixelStream, g, a);
        writeSample(pixelStream, r, a);

        // Alpha is scaled by 32 and split by 255, with the remainder written first. Example: alpha
        // 128 gives 4096, written as 16 then 16.
        int l = (a & 0xff) << 5;
        pixelStream.writeBit((byte)(l % 255));

        byte labLow = (byte)(l / 255);
        pixelStream.writeBit((byte)(labLow & 0xff));
    }

    private void writeSample(PixelStream pixelStream, int sample, int alpha)
    {
        // The channel value fills the high byte of the index and alpha fills the low byte. For
        // example, r=0x12 with a=0xFF gives 0x12FF. Indices can reach 0xFFFF, so the table needs
        // 65536 entries. The entry is written high byte first.
        int index = ((sample << 8) | alpha) & 0xffff;
        int color = BitUtils.getLookupTable()[index];
        pixelStream.writeBit((byte)((color >> 8) & 0xff));
        pixelStream.writeBit((byte)((color >> 0) & 0xff));
    }
}
