/*
 * Loads YCCK data of four bytes per pixel by converting it through the YcckColorSpace taken from
 * the image's color model and writing the results into the target image's byte buffer. When the
 * region covers the whole image without padding, the image is converted in one call. Otherwise
 * each region row is converted in place at the x, y offset. The converter, readPixel and
 * validateImageKind overrides all throw, so only loadPixels produces pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckRasterLoader extends RasterLoaderBase {

    private static final int bytesPerPixel = 4;

    private YcckColorSpace ycckColorSpace;

    public YcckRasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
        // The cast throws a ClassCastException unless the image's color model uses a
        // YcckColorSpace.
        ycckColorSpace = (YcckColorSpace) image.getSupportedFormats().getColorModel().getColorSpace();
    }

    @Override
    protected void loadPixels() {
        byte[] pixels = getRawBytes();
        byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();

        final BufferedImage image = getImage();

        // Optimize copying data between arrays when possible
        if (x == 0 && y == 0 && width == image.getWidth() && height == image.getHeight() && rowPadding == 0) {
            // The count passed is in pixels, not bytes: the length of the image buffer divided by
            // 4.
            ycckColorSpace.convert(pixels,
                    0,
                    targetData,
                    0,
                    targetData.length / bytesPerPixel);
        } else {

            final int bytesInTargetRow = image.getWidth() * bytesPerPixel;
            final int bytesInSrcRow = width * bytesPerPixel;

            // For x = 2, y = 1 in a 6-pixel-wide image the start is 8 + 24 = 32.
            int dstIndex = x * bytesPerPixel + y * bytesInTargetRow;
            int srcIndex = 0;

            for (int i = 0; i < height; i++) {

                // Converts width pixels per row, since bytesInSrcRow / 4 is simply width.
                ycckColorSpace.convert(pixels,
                        srcIndex,
                        targetData,
                        dstIndex,
                        bytesInSrcRow / bytesPerPixel);

                dstIndex += bytesInTargetRow;
                // Padding is skipped only on the source side, while the target moves on by a full
                // image row.
                srcIndex += rowPadding + bytesInSrcRow;
            }
        }
    }

    @Override
    protected PixelTransfer.Converter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }

    @Override
    protected void validateImageKind() {
        // Every call ends in this exception.
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(PixelReader reader) {
        throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
    }
}
