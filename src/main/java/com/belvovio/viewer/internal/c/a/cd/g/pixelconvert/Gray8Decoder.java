/*
 * Decodes a region of 4-bit palette indices packed two to a byte, with the first pixel in the high
 * nibble on the copy path. If the region starts on an even column, rows are copied byte by byte
 * into the bitmap's byte buffer. Otherwise a nibble cursor reads each index and sets it as one
 * sample at a time. On the conversion path, each index is mapped through the 16-entry palette.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorPalette2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.NibbleCursor;
import com.belvovio.viewer.internal.raster.iterate.RegionWalker;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class Gray8Decoder
    extends PixelDecoder {
    public Gray8Decoder(RasterBitmap bitmap, LockInfo lockInfo, BitmapData2 imageSource) {
        super(bitmap, lockInfo, imageSource);
    }

    @Override
    protected void decodePixels() {
        byte[] pixels = readBytes();
        // An odd left edge starts in the middle of a byte, so whole bytes cannot be copied and
        // each pixel is set one by one.
        if (left % 2 == 0) {
            copyPacked(pixels);
        } else {
            final WritableRaster raster = getRaster3();
            ByteCursor src = createPixelSource(pixels);
            new RegionWalker(left, top, width, pixelFormat, src).forEachPixel(new RegionWalker.RegionVisitor() {
                @Override
                public void visit(int x, int y, int offX, int offY, ByteCursor cursor) {
                    byte index = cursor.readByte();
                    raster.setSample(offX, offY, 0, index);
                }
            });
        }
    }

    /**
     * Copy packed bytes to bitmap
     *
     * @param pixels pixels bytes
     */
    private void copyPacked(byte[] pixels) {
        DataBufferByte dataBuffer = (DataBufferByte) getDataBuffer3();
        byte[] bytes = dataBuffer.getData();
        // last is true when the region reaches the bitmap's right edge. There, the whole final
        // byte is copied, because no neighbouring pixel shares it.
        boolean last = left + width >= getBitmap().getWidth();
        // Two pixels fit in a byte, rounded up: a bitmap 7 wide uses 4 bytes per row, and a region
        // 5 wide copies 3 bytes with odd set.
        int dstStepUnpacked = (int) Math.ceil(getBitmap().getWidth() / 2f);
        int rowWidth = (int) Math.ceil(width / 2f);
        boolean odd = width % 2 != 0;

        int dstIndex = left / 2;
        int srcIndex = 0;

        dstIndex += top * dstStepUnpacked;
        // pixelFormat is used here as the number of rows to copy.
        for (int y = 0; y < pixelFormat; y++) {
            if (odd && !last) {
                System.arraycopy(pixels, srcIndex, bytes, dstIndex, rowWidth - 1);
                // An odd width ends mid-byte. Only the high nibble of the last source byte is
                // written, and the low nibble belongs to the pixel beyond the region.
                bytes[dstIndex + rowWidth - 1] =
                        (byte) ((bytes[dstIndex + rowWidth - 1] & 0x0f) | (pixels[srcIndex + rowWidth - 1] & 0xf0));
            } else {
                System.arraycopy(pixels, srcIndex, bytes, dstIndex, rowWidth);
            }
            dstIndex += dstStepUnpacked;
            srcIndex += byteCount + rowWidth;
        }
    }

    @Override
    protected ByteCursor createPixelSource(byte[] pixelBytes) {
        return new NibbleCursor(width, byteCount, pixelBytes);
    }

    @Override
    protected int mapSample(int index) {
        return ColorPalette2.PALETTE_16[index];
    }
}
