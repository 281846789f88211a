package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.pixels.ByteSink;
import com.belvovio.viewer.internal.c.a.n.internal.pixels.PixelIterator;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.AbstractBitmapLocker;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Implements behaviour to lock bitmap in pixels representation.
 */
public abstract class AbstractPixelLocker extends AbstractBitmapLocker implements BufferSource {
    /**
     * Initializes a new instance of the <see cref="AbstractPixelLocker" /> class.
     *
     * @param bitmap     The bitmap to lock.
     * @param parameters Lock parameters.
     */
    protected AbstractPixelLocker(final Bitmap2 bitmap, final LockParameters parameters) {
        super(bitmap, parameters);
    }

    /**
     * Returns buffer with pixels of the source bitmap.
     *
     * @param noCopyPixelBuffer If the <c>True</c> method does not copy the images pixels to buffer.
     * @return <see cref="BitmapData" /> instance.
     */
    public BitmapData2 getBuffer(boolean noCopyPixelBuffer) {
        // Validation runs first, so a bad rectangle, mode or format throws before stride * height
        // bytes are allocated.
        validateFormat();

        // Rows lie stride bytes apart. For example, stride 12 and height 5 give a 60-byte buffer.
        byte[] buffer = new byte[stride * height];
        // With noCopyPixelBuffer the buffer is returned as Java allocates it, all zeros.
        if (!noCopyPixelBuffer) {
            if (getSourceFormat() == getTargetFormat()) {
                copyDirect(buffer);
            } else {
                copyConverted(buffer);
            }
        }

        return new BitmapData2(width, height, getTargetFormat(), stride, 0, buffer);
    }

    /**
     * Copies the source bitmap to the given data array using specialized
     * methods that can optimize memory block copying.
     *
     * @param data Byte array.
     */
    protected abstract void copyDirect(byte[] data);

    /**
     * Copies the source bitmap to the given data array using generic methods.
     *
     * @param data Byte array.
     */
    protected void copyConverted(byte[] data) {
        final BufferedImage image = getImage();
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        final Object pixelArray = createDataArray(raster);

        // Each pixel goes through ColorModel.getRGB, so source data becomes a default ARGB int
        // before convertPixel and writePixel see it.
        createPixelWriter(data).iterate(new PixelIterator.PixelCallback() {

            @Override
            public void visit(int dstX, int dstY, int srcX, int srcY, ByteSink writer) {
                // pixelArray is shared by every visit, and getDataElements overwrites it each
                // time.
                int pixel = colorModel.getRGB(raster.getDataElements(srcX, srcY, pixelArray));

                pixel = convertPixel(pixel);
                writePixel(pixel, writer);
            }
        });
    }

    /**
     * Writes the pixel to the memory buffer using the data array and format of the buffer.
     *
     * @param pixel  Pixel in RGBA format.
     * @param writer The stream to write.
     */
    protected abstract void writePixel(int pixel, ByteSink writer);

    /**
     * Converts the pixel data to the format of the target data array.
     *
     * @param pixel Pixel in RGBA format.
     * @return Converted pixel.
     */
    protected abstract int convertPixel(int pixel);

    /**
     * Validates bitmap format.
     */
    protected void validateFormat() {
        // The possibly widened rectangle must lie fully inside the source. On a 100-wide image,
        // left 90 with width 20 is rejected because 110 > 100.
        if (left < 0 || top < 0 || width < 1 || height < 1 ||
                left + width > source.getWidth26() ||
                top + height > source.getHeight24()) {
            throwInvalidParameter();
        }

        final int targetFormat = getTargetFormat();

        // The alpha flag with target 1052676 is accepted only when the source is already 1052676.
        if (getSourceFormat() != 1052676 && targetFormat == 1052676 && isAlphaFlag(getMode())) {
            throwInvalidParameter();
        }

        // This access mode is not supported.
        if (getMode() == 4) {
            // Only the exact mode value 4 is refused. 4 combined with other bits, such as 5,
            // passes this test.
            throwInvalidParameter();
        }

        // These target codes are refused by every pixel locker.
        if (targetFormat == 131072 || targetFormat == 2097152 ||
                targetFormat == 262144 || targetFormat == 0 ||
                targetFormat == 1048576 ||
                targetFormat == 65536 || targetFormat == 15 || targetFormat == 524288) {
            throwInvalidParameter();
        }
    }

    private void throwInvalidParameter() {
        // The same message is used for rectangle and mode errors.
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
