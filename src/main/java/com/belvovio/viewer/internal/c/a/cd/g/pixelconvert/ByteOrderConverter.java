/*
 * Writes a region of 4-byte pixels straight into the bitmap's byte DataBuffer, rotating each
 * pixel's bytes instead of using a per-pixel writer. When the region covers the whole bitmap with
 * no skip bytes, the bytes from readBytes are converted in one pass. Otherwise they are converted
 * row by row into the matching destination offsets. createWriter throws because decodePixels never
 * uses it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.lib.shared.imaging.drawing.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.DataBufferByte;

public class ByteOrderConverter extends Argb32Converter {

    public ByteOrderConverter(RasterBitmap imageSource, LockInfo lockInfo, BitmapData2 result) {
        super(imageSource, lockInfo, result);
    }

    @Override
    protected void decodePixels() {
        byte[] srcData = readBytes();
        byte[] dstData = ((DataBufferByte) getDataBuffer()).getData();
        // Copy pixels
        if (left == 0 && top == 0 && width == getBitmap().getWidth() && pixelFormat == getBitmap().getHeight()
                && skipBytes == 0) {
            // All pixels needs to be written, so one call of reorderBytes will suffice
            reorderBytes(srcData, dstData, 0, 0, width * pixelFormat);
        } else {
            // Just copy rows
            int dstRowStride = getBitmap().getWidth() * 4;
            // Source rows are packed at width * 4 bytes, followed by skipBytes of padding, while
            // destination rows span the whole bitmap width.
            int srcRowStride = width * 4;
            // Byte offset of the region's top-left pixel; for example, left 2 and top 3 on a
            // bitmap 10 pixels wide give 2*4 + 3*40 = 128.
            int dstPos = left * 4 + top * dstRowStride;
            int srcPos = 0;
            for (int i = 0; i < pixelFormat; i++) {
                // The last argument counts pixels, not bytes, so width is passed here rather than
                // the row's byte length.
                reorderBytes(srcData, dstData, srcPos, dstPos, width);
                dstPos += dstRowStride;
                srcPos += srcRowStride + skipBytes;
            }
        }
    }

    /**
     * Handles size pixels of 4 bytes each, moving source byte 3 to the front, so source bytes s0
     * s1 s2 s3 become s3 s0 s1 s2.
     */
    private void reorderBytes(byte[] srcData, byte[] dstData, int srcPos, int dstPos, int size) {
        for (int i = 0; i < size; i++) {
            dstData[dstPos + 0] = srcData[srcPos + 3];
            dstData[dstPos + 1] = srcData[srcPos + 0];
            dstData[dstPos + 2] = srcData[srcPos + 1];
            dstData[dstPos + 3] = srcData[srcPos + 2];
            srcPos += 4;
            dstPos += 4;
        }
    }

    @Override
    protected PixelVisitor createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
