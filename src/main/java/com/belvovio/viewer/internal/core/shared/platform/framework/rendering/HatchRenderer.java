/*
 * Converts a bitmap to a one-bit-per-pixel mask by comparing the sum of the first three bytes of
 * each pixel with 500. toBitmap brings the pixels into one of two accepted formats and wraps the
 * locked data in a ScanLineBuffer. packRows then packs each row through a BitWriter. packBits
 * returns rows padded to whole bytes; invertBitmap reverses the test and copies the bits into a
 * new bitmap at that bitmap's stride.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.core.shared.platform.framework.drawing.RenderCanvas;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.core.shared.platform.framework.util.BitWriter;

public class HatchRenderer
{
    /**
     * Set by invertBitmap and cleared by packBits, so packBits always uses the plain test.
     */
    private boolean invert;

    public final byte[] packBits(RasterBitmap bitmap)
    {
        this.invert = false;
        ScanLineBuffer source = toBitmap(bitmap);
        // each row is padded to whole bytes
        int stride = source.getWidth() / 8 + (source.getWidth() % 8 > 0 ? 1 : 0);
        return packRows(source, stride);
    }

    public final RasterBitmap invertBitmap(RasterBitmap bitmap)
    {
        this.invert = true;
        ScanLineBuffer source = toBitmap(bitmap);
        RasterBitmap result = new RasterBitmap(bitmap.getWidth(), bitmap.getHeight(), 196865);
        result.setResolution(bitmap.getDpiX(), bitmap.getDpiY());
        // The buffer is packed at the locked data's stride, so its rows line up with the new
        // bitmap's rows when copied in.
        BitmapData2 bits = result.lockRegion(new IntRectangle(0, 0, result.getWidth(), result.getHeight()), 2, 196865);
        byte[] buffer = packRows(source, bits.getStride());
        MemoryAccess.writeBytes(buffer, 0, bits.getData(), buffer.length);
        result.unlockRegion(bits);
        return result;
    }

    private byte[] packRows(ScanLineBuffer source, int stride)
    {
        byte[] buffer = new byte[stride * source.getHeight()];
        BitWriter writer = new BitWriter(buffer);

        for (int y = 0; y < source.getHeight(); y++)
        {
            // Seeking to the start of each row keeps the bits of one row from running into the
            // next. Padding bits at the end of a row stay zero, as in the new array.
            writer.seek(y * stride);
            packRow(source, writer, y);
        }

        writer.flush();

        return buffer;
    }

    // Sums the colour channels of each pixel and sets the bit when the sum is below
    // the threshold (above it when inverting).
    private void packRow(ScanLineBuffer source, BitWriter writer, int y)
    {
        // The pixel size comes from the stride. Width 101 with a stride of 304 gives 304 / 101 = 3
        // by integer division, and stride 404 gives 4.
        int bytesPerPixel = source.getRowStride() / source.getWidth();
        int bufferPos = 0;

        source.loadRow(y);

        for (int x = 0; x < source.getWidth(); x++)
        {
            int value = 0;

            if (bytesPerPixel == 4)
            {
                // Byte 3 of a 4-byte pixel is left out of the sum.
                value = (source.getRowBuffer()[bufferPos] & 0xFF)
                        + (source.getRowBuffer()[bufferPos + 1] & 0xFF)
                        + (source.getRowBuffer()[bufferPos + 2] & 0xFF);
                bufferPos += 4;
            }
            else if (bytesPerPixel == 3)
            {
                value = (source.getRowBuffer()[bufferPos] & 0xFF)
                        + (source.getRowBuffer()[bufferPos + 1] & 0xFF)
                        + (source.getRowBuffer()[bufferPos + 2] & 0xFF);

                bufferPos += 3;
            }

            // The largest possible sum is 765. A pixel of 200 in each channel sums to 600, so it
            // sets the bit only when inverting, and a sum of exactly 500 sets it in neither mode.
            // With a pixel size other than 3 or 4 bytes, value stays 0, so every bit is set unless
            // inverting.
            if (this.invert ? value > 500 : value < 500)
            {
                writer.setCurrentBit();
            }

            // The writer advances even when no bit was set, which keeps one bit per pixel.
            writer.advance();
        }
    }

    private static ScanLineBuffer toBitmap(RasterBitmap value)
    {
        RasterBitmap bitmap = null;

        try
        {
            // A bitmap already in one of these two formats is used as is. Any other format is
            // first redrawn into a new bitmap at the same size and resolution.
            if (value.getPixelFormat() != 2498570
                    && value.getPixelFormat() != 137224)
            {
                bitmap = new RasterBitmap(value.getWidth(), value.getHeight(), 2498570);
                bitmap.setResolution(value.getDpiX(), value.getDpiY());
                RenderCanvas bmpContext = AdaptiveResampler.createCanvas(bitmap);
                try
                {
                    bmpContext.drawImage(value, 0, 0);
                }
                finally
                {
                    if (bmpContext != null)
                    {
                        bmpContext.dispose();
                    }
                }
            }
            else
            {
                bitmap = value;
            }

            BitmapData2 bits = bitmap.lockRegion(new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    1, bitmap.getPixelFormat());
            ScanLineBuffer buffer = new ScanLineBuffer(bits);
            bitmap.unlockRegion(bits);
            return buffer;
        }
        finally
        {
            // Only the temporary copy is disposed; the caller's bitmap is left alone.
            if (bitmap != value && bitmap != null)
            {
                bitmap.dispose();
            }
        }
    }
}
