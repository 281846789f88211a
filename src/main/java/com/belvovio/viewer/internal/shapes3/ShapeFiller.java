/*
 * Builds surface triangles for a chart layout at a given depth and passes each resulting Binding,
 * in order, to one point of the layout.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class ShapeFiller {

    /**
     * Requires at least one series, and the last series must have at least one point.
     */
    static void appendShape(ChartLayout3 axis, float depthPx) {
        ItemList points = axis.getAllPoints();

        SurfaceTriangleBuilder shapeBuilder = new SurfaceTriangleBuilder(axis);

        // The first point of the last series receives the built shape
        ChartPoint2 pt = (ChartPoint2) ((ChartSeries) points.get_Item(points.size() - 1)).getPoints().get_Item(0);
        Iterator iterator = shapeBuilder.buildSurface(depthPx).getEnumerator();

        try {
            while (iterator.hasNext()) {
                Binding dotSet = (Binding) iterator.next();
                pt.renderTo(dotSet);
            }
        } finally {
            // Releases the enumerator if it is disposable, even when renderTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }
}
