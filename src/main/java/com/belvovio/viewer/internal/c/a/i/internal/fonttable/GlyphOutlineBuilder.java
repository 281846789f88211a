package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;

/**
 * Used for parsing outline data from common glyf table format.
 */
class GlyphOutlineBuilder {

    /**
     * The minimum x.
     */
    private short xMin;

    /**
     * The minimum y.
     */
    private short yMin;

    /**
     * The maximum x.
     */
    private short xMax;

    /**
     * The maximum y.
     */
    private short yMax;

    /**
     * The current point.
     */
    private ContourPoint currentPoint;

    /**
     * The contours for parsed glyph.
     */
    private final ContourPoints contours;

    /**
     * The unit per em.
     */
    private final static int unitsPerEm = 1024;

    public final short getXMin() {
        return xMin;
    }

    public final void setXMin(short value) {
        xMin = value;
    }

    public final short getYMin() {
        return yMin;
    }

    public final void setYMin(short value) {
        yMin = value;
    }

    public final short getXMax() {
        return xMax;
    }

    public final void setXMax(short value) {
        xMax = value;
    }

    public final short getYMax() {
        return yMax;
    }

    public final void setYMax(short value) {
        yMax = value;
    }

    /**
     * Initializes a new instance of the GlyphOutlineBuilder class.
     *
     * @param headUnits The head units.
     */
    public GlyphOutlineBuilder(int headUnits) {
        float scale = (float) unitsPerEm / headUnits;
        contours = new ContourPoints(scale);
    }

    /**
     * Gets the parsed glyph outline.
     *
     * @return The ContourPoints array.
     */
    public ContourPoints getContours() {
        return contours;
    }

    /**
     * Builds a GraphicsPath reproducing a glyph.
     *
     * @return A GraphicsPath of the glyph.
     */
    public GraphicsPath buildPath() {
        GraphicsPath path = new GraphicsPath();
        Figure currentFigure = new Figure();
        // passing first point;
        currentPoint = contours.getPoint(0);
        currentPoint.setStartOfContour(true);
        ContourPoint lastPoint = currentPoint;

        currentFigure.addSegments(new PolyLineSegment2(new float[]{currentPoint.getX(), -currentPoint.getY()}));

        for (int i = 1; i <= contours.getPointCount(); i++) {
            ContourPoint nextPoint = (i < contours.getPointCount()) && (!lastPoint.isEndOfContour()) ?
                    contours.getPoint(i) : swapCurrentPoint(contours.getPoint(i));
            if (nextPoint.isOnCurve() || nextPoint.isStartOfContour()) {
                currentFigure.addSegments(new PolyLineSegment2(new float[]{nextPoint.getX(), -nextPoint.getY()}));
            } else {
                int j = i + 1;
                ContourPoint midPoint = (j < contours.getPointCount()) && (!nextPoint.isEndOfContour()) ?
                        contours.getPoint(j) : swapCurrentPoint(contours.getPoint(j));

                if (midPoint.isOnCurve()) {
                    currentFigure.addSegments(new BezierSegment(
                            new FloatPoint(lastPoint.getX(), -lastPoint.getY()),
                            new FloatPoint(nextPoint.getX(), -nextPoint.getY()),
                            new FloatPoint(midPoint.getX(), -midPoint.getY())));
                    lastPoint = nextPoint;
                    nextPoint = midPoint;
                    i = j;
                } else {
                    midPoint = new ContourPoint(ByteArrayUtil.toInt((midPoint.getX() - nextPoint.getX()) / 2f), ByteArrayUtil.toInt((midPoint.getY() - nextPoint.getY()) / 2f),
                            nextPoint.getX() + ByteArrayUtil.toInt((midPoint.getX() - nextPoint.getX()) / 2f),
                            nextPoint.getY() + ByteArrayUtil.toInt((midPoint.getY() - nextPoint.getY()) / 2f), true, false);

                    currentFigure.addSegments(new BezierSegment(
                            new FloatPoint(lastPoint.getX(), -lastPoint.getY()),
                            new FloatPoint(nextPoint.getX(), -nextPoint.getY()),
                            new FloatPoint(midPoint.getX(), -midPoint.getY())));
                    lastPoint = nextPoint;
                    nextPoint = midPoint;
                }
            }

            if (lastPoint.isEndOfContour()) {
                currentFigure = closeFigure(currentFigure, path);
                if (i < contours.getPointCount()) {
                    nextPoint = contours.getPoint(i);
                }
            }
            lastPoint = nextPoint;
        }

        if (currentPoint != null)
            currentFigure.addSegments(new PolyLineSegment2(new float[]{currentPoint.getX(), -currentPoint.getY()}));

        closeFigure(currentFigure, path);
        return path;
    }

    /**
     * Marks current figure as a closed.
     *
     * @param figure The figure.
     * @param path   The path.
     * @return A new Figure.
     */
    private static Figure closeFigure(Figure figure, GraphicsPath path) {
        figure.setClosed(true);
        path.fromGeometry(figure);
        return new Figure();
    }

    /**
     * Makes the specified point the current contour start and returns the
     * previous current point.
     *
     * @param newCurPoint The new current point, or null to keep the current one.
     * @return The previous current point.
     */
    private ContourPoint swapCurrentPoint(ContourPoint newCurPoint) {
        ContourPoint lastPoint = currentPoint;
        if (newCurPoint != null) {
            currentPoint = newCurPoint;
            currentPoint.setStartOfContour(true);
        }
        return lastPoint;
    }
}
