/*
 * Wraps one cubic Bezier curve, stored as a Quad, as a path node that a PathVisitor handles
 * through double dispatch in accept.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;

/// <summary>
/// Represents Bezier curve
/// </summary>
public class BezierSegment extends FontVisitable {
    private Quad curve;
    private final PointF2 origin = null;

    public BezierSegment() {
    }

    public BezierSegment(Quad curve) {
        this.curve = curve;
    }

    /**
     * Corners map in order: bottom-left holds the start, bottom-right and top-right the two
     * control points, and top-left the end, the same layout createEllipse in PathElement uses.
     */
    public BezierSegment(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end) {
        this.curve = new Quad();
        this.curve.setBottomLeft(start);
        this.curve.setBottomRight(control1);
        this.curve.setTopRight(control2);
        this.curve.setTopLeft(end);
    }

    public Quad getCurve() {
        return this.curve;
    }

    @Override
    public void accept(PathVisitor painter) throws Exception {
        painter.visit(this);
    }
}
