package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.engine.common.core.colorspaces.ColorSpaceProvider;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Copies CMYK pixel data and converts CMYK pixels to ARGB.
 */
public class CmykToRgbDecoder extends AbstractPixelWriter {

    /**
     * One color space per decoder instance, reused for every pixel converted by readPixel.
     */
    private ColorSpace colorSpace = ColorSpaceProvider.getColorSpace();

    /**
     * Initializes a new instance of the {@link CmykToRgbDecoder} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The {@link BitmapLock}.
     * @param source     The {@link PixelBuffer}.
     */
    public CmykToRgbDecoder(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock, source);
    }

    @Override
    protected void copyPixels() {
        byte[] bytes = getSourceBytes();
        byte[] videoBuffer = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getImage();

        // Optimal case: no cropping or offset jumping
        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && stride == 0) {
            // The whole-image copy takes videoBuffer.length bytes, so the source must be at least
            // as large as the 4-byte-per-pixel image buffer.
            System.arraycopy(bytes, 0, videoBuffer, 0, videoBuffer.length);
        } else {
            // Normal case: copying data from source row into target row by row cropping as we go by.
            int dstStride = image.getWidth() * 4;
            // Source rows include stride padding; for width 10 and stride 2 this is 42 bytes, of
            // which only 40 are copied.
            int srcStride = (width * 4) + stride;

            int dstIndex = (left * 4) + (top * dstStride);
            int srcIndex = 0;

            for (int yOffset = 0; yOffset < height; yOffset++) {
                // Copy entire row.
                System.arraycopy(bytes, srcIndex, videoBuffer, dstIndex, srcStride - stride);

                dstIndex += dstStride;
                srcIndex += srcStride;
            }
        }
    }

    @Override
    protected RegionIterator.CursorVisitor createWriter() {
        // copyPixels copies the raw CMYK bytes in bulk, so the visitor path is never meant to run.
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readPixel(ByteCursor bytes) {
        // Each channel is scaled from 0..255 to 0..1, the range ColorSpace.toRGB expects.
        float c = (bytes.read() & 0xFF) / 255.0f;
        float m = (bytes.read() & 0xFF) / 255.0f;
        float y = (bytes.read() & 0xFF) / 255.0f;
        float k = (bytes.read() & 0xFF) / 255.0f;
        float[] rgb = colorSpace.toRGB(new float[]{c, m, y, k});
        // The cast truncates rather than rounds: 0.999 * 255 = 254.7 becomes 254.
        int r = (int) (rgb[0] * 255);
        int g = (int) (rgb[1] * 255);
        int b = (int) (rgb[2] * 255);
        // Alpha is always opaque; CMYK input carries no alpha.
        return (int) 0xFF << 24 | r << 16 | g << 8 | b;
    }
}
