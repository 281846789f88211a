/*
 * Writes images as JPEG 2000 by passing the rasterized page given to renderPage, the options
 * wrapped in Jpeg2000Adapter and a copy of the bounds to Jpeg2000Encoder. Because
 * canExportDirectly is false, the base class never calls exportPage here. Because
 * exportsWholeImage is true, a container with a page list exports only its first selected page,
 * and other containers go through one whole-image call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.Image;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.core.exceptions.CodecException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.jpeg2000.Jpeg2000Encoder;
import com.belvovio.viewer.internal.core.api.imaging.options.Jpeg2000Options;
import com.belvovio.viewer.internal.imaging.decoding.Jpeg2000Adapter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class Jpeg2000Exporter extends VectorPageRenderer {
    @Override
    protected String formatName() {
        return "Jpeg2000";
    }

    @Override
    protected boolean canExportDirectly(Image image, ExportOptions optionsBase) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image image, Stream2 stream, ExportOptions optionsBase, Rectangle2 bounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState exportState, RasterImage3 image, Stream2 stream, ExportOptions optionsBase, Rectangle2 bounds) {
        // The cast relies on beginExport having already rejected other option types, and the
        // bounds are copied so the encoder gets its own rectangle.
        Jpeg2000Encoder.encode(image, stream, new Jpeg2000Adapter((Jpeg2000Options) optionsBase), bounds.copy());
    }

    @Override
    protected void beginExport(Image image, Stream2 stream, ExportOptions optionsBase, BaseImageExporter.ExportState exportState, Rectangle2 bounds, boolean isSingleMode) {
        // Checked in beginExport so that wrong options fail before anything is rendered or
        // written.
        Jpeg2000Options options = TypeHelper.castTo(optionsBase, Jpeg2000Options.class);
        if (options == null) {
            throw new ArgumentException("Expected Jpeg2000Options.", "optionsBase");
        }

        // Refused up front, before any bytes reach the stream.
        if (options.getCodecType() == 2) {
            throw new CodecException("Jpt stream codec not supported at the moment.");
        }
    }
}
