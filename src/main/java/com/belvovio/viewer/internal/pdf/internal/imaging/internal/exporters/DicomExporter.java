/*
 * Writes a raster image one frame at a time through a DicomImageWriter. beginExport records the
 * page rectangle. The first renderPage call (export index 0) widens that rectangle to take in the
 * frame's offset bounds, builds the writer and calls write. Every renderPage call, the first
 * included, then appends its frame, and endExport calls finish. The writer field is only set on
 * the index-0 call, so calls must come in that order. supportsWholeImageExport answers false and
 * exportWhole throws.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicomwriter.DicomImageWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.options.OptionsResolver;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.pdf.internal.drawing3.FrameInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DicomExporter extends ImageRasterizer {

    /**
     * Created in renderPage on export index 0 and reused for every later frame; it is null until
     * then, so endExport needs at least one renderPage call at index 0 first.
     */
    private DicomImageWriter writer;
    /**
     * Page area the writer is built with; it starts from beginExport's rectangle and may grow in
     * renderPage.
     */
    private Rectangle2 pageBounds = new Rectangle2();

    @Override
    protected String getFormatName() {
        return "Dicom";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase options) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        return false;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase exportOptions, Rectangle2 imageRectangle) {
        // Any direct call fails with NotSupportedException, matching supportsWholeImageExport
        // answering false.
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase exportOptions, ImageExporterBase.PageState state, Rectangle2 rectangle2, boolean isVectorFormat) {
        // CloneTo fills pageBounds from rectangle2, so any widening in renderPage starts from this
        // page rectangle.
        rectangle2.CloneTo(pageBounds);
    }

    @Override
    protected void endExport(boolean hasFrames, ImageExporterBase.PageState state) {
        writer.finish();
    }

    @Override
    protected void renderPage(ImageExporterBase.PageState state, RasterImage2 frame, Stream2 stream, ImageOptionsBase options, Rectangle2 bounds) {
        // Only the first exported frame sets up the page bounds and the writer; later frames go
        // straight to writeFrame.
        if (state.getExportIndex() == 0) {
            if (TypeHelper.isInstance(frame, FrameInfo.class)) {
                FrameInfo frameInfo = (FrameInfo) frame;
                // Shifts the frame's bounds by the frame's own offset and keeps the size: bounds
                // (0, 0, 100, 50) with frame offset (10, 5) become (10, 5, 100, 50), with right
                // 110 and bottom 55.
                bounds = new Rectangle2(
                        bounds.getLeft() + frameInfo.getFrameLeft(),
                        bounds.getTop() + frameInfo.getFrameTop(),
                        bounds.getWidth(),
                        bounds.getHeight()
                );
            }

            // Page bounds change only when the frame reaches past their right or bottom edge; the
            // origin stays at pageBounds' location, and the new width and height are measured from
            // it.
            if (bounds.getRight() > pageBounds.getRight() || bounds.getBottom() > pageBounds.getBottom()) {
                // Expand page bounds so as to contain all rendered frames.
                pageBounds = new Rectangle2(
                        pageBounds.getLocation(),
                        new Size2(
                                MathHelper.select(bounds.getRight(), pageBounds.getRight()) - pageBounds.getLeft(),
                                MathHelper.select(bounds.getBottom(), pageBounds.getBottom()) - pageBounds.getTop()
                        )
                );
            }

            ImageOptions imageOptions = OptionsResolver.resolve(TypeHelper.cast(options, ImageOptions.class));

            // Built with the page count and the page bounds as they stand after the check above;
            // write runs once, before the first writeFrame.
            writer = new DicomImageWriter(stream, pageBounds, getImage().getSource(), imageOptions, state.getExportPageCount());
            writer.write();
        }
        writer.writeFrame(frame);
    }
}
