/*
 * Builds a BitmapData2 snapshot of a rectangular region of a RasterBitmap. createImageSource first
 * checks the region and lock codes, then allocates a buffer of stride * pixelFormat bytes. It
 * fills the buffer through the subclass's fillBytes when getFormat() equals getLockHeight(), and
 * otherwise through packPixels. packPixels walks every pixel of the region, reads its ARGB value
 * through the image's ColorModel, passes it to mapColor and lets writePixel encode it at the
 * cursor. Subclasses supply these three hooks, and the region fields come from BitmapDecoder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.BitmapDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.lib.shared.imaging.drawing.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.raster.iterate.RegionWalker;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractPixelConverter extends BitmapDecoder implements ImageSourceProvider {

    protected AbstractPixelConverter(RasterBitmap imageSource, LockInfo lockInfo) {
        super(imageSource, lockInfo);
    }

    @Override
    public BitmapData2 createImageSource(boolean skipPixels) {

        validateFormat();

        // The buffer is allocated even when skipPixels is true, so callers still get a zero-filled
        // array of the full length without any pixel work.
        byte[] pixels = new byte[stride * pixelFormat];
        if (!skipPixels) {
            if (getFormat() == getLockHeight()) {
                fillBytes(pixels);
            } else {
                packPixels(pixels);
            }
        }

        return new BitmapData2(width, pixelFormat, getLockHeight(), stride, 0, pixels);
    }

    protected abstract void fillBytes(byte[] pixels);

    protected void packPixels(final byte[] pixels) {
        final BufferedImage bi = getBitmap();
        final ColorModel colorModel = bi.getColorModel();
        final WritableRaster raster = bi.getRaster();
        // One sample array is reused for every getDataElements call, so the loop does not allocate
        // per pixel.
        final Object samples = newSampleArray(raster);

        createStream(pixels).forEachPixel(new RegionWalker.RegionVisitor() {
            @Override
            public void visit(int relX, int relY, int x, int y, ByteCursor target) {
                // getDataElements fills samples with the pixel's raw elements, and getRGB turns
                // them into a default ARGB int according to the ColorModel.
                int argb = colorModel.getRGB(raster.getDataElements(x, y, samples));
                int color = mapColor(argb);
                writePixel(color, target);
            }
        });
    }

    protected abstract void writePixel(int color, ByteCursor target);

    protected abstract int mapColor(int argb);

    /**
     * Throws ArgumentException when the region has a negative origin, a zero width or pixelFormat,
     * or reaches past the image's right or bottom edge. For example, left 10 with width 20 on a
     * 25-pixel-wide image fails because 30 > 25. It also rejects a lock width of 4, each listed
     * lock height code, and code 1052676 when the source format differs and hasAlphaBit holds.
     */
    protected void validateFormat() {
        if (left < 0 || top < 0 || width < 1 || pixelFormat < 1
                || left + width > imageSource.getWidth() || top + pixelFormat > imageSource.getHeight()) {
            throwInvalidFormat();
        }
        int format = getLockHeight();
        if (getFormat() != 1052676 && format == 1052676 && hasAlphaBit(getLockWidth())) {
            throwInvalidFormat();
        }
        if (getLockWidth() == 4) {
            throwInvalidFormat();
        }
        if (format == 131072 || format == 2097152 || format == 262144 || format == 0 || format == 1048576 || format == 65536 || format == 15 || format == 524288) {
            throwInvalidFormat();
        }
    }

    private void throwInvalidFormat() {
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
