/*
 * Turns two points on an ellipse into a path that traces the arc between them. The constructor
 * gets the end angles from computeArcAngles, orders them ascending while recording any swap in
 * reversed, builds an EllipseArc from the ellipse's semi-axes and rotation with origin
 * coordinates, and converts its path iterator into GraphicsPath items through a PathSink. Callers
 * read the path with getPath and check isReversed for its direction.
 */
package com.belvovio.viewer.internal.c.a.a.c.arcs;

import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.c.a.a.c.geometry.EllipseArc;
import com.belvovio.viewer.internal.c.a.a.c.geometry.LayoutMath;
import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.render.path.PathUtils2;

import java.awt.geom.PathIterator;

public class ArcPath
{
    private GraphicsPath path;
    private final boolean reversed;
    
    public ArcPath(final EllipseParameters params, final float x1, final float y1, final float x2, final float y2, final boolean clockwise) {
        final double[] angles = this.computeArcAngles(params, x1, y1, x2, y2, clockwise);
        double angleStart = angles[0];
        double angleEnd = angles[1];
        // Set when the start angle exceeds the end; after the swap EllipseArc always gets start <=
        // end, and this flag is then the only record of the requested direction.
        this.reversed = (angleStart > angleEnd);
        if (this.reversed) {
            final double t = angleStart;
            angleStart = angleEnd;
            angleEnd = t;
        }
        this.path = this.buildPath(new EllipseArc(0.0, 0.0, params.semiAxisX, params.semiAxisY, params.angle, angleStart, angleEnd, false));
    }
    
    public GraphicsPath getPath() {
        return this.path;
    }
    
    public boolean isReversed() {
        return this.reversed;
    }
    
    public double[] computeArcAngles(final EllipseParameters params, final float x1, final float y1, final float x2, final float y2, final boolean clockwise) {
        // Each point's angle is measured against the x axis (1, 0), passed through normalizeAngle,
        // then made relative to the ellipse rotation.
        final double angle1 = params.normalizeAngle(LayoutMath.angleOf(x1, y1, 1.0f, 0.0f));
        final double angle2 = params.normalizeAngle(LayoutMath.angleOf(x2, y2, 1.0f, 0.0f));
        double angleStart = angle1 - params.angle;
        double angleEnd = angle2 - params.angle;
        // Counter-clockwise requires start < end and clockwise requires end < start; one full turn
        // is subtracted when the order is wrong, equal angles included. Example: counter-clockwise
        // with start 1.0 and end 0.5 gives start ≈ -5.28.
        if (!clockwise) {
            if (angleStart >= angleEnd) {
                angleStart -= Math.PI * 2;
            }
        }
        else if (angleEnd >= angleStart) {
            angleEnd -= Math.PI * 2;
        }
        return new double[] { angleStart, angleEnd };
    }
    
    private GraphicsPath buildPath(final EllipseArc ellipse) {
        // Close and finish events add nothing, so the built path stays open.
        final PathIterator it = ellipse.getPathIterator(null);
        final GraphicsPath result = new GraphicsPath();
        PathUtils2.emitPathIterator(it, new PathSink() {
            @Override
            public void moveTo2(final float x, final float y) {
                result.addLast(PathItem.moveTo(x, y));
            }
            
            @Override
            public void lineTo2(final float x, final float y) {
                result.addLast(PathItem.moveTo(x, y));
            }
            
            @Override
            public void quadTo2(final float x1, final float y1, final float x2, final float y2) {
                result.addLast(PathItem.quadTo(x1, y1, x2, y2));
            }
            
            @Override
            public void curveTo2(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
                result.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }
            
            @Override
            public void closePath2() {
            }
            
            @Override
            public void finish() {
            }
        });
        return result;
    }
}
