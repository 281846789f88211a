/*
 * Writes images into a PDF document through the rendering exporter base. beginExport must run
 * first: it checks the options, opens a PdfDocument on the stream and chooses between the
 * raster-frame path and the base-class path. On the raster path, exportPage hands each frame to a
 * BitmapRenderer at a page size in points. Otherwise it defers to the base class, and renderFrame
 * adds any Page2 it receives. endExport fills the document information, finishes the document and
 * only then releases the frames gathered during export.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.PdfSaveSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.VersionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.BitmapRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.OptionsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.core.FrameImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ResolutionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.DocumentProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ResolutionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Iterator;

public class PdfExporter extends RenderingCodecBase {
    /**
     * Frames taken by exportPage for rendering, kept until endExport has finished the document.
     */
    private final ItemList<Disposable> disposables = new ItemList<>();
    private PdfDocument document;
    private ResolutionOptions options;
    private boolean useRasterFrames;
    private int defaultResolution;
    private BitmapRenderer renderer;

    @Override
    protected boolean supportsBatchExport() {
        return false;
    }

    @Override
    protected String getFormatName() {
        return "Pdf";
    }

    @Override
    protected int getPageIndex() {
        return 0;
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
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 clip) {
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase optionsBase, ImageExporterBase.PageState pageState, Rectangle2 clip, boolean singlePage) {
        // Options of any other type are rejected before any field is set or any document is
        // opened.
        if (!TypeHelper.isOfType(optionsBase, ResolutionOptions.class)) {
            throw new ArgumentOutOfRangeException("optionsBase", "optionsBase is not PdfOptions");
        }

        options = (ResolutionOptions) optionsBase;
        PdfSaveSettings saveSettings = OptionsFactory.fromPage(options);
        document = new PdfDocument(stream, saveSettings);
        // Raster images take the frame path unless their file format code is 64; all other images
        // go through the base class.
        useRasterFrames = TypeHelper.isOfType(image, RasterImage2.class) && image.getFileFormat() != 64L;
        // The resolution given to the renderer comes from the secondary options when they exist,
        // otherwise from the save settings.
        defaultResolution = options.getSecondaryOptions() != null
                ? options.getSecondaryOptions().getResolution()
                : saveSettings.getJpegQuality();
        renderer = new BitmapRenderer();
    }

    @Override
    protected void endExport(boolean finished, ImageExporterBase.PageState pageState) {
        // Document information is filled before finish is called. Title, keywords, subject and
        // author come from the preview settings, while company, creator and creation time are set
        // here.
        DocumentInfo documentInfo = document.getDocument().getDocumentInfo();
        DocumentProperties pdfOptions = options.getPreviewSettings();
        documentInfo.setCompany("Example Software Corp.");
        documentInfo.setCreationDate(DateTime.now());
        documentInfo.setCreator(StringUtils.concat(new String[]{"Aspose.Imaging for Java", " ", VersionInfo.VERSION}));
        documentInfo.setTitle(pdfOptions.getTitle());
        documentInfo.setKeywords(pdfOptions.getKeywords());
        documentInfo.setSubject(pdfOptions.getSubject());
        documentInfo.setAuthor(pdfOptions.getAuthor());
        // Frames are disposed only after finish, so they stay valid until finish returns.
        document.finish();

        // Release the frames that were created only for rendering
        Iterator iterator = disposables.iterator();
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Clearing the list keeps a later endExport from disposing the same frames twice.
        disposables.clear();
    }

    @Override
    protected void exportPage(ImageExporterBase.PageState pageState, FloatValue image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 pageBounds, Rectangle2 clipBounds) {
        if (useRasterFrames) {
            RasterImage2 currentFrame;
            // A full frame is used only when the options ask for it and the image is a FrameImage.
            // Otherwise the image is cast to RasterImage2, which holds because useRasterFrames
            // required that type.
            if (optionsBase.getFullFrame() && image instanceof FrameImage) {
                currentFrame = ((FrameImage) image).getFullFrame();
            } else {
                currentFrame = (RasterImage2) image;
            }

            SizeF2 pageSize = SizeF2.getEmpty();
            SizeF2 size = options.getTransform();
            // An empty transform size means the page size is derived from the frame; any other
            // size is copied into pageSize and used as is.
            if (SizeF2.op_Equality(size, SizeF2.getEmpty())) {
                pageSize = computePageSize(currentFrame);
            } else {
                size.CloneTo(pageSize);
            }

            renderer.renderImage(currentFrame, document.getDocument(), pageSize, defaultResolution);
            // A frame other than the exported image is queued for disposal in endExport; the image
            // itself is never queued.
            if (currentFrame != image) {
                disposables.addItem(currentFrame);
            }
        } else {
            super.exportPage(pageState, image, stream, optionsBase, pageBounds, clipBounds);
        }
    }

    // Converts the frame size from pixels to points (72 per inch)
    private SizeF2 computePageSize(RasterImage2 currentFrame) {
        // When resolution settings are enabled, a configured value that is not positive or is
        // exactly 72 is replaced by the frame's own resolution. A frame 600 pixels wide at 300 dpi
        // becomes 600 * 72 / 300 = 144 points. At a resolution that rounds to 72 or is not
        // positive, the pixel count is used as the size.
        boolean hasResolution = options.isEnabled();
        ResolutionSettings resolutionSettings = options.getResolutionSettings();
        double horizontalResolution = resolutionSettings.getHorizontalResolution();
        if (hasResolution && (horizontalResolution <= 0.0 || horizontalResolution == 72.0)) {
            horizontalResolution = currentFrame.getHorizontalResolution();
        }

        double verticalResolution = resolutionSettings.getVerticalResolution();
        if (hasResolution && (verticalResolution <= 0.0 || verticalResolution == 72.0)) {
            verticalResolution = currentFrame.getVerticalResolution();
        }

        float pageWidth;
        if (Math.round(horizontalResolution) != 72L && !(horizontalResolution <= 0.0)) {
            pageWidth = (float) (currentFrame.getWidth() * 72.0F / horizontalResolution);
        } else {
            pageWidth = currentFrame.getWidth();
        }

        float pageHeight;
        if (Math.round(verticalResolution) != 72L && !(verticalResolution <= 0.0)) {
            pageHeight = (float) (currentFrame.getHeight() * 72.0F / verticalResolution);
        } else {
            pageHeight = currentFrame.getHeight();
        }

        return new SizeF2(pageWidth, pageHeight);
    }

    @Override
    protected void renderFrame(ImageExporterBase.PageState state, Page2 page, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 clip) {
        // A null page adds nothing to the document.
        if (page != null) {
            document.addPage(page);
        }
    }
}
