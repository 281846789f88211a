/*
 * Writes raster pages as PNG by overriding AbstractSvgRenderer hooks. Each frame goes to
 * PngWriter.writePng. The alpha flag is worked out from the frame itself, not from the options,
 * and there is no beginExport override to check the options before renderInto runs.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.png.PngWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * PNG exporter.
 */
class PngHandler extends AbstractSvgRenderer {
    
    @Override
    protected String getFormatName() { return "Png"; }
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
        // Options are converted with castTo instead of a plain cast, and the result goes to the
        // writer without a null check. Whether alpha is needed comes from
        // OptionsFactory.createSettings(frame), so the frame decides it. The clip is passed as
        // given, not through copy() as the JPEG handlers do, and the final argument is null.
        PngWriter.writePng(stream, frame, TypeHelper.castTo(batchOptions, PngOptions2.class), clip,
                OptionsFactory.createSettings(frame).isAlphaRequired(), null);
    }
}
