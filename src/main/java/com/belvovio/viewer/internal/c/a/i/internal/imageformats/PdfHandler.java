/*
 * Writes images into a PDF through a RenderContext5 that lives for one export. beginExport checks
 * that the options are PdfOptions and creates the context, the page drawer and the frame flag;
 * exportPagesWithState or renderContent then draw pages into that context; endExport copies
 * document properties into the context's text properties, flushes it and disposes it together with
 * any raster images pulled out of frames. The calls must come in this order, because the later
 * methods read fields that beginExport sets. Raster sources are drawn directly with ImageDrawer,
 * at a page size taken from the options or derived from the image resolution; other sources go
 * through the inherited path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.imageoptions.PdfOptions;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.RenderContext5;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.ImageOptions;
import com.belvovio.viewer.internal.pagerender.ImageSaveOptionsMapper;
import com.belvovio.viewer.internal.pagerender.ImageDrawer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterImageAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProductInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TextProperties;
import com.belvovio.viewer.internal.imaging.metadata.DocumentProperties;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;

import java.util.Iterator;

public class PdfHandler extends ContainerBackedRenderer {
    /**
     * Raster images pulled out of frames during export; this class owns them, disposes them in
     * endExport and then clears the list so a later export starts empty.
     */
    private final ObjectList<Disposable> disposables = new ObjectList<Disposable>();
    private RenderContext5 exporter;
    private PdfOptions options;
    /**
     * Set in beginExport for raster sources other than the excluded file format; it chooses the
     * direct drawing path in exportPagesWithState.
     */
    private boolean hasFrame;
    private ImageDrawer pageRenderer;

    @Override
    protected boolean supportsBatchExport() {
        return false;
    }

    @Override
    protected int getPassCount() {
        return 0;
    }

    @Override
    protected String formatName() {
        return "Pdf";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions optionsBase) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return false;
    }

    @Override
    protected void exportPage(Image2 pages, Stream2 stream, ExportOptions optionsBase, Rectangle2 rectangle) {
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(Image2 pages, Stream2 stream, ExportOptions optionsBase, BaseImageExporter.ExportState exportState, Rectangle2 rectangle, boolean isFinalExport) {
        // Other options types are rejected before any field is assigned, so the fields from a
        // previous export stay as they were.
        if (!TypeHelper.isInstance(optionsBase, PdfOptions.class)) {
            throw new ArgumentOutOfRangeException("optionsBase", "optionsBase is not PdfOptions");
        }

        options = (PdfOptions) optionsBase;
        ImageOptions imageOptions = ImageSaveOptionsMapper.getImageOptions(options);
        this.exporter = new RenderContext5(stream, imageOptions);
        this.hasFrame = TypeHelper.isInstance(pages, RasterImage3.class) && pages.getFileFormat() != 64L;
        this.pageRenderer = new ImageDrawer();
    }

    @Override
    protected void endExport(boolean didExport,
                             BaseImageExporter.ExportState state) {
        // Needs beginExport to have run first; until then exporter and options are null and this
        // line throws NullPointerException.
        TextProperties textProperties = exporter.getContext().getTextProperties();
        DocumentProperties docProperties = options.getDocumentProperties();
        textProperties.setHAnsiFont("");
        // The current time and a producer string made of the product name and its version are
        // written before the document properties are copied.
        textProperties.applySecondRunProps(DateTime.now());
        textProperties.applyFirstRunProps(StringHelper.concat(new String[]{"Aspose.Imaging for Java", " ", ProductInfo.VERSION_STRING}));

        // Author, keywords, subject and title are mapped onto the four font setters, and all of
        // them are set before the flush below.
        textProperties.setSymbolFont(docProperties.getAuthor());
        textProperties.setAsciiFont(docProperties.getKeywords());
        textProperties.setComplexScriptFont(docProperties.getSubject());
        textProperties.setEastAsiaFont(docProperties.getTitle());

        // The context is flushed before the extracted images are disposed and before the context
        // itself is disposed.
        this.exporter.flush();
        Iterator iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Clearing stops images that were disposed here from being disposed a second time by a
        // later export on this instance.
        disposables.clear();
        this.exporter.dispose();
    }

    @Override
    protected void exportPagesWithState(BaseImageExporter.ExportState state, Image2 pages, Stream2 stream, ExportOptions options, Rectangle2 widthRectangle, Rectangle2 rectangle) {
        // Sources that are not raster use the inherited export path unchanged.
        if (!hasFrame) {
            super.exportPagesWithState(state, pages, stream, options, widthRectangle, rectangle);
            return;
        }

        // When full-frame output is requested and the source is a Frame, the frame's raster image
        // is drawn instead of the frame itself.
        RasterImage3 rasterImage = options.getFullFrame() && pages instanceof Frame
                ? ((Frame) pages).getRasterImage()
                : (RasterImage3) pages;

        SizeF2 pageSize = SizeF2.getEmpty();
        SizeF2 optionsPageSize = this.options.getPageSize();
        // An empty page size in the options means the size is derived from the image; any other
        // size is copied into pageSize.
        if (SizeF2.isEqual(optionsPageSize, SizeF2.getEmpty())) {
            pageSize = computePageSize(rasterImage);
        } else {
            optionsPageSize.copyTo(pageSize);
        }

        // The last argument becomes true once the export state counts more than one exported page.
        pageRenderer.drawImage(rasterImage, exporter.getContext(), pageSize, this.options, state.getExportedCount() > 1);
        // Only an image pulled out of a frame is queued for disposal; the caller's own image is
        // not disposed here.
        if (rasterImage != pages) {
            disposables.addItem(rasterImage);
        }
    }

    private SizeF2 computePageSize(RasterImage3 rasterImage) {
        // Page size in points, derived from the image size and resolution
        boolean overrideResolution = options.isOverrideResolution();
        ImageResolution resolution = options.getResolutionSettings();
        double horizontalResolution = resolution.getHorizontalResolution();
        // When overriding is enabled, a horizontal resolution in the options that is zero,
        // negative or exactly 72 is replaced by the image's own.
        if (overrideResolution && (horizontalResolution <= 0 || horizontalResolution == 72)) {
            horizontalResolution = rasterImage.getHorizontalResolution();
        }

        double verticalResolution = resolution.getVerticalResolution();
        if (overrideResolution && (verticalResolution <= 0 || verticalResolution == 72)) {
            verticalResolution = rasterImage.getHorizontalResolution();
        }

        // A resolution that rounds to 72 or is not positive keeps the pixel count as the point
        // size; otherwise pixels are scaled by 72 over the resolution, e.g. 300 pixels at 150 dpi
        // give 300 * 72 / 150 = 144 points.
        float pageWidth = Math.round(horizontalResolution) == 72 || horizontalResolution <= 0
                ? rasterImage.getWidth()
                : (float) (rasterImage.getWidth() * 72f / horizontalResolution);
        float pageHeight = Math.round(verticalResolution) == 72 || verticalResolution <= 0
                ? rasterImage.getHeight()
                : (float) (rasterImage.getHeight() * 72f / verticalResolution);
        return new SizeF2(pageWidth, pageHeight);
    }

    @Override
    protected void renderContent(BaseImageExporter.ExportState state, PageNode pageNode, Stream2 stream, ExportOptions options, Rectangle2 rectangle) {
        // A null node is skipped and nothing is drawn; otherwise the node is rendered into the
        // export context with a new RasterImageAdapter on each call.
        if (pageNode != null) {
            RasterImageAdapter rasterInnerBackend = new RasterImageAdapter();
            exporter.renderNode(pageNode, rasterInnerBackend);
        }
    }
}
