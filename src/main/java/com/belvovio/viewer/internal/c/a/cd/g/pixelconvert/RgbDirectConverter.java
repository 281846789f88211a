/*
 * Writes a region of 3-byte pixels from readBytes back into the bitmap's byte buffer. decodePixels
 * copies the whole array in one step when the region is the entire image and rows carry no extra
 * bytes; otherwise it copies row by row at the region's offset. readSample packs three bytes into
 * an opaque ARGB int, and createWriter throws because decodePixels here copies bytes itself and
 * never uses a writer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.PixelVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbDirectConverter extends DirectDecoder
{

    public RgbDirectConverter(RasterBitmap raster, LockInfo info, BitmapData2 data)
    {
        super(raster, info, data);
    }

    @Override
    protected void decodePixels()
    {
        byte[] bytes = readBytes();
        byte[] mainBuffer = ((DataBufferByte)getDataBuffer3()).getData();

        BufferedImage ri = getBitmap();

        int imageWidth = ri.getWidth();
        int imageHeight = ri.getHeight();

        // Fast path: the region covers every pixel and byteCount is 0, so source and destination
        // layouts match and one copy of mainBuffer.length bytes suffices; bytes must be at least
        // that long.
        if ((left == 0) && (top == 0) && (width == imageWidth) && (pixelFormat == imageHeight) && (byteCount == 0))
        {
            System.arraycopy(bytes, 0, mainBuffer, 0, mainBuffer.length);
        }
        else
        {
            byte[] result = mainBuffer;

            int fullWidth = ri.getWidth() * 3;
            int bytesPerSourceRow = width * 3;
            int bytesPerResultRow = fullWidth;

            // Example: image width 10, left 4 and top 2 give fullWidth 30 and a start byte of 12 +
            // 60 = 72.
            int byteOffset = (left * 3) + (top * fullWidth);
            int sourceOffset = 0;

            for (int h = 0; h < pixelFormat; h++)
            {
                System.arraycopy(bytes, sourceOffset, result, byteOffset, bytesPerSourceRow);
                byteOffset += bytesPerResultRow;
                sourceOffset += byteCount + bytesPerSourceRow;
            }
        }
    }

    @Override
    protected PixelVisitor createWriter()
    {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readSample(ByteCursor source)
    {
        int b1 = source.readByte() & 0xFF;
        int b2 = source.readByte() & 0xFF;
        int b3 = source.readByte() & 0xFF;
        int a = 0xFF;
        // The first byte read lands in bits 0 to 7 and the third in bits 16 to 23; alpha is fixed
        // at 0xFF.
        return (a << 24) | (b3 << 16) | (b2 << 8) | b1;
    }
}
