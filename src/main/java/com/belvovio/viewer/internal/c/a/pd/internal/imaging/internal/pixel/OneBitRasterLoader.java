/*
 * Loads 1-bit pixels, eight per byte with the leftmost pixel in the top bit, into the target
 * image. A region that starts on a byte boundary, with x divisible by 8, is copied row by row as
 * packed bytes, and the last partial byte is merged through a mask. Any other start is handled
 * pixel by pixel through a OneBitPixelReader and the writable raster. indexToColor maps index 0 to
 * opaque black and any other index to opaque white.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.OneBitPixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class OneBitRasterLoader extends PackedRasterLoader {

    /**
     * Computed once for the class; indexToColor returns these packed values.
     */
    private static final int blackColor = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int whiteColor = Color2.fromArgb(255, 255, 255, 255).toArgb();

    public OneBitRasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected void loadPixels() {
        byte[] pixels = getRawBytes();

        // Source bits line up with target bytes without shifting only when x is a multiple of 8.
        if (x % 8 == 0) {
            copyPackedRows(pixels);
        } else {
            final WritableRaster raster = getWritableRaster();
            final PixelReader reader = createReader(pixels);
            new PixelIterator(x, y, width, height, reader).iterate(new PixelIterator.Visitor() {
                @Override
                public void onPixel(int srcX, int srcY, int dstX, int dstY, PixelReader source) {
                    byte sample = source.readByte();
                    raster.setSample(dstX, dstY, 0, sample);
                }
            });
        }
    }

    private void copyPackedRows(byte[] pixels) {
        byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();
        // Rounded up, so a 13-pixel image row takes 2 bytes.
        int bytesPerImageRow = (int) Math.ceil(getImage().getWidth() / 8f);
        // Byte count of one region row, rounded up: 2 for width 13.
        int pixelsPerRowToCopy = (int) Math.ceil(width / 8f);
        int lastRowBitsRemainder = width % 8;

        // x / 8 is exact because this runs only for x divisible by 8; for x = 16, y = 3 in a
        // 20-pixel-wide image the start is 2 + 3*3 = 11.
        int targetIndex = x / 8 + y * bytesPerImageRow;
        int srcIndex = 0;

		/*
		 * Dst: xxxxxxxx xxxxxxxx xxmmmmmm mmmmmmmm mmmmxxxx xxxxxxxx Src: mmmmmmmm
		 * mmmmmmmm mmmmmmmm
		 */

        for (int i = 0; i < height; i++) {

            // A width divisible by 8 fills every byte, so the row is copied whole.
            if (lastRowBitsRemainder == 0) {
                System.arraycopy(pixels, srcIndex, targetData, targetIndex, pixelsPerRowToCopy);
            } else {
                System.arraycopy(pixels, srcIndex, targetData, targetIndex, pixelsPerRowToCopy - 1);
                // Only the top lastRowBitsRemainder bits of the final byte belong to the row. For
                // width 13 the remainder is 5 and the mask is 0xF8; the other bits keep the
                // target's pixels.
                targetData[targetIndex + pixelsPerRowToCopy - 1] = (byte) ((pixels[srcIndex + pixelsPerRowToCopy - 1] & ((0xFF << (8 - lastRowBitsRemainder)) & 0xFF))
                        | (targetData[targetIndex + pixelsPerRowToCopy - 1] & (0xFF >> lastRowBitsRemainder)));
            }

            targetIndex += bytesPerImageRow;
            // The source row is pixelsPerRowToCopy bytes plus rowPadding.
            srcIndex += rowPadding + pixelsPerRowToCopy;
        }
    }

    @Override
    protected PixelReader createReader(byte[] pixels) {
        // The reader is given the region width and the row padding, the same layout that
        // copyPackedRows steps through.
        return new OneBitPixelReader(width, rowPadding, pixels);
    }

    @Override
    protected int indexToColor(int index) {
        // Only index 0 is black; every nonzero index is white.
        return index == 0 ? blackColor : whiteColor;
    }
}
