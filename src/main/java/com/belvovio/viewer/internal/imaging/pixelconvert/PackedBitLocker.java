/*
 * Copies a one-bit-per-pixel region from a read buffer into a packed byte raster. When left is a
 * multiple of 8, rows are copied bytewise and the last partial byte of each row is merged into the
 * raster. Otherwise a RegionWalker reads the samples bit by bit from a BitStream and stores each
 * one with WritableRaster.setSample. remapSample maps 0 to opaque black and every other sample to
 * opaque white.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.BitStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RegionWalker;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.imaging.core.image.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class PackedBitLocker extends AbstractRasterConverter
{
    private static final int blackColor = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int whiteColor = Color2.fromArgb(255, 255, 255, 255).toArgb();

    public PackedBitLocker(Bitmap2 bitmap, PixelFormat2 targetFormat, RasterData rasterData)
    {
        super(bitmap, targetFormat, rasterData);
    }

    @Override
    protected void convert()
    {
        byte[] buffer = readBuffer();

        // When left is a multiple of 8, the region starts on a raster byte boundary, so source
        // bytes line up without any bit shifting. For example, left 16 starts at byte 2 of the
        // row.
        if (left % 8 == 0)
        {
            copyPackedBits(buffer);
        }
        else
        {
            final WritableRaster raster = getRaster();
            PixelStream data = createRasterData(buffer);
            // For each pixel the walker supplies the raster coordinates x and y and a stream
            // positioned at that pixel's sample.
            new RegionWalker(left, top, width, height, data).walk(new RegionWalker.RegionVisitor()
            {
                @Override
                public void visit(int xSrc, int ySrc, int x, int y, PixelStream pixelStream)
                {
                    byte sample = pixelStream.readBit();
                    raster.setSample(x, y, 0, sample);
                }
            });
        }
    }

    private void copyPackedBits(byte[] buffer)
    {
        byte[] rasterBuffer = ((DataBufferByte)getDataBuffer()).getData();

        // Row lengths are rounded up to whole bytes, so a width of 10 gives 2 bytes.
        // missingBitsCount is the number of used bits in the last byte of a region row. A value of
        // 0 means the region width fills whole bytes.
        int byteWidth = (int)Math.ceil(getBitmap().getWidth() / 8f);
        int copyByteWidth = (int)Math.ceil(width / 8f);
        int missingBitsCount = width % 8;

        // k starts at byte left/8 of row top in the raster. j walks the source, whose rows are
        // copyByteWidth+padding bytes apart.
        int k = left / 8 + top * byteWidth;
        int j = 0;
        for (int y = 0; y < height; y++)
        {
            if (missingBitsCount == 0)
            {
                System.arraycopy(buffer, j, rasterBuffer, k, copyByteWidth);
            }
            else
            {
                // Whole bytes are copied, and the last byte takes only its top missingBitsCount
                // bits from the source and keeps its other bits. For example, 3 missing bits give
                // mask 0xE0.
                System.arraycopy(buffer, j, rasterBuffer, k, copyByteWidth - 1);

                // The & 0xFF drops the bits above bit 7 that the left shift produces. The second
                // mask, 0xFF >> missingBitsCount, keeps the raster's remaining low bits. With 3
                // missing bits that mask is 0x1F, the complement of 0xE0.
                rasterBuffer[k + copyByteWidth - 1] = (byte)(((buffer[j + copyByteWidth - 1]) & (0xFF << (8 - missingBitsCount)) & 0xFF)
                        | (rasterBuffer[k + copyByteWidth - 1] & (0xFF >> missingBitsCount)));
            }

            k += byteWidth;
            j += copyByteWidth + padding;
        }
    }

    @Override
    protected PixelStream createRasterData(byte[] buffer)
    {
        // In this class it is called from the unaligned branch of convert.
        return new BitStream(width, padding, buffer);
    }

    @Override
    protected int remapSample(int sample)
    {
        // Any nonzero sample maps to white, not only the value 1.
        return sample == 0 ? blackColor : whiteColor;
    }
}
