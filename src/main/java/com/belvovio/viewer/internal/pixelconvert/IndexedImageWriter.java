/*
 * Copies 4-bit indexed pixels, read through a NibbleCursor, into the image's byte raster;
 * lookupIndex maps indexes through the 16-entry palette. copyPixels uses a fast row copy when the
 * region starts on a byte boundary, that is, when left is even. Otherwise it sets each pixel's
 * sample one at a time through a RegionWalker.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.NibbleCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionWalker;
import com.belvovio.viewer.internal.imaging.raster.RegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PaletteTable;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class IndexedImageWriter extends PixelConverter {
    public IndexedImageWriter(RasterImage2 image, BitmapLock locker, PixelBuffer format) {
        super(image, locker, format);
    }

    @Override
    protected void copyPixels() {
        byte[] buffer = getSourceBytes();

        // With an odd left, the region's first pixel shares a byte with a pixel outside the
        // region, so whole bytes cannot be copied.
        if (left % 2 == 0) {
            copyRows(buffer);
        } else {
            final WritableRaster raster = getRaster2();

            ByteCursor byteBuffer = createRawBuffer(buffer);
            RegionWalker regionWalker = new RegionWalker(left, top, pixelFormat, depth, byteBuffer);
            PixelVisitor pixelVisitor = new PixelVisitor() {
                @Override
                public void visit(int chunkX, int chunkY, int x, int y, ByteCursor target) {
                    byte pixel = target.read();
                    raster.setSample(x, y, 0, pixel);
                }
            };
            regionWalker.walk(pixelVisitor);
        }
    }

    private void copyRows(byte[] buffer) {
        byte[] final_buffer = ((DataBufferByte) getDataBuffer2()).getData();
        // Two pixels per byte, so an image width of 10 gives 5 destination bytes per row.
        int rowSrcLength = (int) Math.ceil(getImage().getWidth() / 2.0f);
        int scanWidth = (int) Math.ceil(pixelFormat / 2.0f);
        int ts = 0;
        // A region with an odd pixel count that ends before the right edge shares its last byte
        // with an outside pixel. For example, width 10, left 2 and pixelFormat 3 give scanWidth 2
        // and ts 1.
        if ((pixelFormat % 2) != 0 && (left + pixelFormat) < getImage().getWidth()) {
            ts = 1;
        }

        int target_offset = left / 2 + top * rowSrcLength;

        int srcOffset = 0;

        for (int h = 0; h < depth; h++) {
            if (ts != 0) {
                System.arraycopy(buffer, srcOffset, final_buffer, target_offset, scanWidth - 1);
                target_offset += scanWidth - 1;
                // Keeps the destination's low nibble, which belongs to the outside pixel, and
                // takes the region's last pixel from the high nibble of the source byte.
                final_buffer[target_offset] = (byte) ((final_buffer[target_offset] & 0x0f)
                        | (buffer[srcOffset + scanWidth - 1] & 0xf0));
                // Moves to the same column of the next row: in the example the offset goes from 2
                // to 2 + 5 - 2 + 1 = 6, which is one row past the start at 1.
                target_offset += rowSrcLength - scanWidth + 1;
            } else {
                System.arraycopy(buffer, srcOffset, final_buffer, target_offset, scanWidth);
                target_offset += rowSrcLength;
            }

            // stride counts the extra source bytes that follow each row's data.
            srcOffset += scanWidth + stride;
        }
    }

    @Override
    protected ByteCursor createRawBuffer(byte[] buffer) {
        return new NibbleCursor(pixelFormat, stride, buffer);
    }

    @Override
    protected int lookupIndex(int v) {
        return PaletteTable.palette16[v];
    }
}
