/*
 * Builds a PDF document page by page on the output stream. prepareStream must run first: it
 * creates the ArgbPacker document writer, the PageRenderer and the JPEG quality setting, which
 * later calls use. Rendered pages reach rasterizePage. Raster images go to writeImagePage, which
 * either embeds them directly or defers to the base rasterizer. finishStream fills in document
 * info, saves, and only then disposes the full-frame rasters made for pages.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.ResolutionSettings;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.vendor.imaging.ps.fileformats.pdf.PdfDocumentInfo;
import com.belvovio.viewer.internal.vendor.imaging.ps.imageoptions.PdfOptions;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.containers.FullFrameImage;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterizer.OptionsConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterizer.PageRenderer;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.pages.Comparison;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.pdf.DocumentInformation;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.product.ProductInfo;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.rendering.ArgbPacker;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.rendering.NodeWriter;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.io.ImageSource;

import java.util.Iterator;

public class PdfExporter extends AbstractPageRasterizer {

    @Override
    protected int getPassCount() {
        return 0;
    }

    @Override
    protected boolean supportsBatchExport() {
        return false;
    }

    @Override
    protected boolean isExportable(Image3 image, ImageOptionsBase o) {
        return false;
    }

    @Override
    protected boolean stopAfterFirstPage() {
        return false;
    }

    @Override
    protected void writeFrames(Image3 image, ImageSource imageSource, ImageOptionsBase imageOptionsBase, Rectangle2 pageBounds) {
        throw new NotSupportedException();
    }

    @Override
    protected String getFormatName() {
        return "Pdf";
    }

    /**
     * Set in prepareStream: true only for RasterImage3 sources whose file format is not 64. It
     * picks the direct image-embedding path in writeImagePage.
     */
    private boolean rasterizeDirectly;
    private ArgbPacker pageRenderer;
    private PdfOptions pdfOptions;
    /**
     * Taken from the PdfOptions' own JpegOptions when present, otherwise from the resolved
     * options.
     */
    private int jpegQuality;
    private PageRenderer imageRenderer;
	/**
	 * Rasters created only for export, such as full-frame copies. They are kept open until
	 * finishStream has saved the document.
	 */
	private final EntryIterable<Disposable> disposables = new EntryIterable<Disposable>();

    @Override
    protected void prepareStream(Image3 image, ImageSource stream, ImageOptionsBase optionsBase,
            ExportState state, Rectangle2 bounds, boolean first) {
        // Options of any other type are rejected before any field is set, so later calls would
        // find them unset.
        if (!TypeHelper.isInstance(optionsBase, PdfOptions.class)) {
            throw new ArgumentOutOfRangeException("optionsBase", "optionsBase is not PdfOptions");
        }

        pdfOptions = (PdfOptions) optionsBase;
        // The resolved options feed both the document writer and the fallback JPEG quality.
        NodeWriter resolvedOptions = OptionsConverter.resolveOptions(pdfOptions);

        pageRenderer = new ArgbPacker(stream, resolvedOptions);
        rasterizeDirectly = TypeHelper.isInstance(image, RasterImage3.class)
                && image.getFileFormat() != 64L;
        jpegQuality = pdfOptions.getJpegOptions() != null ? pdfOptions.getJpegOptions().getJpegQuality() :
                resolvedOptions.getJpegQuality();
        imageRenderer = new PageRenderer();
    }

    @Override
    protected void finishStream(boolean writeEof, ExportState state) {
        // All info fields are set before save, so they are written into the saved document.
        // Author, keywords, subject and title come from getPdfDocumentInfo.
        DocumentInformation info = pageRenderer.getDocument().getInfo();
        PdfDocumentInfo properties = pdfOptions.getPdfDocumentInfo();

        info.setCreator("Example Software Co.");
        info.setCreationDate(DateTime.getNow());
        // The producer string is a fixed name, a space and ProductInfo.VERSION.
        info.setProducer(StringFormatter.concat(new String[]{"Aspose.PSD for Java", " ",
                ProductInfo.VERSION}));
        info.setAuthor(properties.getAuthor());
        info.setKeywords(properties.getKeywords());
        info.setSubject(properties.getSubject());
        info.setTitle(properties.getTitle());

        // Disposal of the registered rasters follows this save, so every raster added with
        // addImagePage is still open while the document is written.
        pageRenderer.save();

        // Each registered item is disposed in turn. The finally block also disposes the iterator
        // itself if it is Disposable, even when one dispose call throws.
        Iterator iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

		// Clearing the list keeps a reused exporter from disposing the same rasters twice.
		disposables.clear();
    }

    @Override
    protected void rasterizePage(ExportState state, Page2 page, ImageSource stream, ImageOptionsBase optionsBase, Rectangle2 bounds) {
        // A null page adds nothing; any other page must be a Comparison, or the cast throws.
        if (page != null) {
            pageRenderer.addPage((Comparison) page);
        }
    }

    @Override
    protected void writeImagePage(ExportState state, Image3 image, ImageSource stream, ImageOptionsBase optionsBase, Rectangle2 pageBounds, Rectangle2 bounds) {
        if (rasterizeDirectly) {
            // With the full-frame option set on a FullFrameImage, the full-frame raster is
            // embedded instead of the image itself.
            RasterImage3 raster = optionsBase.getFullFrame() && image instanceof FullFrameImage ?
                    ((FullFrameImage) image).getFullFrameImage() :
                    (RasterImage3) image;

            SizeF2 pageSize = SizeF2.createEmpty();
            // With no page size set, the size is derived from the resolution. Example: 600 px wide
            // at 300 dpi gives 600*72/300 = 144 points. If either resolution is not positive, the
            // page size stays empty.
            if (SizeF2.isEqual(pdfOptions.getPageSize(), SizeF2.createEmpty())) {
                final ResolutionSettings resolutionSettings = pdfOptions.getResolutionSettings();

                if (resolutionSettings.getHorizontalResolution() > 0 && resolutionSettings.getVerticalResolution() > 0) {
                    // pixels to points at 72 points per inch
                    pageSize = new SizeF2((float)(raster.getWidth() * 72 / resolutionSettings.getHorizontalResolution()),
                            (float)(raster.getHeight() * 72 / resolutionSettings.getVerticalResolution()));
                }
            } else {
                // An explicit page size from the options is copied as is, whatever the resolution.
                pdfOptions.getPageSize().copyTo(pageSize);
            }

            imageRenderer.addImagePage(raster,
                    pageRenderer.getDocument(), pageSize, jpegQuality);
            if (raster != image) {
				// Only rasters created here are registered for later disposal; the caller's own
				// image is left open.
				disposables.addItem(raster);
            }
        } else {
            // Vector and other non-direct sources go through the base class's page rasterization.
            super.writeImagePage(state, image, stream, optionsBase, pageBounds, bounds);
        }
    }
}
