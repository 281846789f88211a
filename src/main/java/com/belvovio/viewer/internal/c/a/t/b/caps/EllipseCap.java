/*
 * Adds a rounded ending of two cubic Bézier arcs without trimming the stroke. At the start it is
 * centred on startPoint, with the negated secondStart as radius vector. At the end it is centred
 * on ctrlPoint2 with arrow2, shifted sideways according to shapeVariant. All the work happens in
 * drawBody.
 */
package com.belvovio.viewer.internal.c.a.t.b.caps;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.strokes.PathBuilder;

/**
 * Ellipse-shaped line ending.
 */
public class EllipseCap extends LineEnding {

    private boolean isStart;
    private FloatPoint secondStart;
    private FloatPoint arrow2;
    private int shapeVariant;

    public EllipseCap(boolean isStart, float size, PathBuilder sink,
                       FloatPoint startPoint, FloatPoint endPoint,
                       FloatPoint startCtrlPt, FloatPoint endCtrlPt,
                       FloatPoint secondStart, FloatPoint arrow2,
                       int shapeVariant) {
        super(size, sink, startPoint, endPoint, startCtrlPt, endCtrlPt);
        this.isStart = isStart;
        this.secondStart = secondStart;
        this.arrow2 = arrow2;
        this.shapeVariant = shapeVariant;
    }

    @Override
    public void computeGeometry() {
        // all computation done in drawBody
    }

    @Override
    public void drawEnds() {
        // EllipseCap only draws in drawBody
    }

    @Override
    public void drawBody() {
        if (isStart) {
            drawEllipse(startPoint.getX(), startPoint.getY(), -secondStart.getX(), -secondStart.getY());
        } else {
            int offset = 0;
            switch (shapeVariant) {
                // The centre moves by offset times (arrow2.y, −arrow2.x), which is perpendicular
                // to arrow2. For example, arrow2 (0,3) with variant 3 gives offset 2 and a shift
                // of (6,0); other variants keep ctrlPoint2.
                case 2: offset = 1; break;
                case 3: offset = 2; break;
                default: offset = 0; break;
            }
            drawEllipse(ctrlPoint2.getX() + (arrow2.getY() * offset),
                        ctrlPoint2.getY() - (arrow2.getX() * offset),
                        arrow2.getX(), arrow2.getY());
        }
    }

    private void drawEllipse(float cx, float cy, float rx, float ry) {
        // kv is the usual cubic Bézier handle factor for a quarter circle, 4(√2−1)/3.
        float kv = 0.5522848f;
        sink.moveToAppend(cx + rx, cy + ry);
        sink.lineToAppend(cx + rx, cy + ry);
        // Elliptical arcs approximated by cubic Bezier segments
        sink.cubicTo(cx + rx, cy + ry, cx + rx - (kv * ry), cy + ry + (kv * rx), cx - ry + (kv * rx), cy + rx + (kv * ry), cx - ry, cy + rx);
        sink.cubicTo(cx - ry, cy + rx, cx - ry - (kv * rx), cy + rx - (kv * ry), cx - rx - (kv * ry), cy - ry + (kv * rx), cx - rx, cy - ry);
    }
}
