/*
 * Chooses the TiffWriterBase subclass that will encode an image region: a PlainTiffWriter by
 * default, or one of four specialised writers when the options' format mode is 0 and
 * PixelFormatDetector reports pixel format 1 to 4. Every writer gets the same image and options
 * plus its own rect.copy() result. TagIdsFactory branches on the same getFormatMode value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.encoders;

import com.belvovio.viewer.internal.shaded.vendor.ps.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imagetags.PixelFormatDetector;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.BaselineTiffWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.EightBitTiffWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.PaletteTiffWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.PlainTiffWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.RgbTiffWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.TiffWriterBase;

public final class ImageWriterFactory {
    public static TiffWriterBase create(ImageData options, RasterImage image, Rectangle2 rect) {
        if (options == null)
            throw new ArgumentNullException("options");

        // The plain writer is built first and stays the result whenever the mode is nonzero or the
        // detected format is outside 1 to 4; in the other cases it is discarded. A null rect fails
        // here, before the mode is read.
        TiffWriterBase result = new PlainTiffWriter(image, options, rect.copy());
        if (options.getFormatMode() == 0) {
            switch (PixelFormatDetector.getPixelFormat(options)) {
                case 1:
                    result = new BaselineTiffWriter(image, options, rect.copy());
                    break;
                case 2:
                    result = new EightBitTiffWriter(image, options, rect.copy());
                    break;
                case 3:
                    result = new PaletteTiffWriter(image, options, rect.copy());
                    break;
                case 4:
                    result = new RgbTiffWriter(image, options, rect.copy());
                    break;
            }
        }
        return result;
    }

    private ImageWriterFactory() {
    }
}
