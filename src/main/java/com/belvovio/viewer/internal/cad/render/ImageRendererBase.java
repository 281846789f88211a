package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.codepages.P;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.J;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.K;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnFileVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;
import com.belvovio.viewer.internal.cad.format.support.I;
import com.belvovio.viewer.internal.exceptions2.i_2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.aJ;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;

import java.util.List;

/**
 * Abstract base class for rendering CAD image content into various export
 * formats. Implements the general rendering process using pages and dynamic
 * page sizing.
 */
public abstract class ImageRendererBase implements com.belvovio.viewer.internal.c.a.cd.g.di.f {

    /**
     * process overwrites the page size in the settings for each page, and these hold the caller's
     * size so it can be put back. Being instance state, one process call at a time per instance.
     */
    private float savedPageHeight;
    private float savedPageWidth;

    /**
     * Processes the given CAD image and renders it into the specified output.
     * Supports multiple pages, and handles dynamic resizing.
     *
     * @param image The CAD image to render
     * @param output The output sink
     * @param options Rendering options
     * @param bounds The bounds of rendering area (unused)
     */
    public void process(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.i.c.e output,
            com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {
        // DGN images are accepted only at version V7. This is checked before the options are
        // validated.
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DgnImage.class) && ((DgnImage) image).getVersion() != DgnFileVersion.V7) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.dk.a().DS(4);
        }
        if (!isValidOptions(options)) {
            throw new i_2("Incorrect image option format.");
        }

        try {
            K pageSettings = (options.getRenderOptions());

            // Saved before the loop because applyPageSize overwrites the settings for each page.
            saveDimensions(pageSettings.getPageHeight(), pageSettings.getPageWidth());

            PageRenderer pageRenderer = createPageRenderer(image, options);
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<PageInfo> pageInfoItemList = pageRenderer.getPageInfos(((com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions) (pageSettings)));

            boolean hasPages = false;
            for (int i = 0; i < pageInfoItemList.size(); i++) {
                // The index comes from the page info, not from the loop counter.
                int pageIndex = pageInfoItemList.get_Item(i).getPageIndex();
                applyPageSize(image, options, pageRenderer, pageIndex, new P(pageInfoItemList.get_Item(i).getWidth(), pageInfoItemList.get_Item(i).getHeight()).bos());

                pageRenderer.selectPage(options, pageIndex);

                final com.belvovio.viewer.internal.c.a.cd.g.lX.i currentImage = pageRenderer.getCurrentImage();
                // A page with no current image renders nothing, but the settings are still
                // restored.
                if (currentImage != null) {
                    hasPages = true;
                    boolean needContinue = renderLayer(image, options, output, currentImage);
                    // Stopping skips the restore below; the finally block restores instead.
                    if (!needContinue) {
                        break;
                    }
                }
                restoreDimensions(pageSettings);
            }
            // Runs after an early stop too, but not when an exception is thrown.
            pageRenderer.finishDocument(((com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions) (pageSettings)));

            // Every iteration restored the settings, so the single blank page uses the caller's
            // original size. Its return value is ignored.
            if (!hasPages) {
                com.belvovio.viewer.internal.c.a.cd.g.lX.i currentImage = new com.belvovio.viewer.internal.c.a.cd.g.lX.i(pageSettings.getPageWidth(), pageSettings.getPageHeight());
                renderLayer(image, options, output, currentImage);
            }
        } catch (RuntimeException ex) {
            // For CAD images the ACADVER header must hold at least one value, or a different
            // runtime exception replaces ex. DS(3) is thrown instead of ex when neither aJ.b nor
            // fp.d.a accepts that value.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, CadImage.class)) {
                @SuppressWarnings("unchecked")
                List<CadStringParameter> parameterList = (List<CadStringParameter>) ((CadImage) image).getHeader().getHeaderProperties().get(CadHeaderAttribute.ACADVER);
                final CadStringParameter strategy = parameterList.get(0);
                if (!aJ.b(strategy.getValue()) && !com.belvovio.viewer.internal.c.a.cd.g.fp.d.a(strategy.getValue())) {
                    throw new com.belvovio.viewer.internal.c.a.cd.g.dk.a().DS(3);
                }
            }
            throw ex;
        } finally {
            // Runs on success and on failure, so the caller's page size is always put back.
            restoreDimensions((options.getRenderOptions()));
        }
    }

    /**
     * Renders a single page image.
     *
     * @param image Source image
     * @param options Export options
     * @param output Output sink
     * @param currentImage Current page image
     * @return True if more pages are to be rendered, otherwise false.
     */
    protected abstract boolean renderLayer(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options,
            com.belvovio.viewer.internal.c.a.cd.i.c.e output, com.belvovio.viewer.internal.c.a.cd.g.lX.i currentImage);

    /**
     * Validates rendering options.
     *
     * @param options Export options
     * @return True if valid, otherwise false
     */
    protected abstract boolean isValidOptions(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options);

    /**
     * Creates a page renderer for the given image.
     *
     * @param image Source image
     * @param options Export options
     * @return PageRenderer instance
     */
    private PageRenderer createPageRenderer(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // The page settings must be of type CadRenderOptions, or the cast throws ClassCastException.
        PageRenderer pageRenderer = I.a(image, 0, ((com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions) (options.getRenderOptions())).bpr());
        pageRenderer.setClipEnabled(image.e());
        return pageRenderer;
    }

    /**
     * Converts the page size into the units of the page settings, limits it to
     * a maximal size and stores it in the page settings.
     *
     * @param image Source image
     * @param options Export options
     * @param pageRenderer Current page renderer
     * @param pageIndex Current page index
     * @param pageSize Size of the page
     */
    protected void applyPageSize(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, PageRenderer pageRenderer, int pageIndex, P pageSize) {
        K pageSettings = (options.getRenderOptions());

        J imageLengthUnit = image.getUnitType();
        J pageLengthUnit = pageSettings.getUnitType();

        // Both sides are multiplied by the unit factor, then divided by div. div comes from the
        // page unit, or from the image unit when the page is unitless.
        double factor = com.belvovio.viewer.internal.c.a.cd.g.it.a.a(imageLengthUnit, pageLengthUnit);
        double heightInMm = pageSize.getHeight() * factor;
        double widthInMm = pageSize.getWidth() * factor;

        double d = 1.333333;
        double div = (pageLengthUnit == J.Unitless) ? com.belvovio.viewer.internal.c.a.cd.g.it.a.c(imageLengthUnit) : com.belvovio.viewer.internal.c.a.cd.g.it.a.c(pageLengthUnit);
        double height = heightInMm / div;
        double width = widthInMm / div;

        // When both units are unitless, both sides are also divided by 1.333333. For example, 1000
        // becomes about 750.
        if (pageLengthUnit == J.Unitless && imageLengthUnit == J.Unitless) {
            height = height / d;
            width = width / d;
        }

        double maxSizeMM = 14390.0;
        // The test uses >=, so a side of exactly 14390 is also rescaled. Both sides use the same
        // factor, which keeps the aspect ratio.
        if (height >= maxSizeMM || width >= maxSizeMM) {
            double scale = maxSizeMM / ad.c(width, height);
            height = height * scale;
            width = width * scale;
        }

        // These values stay in the settings until restoreDimensions runs.
        pageSettings.setPageHeight((float) height);
        pageSettings.setPageWidth((float) width);
    }

    private void saveDimensions(float pageHeight, float pageWidth) {
        savedPageHeight = pageHeight;
        savedPageWidth = pageWidth;
    }

    private void restoreDimensions(K pageSettings) {
        pageSettings.setPageHeight(savedPageHeight);
        pageSettings.setPageWidth(savedPageWidth);

    }

    @Override
    public Class<?> a() {
        return null;
    }
}
