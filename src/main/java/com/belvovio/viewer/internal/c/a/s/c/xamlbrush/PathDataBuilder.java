/*
 * Turns a path into path markup text by walking it with the visitor callbacks and appending
 * commands to one buffer. toPathData creates a fresh buffer, may write an "F 1 " prefix, then
 * calls visit. The visitor callbacks then fill the buffer: visitBrush marks that the next point
 * should open with a move (M), polylines add line segments (L), Polygon2 elements add cubic
 * segments (C), and visitBrushEnd appends Z to closed geometries. The first flag is the shared
 * state that decides whether a point is written as M or L.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polygon2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Polyline2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Builds path markup text (M, L, C and Z commands) from a path.
 */
public class PathDataBuilder extends ElementVisitor {
    /**
     * Output for the current toPathData call; it is replaced at the start of each call, so earlier
     * output is never carried over.
     */
    private MutableString buffer;
    /**
     * True until the first point after visitBrush has been written; it decides whether that point
     * is emitted as M or L.
     */
    private boolean first;

    public final String toPathData(Path2 path) {
        this.buffer = new MutableString();
        // Only a flags value of exactly 1 writes the "F 1 " prefix; any other value starts the
        // text directly with the first command.
        if (path.getFlags() == 1) {
            this.buffer.appendString("F 1 ");
        }

        this.visit(path);
        return this.buffer.toString();
    }

    @Override
    public void visitBrush(PathGeometry2 pathGeometry) {
        // Resetting here makes the next point written a move, so each geometry starts its own
        // figure.
        this.first = true;
    }

    @Override
    public void visitBrushEnd(PathGeometry2 pathGeometry) {
        // Z is appended with no trailing space; an open geometry ends with the space left after
        // its last point.
        if (pathGeometry.isClosed()) {
            this.buffer.appendString("Z");
        }

    }

    @Override
    public void visitPolyline(Polyline2 polyline) {
        // An empty polyline writes nothing and leaves first unchanged, so the next element still
        // opens with M.
        if (polyline.getPoints().size() > 0) {
            int i = 0;
            // Example: with first set and points p0, p1, p2, this writes "M" p0 then "L" p1 and
            // "L" p2; a later polyline in the same geometry starts at index 0 and writes only L
            // commands.
            if (this.first) {
                this.visitCurve(((FloatPoint)(polyline.getPoints().get_Item(0))).copy());
                ++i;
                this.first = false;
            }

            for(int index = i; index < polyline.getPoints().size(); ++index) {
                this.visitCurveEnd(((FloatPoint)(polyline.getPoints().get_Item(index))).copy().copy());
            }

        }
    }

    @Override
    public void visitPolygon(Polygon2 polygon) {
        // The curve's start point is written as M for a fresh figure and otherwise as L, so the
        // curve joins the current figure even if the previous element ended elsewhere.
        if (this.first) {
            this.visitCurve(polygon.getCurve().getStartPoint().copy());
            this.first = false;
        } else {
            this.visitCurveEnd(polygon.getCurve().getStartPoint().copy());
        }

        // The three slots are filled as control point 1, control point 2, end point, the operand
        // order of a cubic C command.
        FloatPoint[] controlPoints = (FloatPoint[])(SystemArray.unwrap(SystemArray.createArray(TypeUtil.getType(FloatPoint.class), 3)));
        polygon.getCurve().getControlPoint1().copyTo(controlPoints[0]);
        polygon.getCurve().getControlPoint2().copyTo(controlPoints[1]);
        polygon.getCurve().getEndPoint().copyTo(controlPoints[2]);
        this.writeCurveTo(controlPoints);
    }

    private void visitCurve(FloatPoint point) {
        this.buffer.appendString("M");
        this.writePoint(point.copy());
    }

    private void visitCurveEnd(FloatPoint point) {
        this.buffer.appendString("L");
        this.writePoint(point.copy());
    }

    private void writeCurveTo(FloatPoint[] points) {
        this.buffer.appendString("C");

        for(int index = 0; index < points.length; ++index) {
            this.writePoint(points[index].copy());
        }

    }

    /**
     * Each point is written as "x,y " with a trailing space that separates it from the next point
     * or command; both coordinates go through InvariantFormat.formatFloat.
     */
    private void writePoint(FloatPoint point) {
        this.buffer.appendString(InvariantFormat.formatFloat(point.getX()));
        this.buffer.appendString(",");
        this.buffer.appendString(InvariantFormat.formatFloat(point.getY()));
        this.buffer.appendString(" ");
    }
}
