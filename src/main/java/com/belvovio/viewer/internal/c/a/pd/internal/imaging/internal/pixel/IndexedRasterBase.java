/*
 * Base for locked views of indexed images that export a region as a RasterBuffer. toRasterBuffer
 * first validates the region and the format, then allocates bytesPerRow * height bytes. It fills
 * them with the subclass's raw copy when the source and target formats match. Otherwise it visits
 * each pixel, reads its color from the image, passes it through indexToColor and hands the result
 * to writePixel. Subclasses supply these three steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockedBitsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class IndexedRasterBase extends LockedBitsBase implements PathNode2 {

    protected IndexedRasterBase(Bitmap2 image, LockSettings settings) {
        super(image, settings);
    }


    @Override
    public RasterBuffer toRasterBuffer(boolean skipCopy) {
        validateFormat();

        // The buffer is sized by bytesPerRow, not by width times pixel size, so any row padding is
        // included; when skipCopy is set it is returned filled with zeros.
        byte[] bytes = new byte[bytesPerRow * height];

        if (!skipCopy) {
            if (getSourceFormat() == getFormat()) {
                writeRaw(bytes);
            } else {
                convertToArgb(bytes);
            }
        }

        return new RasterBuffer(width, height, getFormat(), bytesPerRow, 0, bytes);
    }

    protected abstract void writeRaw(byte[] bytes);

    protected void convertToArgb(byte[] buffer) {
        BufferedImage image = getImage();
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        // The same elements object is passed to every getDataElements call in the loop.
        final Object elements = getRasterElements(raster);

        createIterator(buffer).iterate(new PixelIterator.Visitor() {

            @Override
            public void onPixel(int srcX, int srcY, int dstX, int dstY, PixelReader reader) {
                // Each pixel is read from the image at the destination coordinates the iterator
                // reports.
                int argb = colorModel.getRGB(raster.getDataElements(dstX, dstY, elements));
                int color = indexToColor(argb);
                writePixel(color, reader);
            }
        });
    }

    protected abstract void writePixel(int color, PixelReader reader);

    protected abstract int indexToColor(int argb);


    /**
     * Throws ArgumentException when the region is empty or reaches past the bitmap, and for pixel
     * sizes and target formats this path rejects.
     */
    protected void validateFormat() {
        if (x < 0
                || y < 0
                || width < 1
                || height < 1
                || (x + width) > bitmap.getWidth35()
                || (y + height) > bitmap.getHeight31()) {
            throwInvalidFormat();
        }

        int format = getFormat();

        if (getSourceFormat() != 1052676
                && format == 1052676
                && isUnsupportedDepth(getBytesPerPixel())) {
            throwInvalidFormat();
        }

        // Four bytes per pixel is rejected whatever the target format is.
        if (getBytesPerPixel() == 4) {
            throwInvalidFormat();
        }

        // Target formats that this conversion rejects
        if (format == 131072 ||
                format == 2097152 ||
                format == 262144 ||
                format == 0 ||
                format == 1048576 ||
                format == 65536 ||
                format == 15 ||
                format == 524288) {
            throwInvalidFormat();
        }
    }

    /**
     * Every rejection goes through here, so all of them carry the same message.
     */
    private void throwInvalidFormat() {
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
