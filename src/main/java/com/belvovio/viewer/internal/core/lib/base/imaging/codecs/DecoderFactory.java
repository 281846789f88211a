/*
 * Builds the TiffTag object used to decode one image region. An ImageFileTag is the fallback. Only
 * for page index 0 does the result of FormatDetector.detectType pick one of four other TiffTag
 * types, and every choice receives the same raster, options and bounds converted by toBounds.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.codecs;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imageformat.FormatDetector;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.tiff.tags2.BitsPerSampleTag;
import com.belvovio.viewer.internal.tiff.tags2.ImageFileTag;
import com.belvovio.viewer.internal.tiff.tags2.PhotometricTag;
import com.belvovio.viewer.internal.tiff.tags2.RgbTag;
import com.belvovio.viewer.internal.tiff.tags2.TiffTag;
import com.belvovio.viewer.internal.tiff.tags2.TiffTagSet;

public class DecoderFactory {
    public static TiffTag create(TiffOptions2 option, RasterImage2 input, Rectangle2 dataBounds) {
        if (option == null) {
            throw new ArgumentNullException2("options");
        }

        // The fallback is constructed before the page check, so its constructor runs even when a
        // page-0 case replaces it.
        TiffTag decoder = new ImageFileTag(input, option, dataBounds.toBounds());
        if (option.getPageIndex() == 0) {
            // Detected types other than 1 to 4 have no case and no default, so they leave the
            // ImageFileTag in place.
            switch (FormatDetector.detectType(option)) {
                case 1:
                    decoder = new TiffTagSet(input, option, dataBounds.toBounds());
                    break;
                case 2:
                    decoder = new BitsPerSampleTag(input, option, dataBounds.toBounds());
                    break;
                case 3:
                    decoder = new PhotometricTag(input, option, dataBounds.toBounds());
                    break;
                case 4:
                    decoder = new RgbTag(input, option, dataBounds.toBounds());
                    break;
            }
        }
        return decoder;
    }
}
