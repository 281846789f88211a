/*
 * Draws a half-circle cap from two Bezier curves and leaves the path's segments untouched, since
 * prepare and finish do nothing. With reverse set, the arc is centred on firstSegmentPointA with
 * the negated segmentPointC as its half-vector. Otherwise segmentPointD is the half-vector and the
 * centre is placed relative to segmentPointA.
 */
package com.belvovio.viewer.internal.imaging.drawing.render.internal.caps;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.stroke.PathSink;

public class AutoShape2 extends ArchiveException {

    public AutoShape2(boolean reverse,
                                   float radius,
                                   PathSink path,
                                   FloatPoint firstSegmentPointA,
                                   FloatPoint firstSegmentPointB,
                                   FloatPoint segmentPointA,
                                   FloatPoint segmentPointB,
                                   FloatPoint segmentPointC,
                                   FloatPoint segmentPointD,
                                   int ratio) {
        super(radius, path, firstSegmentPointA, firstSegmentPointB, segmentPointA, segmentPointB);
        this.reverse = reverse;
        this.control = segmentPointC;
        this.over = segmentPointD;
        this.ratio = ratio;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
        if (reverse) {
            drawArc(first.getX(), first.getY(), -control.getX(), -control.getY());
        } else {
            // A ratio of 2 or 3 shifts the centre sideways by one or two lengths of over; any
            // other ratio leaves it on third. Example: third (10,10), over (0,1) and ratio 3 give
            // centre (12,10) and an arc from (12,11) through (11,10) to (12,9).
            int m = 0;
            if (ratio == 2) {
                m = 1;
            } else if (ratio == 3) {
                m = 2;
            }
            drawArc(
                    third.getX() + over.getY() * m,
                    third.getY() - over.getX() * m,
                    over.getX(), over.getY());
        }
    }

    // Half circle of radius |(dx, dy)| around (x, y) made of two quarter-circle Bezier curves
    private void drawArc(float x, float y, float dx, float dy) {
        float k = 0.5522848f;

        path.jumpTo(x + dx, y + dy);
        // A zero-length line to the start point comes before the two curves.
        path.drawTo(x + dx, y + dy);
        path.cubicTo(x + dx, y + dy,
                x + dx - k * dy, y + dy + k * dx,
                x - dy + k * dx, y + dx + k * dy,
                x - dy, y + dx);
        path.cubicTo(x - dy, y + dx,
                x - dy - k * dx, y + dx - k * dy,
                x - dx - k * dy, y - dy + k * dx,
                x - dx, y - dy);
    }

    private boolean reverse;

    private FloatPoint control;
    private FloatPoint over;

    private int ratio;
}
