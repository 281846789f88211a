/*
 * Holds a border format tied to a Chart. The constructor picks the starting formatting from that
 * chart, setGeometry stores the box edges and line thickness, and addPoints collects points into
 * an internal list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;

import java.util.ArrayList;

public class CellBorder extends ShapeFormat {
    private Chart owner;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float thickness;
    private ArrayList points = new ArrayList();

    CellBorder(Chart chart) {
        super(chart);
        owner = chart;
        // A chart without automatic formatting gets formatting 0. An automatic chart gets the gray
        // 192,192,192 unless its type is borderless.
        if (!owner.isAutomaticFormat()) {
            setFormatting(0);
        } else if (!ChartTypes.isBorderless(owner.getType())) {
            setColor(ArgbColor.fromRgb(192, 192, 192));
        }
    }

    /**
     * Thickness comes before bottom in the parameter order, so callers must pass them in that
     * order.
     */
    void setGeometry(float left, float top, float right, float thickness, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.thickness = thickness;
        this.bottom = bottom;
    }

    /**
     * Each input point is rebuilt as a new PointF2 from its x and y. Repeated calls keep appending
     * and never clear earlier points.
     */
    void addPoints(ArrayList pointsF2A) {
        for (int i = 0; i < pointsF2A.size(); i++) {
            float num2 = ((PointF2) pointsF2A.get(i)).getX();
            float num3 = ((PointF2) pointsF2A.get(i)).getY();
            ListUtils.add(points, new PointF2(num2, num3));
        }
    }
}
