/*
 * Picks the TiffTagWriter that will emit a page's TIFF tags for an image, its options and a bounds
 * rectangle. A TiffMinimalTags writer is the default. Only when the options report pixel type 0
 * does the detected pixel format replace it with a palette, grayscale, bilevel or RGB writer.
 * Every writer is given bounds.copy() rather than bounds itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pagewriters;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffBilevelTags;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffGrayscaleTags;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffMinimalTags;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffPaletteTags;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffRgbTags;
import com.belvovio.viewer.internal.c.a.cd.g.tifftags.TiffTagWriter;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffresources.PixelFormatDetector;

public final class PageWriterFactory {
    /**
     * options must be non-null. image and bounds are not checked here, so a null bounds fails at
     * bounds.copy() with a NullPointerException.
     */
    public static TiffTagWriter create(TiffOptions2 options, RasterImageBase image, Rectangle2 bounds) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        // The minimal writer is built first and returned whenever pixel type is not 0 or the
        // detector gives a code outside 1 to 4. For example, a detector result of 5 reaches
        // default and keeps this writer.
        TiffTagWriter writer = new TiffMinimalTags(image, options, bounds.copy());

        // Only pixel type 0 picks a specialized writer, based on the detected pixel format.
        if (options.getPixelType() == 0) {
            switch (PixelFormatDetector.detectPixelFormat(options)) {
                case 1:
                    writer = new TiffPaletteTags(image, options, bounds.copy());
                    break;
                case 2:
                    writer = new TiffGrayscaleTags(image, options, bounds.copy());
                    break;
                case 3:
                    writer = new TiffBilevelTags(image, options, bounds.copy());
                    break;
                case 4:
                    writer = new TiffRgbTags(image, options, bounds.copy());
                    break;
                default:
                    break;
            }
        }

        return writer;
    }
}
