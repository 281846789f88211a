/*
 * Writes raster pages in TGA form. Each page is converted to a PaletteImage when it is not one
 * already, checked for its required parts, and then left to write itself to the stream. Direct
 * export is never offered and exportPage only throws, so output from this class comes from
 * renderPage.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class TgaFormatHandler extends VectorPageRenderer {

    @Override
    protected String formatName() {
        return "Tga";
    }

    /**
     * Validation runs first, so a malformed image throws before any bytes reach the stream.
     */
    public final void writeImage(PaletteImage image, Stream2 stream) {
        validateImage(image);
        image.writeTo(stream);
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions exportOptions) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        throw new NotSupportedException();
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState state, RasterImage3 page, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        // Pages that are already PaletteImage are written without conversion; others are wrapped
        // in a new PaletteImage first.
        if (TypeHelper.isInstance(page, PaletteImage.class)) {
            writeImage((PaletteImage) page, stream);
        } else {
            writeImage(new PaletteImage(page), stream);
        }
    }

    /**
     * Header and metadata are required for every image. The image specification, pixel data and
     * image data are checked only when the color type is non-zero, so a color type of 0 passes
     * with those parts absent. A null image throws ArgumentNullException; every other gap throws
     * FormatException.
     */
    private static void validateImage(PaletteImage image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image.getHeader() == null) {
            throw new FormatException("Header is null.");
        }
        if (image.getColorType() != 0) {
            if (image.getHeader().getImageSpecification() == null) {
                throw new FormatException("ImageSpecification is null.");
            }
            if (image.getPixelData() == null) {
                throw new FormatException("ImageOrColorMapData null.");
            }
            if (image.getPixelData().getImageData() == null) {
                throw new FormatException("ImageData is null.");
            }
        }
        if (image.getMetadata() == null) {
            throw new FormatException("Footer is null.");
        }
    }
}
