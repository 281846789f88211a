/*
 * Loads 4-bit indexed pixels, two per byte with the left pixel in the high nibble, into the target
 * image. When the region starts on an even x, each source row lines up with whole target bytes and
 * copyNibbles copies it byte by byte. Otherwise the pixels are read one at a time through a
 * FourBitPixelReader and written as samples to the writable raster. indexToColor looks up a 4-bit
 * index in the shared palette.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.FourBitPixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.imaging.tiff.ColorPalette2;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class FourBitRasterLoader extends PackedRasterLoader {

    public FourBitRasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected void loadPixels() {
        byte[] pixels = getRawBytes();

        // With an even x the region's first pixel is the high nibble of a target byte, so bytes
        // can be copied without shifting.
        if (x % 2 == 0) {
            copyNibbles(pixels);
        } else {
            final WritableRaster raster = getWritableRaster();
            final PixelReader reader = createReader(pixels);
            // With an odd x every pixel would have to move by half a byte, so each sample is set
            // through the raster instead.
            new PixelIterator(x, y, width, height, reader).iterate(new PixelIterator.Visitor() {
                @Override
                public void onPixel(int srcX, int srcY, int dstX, int dstY, PixelReader source) {
                    byte sample = source.readByte();
                    raster.setSample(dstX, dstY, 0, sample);
                }
            });
        }
    }

    private void copyNibbles(byte[] pixels) {
        byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();
        // An odd width ends halfway through a byte: width 5 needs 3 bytes, and the last one holds
        // a single pixel.
        int bytesPerRowToCopy = (int) Math.ceil(width / 2f);
        int bytesPerImageRow = (int) Math.ceil(getImage().getWidth() / 2f);

        // We're reading bytesPerLine - 1 to enable specific path for copying the last byte
        boolean copiedSeparately = (width % 2) != 0 && (x + width) < getImage().getWidth();

        // x / 2 is exact because loadPixels calls this only for an even x; for x = 4, y = 2 in a
        // 9-pixel-wide image the start is 2 + 2*5 = 12.
        int targetIndex = x / 2 + y * bytesPerImageRow;
        int srcIndex = 0;

        for (int i = 0; i < height; i++) {
            // If the row's last pixel sits at the image's right edge, the last byte is copied
            // whole together with the rest of the row.
            if (!copiedSeparately) {
                System.arraycopy(pixels, srcIndex, targetData, targetIndex, bytesPerRowToCopy);
            } else {
                System.arraycopy(pixels, srcIndex, targetData, targetIndex, bytesPerRowToCopy - 1);
                // Only the high nibble of the last source byte is inside the region. It replaces
                // the target's high nibble, and the low nibble, holding the next pixel outside the
                // region, is left as it was.
                targetData[targetIndex + bytesPerRowToCopy - 1] =
                        (byte) ((targetData[targetIndex + bytesPerRowToCopy - 1] & 0x0f)
                                | (pixels[srcIndex + bytesPerRowToCopy - 1] & 0xf0));
            }
            targetIndex += bytesPerImageRow;
            // Source rows are packed at bytesPerRowToCopy plus rowPadding bytes each.
            srcIndex += rowPadding + bytesPerRowToCopy;
        }
    }


    @Override
    protected PixelReader createReader(byte[] pixels) {
        // The reader is given the region width and the row padding, which matches the source
        // layout that loadPixels steps through.
        return new FourBitPixelReader(width, rowPadding, pixels);
    }

    @Override
    protected int indexToColor(int index) {
        // The index is used directly as a palette position, so it has to lie within the palette's
        // length.
        return ColorPalette2.colors[index];
    }
}
