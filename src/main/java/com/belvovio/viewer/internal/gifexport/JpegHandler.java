/*
 * Writes raster pages as JPEG by overriding AbstractSvgRenderer hooks. Each frame goes to
 * JpegImage2.exportImage, together with the sampling, metadata and viewport read from the
 * JpegEncoderOptions passed in. There is no beginExport override, so the option type is checked
 * only by the cast in renderInto.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * JPEG exporter.
 */
public class JpegHandler extends AbstractSvgRenderer {
    
    @Override
    protected String getFormatName() { return "Jpeg"; }
    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase options) { return false; }
    @Override
    protected boolean allowsMultiplePages() { return true; }

    @Override
    protected void writeFrames(RasterImage2 image, OutputSink stream, ImageOptionsBase options, Rectangle2 clip) {
        throw new NotImplementedException2();
    }
    
    @Override
    public void renderInto(PageExporter.ExportState state, RasterImageBase frame, OutputSink stream, ImageOptionsBase batchOptions,
            Rectangle2 clip) {
        // A plain cast, so any other options type throws ClassCastException at this point.
        JpegEncoderOptions options = (JpegEncoderOptions) batchOptions;
        // The options object is passed whole, next to the values already taken from it; the
        // argument after the viewport is null, and the clip goes in as clip.copy() rather than the
        // caller's rectangle.
        JpegImage2.exportImage(frame, stream, options.getSampling(), options.getMetadata(),
                options.getViewport(), null, options, clip.copy());
    }
}
