/*
 * Writes TGA output by converting each rendered page to a PaletteRasterImage, checking that its
 * header, image data and footer are present, and letting the image save itself to the stream.
 * Whole-image export is refused, so every page passes through renderPage and then writeTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imageformats.PaletteRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class TgaCodec extends ImageRasterizer {
    @Override
    protected String getFormatName() {
        return "Tga";
    }

    /**
     * Validation runs before saving, so a malformed image throws ArgumentNullException or
     * FormatException and nothing is written.
     */
    public final void writeTo(PaletteRasterImage image, Stream2 stream) {
        validateImage(image);
        image.save(stream);
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase imageOptions) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        return true;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        throw new NotSupportedException();
    }

    @Override
    protected void renderPage(PageState state, RasterImage2 image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        // Images already in palette form are written directly; any other raster is first wrapped
        // in a new PaletteRasterImage.
        if (TypeHelper.isInstance(image, PaletteRasterImage.class)) {
            this.writeTo((PaletteRasterImage)image, stream);
        } else {
            this.writeTo(new PaletteRasterImage(image), stream);
        }
    }

    /**
     * The checks run in order and stop at the first failure, so the message names the first
     * missing part.
     */
    private static void validateImage(PaletteRasterImage image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        } else if (image.getHeaderData() == null) {
            throw new FormatException("Header is null.");
        } else if (image.getColorType() != 0) {
            if (image.getHeaderData().getImageSpecification() == null) {
                throw new FormatException("ImageSpecification is null.");
            } else if (image.getMetadata() == null) {
                throw new FormatException("ImageOrColorMapData null.");
            } else if (image.getMetadata().getImageData() == null) {
                throw new FormatException("ImageData is null.");
            }
        }

        // The footer is required for every color type, including 0.
        if (image.getExtra() == null) {
            throw new FormatException("Footer is null.");
        }
    }
}
