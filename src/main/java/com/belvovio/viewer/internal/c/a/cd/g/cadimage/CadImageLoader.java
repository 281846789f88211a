/*
 * Turns the bytes of an OutputSink into a BitmapImage of int pixels. It tries a raster decoder
 * first and a generic image decoder second. getBitmapImage runs the two attempts in that order,
 * and each attempt writes the shared image field and reports success. A RuntimeException inside an
 * attempt is swallowed, so the next attempt still runs, and null is returned when both attempts
 * return false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadimage;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.bitmap.BitmapImage;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.raster.pixelconvert.PixelFormatConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CadImageLoader {

    private final OutputSink source;
    /**
     * Holds the result of whichever attempt succeeds; both try methods write it and test it to
     * decide their return value.
     */
    private BitmapImage image = null;

    public CadImageLoader(OutputSink source) {
        this.source = source;
    }

    public final BitmapImage getBitmapImage() {
        if (tryLoadRaster()) {
            return image;
        }
        if (tryLoadVector()) {
            return image;
        }

        return null;
    }

    private boolean tryLoadRaster() {
        try {
            // Opened from the sink's input stream; the cast turns any other image kind into a
            // ClassCastException, which the catch below treats as a failed attempt.
            RasterImageBase image = (RasterImageBase) RasterImage2.openStream(source.toInputStream());
            if (image != null) {
                // Sized from getMin and getMax, then filled with every pixel inside a copy of the
                // image bounds.
                this.image = new BitmapImage(image.getMin(), image.getMax());
                int[] pixels = image.readPixels(image.getBounds().copy());
                this.image.setData(pixels);
            }
            return this.image != null;
        } catch (RuntimeException e) {
        }
        return false;
    }

    private boolean tryLoadVector() {
        try {
            // The second attempt passes the sink itself rather than toInputStream; its cast
            // likewise turns other image kinds into a caught failure.
            RasterBitmap image = (RasterBitmap) BaseImage.fromStream(source);
            if (image != null) {
                this.image = new BitmapImage(image.getWidth(), image.getHeight());
                // One int per pixel, so 100 by 50 gives 5000 entries, filled over the full
                // rectangle starting at 0,0.
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                PixelFormatConverter2.readPixelsInRect(image, pixels,
                        new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
                this.image.setData(pixels);
            }
            return this.image != null;
        } catch (RuntimeException e) {
        }
        return false;
    }
}
