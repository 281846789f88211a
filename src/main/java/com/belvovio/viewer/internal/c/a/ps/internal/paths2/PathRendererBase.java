/*
 * Turns path visitor callbacks into GraphicsPath figures. beginFigure starts a figure with the
 * given fill mode, and beginGeometry attaches a fresh HandlerList to that figure. Each later
 * polyline or Bezier segment is added to that list as a Polyline or a Polygon. The current figure
 * and the current HandlerList are shared state, so beginFigure must come before beginGeometry, and
 * beginGeometry must come before the segment calls for the segments to reach the figure.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paths2;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.HandlerList;
import com.belvovio.viewer.internal.graphics.engine.ps.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.GeometryConverter;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.figures.BezierPoints;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.figures.BezierSegment;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.figures.PathVisitor;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.figures.PolylineSegment;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.points.PathPoint;
import com.belvovio.viewer.internal.graphics.engine.ps.shapes.Polygon;
import com.belvovio.viewer.internal.graphics.engine.ps.shapes.Polyline;

/**
 * Base implementation of path renderer.
 */
public class PathRendererBase extends PathVisitor {

    private GraphicsPath currentFigure;
    /**
     * Starts as a list attached to no figure; beginGeometry replaces it with a new list and links
     * that list to the current figure.
     */
    private HandlerList geometry = new HandlerList();

    public PathRendererBase() {

    }

    /**
     * Returns the current figure.
     */
    public GraphicsPath getCurrentFigure() {
        return this.currentFigure;
    }

    protected void setCurrentFigure(GraphicsPath value) {
        this.currentFigure = value;
    }

    @Override
    public void beginFigure(Path2 f) {
        // Init the current figure with the figure's fill mode
        this.currentFigure = new GraphicsPath(f.getFillMode());
    }

    @Override
    public void beginGeometry(ClosedShape g) {
        this.geometry = new HandlerList();
        // currentFigure must already have been set by beginFigure.
        this.currentFigure.setHandlers(this.geometry);
    }

    @Override
    public void updateClosed(ClosedShape g) {
        // Only a closed shape changes the list, so an open shape never clears a closed flag that
        // was set earlier.
        if (g.isClosed() && this.geometry != null) {
            this.geometry.setClosed(g.isClosed());
        }
    }

    @Override
    public void addPolyline(PolylineSegment line) {
        PointF2[] handlers = GeometryConverter.toPointFArray(line.getPoints().toArray(new PathPoint[0]));

        // When a polyline has two or more points and all of them equal the first, the last point
        // is moved 0.5 to the right so the line has some length. For example, (3, 4), (3, 4)
        // becomes (3, 4), (3.5, 4). A single-point polyline is kept as it is.
        if (handlers.length > 1) {
            boolean eq = true;
            final PointF2 fp = handlers[0];
            for (int i = 1; i < handlers.length; i++) {
                if (PointF2.isNotEqual(fp, handlers[i])) {
                    eq = false;
                    break;
                }
            }
            if (eq) {
                handlers[handlers.length - 1] = new PointF2(fp.getX() + 0.5f, fp.getY());
            }
        }

        this.geometry.addHandler(new Polyline(handlers));
    }

    @Override
    public void addBezier(BezierSegment curve) {
        final BezierPoints bz = curve.getPoints();

        // When all four control points are equal after rounding to two decimals, the curve
        // collapses to one spot and is stored as a two-point Polyline from the first point to the
        // fourth. For example, x values of 1.001 and 1.004 both round to 1.0 and count as equal.
        if (MathUtils.roundTo(bz.getFirst().getX(), 2) == MathUtils.roundTo(bz.getSecond().getX(), 2) &&
                MathUtils.roundTo(bz.getFirst().getY(), 2) == MathUtils.roundTo(bz.getSecond().getY(), 2) &&
                MathUtils.roundTo(bz.getSecond().getX(), 2) == MathUtils.roundTo(bz.getThird().getX(), 2) &&
                MathUtils.roundTo(bz.getSecond().getY(), 2) == MathUtils.roundTo(bz.getThird().getY(), 2) &&
                MathUtils.roundTo(bz.getThird().getX(), 2) == MathUtils.roundTo(bz.getFourth().getX(), 2) &&
                MathUtils.roundTo(bz.getThird().getY(), 2) == MathUtils.roundTo(bz.getFourth().getY(), 2)) {
            final PointF2[] handlers = GeometryConverter.toPointFArray(new PathPoint[]{
                    bz.getFirst(),
                    bz.getFourth()
            });
            this.geometry.addHandler(new Polyline(handlers));
        } else {
            final PointF2[] handlers = GeometryConverter.toPointFArray(new PathPoint[]{
                    bz.getFirst(),
                    bz.getSecond(),
                    bz.getThird(),
                    bz.getFourth()
            });

            // Otherwise the four control points are stored, in curve order, as the vertices of a
            // Polygon.
            this.geometry.addHandler(new Polygon(handlers));
        }
    }
}
