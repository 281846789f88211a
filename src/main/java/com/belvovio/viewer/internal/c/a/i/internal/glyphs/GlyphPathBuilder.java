package com.belvovio.viewer.internal.c.a.i.internal.glyphs;

import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.CurveElement;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.PathPoint;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.PathVisitor;
import com.belvovio.viewer.internal.c.a.i.internal.truetype.PointElement;

/**
 * Builds the graphics path from the glyph information.
 */
public class GlyphPathBuilder implements PathVisitor {
    /**
     * Every contour goes into the single figure created in the constructor. moveTo does not start
     * a new figure, and closeFigure marks that same figure closed.
     */
    private final GraphicsPath glyph;
    private final Figure figure;
    private FloatPoint currentPoint;

    /**
     * Creates a new instance of GlyphPathBuilder class
     *
     * @param glyph The graphics path containing glyph information.
     */
    public GlyphPathBuilder(GraphicsPath glyph) {
        // A segment drawn before any moveTo starts from this default-constructed point.
        this.currentPoint = new FloatPoint();
        this.glyph = glyph;
        this.figure = new Figure();
        // The figure is attached at once, so the path holds it even if no segment is ever added.
        this.glyph.addFigure(this.figure);
    }

    /**
     * Moves the current point to the given point.
     *
     * @param point The starting point
     */
    @Override
    public final void moveTo(PointElement point) {
        // Coordinates are narrowed from double to float here and in the other visitor methods.
        currentPoint = new FloatPoint((float) point.getX(), (float) point.getY());
    }

    /**
     * Adds a line segment ending at the specified point to the current figure.
     *
     * @param point The end point of the line segment
     */
    @Override
    public final void lineTo(PathPoint point) {
        FloatPoint endPoint = new FloatPoint((float) point.getX(), (float) point.getY());
        PolyLineSegment2 line = new PolyLineSegment2(currentPoint, endPoint);

        figure.addSegment(line);
        // The end point becomes the start of the next segment.
        currentPoint = endPoint;
    }

    /**
     * Adds a cubic bezier segment
     *
     * @param curve The cubic curve
     */
    @Override
    public final void curveTo(CurveElement curve) {
        FloatPoint endPoint = new FloatPoint((float) curve.getX3(), (float) curve.getY3());
        BezierSegment bezier = new BezierSegment(
                currentPoint,
                new FloatPoint((float) curve.getX1(), (float) curve.getY1()),
                new FloatPoint((float) curve.getX2(), (float) curve.getY2()),
                endPoint);

        figure.addSegment(bezier);
        currentPoint = endPoint;
    }

    /**
     * Closes the current figure.
     */
    @Override
    public final void closeFigure() {
        figure.setClosed(true);
    }
}
