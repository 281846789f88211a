/*
 * Exports a raster page as JPEG by handing the page, the stream, the rectangle and the option
 * object's JFIF, EXIF and XMP settings to JpegWriter; exportPage is not implemented and
 * canExportDirectly declines, so the writing happens in renderPage.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.fileformats.jpeg.JpegWriter;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;

public class JpegHandler extends VectorPageRenderer {
    @Override
    protected String formatName() {
        return "Jpeg";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions optionsBase) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image2 pages, Stream2 stream, ExportOptions optionsBase, Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState state, RasterImage3 pages, Stream2 stream, ExportOptions exportOptions, Rectangle2 rectangle) {
        // The cast assumes the options object is a CloneableBase; any other options type throws
        // ClassCastException before anything is written.
        CloneableBase options = (CloneableBase) exportOptions;

        // The argument after the XMP data is passed as null, and the rectangle is forwarded
        // unchanged.
        JpegWriter.write(pages,
                stream,
                options.getJfif(),
                options.getExifData(),
                options.getXmpData(),
                null,
                options,
                rectangle);
    }

}
