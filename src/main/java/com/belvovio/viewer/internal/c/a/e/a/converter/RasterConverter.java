/*
 * Drives conversion of a RasterImage2's bytes into the decoder's image. convert validates sizes
 * and formats, returns quietly when the conversion is unsupported, and then takes one of two
 * paths. When the source and target formats match, it calls the subclass's processTiles. Otherwise
 * it decodes pixel by pixel through the readIndex and mapColor hooks, so subclasses choose the
 * byte layout and the color translation.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.RowIterator;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.imaging.core.drawing.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.core.drawing.common.exceptions.ArgumentOutOfRangeException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class RasterConverter extends BitmapDecoder implements Convertible {

	protected RasterImage2 sourceImage;

    protected RasterConverter(PixelBitmap bitmap, LockRegion lock, RasterImage2 sourceImage) {
        super(bitmap, lock);
        this.sourceImage = sourceImage;
    }

    @Override
    public void convert() {
        this.checkFormat(this.sourceImage);

        // Returns with no exception and no work when the mask flag is clear and the formats
        // differ.
        if (!this.isSupported()) return;

        if (this.getType() == this.getTargetFormat())
            this.processTiles();
        else
            this.convertPixels();
    }

    protected abstract void processTiles();

    protected void convertPixels() {

        BufferedImage image = this.getImage();
        WritableRaster raster = this.getRaster();
        ColorModel colorModel = image.getColorModel();
        // The same element array is reused by getDataElements for every pixel, so the loop does
        // not allocate per pixel.
        Object buffer = this.createBufferArray(raster);

        this.createRowIterator(getBytes()).forEachPixel(new RowIterator.RowVisitor() {
            @Override
            public void visit(int localX, int localY, int x, int y, ByteStream stream) {
                // For each pixel, the subclass reads its raw value, mapColor turns it into a
                // packed color, and the color model converts that into data elements written at
                // the absolute (x, y).
                int index = readIndex(stream);
                int color = mapColor(index);
                raster.setDataElements(x, y, colorModel.getDataElements(color, buffer));
            }
        });
    }

    protected int readIndex(ByteStream stream) {
        return stream.read();
    }

    protected abstract int mapColor(int color);

    protected byte[] getBytes() {
        // Throws ClassCastException if the source buffer does not hold a byte array.
        return (byte[]) sourceImage.getPixelData().getBuffer().getValue();
    }

    private void checkFormat(RasterImage2 input) {
        // Throws only when the mask flag is set and the input is either taller than the decoder's
        // source, or wider while the source pixel format differs from 197634; && binds tighter
        // than || here.
        if (this.hasMaskFlag(this.getFlags()) && (input.getWidth() > this.source.getWidth() &&
                this.source.getPixelFormat() != 197634
            || input.getHeight() > this.source.getHeight())) {
            throw new ArgumentOutOfRangeException();
        }

        // With target format 1052676, a type that differs from the target is rejected whenever the
        // mask flag is set.
        if (this.getTargetFormat() == 1052676 &&
                this.getType() != this.getTargetFormat() &&
                this.hasMaskFlag(this.getFlags())) {

            throw new ArgumentException2("Parameter 'format' is not valid");
        }
    }

    private boolean isSupported() {
        return this.hasMaskFlag(this.getFlags()) ||
                this.getType() == this.getTargetFormat();
    }
}
