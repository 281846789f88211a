/*
 * Writes a RasterData's bytes into a region of the bitmap. process first checks the source size
 * and format. It then returns without writing unless the target type is indexed or the formats
 * match. Matching formats go to the subclass's convert. Other cases read each pixel with
 * readPixel, map it with remapSample and store it through the bitmap's ColorModel. The rasterData
 * field holds the source bytes that readBuffer exposes to both paths.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.AccessViolationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelConverter;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RegionWalker;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractRasterConverter extends PixelConverter implements ConditionalOperand {
    /**
     * Source pixels to write. The constructor sets this field and readBuffer reads from it.
     */
    protected RasterData rasterData;

    protected AbstractRasterConverter(Bitmap2 bitmap, PixelFormat2 pixelFormat, RasterData source) {
        super(bitmap, pixelFormat);
        this.rasterData = source;
    }

    @Override
    public void process() {
        // Runs before the early return, so an oversized or disallowed source throws even when
        // nothing would be written.
        checkSource(rasterData);
        if (!needsConversion()) {
            return;
        }
        if (getSourceFormat() == getTargetFormat()) {
            convert();
        } else {
            convertViaRaster();
        }
    }

    protected abstract void convert();

    protected void convertViaRaster() {
        final BufferedImage bitmap = getBitmap();
        final WritableRaster raster = getRaster();
        final ColorModel colorModel = bitmap.getColorModel();
        final Object samples = createSampleArray(raster);
        RegionWalker.RegionVisitor visitor = new RegionWalker.RegionVisitor() {
            @Override
            public void visit(int localX, int localY, int x, int y, PixelStream source) {
                int pixel = readPixel(source);
                int remappedPixel = remapSample(pixel);
                // getDataElements turns the ARGB int back into the raster's own element layout,
                // reusing the samples array. The result is then stored at the absolute coordinates
                // x, y.
                raster.setDataElements(x, y, colorModel.getDataElements(remappedPixel, samples));
            }
        };
        RegionWalker walker = createImageData(readBuffer());
        walker.walk(visitor);
    }

    /**
     * Reads one byte per pixel, and the byte widens to int with its sign, so values above 0x7f
     * come back negative. This is why ByteCopyConverter masks the value with 0xff in remapSample.
     */
    protected int readPixel(PixelStream source) {
        return source.readByte();
    }

    protected abstract int remapSample(int pixel);

    protected byte[] readBuffer() {
        // The cast requires the RasterData buffer to yield a byte array; any other type fails with
        // ClassCastException.
        return (byte[]) rasterData.getData().getBuffer().getBytes();
    }

    /**
     * For an indexed target, throws AccessViolationException when the source is taller than the
     * bitmap, or wider than it unless the bitmap's pixel format is 197634. Because && binds
     * tighter than ||, the height check applies whatever the pixel format. It then throws
     * ArgumentException when writing into target format 1052676 from a different format with an
     * indexed target.
     */
    private void checkSource(RasterData sourceData) {
        if (isIndexed(getTargetType())
                && (sourceData.getWidth() > source.getWidth()
                && source.getPixelFormat() != 197634
                || sourceData.getHeight() > source.getHeight())) {
            throw new AccessViolationException();
        }
        if (getTargetFormat() == 1052676
                && getSourceFormat() != getTargetFormat()
                && isIndexed(getTargetType())) {
            throw new ArgumentException("Parameter 'format' is not valid");
        }
    }

    /**
     * A false result makes process write nothing, so a non-indexed target whose format differs
     * from the source is skipped without an error.
     */
    private boolean needsConversion() {
        return isIndexed(getTargetType()) || getSourceFormat() == getTargetFormat();
    }
}
