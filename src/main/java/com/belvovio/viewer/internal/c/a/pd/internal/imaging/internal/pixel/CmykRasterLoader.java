/*
 * Loads CMYK data of four bytes per pixel. loadPixels copies the bytes unchanged into the target
 * image's byte buffer: as one block when the region is the whole unpadded image, otherwise one
 * region row at a time at the x, y offset. readPixel instead converts a single pixel to opaque
 * ARGB through the color space built in the constructor. The converter path throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.CustomColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykRasterLoader extends RasterLoaderBase {

    private static final int bytesPerPixel = 4;

    /**
     * Created once per loader and reused by every readPixel call.
     */
    private ColorSpace colorSpace;

    public CmykRasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
        colorSpace = CustomColorSpace.createColorSpace();
    }

    @Override
    protected void loadPixels() {
        byte[] pixels = getRawBytes();
        byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();

        final BufferedImage image = getImage();

        // Optimize copying data between arrays when possible
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && rowPadding == 0) {
            // Copies targetData.length bytes, so the raw buffer must be at least as long as the
            // image's byte buffer.
            System.arraycopy(pixels, 0, targetData, 0, targetData.length);
        } else {
            final int bytesInTargetRow = image.getWidth() * bytesPerPixel;
            final int bytesInSrcRow = width * bytesPerPixel;

            int dstIndex = x * bytesPerPixel + y * bytesInTargetRow;
            int srcIndex = 0;

            for (int i = 0; i < height; i++) {
                // Only width * 4 bytes of each row are copied, so the target bytes to the left and
                // right of the region keep their values.
                System.arraycopy(pixels, srcIndex, targetData, dstIndex, bytesInSrcRow);
                dstIndex += bytesInTargetRow;
                srcIndex += rowPadding + bytesInSrcRow;
            }
        }
    }

    @Override
    protected PixelTransfer.Converter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected int readPixel(PixelReader reader) {
        // Each channel is scaled from 0..255 to 0..1 before it is passed to toRGB.
        float c = (reader.readByte() & 0xff) / 255f;
        float m = (reader.readByte() & 0xff) / 255f;
        float y = (reader.readByte() & 0xff) / 255f;
        float k = (reader.readByte() & 0xff) / 255f;

        float[] rgb = colorSpace.toRGB(new float[]{ c, m, y, k });

        // The RGB components are scaled back by 255 and truncated, and alpha is always 255; a
        // component of 0.5 becomes 127.
        return 255 << 24 | (int) (rgb[0] * 255) << 16 | (int) (rgb[1] * 255) << 8 | (int) (rgb[2] * 255);
    }
}
