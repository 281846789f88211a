/*
 * Turns each exported page into a raster and passes it to the subclass's renderPage. Vector images
 * are first given rasterization options, then rasterized by createRasterPage between container
 * notifications. A Frame with the full-frame option uses its full frame image, and anything else
 * is cast to a raster. Page begin/end listeners wrap renderPage, and only rasters created here are
 * closed afterwards.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.KnownColor;
import com.belvovio.viewer.internal.drawing3.PageListener;
import com.belvovio.viewer.internal.drawing3.PagedImage;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pagerender.VectorRasterizer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class VectorPageRenderer extends BaseImageExporter {
    protected abstract void renderPage(ExportState state, RasterImage3 container, Stream2 stream, ExportOptions exportOptions, Rectangle2 scaledRect);

    @Override
    protected void exportPagesWithState(ExportState state, Image2 container, Stream2 stream, ExportOptions exportOptions, Rectangle2 firstDynamicPageRect, Rectangle2 dynamicPageRect) {
        RasterImage3 raster;
        if (container instanceof VectorImage) {
            // Defaults are filled in only when there are no rasterization options or their type is
            // exactly ShapeRenderTarget. The export options are deep-cloned first so that the
            // caller's object is not changed.
            if (exportOptions.getVectorRasterizationOptions() == null || TypeNames.getTypeId(exportOptions.getVectorRasterizationOptions()) == TypeHelper.getTypeId(ShapeRenderTarget.class)) {
                exportOptions = exportOptions.deepClone();
                ShapeRenderTarget vro = (ShapeRenderTarget) getImage().getDefaultOptions(new Object[]{
                        KnownColor.getKnownColorId164(),
                        container.getWidth(),
                        container.getHeight()});
                // The exporter's own image is asked for default options first, and the container
                // is asked only when that returns null.
                if (vro == null) {
                    vro = (ShapeRenderTarget) container.getDefaultOptions(new Object[]{
                            KnownColor.getKnownColorId164(),
                            container.getWidth(),
                            container.getHeight()});
                }
                if (exportOptions.getVectorRasterizationOptions() != null) {
                    // Settings the caller supplied are copied over the defaults, so they take
                    // precedence over the image's defaults.
                    exportOptions.getVectorRasterizationOptions().copyTo(vro);
                }
                exportOptions.setVectorRasterizationOptions(vro);
            }
            VectorImage vectorContainer = (VectorImage) container;
            beginVectorPage(state, vectorContainer);
            // Rasterization happens between the begin and end page notifications to a PagedImage
            // container. endVectorPage is skipped if rasterization throws.
            raster = createRasterPage(exportOptions, dynamicPageRect, vectorContainer);
            endVectorPage(state, vectorContainer);
        } else if (exportOptions.getFullFrame() && container instanceof Frame) {
            raster = ((Frame) container).getFullFrameImage();
        } else {
            // Any container that is not a VectorImage and not handled as a full Frame must be a
            // RasterImage3, or this cast fails.
            raster = (RasterImage3) container;
        }
        try {
            beginPage(state, raster);
            // When the first page rect equals getBounds(), it is replaced by the raster's own
            // bounds before renderPage uses it.
            if (Rectangle2.areEqual(firstDynamicPageRect, getBounds())) {
                firstDynamicPageRect = raster.getBounds();
            }
            renderPage(state, raster, stream, exportOptions, firstDynamicPageRect);
            // endPage is reached only if renderPage returns normally, but the finally block below
            // still runs.
            endPage(state, raster);
        } finally {
            // Only rasters created here are closed; the caller's container is never closed.
            if (raster != container) {
                raster.close();
            }
        }
    }

    /**
     * Can be overridden to change how a vector page becomes a raster; by default it uses
     * VectorRasterizer with the prepared options and the page rect.
     */
    protected RasterImage3 createRasterPage(ExportOptions exportOptions, Rectangle2 dynamicPageRect, VectorImage vectorContainer) {
        return VectorRasterizer.createPageBitmap(vectorContainer, exportOptions, dynamicPageRect);
    }

    /**
     * Tells a PagedImage container that this page is about to be exported; if the container is not
     * a PagedImage, nothing happens.
     */
    private static void beginVectorPage(ExportState exportState, VectorImage container) {
        PagedImage progressCallback = TypeHelper.asType(container.getContainer(), PagedImage.class);
        if (progressCallback != null) {
            progressCallback.notifyPageExporting(exportState.getPageNumber(), container);
        }
    }

    private static void endVectorPage(ExportState exportState, VectorImage container) {
        PagedImage progressCallback = TypeHelper.asType(container.getContainer(), PagedImage.class);
        if (progressCallback != null) {
            progressCallback.disposeExportedPage(exportState.getPageNumber(), container);
        }
    }

    private static void beginPage(ExportState exportState, RasterImage3 container) {
        PageListener listener = TypeHelper.asType(container.getContainer(), PageListener.class);
        if (listener != null) {
            listener.onPageBegin(exportState.getPageNumber(), container);
        }
    }

    private static void endPage(ExportState exportState, RasterImage3 container) {
        PageListener listener = TypeHelper.asType(container.getContainer(), PageListener.class);
        if (listener != null) {
            listener.onPageEnd(exportState.getPageNumber(), container);
        }
    }
}
