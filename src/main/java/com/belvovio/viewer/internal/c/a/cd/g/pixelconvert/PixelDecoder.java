/*
 * Base of the decoders that move a locked region from an image source into the bitmap. process
 * first checks sizes. If the requested format equals the lock code, decodePixels copies pixels in
 * the source's own layout. Otherwise each sample is read, mapped to a color, and written through
 * the bitmap's color model. Subclasses supply decodePixels and mapSample, and may replace
 * readSample.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.exceptions2.AccessViolationException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.RegionWalker;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class PixelDecoder
    extends BitmapDecoder implements DecodeStep {
    /**
     * The source whose data readBytes returns. It is separate from the inherited imageSource field
     * that checkLimits compares it against.
     */
    protected BitmapData2 source;

    protected PixelDecoder(RasterBitmap bitmap, LockInfo lockInfo, BitmapData2 imageSource) {
        super(bitmap, lockInfo);
        source = imageSource;
    }

    @Override
    public void process() {
        checkLimits(source);
        // When the palette bit is clear and the formats differ, no pixels are touched.
        if (!isDecodable()) {
            return;
        }
        if (getFormat() == getLockHeight()) {
            decodePixels();
        } else {
            // formats differ: map every sample to a color
            convertSamples();
        }
    }

    protected abstract void decodePixels();

    protected void convertSamples() {
        BufferedImage image = getBitmap();
        final WritableRaster raster = getRaster3();
        final ColorModel colorModel = image.getColorModel();
        // One sample array is allocated and reused for every pixel. ColorModel.getDataElements
        // fills a non-null array in place.
        final Object samples = newSampleArray(raster);
        RegionWalker walker = createStream(readBytes());
        walker.forEachPixel(new RegionWalker.RegionVisitor() {
            @Override
            public void visit(int x, int y, int offX, int offY, ByteCursor src) {
                int index = readSample(src);
                int color = mapSample(index);
                raster.setDataElements(offX, offY, colorModel.getDataElements(color, samples));
            }
        });
    }

    protected int readSample(ByteCursor cursor) {
        // The byte is sign-extended, so values above 0x7F come back negative. IndexedDecoder masks
        // with 0xFF before its table lookup.
        return cursor.readByte();
    }

    protected abstract int mapSample(int sample);

    /**
     * Retrieves a buffer containing the color data of a locked region of the bitmap held in this image.
     *
     * @return Byte array containing color data.
     */
    protected byte[] readBytes() {
        // The pointer's value must be a byte array; any other type fails the cast with
        // ClassCastException.
        return (byte[]) source.getData().getPointer().getValue();
    }

    /**
     * Check the image source size and the requested format
     *
     * @param imageSource image source
     */
    private void checkLimits(BitmapData2 imageSource) {
        // These bounds apply only when the palette bit is set. A source wider than the lock is
        // allowed only for code 197634, which the factory maps to Gray8Decoder. A taller source
        // always throws.
        if (hasPaletteBit(getLockWidth())) {
            if ((imageSource.getWidth() > this.imageSource.getWidth11() &&
                this.imageSource.getPixelFormat() != 197634)
                || imageSource.getHeight() > this.imageSource.getHeight12()) {
                throw new AccessViolationException2();
            }
        }

        // For lock code 1052676, a format change is rejected when the palette bit is set.
        if (getLockHeight() == 1052676 && getFormat() != getLockHeight()) {
            if (hasPaletteBit(getLockWidth())) {
                throw new ArgumentException2("Parameter 'format' is not valid");
            }
        }
    }

    /**
     * Check if the decoder can be executed
     *
     * @return do not skip execution
     */
    private boolean isDecodable() {
        return hasPaletteBit(getLockWidth()) || getFormat() == getLockHeight();
    }
}
