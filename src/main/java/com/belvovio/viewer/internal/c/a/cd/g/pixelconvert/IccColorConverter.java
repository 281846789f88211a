/*
 * Handles four-byte CMYK pixels. decodePixels copies the decoded bytes unchanged into the bitmap's
 * byte DataBuffer. It uses one arraycopy when the region is the full bitmap with no skip bytes,
 * and otherwise copies row by row. readSample turns one CMYK pixel into an opaque ARGB int through
 * the GammaCmykColorSpace instance, and createWriter throws because the direct copy replaces it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.GammaCmykColorSpace;
import com.belvovio.viewer.internal.lib.shared.imaging.drawing.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccColorConverter extends DirectDecoder {

    /**
     * Fetched once per converter and reused for every readSample call.
     */
    private final ColorSpace colorSpace = GammaCmykColorSpace.getInstance();

    public IccColorConverter(RasterBitmap imageSource, LockInfo lockInfo, BitmapData2 result) {
        super(imageSource, lockInfo, result);
    }

    @Override
    protected void decodePixels() {
        byte[] srcData = readBytes();
        byte[] dstData = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBitmap();
        // Copy pixels
        if (left == 0 && top == 0 && width == bitmap.getWidth() && pixelFormat == bitmap.getHeight() && skipBytes == 0) {
            // All pixels needs to be written and number of skip bytes is 0, so one call of arraycopy will suffice
            System.arraycopy(srcData, 0, dstData, 0, dstData.length);
        } else {
            // Just copy rows
            int dstRowStride = bitmap.getWidth() * 4;
            // Source rows are width * 4 bytes followed by skipBytes of padding; destination rows
            // cover the full bitmap width.
            int srcRowStride = width * 4;
            // Byte offset of the region's top-left pixel; for example, left 1 and top 2 on an
            // 8-pixel-wide bitmap give 4 + 64 = 68.
            int dstPos = left * 4 + top * dstRowStride;
            int srcPos = 0;
            for (int i = 0; i < pixelFormat; i++) {
                // Only the region's own bytes are copied, so bitmap pixels outside the region keep
                // their content.
                System.arraycopy(srcData, srcPos, dstData, dstPos, srcRowStride);
                dstPos += dstRowStride;
                srcPos += srcRowStride + skipBytes;
            }
        }
    }

    @Override
    protected PixelVisitor createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readSample(ByteCursor source) {
        // Each channel is scaled from 0..255 to 0..1, so 255 becomes 1.0 and 0 becomes 0.0, the
        // range ColorSpace.toRGB works in.
        float c = (source.readByte() & 0xff) / 255f;
        float m = (source.readByte() & 0xff) / 255f;
        float y = (source.readByte() & 0xff) / 255f;
        float k = (source.readByte() & 0xff) / 255f;
        float[] rgb = colorSpace.toRGB(new float[]{c, m, y, k});
        // The RGB floats are scaled back by 255 and truncated, so 0.5 becomes 127, and alpha is
        // always 255.
        return (255 << 24) | (int) (rgb[0] * 255) << 16 | (int) (rgb[1] * 255) << 8 | (int) (rgb[2] * 255);
    }
}
