/*
 * Turns two end points into a drawable straight line: each createNodes call builds a line path,
 * gives it a new pen from the current color and width, and wraps it in a group node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painters;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.awt.geom.Point2D;

public class LinePainter {
    /**
     * Public and read on every createNodes call, so changing color or width affects only lines
     * created afterwards; nodes already returned keep the pen made for them.
     */
    public DrColor color;
    public float width;

    public LinePainter(DrColor color, float width) {
        this.color = color;
        this.width = width;
    }

    /**
     * Always returns an array of exactly one Group holding one path, drawn from points1 to
     * points2.
     */
    public ApsNode[] createNodes(PointF2 points1, PointF2 points2) {
        GenericList<ApsNode> apsNodes = new GenericList<>();

        Path2 path = Path2.createLine(points1.toPointF(), points2.toPointF());
        path.setPen(new Pen(color));
        path.getPen().setWidth(width);

        Group element = new Group();
        element.addChild(path);
        apsNodes.addItem(element);

        ApsNode[] computedSpans = new ApsNode[apsNodes.size()];
        apsNodes.toArray(computedSpans);

        return computedSpans;
    }

    public ApsNode[] createNodes(Point2D.Float points1, Point2D.Float points2) {
        return createNodes(PointF2.fromPoint2D(points1), PointF2.fromPoint2D(points2));
    }
}
