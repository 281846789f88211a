/*
 * Exports an image by turning it into a page node and handing that node to the subclass's
 * renderContent. exportPagesWithState first gives vector sources cloned, shape-rendering
 * rasterization options. It then notifies the image's container around createPageNode and clips
 * the viewport to the image. Finally it renders and disposes the node whether or not rendering
 * throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.common.graphics.imaging.AttachableContainer;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PagedImage;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public abstract class ContainerBackedRenderer extends BaseImageExporter {

    /**
     * Receives the viewport already clipped to the image bounds as pageRectangle, not the original
     * page rectangle.
     */
    protected abstract void renderContent(final BaseImageExporter.ExportState state, final PageNode pageNode, final Stream2 stream, final ExportOptions exportOptions, final Rectangle2 pageRectangle);

    protected int getPassCount() {
        return 1;
    }

    @Override
    protected void exportPagesWithState(ExportState state, Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 mappedViewPort, Rectangle2 pageRectangle) {
        // Applies when either the exporter's image or this image is a VectorImage and the
        // rasterization options are null or exactly ShapeRenderTarget; any other options type is
        // left as supplied.
        if ((TypeHelper.isInstance(getImage(), VectorImage.class) || TypeHelper.isInstance(image, VectorImage.class))
                && (exportOptions.getVectorRasterizationOptions() == null || TypeNames.getTypeOf(exportOptions.getVectorRasterizationOptions()) == TypeHelper.typeOf(ShapeRenderTarget.class))) {

            // Cloned so that replacing the rasterization options does not alter the caller's
            // ExportOptions.
            exportOptions = exportOptions.deepClone();

            // Defaults come from the exporter's image, sized to this image; the image's own
            // defaults are used only when that returns null.
            ShapeRenderTarget options = (ShapeRenderTarget) getImage().getDefaultOptions(new Object[]{Color2.getKnownColorId164(), image.getWidth(), image.getHeight()});
            if (options == null) {
                options = (ShapeRenderTarget) image.getDefaultOptions(new Object[]{Color2.getKnownColorId164(), image.getWidth(), image.getHeight()});
            }

            if (exportOptions.getVectorRasterizationOptions() != null) {
                exportOptions.getVectorRasterizationOptions().copyTo(options);
            }
            exportOptions.setVectorRasterizationOptions(options);
        }

        // The container is attached only while createPageNode runs and is released again before
        // any rendering.
        attachContainer(state, image);

        final PageNode pageNode = image.createPageNode(exportOptions, getPassCount(), pageRectangle);
        try {
            detachContainer(state, image);

            final Rectangle2 imageBounds = image.getBounds();
            // A negative delta means the viewport runs past the image's right or bottom edge, so
            // it is shrunk in place on the caller's rectangle: image right 100 and viewport right
            // 120 give deltaX -20, turning a width of 50 into 30.
            final int deltaX = imageBounds.getRight() - mappedViewPort.getRight();
            final int deltaY = imageBounds.getBottom() - mappedViewPort.getBottom();

            if (deltaX < 0) {
                mappedViewPort.setWidth(mappedViewPort.getWidth() + deltaX);
            }

            if (deltaY < 0) {
                mappedViewPort.setHeight(mappedViewPort.getHeight() + deltaY);
            }

            renderContent(state, pageNode, stream, exportOptions, mappedViewPort);
        } finally {
            pageNode.dispose();
        }
    }

    /**
     * PagedImage is checked before AttachableContainer; any other container, or none, is left
     * alone.
     */
    protected void attachContainer(BaseImageExporter.ExportState state, Image2 image) {
        final Image2 container = image.getContainer();
        if (container instanceof PagedImage) {
            ((PagedImage) container).notifyPageExporting(state.getPageNumber(), image);
        } else if (container instanceof AttachableContainer) {
            ((AttachableContainer) container).attachPage(state.getPageNumber(), image);
        }
    }

    /**
     * Mirrors attachContainer with the same type order and page number.
     */
    protected static void detachContainer(BaseImageExporter.ExportState state, Image2 image) {
        if (TypeHelper.isInstance(image.getContainer(), PagedImage.class)) {
            ((PagedImage) image.getContainer()).disposeExportedPage(state.getPageNumber(), image);
        } else if (TypeHelper.isInstance(image.getContainer(), AttachableContainer.class)) {
            ((AttachableContainer) image.getContainer()).detachPage(state.getPageNumber(), image);
        }
    }
}
