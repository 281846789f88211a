/*
 * Exports an image page by building a page model from it and handing that model to a subclass to
 * write. writeImagePage first fills in default vector rasterization options when none were given
 * and the exporter's image is a ScaledSize. It then wraps createPage between startPage and
 * endPage, so the image is attached to its page or frame container only while the model is built.
 * Finally it trims the page bounds to the image bounds and calls rasterizePage. Subclasses
 * implement rasterizePage and may override getPassCount to change the pass count given to
 * createPage.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.ScaledSize;
import com.belvovio.viewer.internal.core.render.ps.options.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.multiframe.MultiFrameImage;
import com.belvovio.viewer.internal.core.render.ps.internal.containers.PageContainer;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.runtime.io.ImageSource;

/**
 * Base class for exporters that turn each image page into a page model
 * before writing it.
 */
public abstract class AbstractPageRasterizer extends RasterExporter {

    /**
     * Receives the model built by writeImagePage and page bounds already trimmed so their right
     * and bottom edges do not pass those of the image; implementations write the result into the
     * sink.
     */
    protected abstract void rasterizePage(
            ExportState state, Page2 page, ImageSource sink,
            ImageOptionsBase options, Rectangle2 fullBounds);

    /**
     Value passed to the image when the page model is created; defaults to 1.
     */
    protected int getPassCount() {
        return 1;
    }

    /**
     * The type check is made on getImage(), the exporter's image, while the default options take
     * their width and height from the image argument.
     */
    @Override
    protected void writeImagePage(ExportState state,
                                  Image3 image, ImageSource sink,
                                  ImageOptionsBase options,
                                  Rectangle2 pageBounds,
                                  Rectangle2 dest) {
        // When no rasterization options were supplied and the source is a
        // vector image, create default ones from the image's dimensions.
        if (options.getVectorRasterizationOptions() == null
                && TypeHelper.isInstance(getImage(), ScaledSize.class))
        {
            // The defaults are stored back on options, so the null check above skips this step on
            // later calls that reuse the same options object; caller-supplied rasterization
            // options are never replaced.
            options.setVectorRasterizationOptions(
                    (PairOperands) getImage().getDefaultOptions(
                            new Object[] {
                                    Color2.getKnownColor164(),
                                    image.getWidth(),
                                    image.getHeight()}));
        }

        // The container holds the image under the current page number only while createPage runs;
        // endPage undoes that right after the model exists, before any rasterizing.
        startPage(state, image);
        Page2 pageInstance = image.createPage(options, getPassCount(), dest);
        endPage(state, image);

        // Shrink the page bounds so they do not extend past the image bounds.
        int extraRight  = image.getBounds().getRight()  - pageBounds.getRight();
        // Example: image right edge 800 and page right edge 850 give extraRight -50, so the width
        // shrinks by 50; zero or positive differences leave the bounds as they are. pageBounds is
        // changed in place, so the caller sees the trimmed rectangle.
        int extraBottom = image.getBounds().getBottom() - pageBounds.getBottom();
        if (extraRight  < 0) pageBounds.setWidth (pageBounds.getWidth()  + extraRight);
        if (extraBottom < 0) pageBounds.setHeight(pageBounds.getHeight() + extraBottom);

        rasterizePage(state, pageInstance, sink, options, pageBounds);
    }

    /**
     * The container type is checked at run time: a PageContainer attaches the image as a page, a
     * MultiFrameImage as a frame, both keyed by the export state's page number; any other
     * container is left untouched.
     */
    protected static void startPage(ExportState exportState,
                                    Image3 image3) {
        if (TypeHelper.isInstance(image3.getContainer(), PageContainer.class))
            ((PageContainer) image3.getContainer()).attachPage(exportState.getPageNumber(), image3);
        else if (TypeHelper.isInstance(image3.getContainer(), MultiFrameImage.class))
            ((MultiFrameImage) image3.getContainer()).attachFrame(
                    exportState.getPageNumber(), image3);
    }

    /**
     * Uses the same type checks and page number as startPage, so each attachment made there is
     * matched here by a page release or frame disposal.
     */
    protected static void endPage(ExportState exportState,
                                  Image3 image3) {
        if (TypeHelper.isInstance(image3.getContainer(), PageContainer.class))
            ((PageContainer) image3.getContainer()).releasePage(exportState.getPageNumber(), image3);
        else if (TypeHelper.isInstance(image3.getContainer(), MultiFrameImage.class))
            ((MultiFrameImage) image3.getContainer()).disposeFrame(
                    exportState.getPageNumber(), image3);
    }
}
