/*
 * Finds the direction at an arrow end by feeding a container's path segments into itself as a
 * PathSink until the first line, quad or cubic sets endPoint. moveTo only tracks the pen position.
 * Each drawing callback takes the segment's start tangent from SegmentDirection and negates it.
 * The result is a LineEnd built from the pen position and that reversed direction, or null.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;

import java.util.Iterator;

public class ArrowEndResolver implements PathSink {

    private PaintLayers layers;
    private SegmentDirection segmentMath;
    private FloatPoint current;
    private FloatPoint endPoint;

    public ArrowEndResolver(PaintLayers layers) {
        this.layers = layers;
        this.segmentMath = new SegmentDirection();
    }

    public LineEnd resolve(SegmentContainer sc) {
        // A new point on each call keeps moveTo from shifting the tail held by a LineEnd returned
        // earlier, because LineEnd stores the point it is given.
        this.current = new FloatPoint(0.0F, 0.0F);
        this.endPoint = null;
        for (Iterator it = sc.getPath().segmentIterator(); it.hasNext(); ) {
            ((PathSegment) it.next()).emitTo(this);
            // Drawing callbacks do not advance current, so stopping here leaves current at the
            // start of the segment that set the direction.
            if (this.endPoint != null)
                break;
        }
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
        float[] dir = this.segmentMath.lineDirection(current.getX(), current.getY(), x, y);
        // Only the first two entries, the start tangent, are used. moveTo(2,3) then lineTo(5,7)
        // gives a tip of (-3,-4), and a zero-length line gives (-1,0).
        this.endPoint = new FloatPoint(-dir[0], -dir[1]); // Reverse the end direction
    }

    @Override
    public void quadTo(float x1, float y1, float x, float y) {
        float[] dir = this.segmentMath.quadDirection(current.getX(), current.getY(), x1, y1, x, y);
        this.endPoint = new FloatPoint(-dir[0], -dir[1]); // Reverse the end direction
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x, float y) {
        float[] dir = this.segmentMath.curveDirection(current.getX(), current.getY(), x1, y1, x2, y2, x, y);
        this.endPoint = new FloatPoint(-dir[0], -dir[1]); // Reverse the end direction
    }

    @Override
    public void closePath() {
    }

    @Override
    public void finish() {
    }

}
