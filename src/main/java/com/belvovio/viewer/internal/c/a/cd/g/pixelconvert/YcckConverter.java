/*
 * Converts YCCK pixel bytes into the bitmap's byte DataBuffer, using the YcckColorSpace taken from
 * the source image's color model. decodePixels calls convertPixels once for the whole buffer when
 * the region covers the full bitmap without skip bytes. Otherwise it calls convertPixels once per
 * row at the matching offsets. convertSamples, readSample and createWriter all throw
 * InvalidOperationException, leaving decodePixels as the only working route.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.lib.shared.imaging.drawing.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.DualRegionWalker.PixelVisitor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckConverter extends DirectDecoder {

    private final YcckColorSpace iccSpace;

    public YcckConverter(RasterBitmap imageSource, LockInfo lockInfo, BitmapData2 result) {
        super(imageSource, lockInfo, result);
        // The cast throws ClassCastException during construction if the color space is not a
        // YcckColorSpace, so a mismatched image fails before any decoding.
        iccSpace = (YcckColorSpace) imageSource.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void decodePixels() {
        byte[] srcData = readBytes();
        byte[] dstData = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBitmap();
        // Copy pixels
        if (left == 0 && top == 0 && width == bitmap.getWidth() && pixelFormat == bitmap.getHeight() && skipBytes == 0) {
            // All pixels needs to be written and number of skip bytes is 0, so one conversion call will suffice
            iccSpace.convertPixels(srcData, 0, dstData, 0, dstData.length / 4);
        } else {
            // Just copy rows
            int dstRowStride = bitmap.getWidth() * 4;
            // Source rows hold width four-byte pixels plus skipBytes of padding; destination rows
            // span the full bitmap width.
            int srcRowStride = width * 4;
            int dstPos = left * 4 + top * dstRowStride;
            int srcPos = 0;
            for (int i = 0; i < pixelFormat; i++) {
                // The last argument is a pixel count, and srcRowStride / 4 equals width.
                iccSpace.convertPixels(srcData, srcPos, dstData, dstPos, srcRowStride / 4);
                dstPos += dstRowStride;
                srcPos += srcRowStride + skipBytes;
            }
        }
    }

    @Override
    protected void convertSamples() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readSample(ByteCursor source) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected PixelVisitor createWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
