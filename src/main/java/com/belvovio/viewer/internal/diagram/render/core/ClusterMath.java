/*
 * Builds the path geometry for line-end decorations. drawSymbol reads the start or end shape code
 * and size code from a SlideState, turns the size code into a size factor through getSizeFactor,
 * and hands that factor to one private routine per shape code. Each routine computes points offset
 * from the end point along the x axis and passes the resulting GraphicsPath objects to the
 * PathShape. Where a routine tells the two ends apart, start symbols extend toward positive x and
 * end symbols toward negative x; this path applies no rotation. The static scale field is the only
 * shared state, and drawRotatedSymbol separately takes its outline from the pen's start arrowhead,
 * scales and rotates it, and moves it to the point.
 */
package com.belvovio.viewer.internal.diagram.render.core;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathBuilder;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.pdf.objects3.ArcToBezier;
import com.belvovio.viewer.internal.pdf.objects3.GradientAxis;
import com.belvovio.viewer.internal.pdf.objects3.GraphicsPath;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.PathShape;
import com.belvovio.viewer.internal.pdf.objects3.Pen;

/**
 * Draws line end symbols (arrowheads, circles, bars) into path shapes.
 */
public class ClusterMath {


    /**
     * Size divisor shared by every call in the class. drawSymbol stores its angle argument here,
     * and getSizeFactor divides each size constant by it. Because it is static, getSizeFactor
     * always sees the value left by the most recent drawSymbol call, whichever caller made it. A
     * stored value of 0 makes every factor positive infinity under float division, and a negative
     * value mirrors every symbol's offsets to the opposite side.
     */
    private static float scale;

    /**
     * Draws the start arrowhead path of the pen at the given point
     *
     * @param shape    Path shape
     * @param endPoint Point the symbol is moved to
     * @param isFirst  Not used
     * @param angle    Not used
     * @param pen      Pen object to get width and arrowhead from
     */
    public static void drawRotatedSymbol(PathShape shape, PointF2 endPoint, boolean isFirst, float angle, Pen pen) {
        // The start arrowhead is cast to GradientAxis, so a pen whose start arrowhead has another
        // runtime type throws ClassCastException here, before any drawing. Only the start
        // arrowhead is read; the isFirst flag does not switch to another arrowhead, so both ends
        // get the same outline from this method.
        PathBuilder pathBuilder = ((GradientAxis) pen.getStartArrowhead()).getEnd();
        // The scale factor is the pen width with a lower bound of 1, so thin pens do not shrink
        // the outline. Width 0.5 gives s = 1, width 1 gives s = 1, and width 3 gives s = 3. The
        // outline is later shrunk to 0.75, so the net size multiplier is 0.75 × s.
        float s = pen.getWidth();
        if (pen.getWidth() <= 1)
            s = 1;
        // With a null builder the method returns without touching the shape, so the shape keeps
        // whatever path and stroke it already had.
        if (pathBuilder != null) {
            // Scale by the pen width and rotate by -90 degrees
            TransformMatrix transformMatrix = new TransformMatrix();
            // Scaling and rotation are recorded on one matrix, so the builder is transformed once
            // instead of twice.
            transformMatrix.scale(s, s);
            transformMatrix.rotate(-90);
            // The matrix is applied to the builder before its points are read on the next line.
            // Reading the points first would give the outline without the width scaling and the
            // rotation, so this order must stay.
            pathBuilder.transform(transformMatrix);
            PointF2[] pts = pathBuilder.getPoints();
            // The output array has the same length as the input. An empty outline therefore yields
            // an empty array for fromPoints, with no error raised in this loop.
            PointF2[] newPts = new PointF2[pts.length];
            for (int i = 0; i < pts.length; i++) {
                PointF2 point = pts[i];
                // Each coordinate is multiplied by 0.75 after the matrix step. With s = 2, a point
                // at distance 1 from the origin ends up at distance 1.5 (1 × 2 × 0.75), still
                // centred on the origin until the translation below.
                point.setX(point.getX() * 0.75f);
                point.setY(point.getY() * 0.75f);
                // The loop writes through setX and setY on the objects returned by getPoints and
                // stores those same references in newPts, so the array holds the modified objects
                // rather than fresh copies.
                newPts[i] = point;
            }

            // The points become a polyline built with false, the same flag the open arrowhead
            // routines below use, so the outline is not joined back from its last point to its
            // first.
            GraphicsPath graphicsPath = GraphicsPath.fromPoints(newPts, false);
            // The matrix (1, 0, 0, 1, x, y) is the identity plus a translation by the end point.
            // The outline, built around the origin, is moved onto endPoint without further scaling
            // or rotation. For example, a point at (1.5, 0) with endPoint (100, 50) lands at
            // (101.5, 50).
            graphicsPath.writeTo(new Matrix2(1, 0, 0, 1, endPoint.getX(), endPoint.getY()));
            // Only the path is set here; unlike several drawSymbol routines, this method leaves
            // the stroke style unchanged.
            shape.setPath(graphicsPath);
        }
    }

    /**
     * Draws the start or end symbol of a line
     *
     * @param shape    Path shape
     * @param endPoint End point of the line
     * @param state    Line end settings
     * @param isFirst  true - beginning, false - end
     * @param angle    Divisor for the symbol size
     * @return Returns the length taken by the symbol
     */
    public static float drawSymbol(PathShape shape, PointF2 endPoint, SlideState state, boolean isFirst, float angle) {
        // Shape codes that match no case (0, negative values, or anything above 45) skip the whole
        // switch. The method then returns 0 and touches neither the shape's path nor its stroke,
        // so a caller can pass any code without guarding.
        float size = 0;
        // The divisor must be stored before the switch, because every getSizeFactor call inside it
        // reads the static field rather than receiving the divisor as an argument. Moving this
        // assignment after the switch would size every symbol with the previous call's value.
        scale = angle;
        // The one isFirst test picks both the shape code and the size code from the same end. A
        // start symbol therefore never takes its size from the end settings, or the reverse.
        int lineStyle = !isFirst ? state.getEndShape() : state.getStartShape();
        // The size code is an index into getSizeFactor's table, not a width in drawing units. For
        // example, size code 2 with angle 4 gives a factor of 0.8 / 4 = 0.2, which every routine
        // then multiplies into its fixed offsets.
        int lineWidth = !isFirst ? state.getEndSize() : state.getStartSize();
        // Every case converts the same size code, forwards the same endPoint and isFirst, and
        // stores the routine's return value as the symbol length. Adding a shape means adding a
        // case here and a routine with the same four parameters.
        switch (lineStyle) {
            case 1:
                size = drawOpenArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 2:
                size = drawFilledArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 3:
                size = drawWideArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 4:
                size = drawArrowWithTail(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 5:
                size = drawDoubleArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 6:
                size = drawMirroredDoubleArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 7:
                size = drawCurvedLines(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 8:
                size = drawCurvedArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 9:
                size = drawDiagonalLine(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            // Codes 10 and 42 both reach the hollow circle routine, so they draw the same circle
            // of diameter 0.06 × factor and both return 0.
            case 10:
            case 42:
                size = drawCircle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 11:
                size = drawFilledCircle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 12:
                size = drawTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 13:
                size = drawNotchedTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 14:
                size = drawWideTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 15:
                size = drawNarrowTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 16:
                size = drawSmallTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 17:
                size = drawTriangleWithBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 18:
                size = drawTriangleWithTail(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 19:
                size = drawCurvedTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            // Codes 20 and 41 both reach the small circle routine, drawing a circle of diameter
            // 0.07 × factor and returning 0.04 × factor.
            case 20:
            case 41:
                size = drawSmallCircle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 21:
                size = drawSmallFilledCircle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 22:
                size = drawDiamond(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 23:
                size = drawDoubleBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 24:
                size = drawBarPair(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 25:
                size = drawDoubleBarPair(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 26:
                size = drawTripleBarPair(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 27:
                size = drawSplitTriangle(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 28:
                size = drawForkedArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 29:
                size = drawCircleArrow(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 30:
                size = drawCircleWithBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 31:
                size = drawCircleWithSideBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 32:
                size = drawCircleWithDoubleBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 33:
                size = drawCircleWithTripleBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 34:
                size = drawCircleWithDiamond(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 35:
                size = drawCircleWithBarEnd(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 36:
                size = drawCircleWithDoubleBarEnd(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 37:
                size = drawCircleWithTripleBarEnd(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 38:
                size = drawCircleWithFork(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 39:
                size = drawDoubleArrowWithBars(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 40:
                size = drawArrowWithBars(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 43:
                size = drawDoubleArrowPair(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 44:
                size = drawArrowWithBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
            case 45:
                size = drawArrowWithDoubleBar(shape, endPoint, getSizeFactor(lineWidth), isFirst);
                break;
        }
        // The length comes straight from the chosen routine. For example, code 14 with factor 0.5
        // returns 0.075 (0.15 × 0.5), code 22 with the same factor returns 0.1, and open shapes
        // such as code 1 return 0.
        return size;
    }

    /**
     * Open arrowhead
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawOpenArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Always 0, since the chevron's tip lies on the end point and nothing sits behind it.
        float length = 0;
        PointF2[] polyPts;
        // Start symbol: both arms run toward positive x from the tip. With end point (10, 20) and
        // factor 0.6 the points are (10.03, 19.97), (10, 20) and (10.03, 20.03), a chevron 0.06
        // tall and 0.03 deep.
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            // End symbol: the arms are mirrored to negative x. With the same inputs the points are
            // (9.97, 19.97), (10, 20) and (9.97, 20.03).
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // The three points form an open polyline: top corner, tip, bottom corner. No back edge is
        // drawn, and the stroke style is not changed.
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        return length;
    }

    /**
     * Closed arrowhead stroked with the fill brush
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawFilledArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Same chevron as drawOpenArrow, 0.05 × factor deep and 0.1 × factor tall, with the tip on
        // the end point. The length reported is 0, as for the open form.
        float length = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // true closes the outline, adding the back edge between the two corners so the symbol is a
        // triangle.
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        // The stroke takes the fill style's brush, so outline and interior use the same paint. The
        // shape must already carry a fill style, since its brush is read here.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return length;
    }

    /**
     * Open long arrowhead
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawWideArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Twice the depth of drawOpenArrow (0.1 instead of 0.05 × factor) with the same 0.1 ×
        // factor height. With factor 1 and end point (0, 0), an end symbol spans x from -0.1 to 0
        // and y from -0.05 to 0.05.
        float length = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // Open polyline with the stroke left as is; the reported length is 0 because the tip is on
        // the point.
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        return length;
    }

    /**
     * Closed arrowhead, set back from the end point unless the fill width is below 0.02
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawArrowWithTail(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        // The branch depends on the fill style's width, not on the size code or the pen. Widths
        // below 0.02 keep the tip on the point; any width of 0.02 or more, including exactly 0.02,
        // takes the set-back branch.
        if (shape.getFillStyle().getWidth() < .02f) {
            // Tip at the end point
            PointF2[] polyPts;
            if (isFirst) {
                // Tip-on-point variant: a closed triangle 0.1 × factor deep and 0.1 × factor tall,
                // the same geometry as drawSmallTriangle, stroked with the fill brush.
                PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
                PointF2 midPoint = endPoint;
                PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
                polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            } else {
                PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
                PointF2 midPoint = endPoint;
                PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
                polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            }
            GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
            shape.setPath(graphicsPath);
            shape.setStrokeStyle(shape.getFillStyle().getBrush());
            // No set-back is reported in this branch, since the tip touches the end point.
            arrowHeadLength = 0;
        } else {
            // Tip set back from the end point
            PointF2[] polyPts;
            if (isFirst) {
                // Set-back variant: the tip moves 0.04 × factor away from the point and the back
                // corners move to 0.135 × factor, so the depth is 0.095 × factor. With factor 1
                // and point (0, 0), a start symbol is (0.135, -0.05), (0.04, 0), (0.135, 0.05).
                PointF2 topPoint = new PointF2(endPoint.getX() + 0.135f * angle, endPoint.getY() - 0.05f * angle);
                PointF2 midPoint = new PointF2(endPoint.getX() + 0.04f * angle, endPoint.getY());
                PointF2 botPoint = new PointF2(endPoint.getX() + 0.135f * angle, endPoint.getY() + 0.05f * angle);
                polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            } else {
                // End branch: the same offsets negated, giving (-0.135, -0.05), (-0.04, 0),
                // (-0.135, 0.05) for factor 1 at the origin.
                PointF2 topPoint = new PointF2(endPoint.getX() - 0.135f * angle, endPoint.getY() - 0.05f * angle);
                PointF2 midPoint = new PointF2(endPoint.getX() - 0.04f * angle, endPoint.getY());
                PointF2 botPoint = new PointF2(endPoint.getX() - 0.135f * angle, endPoint.getY() + 0.05f * angle);
                polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            }
            // Both branches close the triangle and stroke it with the fill brush; only the tip
            // position and the returned length differ between them.
            GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
            shape.setPath(graphicsPath);
            shape.setStrokeStyle(shape.getFillStyle().getBrush());
            arrowHeadLength = 0.04f;
        }
        return arrowHeadLength;
    }

    /**
     * Open arrowhead with a curve across its back
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawDoubleArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Open chevron 0.1 × factor deep plus one cubic curve across its open back, with the
        // stroke taken from the fill brush. The reported length is 0.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        PointF2[] pts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 closePoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, closePoint};
            // The curve has four points. It starts at the top corner and ends at the bottom corner
            // (the polyline's last point). Its two inner controls are pulled back 0.02 × factor
            // toward the tip and sit 0.02 × factor either side of the axis. For a start symbol
            // they lie at 0.08 × factor from the point, so the curve bows toward the tip. Every
            // curve coordinate is divided by 72; the polyline points are not.
            pts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        } else {
            // End branch: the chevron is mirrored to negative x, with its back corners at 0.1 ×
            // factor behind the point.
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 closePoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, closePoint};
            // The inner controls move by +0.02 × factor, which for an end symbol is again toward
            // the tip at larger x. With end point (72, 0) and factor 1, the top corner (71.9,
            // -0.05) becomes (0.998611, -0.000694) after division by 72.
            pts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        }
        // The straight chevron is passed to setPath before the curve; both parts go through the
        // same setter, in that order.
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(pts2);
        shape.setPath(graphicsPath2);
        // The stroke style is set once, after both parts, using the fill brush.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Open arrowhead with a curve across its back, curving the other way
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawMirroredDoubleArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Same geometry as drawDoubleArrow except that the curve's inner controls sit on the far
        // side of the back corners, so the back curve bows away from the tip instead of toward it.
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] pts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 closePoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, closePoint};
            // Start branch: controls at topPoint.x + 0.02 × factor, i.e. 0.12 × factor from the
            // point, 0.02 × factor beyond the back corners. Like the other curve points, they are
            // divided by 72.
            pts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 closePoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, closePoint};
            // End branch: controls at topPoint.x - 0.02 × factor, i.e. 0.12 × factor behind the
            // point on the negative x side. With factor 1 and point (0, 0) the control x is -0.12
            // / 72.
            pts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        }
        // The reported length is 0 for both ends, and the stroke is then switched to the fill
        // brush after both paths.
        arrowHeadLength = 0;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(pts2);
        shape.setPath(graphicsPath2);
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Two curves meeting at the tip
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawCurvedLines(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Two cubic curves form the arms and meet at the end point; no straight segment is drawn
        // and the stroke style is left alone. The reported length is 0.
        float arrowHeadLength;
        PointF2[] pts;
        PointF2[] pts2;
        if (isFirst) {
            // The first arm runs from the outer top point (0.1, -0.05) × factor to the tip. Its
            // controls at (0.07, -0.007) and (0.05, -0.005) × factor keep it close to the axis
            // near the tip and let it flare out toward the back. Every coordinate, the end point
            // included, is divided by 72.
            pts = new PointF2[]{
                    new PointF2((endPoint.getX() + 0.1f * angle) / 72,
                            (endPoint.getY() - 0.05f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.07f * angle) / 72,
                            (endPoint.getY() - 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.05f * angle) / 72,
                            (endPoint.getY() - 0.005f * angle) / 72),
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72)
            };
            // The second arm starts at the tip and mirrors the first about the axis, ending at
            // (0.1, +0.05) × factor. Together the arms trace top corner, tip, bottom corner, the
            // same order as the straight chevrons.
            pts2 = new PointF2[]{
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72),
                    new PointF2((endPoint.getX() + 0.05f * angle) / 72,
                            (endPoint.getY() + 0.005f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.07f * angle) / 72,
                            (endPoint.getY() + 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.1f * angle) / 72,
                            (endPoint.getY() + 0.05f * angle) / 72)
            };
        } else {
            // End symbol: the same two curves with every x offset negated, so the arms open toward
            // negative x.
            pts = new PointF2[]{
                    new PointF2((endPoint.getX() - 0.1f * angle) / 72,
                            (endPoint.getY() - 0.05f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.07f * angle) / 72,
                            (endPoint.getY() - 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.05f * angle) / 72,
                            (endPoint.getY() - 0.005f * angle) / 72),
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72)
            };
            pts2 = new PointF2[]{
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72),
                    new PointF2((endPoint.getX() - 0.05f * angle) / 72,
                            (endPoint.getY() + 0.005f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.07f * angle) / 72,
                            (endPoint.getY() + 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.1f * angle) / 72,
                            (endPoint.getY() + 0.05f * angle) / 72)
            };
        }
        arrowHeadLength = 0;
        // The top arm is passed to setPath first, then the bottom arm.
        GraphicsPath graphicsPath = GraphicsPath.fromBezier(pts);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(pts2);
        shape.setPath(graphicsPath2);
        return arrowHeadLength;
    }

    /**
     * Two curves meeting at the tip, stroked with the fill brush
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawCurvedArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Same two curved arms as drawCurvedLines, built from identical offsets, but the stroke is
        // then switched to the fill brush. The reported length is 0.
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        PointF2[] polyPts3;
        if (isFirst) {
            // Start arms: outer ends at (0.1, ±0.05) × factor, controls at 0.07 and 0.05 × factor
            // with small y offsets of 0.007 and 0.005 × factor, all divided by 72.
            polyPts = new PointF2[]{
                    new PointF2((endPoint.getX() + 0.1f * angle) / 72,
                            (endPoint.getY() - 0.05f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.07f * angle) / 72,
                            (endPoint.getY() - 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.05f * angle) / 72,
                            (endPoint.getY() - 0.005f * angle) / 72),
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72)
            };
            polyPts2 = new PointF2[]{
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72),
                    new PointF2((endPoint.getX() + 0.05f * angle) / 72,
                            (endPoint.getY() + 0.005f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.07f * angle) / 72,
                            (endPoint.getY() + 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.1f * angle) / 72,
                            (endPoint.getY() + 0.05f * angle) / 72)
            };
            polyPts3 = new PointF2[]{
                    new PointF2(polyPts[0].getX() / 72, polyPts[0].getY() / 72),
                    new PointF2((polyPts[0].getX() - 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((polyPts[0].getX() - 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts2[polyPts2.length - 1].getX() / 72,
                            polyPts2[polyPts2.length - 1].getY() / 72)
            };
        } else {
            polyPts = new PointF2[]{
                    new PointF2((endPoint.getX() - 0.1f * angle) / 72,
                            (endPoint.getY() - 0.05f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.07f * angle) / 72,
                            (endPoint.getY() - 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.05f * angle) / 72,
                            (endPoint.getY() - 0.005f * angle) / 72),
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72)
            };
            polyPts2 = new PointF2[]{
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72),
                    new PointF2((endPoint.getX() - 0.05f * angle) / 72,
                            (endPoint.getY() + 0.005f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.07f * angle) / 72,
                            (endPoint.getY() + 0.007f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.1f * angle) / 72,
                            (endPoint.getY() + 0.05f * angle) / 72)
            };
            polyPts3 = new PointF2[]{
                    new PointF2(polyPts[0].getX() / 72, polyPts[0].getY() / 72),
                    new PointF2((polyPts[0].getX() + 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((polyPts[0].getX() + 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts2[polyPts2.length - 1].getX() / 72,
                            polyPts2[polyPts2.length - 1].getY() / 72)
            };
        }
        arrowHeadLength = 0;
        // The two arm curves are handed to the shape in top-then-bottom order, followed by the
        // stroke change.
        GraphicsPath graphicsPath = GraphicsPath.fromBezier(polyPts);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(polyPts2);
        shape.setPath(graphicsPath2);
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Diagonal line
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawDiagonalLine(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // The slash is the same for either end: a segment through the end point from (-0.05,
        // -0.05) to (+0.05, +0.05) × factor. With factor 0.4 and point (3, 3) it runs from (2.98,
        // 2.98) to (3.02, 3.02). The reported length is 0, since the slash is centred on the
        // point.
        float arrowHeadLength = 0;
        PointF2 lineStart = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() - 0.05f * angle);
        PointF2 lineEnd = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() + 0.05f * angle);
        GraphicsPath graphicsPath = GraphicsPath.fromLine(lineStart, lineEnd);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Circle
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawCircle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // A hollow circle of diameter 0.06 × factor with its centre on the end point; because it
        // is centred, the reported length is 0 for both ends.
        float arrowHeadLength = 0;
        GraphicsPath path2 = new GraphicsPath();
        // The bounding square's corner is the point minus 0.03 × factor in both axes and its side
        // is 0.06 × factor. With factor 0.5 at (1, 1) the corner is (0.985, 0.985) and the side is
        // 0.03.
        RectangleF2 rect2 = new RectangleF2(
                new PointF2(endPoint.getX() - 0.03f * angle,
                        endPoint.getY() - 0.03f * angle),
                new SizeF2(0.06f * angle,
                        0.06f * angle)
        );
        // ArcToBezier over 0 to 360 degrees covers the whole ellipse inscribed in the square,
        // which is a circle because width equals height. addPath appends it to the freshly
        // created, empty path before that path is handed to the shape.
        path2.addPath(new ArcToBezier(rect2, 0, 360));
        shape.setPath(path2);
        // The stroke takes the fill brush after the path is set, as in the other closed symbols.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Path from a small rectangle centred on the point
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawFilledCircle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Uses the same 0.06 × factor square as drawCircle, centred on the point, but passes it to
        // fromRectangle, so the resulting path follows the square's edges. The reported length is
        // 0.
        float arrowHeadLength = 0;
        RectangleF2 rect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.03f * angle,
                        endPoint.getY() - 0.03f * angle),
                new SizeF2(0.06f * angle,
                        0.06f * angle)
        );
        GraphicsPath graphicsPath = GraphicsPath.fromRectangle(rect);
        shape.setPath(graphicsPath);
        // The stroke is switched to the fill brush after the path is set.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Open long arrowhead
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Open chevron 0.15 × factor deep and 0.1 × factor tall, three times the depth of
        // drawOpenArrow. The tip is on the point and the reported length is 0.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Closed arrowhead, notched at the end side
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawNotchedTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Closed triangle whose back edge lies 0.14 × factor from the point. Only the end branch
        // pulls the tip 0.03 × factor off the point; the start branch keeps the tip on it.
        float arrowHeadLength;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.05f * angle);
            // End tip at x - 0.03 × factor. With factor 1 and point (0, 0) the triangle is (-0.14,
            // -0.05), (-0.03, 0), (-0.14, 0.05), so it is 0.11 deep.
            PointF2 midPoint = new PointF2(endPoint.getX() - 0.03f * angle, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // The reported length is 0.14 × factor for both ends, the distance from the point to the
        // back edge; with factor 0.5 that is 0.07.
        arrowHeadLength = 0.14f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        // The stroke takes the fill brush after the closed path is set.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Closed long arrowhead
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawWideTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Closed version of drawTriangle's chevron, 0.15 × factor deep and 0.1 × factor tall, with
        // the stroke style left unchanged.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // The reported length equals the depth; for example, factor 0.8 reports 0.12.
        arrowHeadLength = 0.15f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Closed short arrowhead
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawNarrowTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Closed triangle only 0.05 × factor deep but still 0.1 × factor tall, so its back edge is
        // twice its depth. The stroke is not changed.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // The reported length equals the depth; for example, factor 2 reports 0.1.
        arrowHeadLength = 0.05f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Closed arrowhead
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawSmallTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Closed triangle 0.1 × factor deep and 0.1 × factor tall with its tip on the point; the
        // stroke is not changed.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // The reported length equals the depth; for example, size code 0 with scale 1 gives factor
        // 0.43 and a length of 0.043.
        arrowHeadLength = 0.1f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Open arrowhead with a curve across its back
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawTriangleWithBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Open chevron 0.1 × factor deep with a cubic across its back whose controls are pulled
        // toward the tip, the same geometry as drawDoubleArrow. Here, however, the stroke is not
        // changed and a length of 0.09 × factor is reported.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // The curve points are divided by 72 like the other Bezier sets, with inner controls
            // at topPoint.x - 0.02 × factor, i.e. 0.08 × factor from the point for a start symbol.
            polyPts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // End branch: inner controls at topPoint.x + 0.02 × factor, which lies between the
            // back corners and the tip on the negative x side.
            polyPts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        }
        // With factor 1 this reports 0.09, which lies between the curve's inner controls at 0.08
        // and the back corners at 0.1.
        arrowHeadLength = 0.09f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(polyPts2);
        shape.setPath(graphicsPath2);
        return arrowHeadLength;
    }

    /**
     * Open arrowhead with a curve across its back, curving the other way
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawTriangleWithTail(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Chevron with a back curve bowing away from the tip, the same geometry as
        // drawMirroredDoubleArrow. The stroke is left unchanged.
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // Start branch: controls at topPoint.x + 0.02 × factor, i.e. 0.12 × factor from the
            // point, divided by 72 like the rest of the curve.
            polyPts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() + 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            polyPts2 = new PointF2[]{
                    new PointF2(topPoint.getX() / 72, topPoint.getY() / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2((topPoint.getX() - 0.02f * angle) / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts[polyPts.length - 1].getX() / 72,
                            polyPts[polyPts.length - 1].getY() / 72)
            };
        }
        // 0.12 × factor matches the x distance of the curve's inner controls; with factor 0.5 this
        // is 0.06.
        arrowHeadLength = 0.12f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(polyPts2);
        shape.setPath(graphicsPath2);
        return arrowHeadLength;
    }

    /**
     * Curved arrowhead with a curve across its back
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawCurvedTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Three cubic curves. The two arms are slightly fuller than in drawCurvedLines (controls
        // 0.01 and 0.008 × factor off the axis instead of 0.007 and 0.005), and a third curve
        // joins the arms' outer ends across the back. The reported length is 0.09 × factor.
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        PointF2[] polyPts3;
        if (isFirst) {
            // Start arms: outer ends at (0.1, ±0.05) × factor and controls at 0.07 and 0.05 ×
            // factor along x, every coordinate divided by 72.
            polyPts = new PointF2[]{
                    new PointF2((endPoint.getX() + 0.1f * angle) / 72,
                            (endPoint.getY() - 0.05f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.07f * angle) / 72,
                            (endPoint.getY() - 0.01f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.05f * angle) / 72,
                            (endPoint.getY() - 0.008f * angle) / 72),
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72)
            };
            polyPts2 = new PointF2[]{
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72),
                    new PointF2((endPoint.getX() + 0.05f * angle) / 72,
                            (endPoint.getY() + 0.008f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.07f * angle) / 72,
                            (endPoint.getY() + 0.01f * angle) / 72),
                    new PointF2((endPoint.getX() + 0.1f * angle) / 72,
                            (endPoint.getY() + 0.05f * angle) / 72)
            };
            // polyPts[0] and the last point of polyPts2 are already divided by 72, so they are
            // copied unchanged. The control x subtracts 0.02 × factor / 72, since multiplication
            // and division bind before subtraction, which keeps all three curves in the same
            // divided space. Factor 1 at (0, 0) gives control x (0.1 - 0.02) / 72 = 0.08 / 72.
            polyPts3 = new PointF2[]{
                    new PointF2(polyPts[0].getX(), polyPts[0].getY()),
                    new PointF2(polyPts[0].getX() - 0.02f * angle / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2(polyPts[0].getX() - 0.02f * angle / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts2[polyPts2.length - 1].getX(),
                            polyPts2[polyPts2.length - 1].getY())
            };
        } else {
            polyPts = new PointF2[]{
                    new PointF2((endPoint.getX() - 0.1f * angle) / 72,
                            (endPoint.getY() - 0.05f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.07f * angle) / 72,
                            (endPoint.getY() - 0.01f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.05f * angle) / 72,
                            (endPoint.getY() - 0.008f * angle) / 72),
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72)
            };
            polyPts2 = new PointF2[]{
                    new PointF2(endPoint.getX() / 72, endPoint.getY() / 72),
                    new PointF2((endPoint.getX() - 0.05f * angle) / 72,
                            (endPoint.getY() + 0.008f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.07f * angle) / 72,
                            (endPoint.getY() + 0.01f * angle) / 72),
                    new PointF2((endPoint.getX() - 0.1f * angle) / 72,
                            (endPoint.getY() + 0.05f * angle) / 72)
            };
            // End branch: controls move by +0.02 × factor / 72, toward the tip, which lies at
            // larger x for an end symbol.
            polyPts3 = new PointF2[]{
                    new PointF2(polyPts[0].getX(), polyPts[0].getY()),
                    new PointF2(polyPts[0].getX() + 0.02f * angle / 72,
                            (endPoint.getY() - 0.02f * angle) / 72),
                    new PointF2(polyPts[0].getX() + 0.02f * angle / 72,
                            (endPoint.getY() + 0.02f * angle) / 72),
                    new PointF2(polyPts2[polyPts2.length - 1].getX(),
                            polyPts2[polyPts2.length - 1].getY())
            };
        }
        arrowHeadLength = 0.09f * angle;
        // The arms are set first, top then bottom, and the back curve last; the stroke is not
        // changed.
        GraphicsPath graphicsPath = GraphicsPath.fromBezier(polyPts);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromBezier(polyPts2);
        shape.setPath(graphicsPath2);
        GraphicsPath graphicsPath3 = GraphicsPath.fromBezier(polyPts3);
        shape.setPath(graphicsPath3);
        return arrowHeadLength;
    }

    /**
     * Small circle
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawSmallCircle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Hollow circle of diameter 0.07 × factor centred on the point, so both ends give the same
        // result.
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        // The square's corner is the point minus 0.035 × factor; with factor 1 at (0, 0) the
        // circle spans -0.035 to 0.035 in both axes.
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.035f * angle, endPoint.getY() - 0.035f * angle),
                new SizeF2(0.07f * angle, 0.07f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        // The reported length is 0.04 × factor, slightly more than the 0.035 × factor radius; with
        // factor 2 it is 0.08.
        arrowHeadLength = 0.04f * angle;
        return arrowHeadLength;
    }

    /**
     * Path from a small rectangle centred on the point
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawSmallFilledCircle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Uses the same centred 0.07 × factor square as drawSmallCircle but passes it to
        // fromRectangle. It reports 0.04 × factor and leaves the stroke as is.
        float arrowHeadLength;
        RectangleF2 rect3 = new RectangleF2(
                new PointF2(endPoint.getX() - 0.035f * angle, endPoint.getY() - 0.035f * angle),
                new SizeF2(0.07f * angle, 0.07f * angle)
        );
        GraphicsPath graphicsPath = GraphicsPath.fromRectangle(rect3);
        shape.setPath(graphicsPath);
        arrowHeadLength = 0.04f * angle;
        return arrowHeadLength;
    }

    /**
     * Diamond
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawDiamond(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Closed five-point outline: top corner, tip on the point, bottom corner, far tip 0.2 ×
        // factor away, and back to the top corner. closePoint repeats topPoint, so the polyline
        // already returns to its start before fromPoints closes it.
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            // The far tip lies on the axis at 0.2 × factor, twice the distance of the widest
            // points. With factor 0.5 and point (4, 0), the start diamond spans x from 4 to 4.1
            // and y from -0.025 to 0.025.
            PointF2 tipPoint = new PointF2(endPoint.getX() + 0.2f * angle, endPoint.getY());
            PointF2 closePoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint, tipPoint, closePoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 tipPoint = new PointF2(endPoint.getX() - 0.2f * angle, endPoint.getY());
            PointF2 closePoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint, tipPoint, closePoint};
        }
        // The reported length is the diamond's full extent along x; with factor 0.5 that is 0.1.
        arrowHeadLength = 0.2f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Slanted line
     *
     * @param shape    Path shape
     * @param endPoint Tip of the arrow
     * @param angle    Size factor
     * @param isFirst  true - beginning, false - end
     * @return Returns the length taken by the symbol
     */
    private static float drawDoubleBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        // Draws a single slanted segment set back from the point and not touching it. The start
        // segment runs from (0.05, +0.05) to (0.15, -0.05) × factor. The reported length is 0.
        float arrowHeadLength = 0;
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() - 0.05f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            // End branch: the segment is mirrored in x, running from (-0.15, +0.05) to (-0.05,
            // -0.05) × factor. With factor 1 at (0, 0) both endpoints lie between x -0.15 and
            // -0.05.
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY() - 0.05f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        return arrowHeadLength;
    }

    /**
     * A single vertical bar 0.08 × factor tall at 0.07 × factor from the point, on the positive x
     * side for the start and the negative x side for the end; the reported length is 0. With
     * factor 1 at (0, 0), the end bar runs from (-0.07, 0.04) to (-0.07, -0.04).
     */
    private static float drawBarPair(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        return arrowHeadLength;
    }

    /**
     * Two parallel bars at 0.07 and 0.105 × factor, 0.035 × factor apart. Each bar is built and
     * passed to setPath in turn, nearest first. The reported length is 0.
     */
    private static float drawDoubleBarPair(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
            // The point and path variables are reused for the second bar only after the first path
            // has been built and handed over.
            linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
            linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        return arrowHeadLength;
    }

    /**
     * Three vertical bars at 0.07, 0.105 and 0.14 × factor, evenly spaced by 0.035 × factor and
     * set nearest first. The reported length is 0.
     */
    private static float drawTripleBarPair(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
            linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
            linePtA = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
            linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
            linePtA = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        return arrowHeadLength;
    }

    /**
     * Open chevron whose outer corners sit at the point's own x, ±0.05 × factor off the axis, with
     * its apex pointing away from the point. The height scales with the factor, but the apex
     * offset is a fixed 0.1 along x.
     */
    private static float drawSplitTriangle(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX(), endPoint.getY() - 0.05f * angle);
            // With point (0, 0) and factor 2, the start shape is (0, -0.1), (0.1, 0), (0, 0.1).
            // With factor 0.5 the apex stays at 0.1 while the corners close in to ±0.025.
            PointF2 midPoint = new PointF2(endPoint.getX() + 0.1f, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX(), endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX(), endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = new PointF2(endPoint.getX() - 0.1f, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX(), endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
        }
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Builds a vertical bar at 0.105 × factor and an open chevron whose corners lie on the point's
     * x and whose apex is a fixed 0.065 away. The bar is passed to setPath first and the chevron
     * last. The reported length is 0.
     */
    private static float drawForkedArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX(), endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = new PointF2(endPoint.getX() + 0.065f, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX(), endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // The bar is 0.08 × factor tall. With factor 1 it lies 0.04 beyond the chevron apex;
            // with other factors the gap changes, because only the bar's position scales.
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX(), endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = new PointF2(endPoint.getX() - 0.065f, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX(), endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        // polyPts is assigned in both branches, so the chevron built here covers both ends.
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Combines the fixed-depth chevron of drawForkedArrow, a straight segment from the end point
     * to the chevron apex, and a 0.07 × factor circle beyond the chevron, set in that order. It
     * reports 0.15 × factor.
     */
    private static float drawCircleArrow(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        PointF2[] polyPts;
        RectangleF2 eRect;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX(), endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = new PointF2(endPoint.getX() + 0.065f, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX(), endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // Start circle square: x from 0.075 to 0.145 × factor, centred on the axis with a 0.07
            // × factor diameter.
            eRect = new RectangleF2(
                    new PointF2(endPoint.getX() + 0.075f * angle, endPoint.getY() - 0.035f * angle),
                    new SizeF2(0.07f * angle, 0.07f * angle)
            );
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX(), endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = new PointF2(endPoint.getX() - 0.065f, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX(), endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // End circle square: x from -0.15 to -0.08 × factor, so its far edge sits at the
            // reported 0.15 × factor.
            eRect = new RectangleF2(
                    new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() - 0.035f * angle),
                    new SizeF2(0.07f * angle, 0.07f * angle)
            );
        }
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        // The segment runs from the point to polyPts[1], the chevron apex, drawing the shaft
        // through the middle of the chevron.
        GraphicsPath graphicsPath2 = GraphicsPath.fromLine(endPoint, polyPts[1]);
        shape.setPath(graphicsPath2);
        // The circle goes into the fresh ePath through ArcToBezier over the full 0 to 360 degrees
        // before it is set on the shape; the stroke is not changed.
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        arrowHeadLength = 0.15f * angle;
        return arrowHeadLength;
    }

    /**
     * A shaft from the point, a bar crossing it, and a circle at the shaft's far end, set in that
     * order. The reported length is 0.145 × factor.
     */
    private static float drawCircleWithBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect;
        if (isFirst) {
            PointF2 linePtA = endPoint;
            // Start branch: shaft to 0.07, bar at 0.04 (0.08 tall), and circle square x from 0.07
            // to 0.14 × factor, so the shaft ends at the circle's near edge.
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY());
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.04f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.04f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            eRect = new RectangleF2(
                    new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.035f * angle),
                    new SizeF2(0.07f * angle, 0.07f * angle)
            );
        } else {
            PointF2 linePtA = endPoint;
            // End branch: shaft to -0.075, bar at -0.04, and circle square x from -0.16 to -0.09 ×
            // factor, which leaves a 0.015 × factor gap between the shaft end and the circle.
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.075f * angle, endPoint.getY());
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.04f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.04f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            eRect = new RectangleF2(
                    new PointF2(endPoint.getX() - 0.16f * angle, endPoint.getY() - 0.035f * angle),
                    new SizeF2(0.07f * angle, 0.07f * angle)
            );
        }
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        arrowHeadLength = 0.145f * angle;
        return arrowHeadLength;
    }

    /**
     * A circle of diameter 0.07 × factor centred on the point is set first, then one vertical bar
     * 0.07 × factor away on the side chosen by isFirst. The reported length is 0.05 × factor.
     */
    private static float drawCircleWithSideBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        PointF2 linePtA;
        PointF2 linePtB;
        GraphicsPath graphicsPath2;
        // The square's corner is the point minus 0.035 × factor; with factor 1 at (0, 0) the
        // circle spans -0.035 to 0.035, leaving 0.035 between its edge and the bar.
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.035f * angle, endPoint.getY() - 0.035f * angle),
                new SizeF2(0.07f * angle, 0.07f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        } else {
            linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        }
        arrowHeadLength = 0.05f * angle;
        return arrowHeadLength;
    }

    /**
     * Centred 0.07 × factor circle as in drawCircleWithSideBar, then bars at 0.07 and 0.105 ×
     * factor. The reported length stays 0.05 × factor whatever the number of bars.
     */
    private static float drawCircleWithDoubleBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.035f * angle, endPoint.getY() - 0.035f * angle),
                new SizeF2(0.07f * angle, 0.07f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        }
        arrowHeadLength = 0.05f * angle;
        return arrowHeadLength;
    }

    /**
     * Centred 0.07 × factor circle, then three bars at 0.07, 0.105 and 0.14 × factor, set nearest
     * first. The reported length is 0.05 × factor.
     */
    private static float drawCircleWithTripleBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.035f * angle, endPoint.getY() - 0.035f * angle),
                new SizeF2(0.07f * angle, 0.07f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        }
        arrowHeadLength = 0.05f * angle;
        return arrowHeadLength;
    }

    /**
     * Centred 0.07 × factor circle, then a closed diamond from 0.05 to 0.25 × factor with its
     * widest points at 0.15 × factor. The reported length is the far tip's distance, 0.25 ×
     * factor.
     */
    private static float drawCircleWithDiamond(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.035f * angle, endPoint.getY() - 0.035f * angle),
                new SizeF2(0.07f * angle, 0.07f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() - 0.05f * angle);
            // The diamond's near tip at 0.05 × factor leaves a 0.015 × factor gap past the
            // circle's edge at 0.035 × factor.
            PointF2 midPoint = new PointF2(endPoint.getX() + 0.05f * angle, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 tipPoint = new PointF2(endPoint.getX() + 0.25f * angle, endPoint.getY());
            PointF2 closePoint = new PointF2(endPoint.getX() + 0.15f * angle, endPoint.getY() - 0.05f * angle);
            // closePoint repeats topPoint, as in drawDiamond, so the five points already return to
            // the start before the closed flag applies.
            polyPts = new PointF2[]{topPoint, midPoint, botPoint, tipPoint, closePoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = new PointF2(endPoint.getX() - 0.05f * angle, endPoint.getY());
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 tipPoint = new PointF2(endPoint.getX() - 0.25f * angle, endPoint.getY());
            PointF2 closePoint = new PointF2(endPoint.getX() - 0.15f * angle, endPoint.getY() - 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint, tipPoint, closePoint};
        }
        arrowHeadLength = 0.25f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Like drawCircleWithSideBar, but with a smaller 0.06 × factor circle, a reported length of 0,
     * and the stroke switched to the fill brush after both parts.
     */
    private static float drawCircleWithBarEnd(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        // The square's corner is the point minus 0.03 × factor; with factor 1 the circle's edge is
        // at 0.03, 0.04 short of the bar at 0.07.
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.03f * angle, endPoint.getY() - 0.03f * angle),
                new SizeF2(0.06f * angle, 0.06f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        }
        arrowHeadLength = 0;
        // The stroke change comes after every setPath call, so it applies once both the circle and
        // the bar are set.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Smaller 0.06 × factor centred circle, bars at 0.07 and 0.105 × factor, a reported length of
     * 0, and the stroke taken from the fill brush.
     */
    private static float drawCircleWithDoubleBarEnd(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.03f * angle, endPoint.getY() - 0.03f * angle),
                new SizeF2(0.06f * angle, 0.06f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        }
        arrowHeadLength = 0;
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Smaller 0.06 × factor centred circle, three bars at 0.07, 0.105 and 0.14 × factor, a
     * reported length of 0, and the stroke taken from the fill brush after all four parts.
     */
    private static float drawCircleWithTripleBarEnd(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.03f * angle, endPoint.getY() - 0.03f * angle),
                new SizeF2(0.06f * angle, 0.06f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        } else {
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.07f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.105f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
            linePtA = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.04f * angle);
            linePtB = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.04f * angle);
            graphicsPath2 = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath2);
        }
        arrowHeadLength = 0;
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * A 0.06 × factor centred circle plus four separate segments tracing a diamond outline from
     * 0.04 to 0.24 × factor, with the top and bottom corners at 0.14 × factor and ±0.05 × factor.
     * Each segment is its own path.
     */
    private static float drawCircleWithFork(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        GraphicsPath ePath = new GraphicsPath();
        RectangleF2 eRect = new RectangleF2(
                new PointF2(endPoint.getX() - 0.03f * angle, endPoint.getY() - 0.03f * angle),
                new SizeF2(0.06f * angle, 0.06f * angle)
        );
        ePath.addPath(new ArcToBezier(eRect, 0, 360));
        shape.setPath(ePath);
        if (isFirst) {
            // Segment order: top corner to near tip, near tip to bottom corner, bottom corner to
            // far tip, far tip back to top corner. Consecutive segments share endpoints, so
            // together they close the outline.
            PointF2 linePtA1 = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 linePtA2 = new PointF2(endPoint.getX() + 0.04f * angle, endPoint.getY());
            PointF2 linePtB1 = new PointF2(endPoint.getX() + 0.04f * angle, endPoint.getY());
            PointF2 linePtB2 = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 linePtC1 = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 linePtC2 = new PointF2(endPoint.getX() + 0.24f * angle, endPoint.getY());
            PointF2 linePtD1 = new PointF2(endPoint.getX() + 0.24f * angle, endPoint.getY());
            PointF2 linePtD2 = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.05f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA1, linePtA2);
            shape.setPath(graphicsPath2);
            graphicsPath2 = GraphicsPath.fromLine(linePtB1, linePtB2);
            shape.setPath(graphicsPath2);
            graphicsPath2 = GraphicsPath.fromLine(linePtC1, linePtC2);
            shape.setPath(graphicsPath2);
            graphicsPath2 = GraphicsPath.fromLine(linePtD1, linePtD2);
            shape.setPath(graphicsPath2);
            // Both branches report 0.24 × factor, the far tip; with factor 0.5 that is 0.12.
            arrowHeadLength = 0.24f * angle;
        } else {
            PointF2 linePtA1 = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 linePtA2 = new PointF2(endPoint.getX() - 0.04f * angle, endPoint.getY());
            PointF2 linePtB1 = new PointF2(endPoint.getX() - 0.04f * angle, endPoint.getY());
            PointF2 linePtB2 = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 linePtC1 = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.05f * angle);
            PointF2 linePtC2 = new PointF2(endPoint.getX() - 0.24f * angle, endPoint.getY());
            PointF2 linePtD1 = new PointF2(endPoint.getX() - 0.24f * angle, endPoint.getY());
            PointF2 linePtD2 = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.05f * angle);
            GraphicsPath graphicsPath2 = GraphicsPath.fromLine(linePtA1, linePtA2);
            shape.setPath(graphicsPath2);
            graphicsPath2 = GraphicsPath.fromLine(linePtB1, linePtB2);
            shape.setPath(graphicsPath2);
            graphicsPath2 = GraphicsPath.fromLine(linePtC1, linePtC2);
            shape.setPath(graphicsPath2);
            graphicsPath2 = GraphicsPath.fromLine(linePtD1, linePtD2);
            shape.setPath(graphicsPath2);
            arrowHeadLength = 0.24f * angle;
        }
        // The stroke is switched to the fill brush after the circle and all four segments are set.
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Two closed triangles in a row. The first has its tip on the point and its back at 0.1 ×
     * factor; the second has its tip at 0.12 and its back at 0.22 × factor, leaving a 0.02 ×
     * factor gap. It reports 0.22 × factor and strokes with the fill brush.
     */
    private static float drawDoubleArrowWithBars(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            // topPoint, midPoint and botPoint are reassigned for the second triangle only after
            // polyPts has captured the first set, so the first triangle keeps its own points.
            topPoint = new PointF2(endPoint.getX() + 0.22f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() + 0.12f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() + 0.22f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() - 0.22f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() - 0.12f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() - 0.22f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
        }
        // The reported length reaches the far triangle's back; with factor 1 it is 0.22.
        arrowHeadLength = 0.22f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromPoints(polyPts2, true);
        shape.setPath(graphicsPath2);
        shape.setStrokeStyle(shape.getFillStyle().getBrush());
        return arrowHeadLength;
    }

    /**
     * Same two closed triangles and the same 0.22 × factor length as drawDoubleArrowWithBars, but
     * the stroke style is left unchanged.
     */
    private static float drawArrowWithBars(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() + 0.22f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() + 0.12f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() + 0.22f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() - 0.22f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() - 0.12f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() - 0.22f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
        }
        arrowHeadLength = 0.22f * angle;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, true);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromPoints(polyPts2, true);
        shape.setPath(graphicsPath2);
        return arrowHeadLength;
    }

    /**
     * Two open chevrons. The second's apex at 0.1 × factor sits on the first's back corners' x,
     * and its own back lies at 0.2 × factor. The reported length is 0.
     */
    private static float drawDoubleArrowPair(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() + 0.2f * angle, endPoint.getY() - 0.05f * angle);
            // The second apex lies exactly where the first chevron's corners sit along x; with
            // factor 1 at (0, 0) both are at x 0.1.
            midPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() + 0.2f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() - 0.2f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() - 0.2f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
        }
        arrowHeadLength = 0;
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        GraphicsPath graphicsPath2 = GraphicsPath.fromPoints(polyPts2, false);
        shape.setPath(graphicsPath2);
        return arrowHeadLength;
    }

    /**
     * Open chevron with its tip on the point plus a bar at 0.14 × factor, 0.04 × factor beyond the
     * chevron's back. The bar path is set before the chevron. The reported length is 0.
     */
    private static float drawArrowWithBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.14f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.14f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Two chained open chevrons as in drawDoubleArrowPair plus a bar at 0.24 × factor, 0.04 ×
     * factor past the second chevron's back. The bar is set first, then the near chevron, then the
     * far one. The reported length is 0.
     */
    private static float drawArrowWithDoubleBar(PathShape shape, PointF2 endPoint, float angle, boolean isFirst) {
        float arrowHeadLength = 0;
        PointF2[] polyPts;
        PointF2[] polyPts2;
        if (isFirst) {
            PointF2 topPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() + 0.2f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() + 0.1f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() + 0.2f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
            PointF2 linePtA = new PointF2(endPoint.getX() + 0.24f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() + 0.24f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        } else {
            PointF2 topPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() - 0.05f * angle);
            PointF2 midPoint = endPoint;
            PointF2 botPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY() + 0.05f * angle);
            polyPts = new PointF2[]{topPoint, midPoint, botPoint};
            topPoint = new PointF2(endPoint.getX() - 0.2f * angle, endPoint.getY() - 0.05f * angle);
            midPoint = new PointF2(endPoint.getX() - 0.1f * angle, endPoint.getY());
            botPoint = new PointF2(endPoint.getX() - 0.2f * angle, endPoint.getY() + 0.05f * angle);
            polyPts2 = new PointF2[]{topPoint, midPoint, botPoint};
            PointF2 linePtA = new PointF2(endPoint.getX() - 0.24f * angle, endPoint.getY() + 0.04f * angle);
            PointF2 linePtB = new PointF2(endPoint.getX() - 0.24f * angle, endPoint.getY() - 0.04f * angle);
            GraphicsPath graphicsPath = GraphicsPath.fromLine(linePtA, linePtB);
            shape.setPath(graphicsPath);
        }
        GraphicsPath graphicsPath = GraphicsPath.fromPoints(polyPts, false);
        shape.setPath(graphicsPath);
        // graphicsPath is reused for the second chevron once the first has been handed to the
        // shape.
        graphicsPath = GraphicsPath.fromPoints(polyPts2, false);
        shape.setPath(graphicsPath);
        return arrowHeadLength;
    }

    /**
     * Gets the size factor for a line end size
     *
     * @param lineWidth Line end size [0,6]
     * @return Size factor divided by the current scale
     */
    private static float getSizeFactor(int lineWidth) {
        // Every branch of the switch assigns offset, so the result always comes from the table
        // below or from the default, never from this starting value.
        float offset = 1.1f;
        // Codes 0 to 6 map to 0.43, 0.58, 0.8, 1.2, 1.3, 2.3 and 4.3, rising with the code. Any
        // other value, negative or above 6, falls to the default of 0.8, the same as code 2.
        switch (lineWidth) {
            case 0:
                offset = .43f;
                break;
            case 1:
                offset = .58f;
                break;
            case 2:
                offset = .8f;
                break;
            case 3:
                offset = 1.2f;
                break;
            case 4:
                offset = 1.3f;
                break;
            case 5:
                offset = 2.3f;
                break;
            case 6:
                offset = 4.3f;
                break;
            default:
                offset = 0.8f;
        }
        // Dividing by the static scale makes the factor inversely proportional to drawSymbol's
        // angle. Code 5 with scale 2 gives 1.15, and with scale 0.5 gives 4.6. A scale of 0 yields
        // positive infinity, which then spreads into every coordinate the routines compute.
        return offset / scale;
    }
}
