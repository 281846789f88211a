/*
 * Base class for exporters that render an image frame by frame through a page loader. exportFrame
 * may first attach a new PageElement as track info on a copy of the options. It builds a PageSize2
 * loader between the applyBefore and applyAfter parent notifications, trims maxBounds to the
 * image's right and bottom edges, and passes a copy of those bounds to the subclass's renderFrame.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContainerElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.MultiPageImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PhysicalSizeElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class RasterHandler extends ImageExporter {
    protected abstract void renderFrame(ExportState state, PageSize2 pageLoader, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds);

    protected int getPassCount() {
        return 1;
    }

    @Override
    protected void exportFrame(ExportState state, RasterImage2 image, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds, Rectangle2 sceneBounds) {
        if ((TypeHelper.isInstanceOf(getImage(), PhysicalSizeElement.class) || TypeHelper.isInstanceOf(image, PhysicalSizeElement.class)) && (optionsBase.getTrackInfo() == null || TypeHelper.isInstanceOf(optionsBase.getTrackInfo(), PageElement.class))) {
            // The options are copied before the track info is replaced, so the caller's options
            // object keeps its own track info.
            optionsBase = optionsBase.copyOptions();
            PageElement page = (PageElement) getImage().createOptions(new Object[] { Color2.getEmpty(), image.getMin(), image.getMax() });
            // When the exporter's image yields no page element, the frame image is asked instead,
            // with the same empty color, min and max arguments.
            if (page == null) {
                page = (PageElement) image.createOptions(new Object[] { Color2.getEmpty(), image.getMin(), image.getMax() });
            }

            // Existing track info is kept by adding it to the new page before the page replaces
            // it.
            if (optionsBase.getTrackInfo() != null) {
                page.add((PageElement) optionsBase.getTrackInfo());
            }

            optionsBase.setTrackInfo(page);
        }

        applyBefore(state, image);
        // The loader is built while the image is registered with its parent under this page
        // number; applyAfter undoes that registration right after.
        PageSize2 pageLoader = image.createLoader(optionsBase, getPassCount(), sceneBounds.copy());
        applyAfter(state, image);

        // Shrink the target bounds to the image bounds.
        int paddingRight = image.getBounds().getRight() - maxBounds.getRight();
        int paddingBottom = image.getBounds().getBottom() - maxBounds.getBottom();
        // A negative padding means the image ends before the target edge. Example: target x 0 and
        // width 1000 with image right 800 gives -200, so the width becomes 800. maxBounds is
        // changed in place, so the caller sees the trimmed rectangle.
        if (paddingRight<0) {
            maxBounds.setWidth(maxBounds.getWidth()+paddingRight);
        }
        if (paddingBottom<0) {
            maxBounds.setHeight(maxBounds.getHeight()+paddingBottom);
        }

        renderFrame(state, pageLoader, output, optionsBase, maxBounds.copy());
    }

    /**
     * Registers the image with its parent under the current page number: a ContainerElement
     * inserts it as a child, a MultiPageImage is told the page changed, and any other parent is
     * left alone.
     */
    protected final void applyBefore(ExportState state, RasterImage2 image) {
        if (TypeHelper.isInstanceOf(image.getParent(), ContainerElement.class)) {
            ((ContainerElement) image.getParent()).insertChild(state.getPageNumber(), image);
        } else if (TypeHelper.isInstanceOf(image.getParent(), MultiPageImage.class)) {
            ((MultiPageImage) image.getParent()).notifyPageChanged(state.getPageNumber(), image);
        }
    }

    /**
     * Mirrors applyBefore for the same page number: the container disposes the child, or the
     * multi-page image releases the page.
     */
    protected final void applyAfter(ExportState state, RasterImage2 image) {
        if (TypeHelper.isInstanceOf(image.getParent(), ContainerElement.class)) {
            ((ContainerElement) image.getParent()).disposeChild(state.getPageNumber(), image);
        } else if (TypeHelper.isInstanceOf(image.getParent(), MultiPageImage.class)) {
            ((MultiPageImage) image.getParent()).releasePage(state.getPageNumber(), image);
        }
    }
}
