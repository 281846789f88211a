/*
 * Writes image frames into a DICOM stream through a DicomWriter. beginExport seeds the canvas
 * bounds from the incoming frame bounds. On the frame with index 0, renderInto offsets the frame
 * for RegionInfo frames, grows the canvas to cover it, creates the writer over the sink and writes
 * the dataset; every renderInto call then adds its frame to that writer, and endExport finishes
 * it. The whole-image writeFrames path throws, canExport reports false and multiple pages are
 * refused, so this writer relies on the per-frame path.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.dicomtags.DicomWriter;
import com.belvovio.viewer.internal.core.api.drawing.imaging.encoding2.DicomOptionsFactory;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

class DicomLoader extends AbstractSvgRenderer {

    /**
     * Created only on frame index 0; endExport and later frames dereference it, so a frame-0
     * renderInto call must come first.
     */
    private DicomWriter writer;
    /**
     * Canvas rectangle: starts empty, is set from the frame bounds in beginExport and may be
     * replaced by a larger one on the first frame.
     */
    private Rectangle2 bounds = new Rectangle2();

    @Override
    protected String getFormatName() {
        return "Dicom";
    }

    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase options) {
        return false;
    }

    @Override
    protected boolean allowsMultiplePages() {
        return false;
    }

    @Override
    protected void writeFrames(RasterImage2 image, OutputSink sink, ImageOptionsBase options, Rectangle2 frameBounds) {
        throw new NotSupportedException2();
    }

    @Override
    protected void beginExport(RasterImage2 image, OutputSink sink, ImageOptionsBase options, ImageExporter.ExportState state, Rectangle2 frameBounds, boolean flag) {

        frameBounds.copyTo(this.bounds);
    }

    @Override
    protected void endExport(boolean flag, ImageExporter.ExportState state) {
        this.writer.finish();
    }

    @Override
    public void renderInto(ImageExporter.ExportState state, RasterImageBase frame, OutputSink sink, ImageOptionsBase options, Rectangle2 frameBounds) {

        // Only the first frame sets up the writer; later frames go straight to addFrame.
        if (state.getFrameIndex() == 0) {
            if (TypeHelper.isInstanceOf(frame, RegionInfo.class)) {
                RegionInfo region = (RegionInfo) frame;
                // Shifts the frame origin while keeping its size: left grows by the region's
                // getTop value and top by its getDifference value. E.g. bounds (10,20,100,50) with
                // getTop 5 and getDifference 3 become (15,23,100,50).
                frameBounds = new Rectangle2(frameBounds.getLeft() + region.getTop(), frameBounds.getTop() + region.getDifference(), frameBounds.getWidth(), frameBounds.getHeight());
            }

            // Enlarge the canvas so that it covers this frame.
            if (frameBounds.getRight() > this.bounds.getRight() || frameBounds.getBottom() > this.bounds.getBottom()) {
                // Keeps the canvas origin and extends each dimension to the farther edge. E.g. a
                // canvas at (0,0) sized 100x50 and a frame with right 120 and bottom 40 gives
                // max(120,100)-0 = 120 by max(40,50)-0 = 50.
                this.bounds = new Rectangle2(this.bounds.getLocation().copy(), new Size2(MathOps.max(frameBounds.getRight(), this.bounds.getRight()) - this.bounds.getLeft(), MathOps.max(frameBounds.getBottom(), this.bounds.getBottom()) - this.bounds.getTop()));
            }

            // The options are cast to ColorSettings and passed through the factory's defaults
            // before the writer sees them.
            ColorSettings dicomOptions = DicomOptionsFactory.applyDefaults(TypeHelper.cast(options, ColorSettings.class));
            writer = new DicomWriter(sink.toInputStream(), this.bounds.copy(), this.getImage().getColorState(), dicomOptions, state.getRows());

            this.writer.writeDataset();
        }

        // Every frame, the first included, is appended once the writer exists.
        this.writer.addFrame(frame);
    }
}
