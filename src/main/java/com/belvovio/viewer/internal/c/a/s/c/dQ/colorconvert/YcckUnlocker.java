/*
 * Copies four-byte-per-pixel data from the converter's source bytes into the byte buffer of a
 * BufferedImage. It also turns four bytes read through a PixelAccessor into a packed opaque ARGB
 * int using the image's YcckColorSpace, which the constructor fetches once and readPixel reuses.
 * createPairVisitor and convertWithColorModel both throw ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.YcckColorSpace;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.lib.vendor.imaging.exceptions.ImageFormatException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Decoder for YCCK color space.
 */
public class YcckUnlocker extends AbstractDirectConverter {
    private YcckColorSpace colorSpace;

    public YcckUnlocker(RasterBitmap rasterBitmap, BitmapRegion intermediateArea, BitmapData2 targetData) {
        super(rasterBitmap, intermediateArea, targetData);
        BufferedImage bufferedImage = rasterBitmap.getBufferedImage();

        // Throws ClassCastException when the image's color model does not use a YcckColorSpace, so
        // construction fails for other images.
        this.colorSpace = (YcckColorSpace) bufferedImage.getColorModel().getColorSpace();
    }

    @Override
    protected void writePixels() {
        byte[] pixels = this.getSourceBytes();
        DataBuffer buffer = this.getDataBuffer8();
        byte[] bufferBytes = ((DataBufferByte) buffer).getData();
        BufferedImage bufferedImage = this.getImage();
        // The region covers the whole image: copy everything at once, otherwise copy row by row
        if (this.format == 0 && this.componentCount == 0
                && this.bitsPerPixel == bufferedImage.getWidth() && this.regionWidth == bufferedImage.getHeight()
                && this.pitch == 0) {
            // Copies bufferBytes.length bytes, so the source array must be at least that long.
            System.arraycopy(pixels, 0, bufferBytes, 0, bufferBytes.length);
        } else {
            int bufferPitch = bufferedImage.getWidth() * 4;
            int pixelLength = this.bitsPerPixel * 4;
            // At four bytes per pixel, with image width 100, format 3 and componentCount 2,
            // writing starts at 12 + 2 × 400 = 812.
            int bufferIndex = this.format * 4 + this.componentCount * bufferPitch;
            int sourceIndex = 0;
            for (int i = 0; i < this.regionWidth; i++) {
                System.arraycopy(pixels, sourceIndex, bufferBytes, bufferIndex, pixelLength);
                bufferIndex += bufferPitch;
                // The source skips pitch bytes between rows, while the target advances one full
                // image row.
                sourceIndex += this.pitch + pixelLength;
            }
        }
    }

    @Override
    protected RasterPairVisitor createPairVisitor() {
        throw new ImageFormatException("This method must not be called!");
    }

    @Override
    protected void convertWithColorModel() {
        throw new ImageFormatException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(PixelAccessor pixelAccessor) {
        // The four bytes, masked to 0..255 and divided by 255, become floats in 0..1 in read
        // order, and toRGB receives them as one array.
        float c = (pixelAccessor.readByte() & 0xFF) / 255f;
        float m = (pixelAccessor.readByte() & 0xFF) / 255f;
        float y = (pixelAccessor.readByte() & 0xFF) / 255f;
        float k = (pixelAccessor.readByte() & 0xFF) / 255f;

        float[] ycckComponents = new float[]
                {
                        c, m, y, k
                };

        float[] rgbComponents = this.colorSpace.toRGB(ycckComponents);

        // Scaling back truncates toward zero, so a component of 0.5 gives 127, not 128; alpha is
        // then forced to 0xFF.
        int r = (int) (rgbComponents[0] * 255f);
        int g = (int) (rgbComponents[1] * 255f);
        int b = (int) (rgbComponents[2] * 255f);

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
