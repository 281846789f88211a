/*
 * Exports the items of a PdfArrayObject into one render group, then draws the group's path or
 * discards it depending on the context's filled flag. Every child exporter comes from
 * ShapeExporterRegistry and shares this DrawContext, so any style or filled state the children set
 * is what the final step reads. This differs from GroupHandler only in the stroke paint step
 * before drawing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.ShapeExporterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;

/**
 * Exports the items of a {@link PdfArrayObject} as one group.
 */
public class GroupShapeHandler extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.AbstractElementHandler {

    /**
     * Returns before opening a group when the item is the wrong type or has a null or empty item
     * array, so no unmatched beginGroup is left behind.
     */
    @Override
    protected void handleElement(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfArrayObject group = TypeHelper.cast(item, PdfArrayObject.class);
        if (group == null) {
            return;
        }

        final PathSegment[] elements = group.getItems();
        if (elements == null || elements.length == 0) {
            return;
        }

        context.getRenderContext().beginGroup();
        // Resets the in-group flag on the context before the children are exported.
        context.setInGroup(false);
        // Each child with an exporter registered for its own type is exported in array order into
        // the open group; other children are skipped.
        for (PathSegment graphicsPath : elements) {
            ShapeHandler exporter = ShapeExporterRegistry.createExporter(graphicsPath);
            if (exporter != null) {
                exporter.export(context, graphicsPath);
            }
        }

        // endGroup is called before the choice between drawing and discarding, so that choice
        // applies to the whole grouped path.
        context.getRenderContext().endGroup();
        if (context.isFilled()) {
            // The stroke paint is replaced with the current style's pen paint only when both the
            // style and the pen exist; otherwise the render context keeps its existing stroke
            // paint.
            if (context.getStyle() != null && context.getStyle().getPen() != null) {
                context.getRenderContext().setStrokePaint(context.getStyle().getPen().getPaint());
            }
            context.getRenderContext().drawPath();
        } else {
            context.getRenderContext().discardPath();
        }
    }
}
