/*
 * Exports every child of a PdfFormObject into one render group, and then either draws or discards
 * the path that the group built. Each child goes through the exporter that ShapeExporterRegistry
 * creates for it, and every exporter shares the same DrawContext. For this reason, the filled flag
 * read at the end reflects whatever the children left on the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.ShapeExporterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFormObject;

/**
 * Exports the children of a {@link PdfFormObject} as one group.
 */
public class GroupHandler extends AbstractBoundsHandler {
    /**
     * Items that are not form objects, or that have a null or empty child array, return before
     * beginGroup, so no empty group is opened. Before the children run, the in-group flag on the
     * context is set to false. Children with no registered exporter are skipped. After endGroup,
     * the path is drawn if the context is still marked filled and discarded otherwise.
     */
    @Override
    protected void applyShape(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfFormObject group = TypeHelper.cast(item, PdfFormObject.class);
        if (group == null) {
            return;
        }

        final PathSegment[] elements = group.getChildren();
        if (elements == null || elements.length == 0) {
            return;
        }

        context.getRenderContext().beginGroup();
        context.setInGroup(false);
        for (PathSegment graphicsPath : elements) {
            ShapeHandler exporter = ShapeExporterRegistry.createExporter(graphicsPath);
            if (exporter != null) {
                exporter.export(context, graphicsPath);
            }
        }

        context.getRenderContext().endGroup();
        if (context.isFilled()) {
            context.getRenderContext().drawPath();
        } else {
            context.getRenderContext().discardPath();
        }
    }
}
