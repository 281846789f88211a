/*
 * Half-disc cap that adds a half circle to path and never trims the outline, since prepare and
 * finish are empty. The first end centres the half circle on firstPoint with the negated
 * offsetPoint as its radius vector. The other end centres it on thirdPoint, shifted across
 * normalPoint by 0, 1 or 2 of its lengths.
 */
package com.belvovio.viewer.internal.c.a.s.c.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.path2.PathSink;

public class DotCap extends CapBase {
    private boolean firstSide;
    private FloatPoint offsetPoint;
    private FloatPoint normalPoint;
    private int sideConfiguration;

    public DotCap(boolean firstSide, float strokeWidth, PathSink path,
                  FloatPoint firstPoint, FloatPoint secondPoint, FloatPoint thirdPoint, FloatPoint fourthPoint,
                  FloatPoint offsetPoint, FloatPoint normalPoint, int sideConfiguration) {
        super(strokeWidth, path, firstPoint, secondPoint, thirdPoint, fourthPoint);
        this.firstSide = firstSide;
        this.offsetPoint = offsetPoint;
        this.normalPoint = normalPoint;
        this.sideConfiguration = sideConfiguration;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
        if (firstSide)
            drawArc(firstPoint.getX(), firstPoint.getY(), -offsetPoint.getX(), -offsetPoint.getY());
        else {
            // sideConfiguration 2 shifts by one normal length and 3 by two; any other value keeps
            // the centre on thirdPoint.
            int c = 0;
            if (sideConfiguration == 2)
                c = 1;
            else if (sideConfiguration == 3)
                c = 2;
            drawArc(thirdPoint.getX() + normalPoint.getY() * c, thirdPoint.getY() - normalPoint.getX() * c,
                    normalPoint.getX(), normalPoint.getY());
        }
    }

    /**
     * Runs from (x+dx, y+dy) through (x-dy, y+dx) to (x-dx, y-dy), with the length of (dx, dy) as
     * the radius. Example: centre (0,0) and (1,0) give (1,0), (0,1), (-1,0).
     */
    private void drawArc(float x, float y, float dx, float dy) {
        //half circle converted to cubic bezier segments
        float k = 0.5522848f;
        float c = dx * k;
        float d = dy * k;
        path.appendMoveTo(x + dx, y + dy);
        path.appendLineTo(x + dx, y + dy);
        path.cubicTo(x + dx, y + dy, x + dx - d, y + dy + c, x - dy + c, y + dx + d, x - dy, y + dx);
        path.cubicTo(x - dy, y + dx, x - dy - c, y + dx - d, x - dx - d, y - dy + c, x - dx, y - dy);
    }
}
