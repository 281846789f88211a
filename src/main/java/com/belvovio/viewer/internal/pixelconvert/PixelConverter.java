/*
 * Base for converters that move a PixelBuffer into the target image once the completion callback
 * fires. onComplete validates the source against the image and returns early when no conversion is
 * needed. Otherwise it either hands off to the subclass's copyPixels or walks every pixel through
 * lookupIndex and the image's color model. Subclasses supply copyPixels and lookupIndex, and may
 * override readPixel to consume more than one byte per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.c.a.a.c.bitmaps.ImageConverter;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.exceptions.AccessViolationException2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.PixelVisitor;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class PixelConverter extends ImageConverter implements CompletionListener {
    protected PixelBuffer source;

    protected PixelConverter(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock);
        this.source = source;
    }

    public void onComplete() {
        validate(source);

        if (!needsConversion()) {
            return;
        }

        // A source width equal to the region height selects the direct copy. Otherwise each pixel
        // goes through the lookup path.
        if (getSourceWidth() == getRegionHeight()) {
            copyPixels();
        } else {
            convertWithLookup();
        }
    }

    protected abstract void copyPixels();

    protected void convertWithLookup() {
        final BufferedImage targetImage = getImage();
        final WritableRaster raster = getRaster2();

        final ColorModel colorModel = targetImage.getColorModel();
        // One sample array is reused for every pixel, and setDataElements writes it into the
        // raster at the visited x, y.
        final Object sampleArray = createSampleArray(raster);

        createPixelData(getSourceBytes()).walk(new PixelVisitor() {
            @Override
            public void visit(int rx, int ry, int x, int y, ByteCursor cursor) {
                // readPixel decides how many bytes form one pixel. lookupIndex maps its result to
                // the value the color model turns into data elements.
                int index = lookupIndex(readPixel(cursor));
                raster.setDataElements(x, y, colorModel.getDataElements(index, sampleArray));
            }
        });
    }

    protected int readPixel(ByteCursor buffer) {
        return buffer.read();
    }

    protected abstract int lookupIndex(int instance);

    protected byte[] getSourceBytes() {
        return (byte[]) source.getPixelData().getStorage().getArray();
    }

    private void validate(PixelBuffer source) {
        int spr = getRegionWidth();

        // With the mask flag set, a source taller or wider than the image is rejected. The width
        // check is skipped when the frame count equals a fixed constant.
        if (hasMaskFlag(spr)) {
            if (source.getWidth() > image.getWidth4() && image.getFrameCount() != 197634
                    || source.getHeight() > image.getHeight4()) {
                throw new AccessViolationException2();
            }
        }

        // For one fixed region-height value, a source width that differs from it is refused when
        // the mask flag is also set.
        if (getRegionHeight() == 1052676)
        {
            if (getSourceWidth() != getRegionHeight()) {
                if (hasMaskFlag(spr)) {
                    throw new ArgumentException2("Parameter 'format' is not valid");
                }
            }
        }
    }

    private boolean needsConversion() {
        // Conversion runs only when the mask flag is set or the source width equals the region
        // height. Otherwise onComplete returns without touching the image.
        return hasMaskFlag(getRegionWidth()) || getSourceWidth() == getRegionHeight();
    }
}
