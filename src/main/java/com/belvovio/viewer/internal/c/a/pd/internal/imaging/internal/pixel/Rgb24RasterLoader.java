/*
 * Loads 24-bit pixels of three bytes each. loadPixels copies the bytes unchanged into the target
 * image's byte buffer: as one block when the region is the whole unpadded image, otherwise row by
 * row at the region's x, y offset. readPixel reads a single pixel in blue, green, red order and
 * returns it as an opaque ARGB int. The converter path throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24RasterLoader extends RasterLoaderBase {

    private static final int bytesPerPixel = 3;

    public Rgb24RasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected void loadPixels() {
        byte[] pixels = getRawBytes();
        byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();

        final BufferedImage image = getImage();

        // Optimize copying data between arrays when possible
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && rowPadding == 0) {
            // Copies targetData.length bytes, so the raw buffer has to hold at least the whole
            // image.
            System.arraycopy(pixels, 0, targetData, 0, targetData.length);
        } else {
            final int bytesInTargetRow = image.getWidth() * bytesPerPixel;
            final int bytesInSrcRow = width * bytesPerPixel;

            // For x = 3, y = 2 in a 10-pixel-wide image the start is 3*3 + 2*30 = 69.
            int dstIndex = x * bytesPerPixel + y * bytesInTargetRow;
            int srcIndex = 0;

            for (int i = 0; i < height; i++) {
                System.arraycopy(pixels, srcIndex, targetData, dstIndex, bytesInSrcRow);
                dstIndex += bytesInTargetRow;
                // Source rows hold width * 3 bytes plus rowPadding, while target rows span the
                // full image width.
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
        int blue = reader.readByte() & 0xff;
        int green = reader.readByte() & 0xff;
        int red = reader.readByte() & 0xff;

        // Alpha is fixed at 255, so the bytes 0x10, 0x20, 0x30 give 0xFF302010.
        return (255) << 24 | red << 16 | green << 8 | blue;
    }
}
