/*
 * Finds the direction at an arrow start by feeding a container's segments into itself as a
 * PathSink until the first line, quad or cubic sets endPoint. moveTo only records the pen
 * position. The drawing callbacks keep the start tangent from SegmentDirection unchanged, so
 * moveTo(2,3) then lineTo(5,7) yields a LineEnd with tail (2,3) and tip (3,4).
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;

import java.util.Iterator;

public class ArrowStartResolver implements PathSink {

    private final PaintLayers layers;
    private final SegmentDirection segmentMath;
    private FloatPoint current;
    private FloatPoint endPoint;

    public ArrowStartResolver(PaintLayers layers) {
        this.layers = layers;
        this.segmentMath = new SegmentDirection();
    }

    public LineEnd resolve(SegmentContainer sc) {
        // Resetting on each call lets the instance be reused and keeps the tail point of an
        // earlier result from being mutated.
        this.current = new FloatPoint(0.0F, 0.0F);
        this.endPoint = null;
        for (Iterator it = sc.segmentIterator(); it.hasNext(); ) {
            ((PathSegment) it.next()).emitTo(this);
            if (this.endPoint != null)
                break;
        }

        // This is null when no segment emits a line, quad or curve.
        if (this.endPoint == null)
            return null; // No direction defined
        return LineEnd.create(this.layers, this.current, this.endPoint);
    }

    @Override
    public void moveTo(float x, float y) {
        this.current.setX(x);
        this.current.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        float[] dir = this.segmentMath.lineDirection(this.current.getX(), this.current.getY(), x, y);
        // Only the first two entries, the start tangent, are used, and a zero-length line gives
        // (1,0).
        this.endPoint = new FloatPoint(dir[0], dir[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x, float y) {
        float[] dir = this.segmentMath.quadDirection(this.current.getX(), this.current.getY(), x1, y1, x, y);
        this.endPoint = new FloatPoint(dir[0], dir[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x, float y) {
        float[] dir = this.segmentMath.curveDirection(this.current.getX(), this.current.getY(), x1, y1, x2, y2, x, y);
        this.endPoint = new FloatPoint(dir[0], dir[1]);
    }

    @Override
    public void closePath() {
    }

    @Override
    public void finish() {
    }

}
