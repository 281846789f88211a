/*
 * Writes raster pages as JPEG 2000 by overriding the hooks of AbstractSvgRenderer. beginExport
 * checks the options first: it turns away a missing or mismatched options object and an option
 * count of two. renderInto then passes each frame to BitmapImage2.writeImage, with PageSettings
 * built from the same StringListOptions.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.bundled.imaging.common.errors.UnsupportedCodecException;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.PageSettings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * JPEG 2000 exporter.
 */
public class Jpeg2000Handler extends AbstractSvgRenderer {
    
    @Override
    protected String getFormatName() { return "Jpeg2000"; }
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
        // The plain cast throws ClassCastException for any other options type, whereas beginExport
        // reports the same mismatch as ArgumentException2. The writer gets clip.copy() instead of
        // the caller's rectangle, and a null clip fails at that call.
        BitmapImage2.writeImage(frame, stream, new PageSettings((StringListOptions) batchOptions), clip.copy());
    }

    @Override
    protected void beginExport(RasterImage2 image, OutputSink stream, ImageOptionsBase optionsBase, PageExporter.ExportState state, Rectangle2 clip, boolean multipage) {
        // castTo's result is null-checked right away, so a null or wrongly typed options object
        // fails here with a named argument instead of later.
        StringListOptions options = TypeHelper.castTo(optionsBase, StringListOptions.class);
        if (options == null)
            throw new ArgumentException2("Expected Jpeg2000Options.", "optionsBase");

        // Only a count of exactly two is refused, with UnsupportedCodecException; any other count,
        // zero included, lets the export go on.
        if (options.getCount() == 2)
            throw new UnsupportedCodecException("Jpt stream codec not supported at the moment.");
    }
}
