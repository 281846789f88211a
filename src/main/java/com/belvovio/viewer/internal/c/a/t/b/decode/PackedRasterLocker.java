/*
 * Base for lockers that copy part of a RasterBitmap into a new byte array wrapped in a
 * RasterFrame. lockRaster validates the lock parameters and sizes the buffer. Unless the lock is
 * read-only, it then fills the buffer in one of two ways. When the source type equals the lock
 * format it calls the subclass's fillBuffer; otherwise fillFromRaster converts each pixel through
 * the color model, mapColor and writePixel. Subclasses supply these three hooks.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.AbstractRasterDecoder;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class PackedRasterLocker extends AbstractRasterDecoder implements BitmapReader {
    protected PackedRasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
    }

    @Override
    public RasterFrame lockRaster(boolean readOnly) {
        // Runs first, so an invalid region or format throws before any buffer is allocated.
        checkParameters();

        // The buffer holds this.colorType rows of this.pixelSize bytes each, the same row count
        // that the subclass copy loops iterate over.
        int bufferSize = this.colorType * this.pixelSize;
        byte[] buffer = new byte[bufferSize];

        // A read-only lock returns the zero-filled buffer without reading the source.
        if (!readOnly) {
            // Matching types allow a direct byte copy; otherwise each pixel goes through color
            // conversion.
            if (getSourceType() == getLockHeight()) {
                fillBuffer(buffer);
            } else {
                fillFromRaster(buffer);
            }
        }

        return new RasterFrame(bitDepth, colorType, getLockHeight(), pixelSize, 0, buffer);
    }

    protected abstract void fillBuffer(byte[] buffer);

    protected void fillFromRaster(byte[] buffer) {

        BufferedImage bufferedImage = getBitmap();
        final ColorModel colorModel = bufferedImage.getColorModel();
        final WritableRaster raster = bufferedImage.getRaster();
        // One data-element array from createSampleArray is reused for every pixel read.
        final Object dataElements = createSampleArray(raster);

        PixelBlock block = createFrame(buffer);
        PixelBlock.PixelVisitor visitor = new PixelBlock.PixelVisitor() {
            @Override
            public void visit(int xBlock, int yBlock, int xImage, int yImage, SampleStream stream) {

                Object pixel = raster.getDataElements(xImage, yImage, dataElements);
                // ColorModel.getRGB turns the raw elements into a packed ARGB int in the default
                // sRGB space.
                int rgb = colorModel.getRGB(pixel);


                // mapColor may reduce the color before writePixel encodes it, as the one-bit
                // subclass does when it maps to 0 or 1.
                int color = mapColor(rgb);
                writePixel(color, stream);
            }
        };
        block.forEachPixel(visitor);
    }

    protected abstract void writePixel(int color, SampleStream stream);

    protected abstract int mapColor(int rgb);

    protected void checkParameters() {
        // The region must start at non-negative offsets, span at least one column and one row, and
        // fit inside the source: offset 5 plus 10 columns fails on a source 14 wide.
        if (this.width < 0 || this.height < 0 || this.bitDepth < 1 || this.colorType < 1 ||
                this.width + this.bitDepth > this.source.getWidth() || this.height + this.colorType > this.source.getHeight())
            throwInvalidFormat();

        int format = getLockHeight();
        // Format code 1052676 is rejected when the source is not already of that type and
        // usesPalette reports true for the lock width value.
        if (getSourceType() != 1052676 && format == 1052676 && usesPalette(getLockWidth())) {
            throwInvalidFormat();
        }

        if (getLockWidth() == 4) {
            throwInvalidFormat();
        }

        // None of these format codes is ever accepted by this locker.
        if (format == 131072 || format == 2097152 || format == 262144 || format == 0 || format == 1048576 || format == 65536 || format == 15 || format == 524288) {
            throwInvalidFormat();
        }
    }

    /**
     * Every check fails with the same ArgumentException2 message.
     */
    private void throwInvalidFormat() {
        throw new com.belvovio.viewer.internal.shaded.imaging.core.system.ArgumentException2("Parameter 'format' is not valid");
    }
}
