/*
 * Writes pages to DICOM output through one DicomPageRenderer that lasts for the whole export.
 * beginExport records the starting bounds and parses any XMP data from the options. The page with
 * index 0 widens those bounds to cover itself, then creates and begins the renderer. Every page,
 * the first included, is rendered through that renderer, and endExport finishes it. The calls must
 * come in that order, because the renderer field is only set when the index-0 page is rendered.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.dicom.DicomPageRenderer;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.dicom.XmpEntry;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.xmp.XmpParser;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.List;

public class DicomHandler extends VectorPageRenderer {
    /**
     * Export bounds, filled from the clip in beginExport and only ever grown, never shrunk, by the
     * first page.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Set when the page with index 0 is rendered and reused for every later page until endExport.
     */
    private DicomPageRenderer renderer;
    /**
     * Stays null unless the export options carry XMP data.
     */
    private List<XmpEntry> xmpEntries;

    @Override
    protected String formatName() {
        return "Dicom";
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
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 clipRectangle) {
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions exportOptions, BaseImageExporter.ExportState exportState, Rectangle2 clipRectangle, boolean useDiskCaching) {
        // Copies the values into the existing field object rather than keeping a reference to the
        // caller's rectangle.
        clipRectangle.copyTo(this.bounds);

        if (exportOptions != null && exportOptions.getXmpData() != null) {
            xmpEntries = XmpParser.parse(exportOptions.getXmpData());
        }
    }

    @Override
    protected void endExport(boolean useDiskCaching, BaseImageExporter.ExportState exportState) {
        renderer.finish();
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState exportState, RasterImage3 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 clippingRectangle) {
        if (exportState.getIndex() == 0) {
            // A frame's clip is relative to the frame, so it is shifted by the frame's position;
            // the shifted rectangle is a new local object and only feeds the bounds check below.
            if (TypeHelper.isInstanceOf(image, Frame.class)) {
                Frame frame = (Frame)image;
                clippingRectangle = new Rectangle2(
                    clippingRectangle.getLeft() + frame.getFrameLeft(),
                    clippingRectangle.getTop() + frame.getFrameTop(),
                    clippingRectangle.getWidth(),
                    clippingRectangle.getHeight());
            }

            // Grows the bounds to reach the clip's right and bottom while keeping their top-left
            // corner. Example: bounds (0, 0, 100, 100) and a clip ending at right 110, bottom 90
            // give size (110 - 0, max(90, 100) - 0), so the bounds become (0, 0, 110, 100).
            if (clippingRectangle.getRight() > this.bounds.getRight() || clippingRectangle.getBottom() > this.bounds.getBottom()) {
                this.bounds = new Rectangle2(this.bounds.getLocation(),
                        new Size2(MathHelper.Max(clippingRectangle.getRight(), this.bounds.getRight()) - this.bounds.getLeft(),
                                MathHelper.Max(clippingRectangle.getBottom(), this.bounds.getBottom()) - this.bounds.getTop()));
            }

            DicomOptions options = XmpParser.resolveOptions(TypeHelper.cast(exportOptions, DicomOptions.class));

            // The renderer receives the bounds as they stand after the first page; later pages do
            // not widen them.
            this.renderer = new DicomPageRenderer(stream, this.bounds, this.getContext().getSettings(), options, exportState.getExportedCount(), ObjectList.fromJava(xmpEntries));
            this.renderer.begin();
        }

        this.renderer.render(image);
    }
}
