/*
 * Copies a rectangle of packed one-bit-per-pixel rows from a decoded buffer into the bitmap, and
 * maps a bilevel sample to opaque black or white. writeRows treats width and height as the
 * rectangle's left and top, bitDepth as its width in pixels, colorType as its row count and stride
 * as padding bytes after each source row.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.c.a.t.b.raster.BitStream;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelRegion;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BitPackedRasterConverter extends IndexedReader {

    private static final int blackColor = ArgbColor.fromArgb(255, 0, 0, 0).getArgb();
    private static final int whiteColor = ArgbColor.fromArgb(255, 255, 255, 255).getArgb();

    public BitPackedRasterConverter(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected void writeRows() {
        byte[] buffer = getBuffer();
        // A left edge that is a multiple of 8 starts every row on a byte boundary of the
        // destination, so whole bytes can be copied; any other offset is written pixel by pixel
        // instead.
        if (width % 8 == 0) {
            copyAlignedRows(buffer);
        }
        else {
            final WritableRaster raster = getRaster9();
            final SampleStream pixels = createPixelBuffer(buffer);
            // For each pixel the visitor takes the next sample from the BitStream made by
            // createPixelBuffer and stores it in band 0 of the raster at the bitmap coordinates
            // px, py.
            new PixelRegion(width, height, bitDepth, colorType, pixels).forEachPixel(new PixelRegion.RegionVisitor() {
                @Override
                public void visit(int x, int y, int px, int py, SampleStream pixels)
                {
                    byte pixel = pixels.readByte();
                    raster.setSample(px, py, 0, pixel);
                }
            });
        }
    }

    private void copyAlignedRows(byte[] buffer) {
        byte[] data = ((DataBufferByte)getDataBuffer9()).getData();
        // Destination bytes per bitmap row; ceil counts a partial last byte, so a bitmap 100
        // pixels wide uses 13.
        int rowStride = (int)Math.ceil((getBitmap().getWidth() / 8f));
        // With one bit per pixel a region 20 pixels wide spans 3 bytes, with 4 bits of the last
        // one in use.
        int rowLength = (int)Math.ceil((bitDepth / 8f));
        int lastRowPart = bitDepth % 8;
        int sourcePos = 0;
        // Example: left 16, top 3 and rowStride 13 give 2 + 39 = 41; width / 8 loses nothing
        // because this path runs only when width % 8 == 0.
        int destPos = (width / 8) + (height) * rowStride;
        for (int j = 0; j < colorType; j++) {
            if (lastRowPart == 0) {
                System.arraycopy(buffer, sourcePos, data, destPos, rowLength);
            } else {
                System.arraycopy(buffer, sourcePos, data, destPos, rowLength - 1);
                // keep only the valid high bits of the last partial byte
                int bits = 8 - lastRowPart;
                // Example: bitDepth 13 gives rowLength 2, lastRowPart 5 and bits 3. The mask is
                // then 255 << 3 & 255 = 0xF8, which takes the top 5 bits, and the rest of that
                // byte keeps the bitmap's pixels.
                byte lastByte = (byte)((buffer[sourcePos + rowLength - 1] & (255 << bits & 255))
                        | (data[destPos + rowLength - 1] & (255 >> lastRowPart)));
                data[destPos + rowLength - 1] = lastByte;
            }
            destPos += rowStride;
            sourcePos += stride + rowLength;
        }
    }

    @Override
    protected SampleStream createPixelBuffer(byte[] data) {
        return new BitStream(bitDepth, stride, data);
    }

    @Override
    protected int mapBilevelColor(int pixel) {
        // Zero gives opaque black; every other value, not only 1, gives opaque white.
        return pixel == 0 ? blackColor : whiteColor;
    }
}
