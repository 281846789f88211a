/*
 * Writes a one-bit-per-pixel region back into the bitmap's packed byte buffer. decodePixels takes
 * the region bytes from readBytes. When the left edge is a multiple of 8 it copies packed bytes
 * row by row; otherwise it walks each pixel through a RegionWalker fed by the BitCursor from
 * createPixelSource. The base-class fields pixelFormat (used as the row count) and byteCount
 * (extra bytes skipped after each source row) shape both paths. mapSample turns 0 into opaque
 * black and any other sample into opaque white.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.raster.iterate.BitCursor;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.RegionWalker;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class MonochromeConverter extends PixelDecoder
{

    private static final int blackValue = ArgbColor.fromArgb(0xFF, 0x00, 0x00, 0x00).toArgb();
    private static final int whiteValue = ArgbColor.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).toArgb();

    public MonochromeConverter(RasterBitmap raster, LockInfo info, BitmapData2 data)
    {
        super(raster, info, data);
    }

    @Override
    protected void decodePixels()
    {
        byte[] bytes = readBytes();

        // Only when left is a multiple of 8 does each destination row start at bit 7 of a byte, so
        // source bytes line up and can be copied whole; left 16 takes this path, left 3 does not.
        if ((left % 8) == 0)
        {
            copyPackedRows(bytes);
        }
        else
        {
            // Region does not start on a byte boundary: write pixel by pixel
            WritableRaster raster = getRaster3();

            ByteCursor reader = createPixelSource(bytes);
            RegionWalker walker = new RegionWalker(left, top, width, pixelFormat, reader);

            walker.forEachPixel(new RegionWalker.RegionVisitor()
                {
                    @Override
                    public void visit(int x, int y, int dstX, int dstY, ByteCursor source)
                    {
                        byte sample = source.readByte();
                        raster.setSample(dstX, dstY, 0, sample);
                    }
                });
        }
    }

    private void copyPackedRows(byte[] bytes)
    {
        byte[] mainBuffer = ((DataBufferByte)getDataBuffer3()).getData();
        // Destination rows hold 8 pixels per byte, rounded up, so an image 20 pixels wide uses 3
        // bytes per row; localRowLength applies the same rounding to the region.
        int mainRowLength = (int)Math.ceil(getBitmap().getWidth() / 8f);
        int localRowLength = (int)Math.ceil(width / 8f);
        // remaining counts the pixels in the region's last, partly filled byte: width 13 gives
        // localRowLength 2 and remaining 5.
        int remaining = width % 8;

        // Start byte of the region: left 16, top 3 and 3-byte rows give 2 + 9 = 11.
        int offset = (left / 8) + ((top) * mainRowLength);
        int byteOffset = 0;

        for (int h = 0; h < pixelFormat; h++)
        {
            if (remaining == 0)
            {
                System.arraycopy(bytes, byteOffset, mainBuffer, offset, localRowLength);
            }
            else
            {
                System.arraycopy(bytes, byteOffset, mainBuffer, offset, localRowLength - 1);
                // Keep only the used high bits of the last byte in the row
                int mask = 0xFF << (8 - remaining);
                // For remaining 5 the mask is 0xF8. The low bits of that destination byte keep
                // the pixels right of the region.
                mainBuffer[offset + localRowLength - 1] = (byte)((bytes[byteOffset + localRowLength - 1] & (mask & 0xFF))
                        | (mainBuffer[offset + localRowLength - 1] & ~mask & 0xFF));
            }

            offset += mainRowLength;
            // The destination advances one full image row, the source one region row plus
            // byteCount extra bytes.
            byteOffset += byteCount + localRowLength;
        }
    }

    @Override
    protected ByteCursor createPixelSource(byte[] bytes)
    {
        return new BitCursor(width, byteCount, bytes);
    }

    @Override
    protected int mapSample(int sample)
    {
        return sample == 0 ? blackValue : whiteValue;
    }
}
