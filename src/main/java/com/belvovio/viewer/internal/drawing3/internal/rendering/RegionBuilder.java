/*
 * Turns a shape from the surface's split node into RegionData for clipping. buildRegion looks up
 * the shape by index, and toRegion turns each of its bindings into one rectangle, under a header
 * carrying the shape's flags, the binding count and type 1.
 */
package com.belvovio.viewer.internal.drawing3.internal.rendering;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.metafile.records6.RegionData;
import com.belvovio.viewer.internal.drawing3.formats.metafile.objects.records.RegionHeader;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.AutoShape;
import com.belvovio.viewer.internal.drawing3.formats.wmf.records.Binding;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public final class RegionBuilder {
    // Don't let anyone instantiate this class.
    private RegionBuilder() {
    }

    /**
     * Builds a complex region for the GDI+
     */
    public static RegionData buildRegion(int indexId, RenderContext context) {
        // Yields null when the shape at that index is not an AutoShape.
        return toRegion(findShape(indexId, context));
    }

    /**
     * Converts a complex WMF region to a complex region for the GDI+
     */
    private static RegionData toRegion(AutoShape shape) {
        if (shape == null) {
            return null;
        }

        int length = shape.getBindings().length;
        RegionHeader header = new RegionHeader();
        header.setFlags(shape.getFlags());
        header.setCount(length);
        header.setType(1);

        RegionData data = new RegionData();
        data.setHeader(header);

        Rectangle2[] rectangles = (Rectangle2[]) Array2.toJavaArray(
            Array2.createInstance(TypeHelper.typeOf(Rectangle2.class), length));
        data.setRectangles(rectangles);
        // next advances for every binding, including empty ones, so rectangle i always belongs to
        // binding i and an empty binding leaves its slot unset.
        int next = 0;
        for (Binding rect : shape.getBindings()) {
            Point2[] points = rect.getPoints();
            if (points.length > 0) {
                // Only the first point is used, with its X as the left edge and its Y as the right
                // edge: point (10, 40) with top 5 and bottom 25 gives x 10, y 5, width 30, height
                // 20.
                rectangles[next] = new Rectangle2(points[0].getX(),
                    rect.getTop(),
                    points[0].getY() - points[0].getX(),
                    rect.getBottom() - rect.getTop());
            }
            next++;
        }
        return data;
    }

    private static AutoShape findShape(int index, RenderContext context) {
        return TypeHelper.tryCast(context.getSurface().splitNode().getShape(index), AutoShape.class);
    }
}
