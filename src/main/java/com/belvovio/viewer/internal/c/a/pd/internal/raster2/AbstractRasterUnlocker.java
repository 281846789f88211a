/*
 * Decodes an image's pixel data into the BufferedImage held by the base class. process checks
 * sizes and format, then returns early when needsConversion is false. Otherwise it copies samples
 * through unpack when the source and target color model ids match, or falls back to
 * convertColorModel. convertColorModel reads each pixel with readPixel, maps it with mapSample and
 * stores it through the image's ColorModel. Subclasses supply unpack and mapSample and may
 * override readPixel and the other hooks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapRasterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ImageWalker;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractRasterUnlocker extends BitmapRasterBase implements ImageDecoder {
    protected BitmapData2 imageInfo;

    protected AbstractRasterUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout);
        this.imageInfo = imageInfo;
    }

    @Override
    public void process() {
        // checkFormat runs before the early return, so size and format errors are thrown even when
        // no pixels would be written.
        checkFormat(this.imageInfo);
        // needsConversion is false only when hasFlag2 fails and the color model ids differ; in
        // that case process leaves the image untouched.
        if (!needsConversion())
            return;

        if (getSourceColorModel() == getColorModelId())
            unpack();
        else
            convertColorModel();
    }

    protected abstract void unpack();

    protected void convertColorModel() {
        final BufferedImage img = getImage();
        final WritableRaster raster = getRaster7();

        final ColorModel cm = img.getColorModel();
        // ColorModel.getDataElements fills and returns a non-null array it is given, so this one
        // array is reused for every pixel of the walk.
        final Object result = createSampleArray(raster);

        ImageWalker walker = createPixelRegion(getSourceBytes());

        walker.forEachPixel(new ImageWalker.PixelVisitor() {
            @Override
            public void visit(int col, int row, int x, int y, ByteStream bits) {
                // getDataElements(int, Object) expects an ARGB int in the default RGB model, so
                // readPixel and mapSample together must produce that form.
                int srcPixel = readPixel(bits);
                srcPixel = mapSample(srcPixel);

                Object sample = cm.getDataElements(srcPixel, result);
                raster.setDataElements(x, y, sample);
            }
        });
    }

    protected int readPixel(ByteStream bits) {
        return bits.readByte();
    }

    protected abstract int mapSample(int sample);

    protected byte[] getSourceBytes() {
        // The pixel data must be backed by a byte array, or the cast throws ClassCastException.
        return (byte[]) imageInfo.getPixelData().getDataBuffer().getArray();
    }

    private void checkFormat(BitmapData2 imageInfo) {
        // Here && binds tighter than ||. A width above the maximum is allowed only for format code
        // 197634, while a height above the maximum always throws.
        if (hasFlag2(getWidth43())) {
            if (imageInfo.getWidth() > source.getMaxWidth()
                    && source.getFormatCode() != 197634
                    || imageInfo.getHeight() > source.getMaxHeight())
                throw new UnsupportedFormatException();
        }

        // Color model id 1052676 cannot be reached by conversion: it is rejected when the ids
        // differ and hasFlag2 holds.
        if (getColorModelId() == 1052676
                && getSourceColorModel() != getColorModelId()
                && hasFlag2(getWidth43()))
            throw new ArgumentException3("Parameter 'format' is not valid");
    }

    private boolean needsConversion() {
        return hasFlag2(getWidth43()) || getSourceColorModel() == getColorModelId();
    }
}
