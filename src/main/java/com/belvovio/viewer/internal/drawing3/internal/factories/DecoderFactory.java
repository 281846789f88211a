/*
 * Chooses the TIFF tag writer for an image and a region of it from the image options. It always
 * builds a TiffDefaultTagWriter first. That writer is kept unless the encoding mode is 0 and
 * PixelFormatDetector returns a code from 1 to 4, in which case a palette, RGB, grayscale or
 * baseline writer replaces it. Each writer gets its own copy of the bounds rectangle.
 */
package com.belvovio.viewer.internal.drawing3.internal.factories;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.rounding.PixelFormatDetector;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffBaselineTagWriter;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffDefaultTagWriter;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffGrayscaleTagWriter;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffPaletteTagWriter;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffRgbTagWriter;
import com.belvovio.viewer.internal.c.a.i.internal.tiff3.TiffTagWriterBase;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Creates the tag writer that matches the image options
 */
public final class DecoderFactory {

    /**
     * Only options is null-checked; a null boundsRectangle fails with a NullPointerException at
     * the first copy() call.
     */
    public static TiffTagWriterBase create(TiffImageOptions options, RasterImage3 image, Rectangle2 boundsRectangle) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        TiffTagWriterBase writer = new TiffDefaultTagWriter(image, options, boundsRectangle.copy());
        if (options.getEncodingMode() == 0) {
            // Any other detector result, such as 0 or 5, leaves the default writer in place; for
            // example, mode 0 with code 3 yields TiffGrayscaleTagWriter.
            switch (PixelFormatDetector.detectPixelFormat(options)) {
                case 1:
                    writer = new TiffPaletteTagWriter(image, options, boundsRectangle.copy());
                    break;
                case 2:
                    writer = new TiffRgbTagWriter(image, options, boundsRectangle.copy());
                    break;
                case 3:
                    writer = new TiffGrayscaleTagWriter(image, options, boundsRectangle.copy());
                    break;
                case 4:
                    writer = new TiffBaselineTagWriter(image, options, boundsRectangle.copy());
                    break;
            }
        }

        return writer;
    }

    private DecoderFactory() {
    }
}
