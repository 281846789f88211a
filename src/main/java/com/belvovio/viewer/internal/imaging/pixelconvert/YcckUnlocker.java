/*
 * Writes four-byte-per-pixel source data into a byte-backed bitmap by running it through the
 * image's ColorTransform colour space instead of copying it. convert transforms the whole buffer
 * in one call when the region is the entire image with no padding, and otherwise transforms it row
 * by row at the region's offset. The per-pixel writer, the raster path and readPixel all throw
 * InvalidOperationException, so any call that reaches them fails.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.colorspace.ColorTransform;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckUnlocker extends AbstractMappedConverter {
    private static final int BYTES_PER_PIXEL = 4;

    /**
     * Taken from the bitmap's ColorModel at construction. The cast throws ClassCastException if
     * that colour space is not a ColorTransform.
     */
    private ColorTransform colorSpace;

    public YcckUnlocker(Bitmap2 bitmap, PixelFormat2 pixelFormat, RasterData source) {
        super(bitmap, pixelFormat, source);
        colorSpace = (ColorTransform)bitmap.getImage().getColorModel().getColorSpace();
    }

    @Override
    protected void convert() {
        byte[] source = readBuffer();
        byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBitmap();
        // The whole image without row padding can be transformed in a single pass
        if (left == 0 && top == 0 && width == bitmap.getWidth() && height == bitmap.getHeight() && padding == 0) {
            // The pixel count comes from the destination buffer length divided by four, so the
            // source must hold at least as many bytes as the destination.
            colorSpace.transform(source, 0, buffer, 0, buffer.length / BYTES_PER_PIXEL);
        } else {
            // For example, image width 100, left 10 and top 2 give a destination stride of 400 and
            // a first offset of 2*400+10*4 = 840.
            int destinationStride = bitmap.getWidth() * BYTES_PER_PIXEL;
            int sourceStride = width * BYTES_PER_PIXEL;
            int destinationOffset = (top * destinationStride) + (left * BYTES_PER_PIXEL);
            int sourceOffset = 0;
            for (int i = 0; i < height; i++) {
                colorSpace.transform(source, sourceOffset, buffer, destinationOffset, sourceStride / BYTES_PER_PIXEL);
                destinationOffset += destinationStride;
                // Each source row is width*4 bytes plus padding, and the padding is skipped
                // between rows.
                sourceOffset += sourceStride + padding;
            }
        }
    }

    @Override
    protected PixelWalker.PixelVisitor createWriter() {
        // convert is overridden without a PixelWalker, so it never asks for this writer.
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void convertViaRaster() {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(PixelStream source) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
