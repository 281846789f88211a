/*
 * Writes raster pages into a single TIFF stream. beginExport checks the options, wraps the output
 * stream and writes the file header through a byte-order-specific writer. renderPage then appends
 * each page through that writer, and endExport closes the wrapper. The encoder and writer fields
 * carry this state between calls, so beginExport must run before any page is rendered.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataAccessFactory;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.common.graphics.imaging.regions.ImageRegion;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class TiffFormatHandler extends VectorPageRenderer {

    /**
     * Created in beginExport and reused for every page of one export.
     */
    private TiffStreamWriter2 encoder;
    private OffsetStream writer;

    @Override
    protected String formatName() {
        return "Tiff";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions exportOptions) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return false;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState state, RasterImage3 page, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        ImageRegion region = null;
        XmpMetadata xmpData = null;
        // Only TiffFrame2 pages supply a region and XMP data; other pages are written with both
        // null.
        if (TypeHelper.isInstance(page, TiffFrame2.class)) {
            region = ((TiffFrame2)page).getRegion();
            xmpData = page.getXmpData();
        }

        // The flag is true only for the last exported page: with 3 pages, index 2 equals 3 - 1.
        // The cast relies on beginExport having already accepted TiffImageOptions.
        TiffFrame2.writeTo(page, encoder, state.getIndex() == (state.getExportedCount() - 1), (TiffImageOptions) exportOptions, region, xmpData, pageRectangle);
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions exportOptions, BaseImageExporter.ExportState state, Rectangle2 pageRectangle, boolean vectorImage) {
        TiffImageOptions options = TypeHelper.tryCast(exportOptions, TiffImageOptions.class);
        if (options == null) {
            throw new ArgumentException("Expected TiffOptions.", "optionsBase");
        }

        // Applies the image's background color to the caller's options object itself, before any
        // page is written.
        options.applyBackgroundColor(image.getBackgroundColor());
        writer = new OffsetStream(stream);

        // True when the options are a subclass of TiffImageOptions rather than that exact type.
        final boolean customOptions = TypeNames.getTypeOf(options) != TypeHelper.typeOf(TiffImageOptions.class);
        encoder = DataAccessFactory.createWriterVariant(writer, options.getByteOrder(), customOptions);
        encoder.writeFileHeader();
    }

    @Override
    protected void endExport(boolean vectorImage, BaseImageExporter.ExportState state) {
        // Closes the wrapper created in beginExport; the encoder is not touched here.
        writer.close();
    }
}
