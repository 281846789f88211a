/*
 * Loads 32-bit pixels by copying their bytes unchanged into the target image's byte buffer, with
 * no reordering of channels. It inherits per-pixel decoding from ArgbRasterLoader but replaces the
 * bulk loading, and its converter path throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.DataBufferByte;

public class Rgba32RasterLoader extends ArgbRasterLoader {

    public Rgba32RasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected void loadPixels() {
        byte[] pixels = getRawBytes();
        byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();

        // Optimize copying data between arrays when possible
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight()) {
            // Copies pixels.length bytes, so the target buffer has to be at least as long as the
            // raw data.
            System.arraycopy(pixels, 0, targetData, 0, pixels.length);
        } else {

            final int bytesPerPixel = 4;

            final int bytesInTargetRow = getImage().getWidth() * bytesPerPixel;
            final int bytesInSrcRow = width * bytesPerPixel;

            // For x = 1, y = 2 in an 8-pixel-wide image the start is 4 + 2*32 = 68.
            int dstIndex = x * bytesPerPixel + y * bytesInTargetRow;
            int srcIndex = 0;

            for (int i = 0; i < height; i++) {
                System.arraycopy(pixels, srcIndex, targetData, dstIndex, bytesInSrcRow);
                dstIndex += bytesInTargetRow;
                // The source moves on by one region row plus rowPadding, the target by a full
                // image row of width * 4 bytes.
                srcIndex += rowPadding + bytesInSrcRow;
            }
        }
    }

    @Override
    protected PixelTransfer.Converter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
