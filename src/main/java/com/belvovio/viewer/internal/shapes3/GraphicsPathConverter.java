/*
 * Converts between a GraphicsPath and this package's path data, in both directions. toFillPath
 * reads the low three bits of each point-type byte to choose between a start point, a line point
 * and a cubic Bezier, and treats bit 0x80 as the end of a closed figure. toGraphicsPath walks the
 * path segments, dispatching on getColorCount(), and keeps the current pen position in lastX and
 * lastY so that each line, arc or curve begins where the previous one ended. The two methods share
 * no state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.core.graphics.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class GraphicsPathConverter {
    static PathData2 toFillPath(GraphicsPath graphicsPath) {
        // result is created before the argument checks, so a null or empty path throws
        // ArgumentException2 without returning anything.
        PathData2 result = new GeometryPath();

        if (graphicsPath == null) {
            throw new ArgumentException2("Parameter graphicsPath is null");

        }
        if (graphicsPath.getPointCount() == 0) {
            throw new ArgumentException2("Graphics path is empty");
        }
        for (int i = 0; i < graphicsPath.getPointTypes().length; i++) {
            // & 0xff turns the signed byte into a value from 0 to 255, and & 7 keeps only the type
            // bits. Types 2 and 4 through 7 add nothing.
            int pointType = graphicsPath.getPointTypes()[i] & 0xff & 7;

            if (pointType == 0)
                ((GeometryPath) result).moveToPoint(graphicsPath.getPoints()[i].copy());

            if (pointType == 1)
                ((GeometryPath) result).moveTo(graphicsPath.getPoints()[i].copy());

            if (pointType == 3) {
                ((GeometryPath) result).cubicTo(graphicsPath.getPoints()[i].copy(), graphicsPath.getPoints()[i + 1].copy(), graphicsPath.getPoints()[i + 2].copy());
                // After skipping the two extra points, i indexes the Bezier's end point, so the
                // 0x80 check below tests that end point's flag.
                i += 2;
            }
            if ((graphicsPath.getPointTypes()[i] & 0xff & 0x80) != 0) {
                ((GeometryPath) result).moveTo(graphicsPath.getPoints()[i].copy());
                result.closeFigure();
            }
        }
        return result;
    }

    static GraphicsPath toGraphicsPath(PathData2 pathData) {
        GraphicsPath path = new GraphicsPath();
        // The position starts at the origin, so a segment that comes before any start segment
        // begins from (0, 0).
        float lastX = 0, lastY = 0;
        for (PathSegment3 segment : pathData.getSegments()) {
            switch (segment.getColorCount()) {
                case 0:
                    // Closes the current figure, if there is one. The position is left unchanged.
                    path.closeFigureIfAny();
                    break;
                case 1:
                    // Begins a new subpath and records the point as the new position, without
                    // adding a point to the path.
                    path.startNewSubpath();
                    lastX = segment.getColors()[0];
                    lastY = segment.getColors()[1];
                    break;
                case 2: {
                    float x = segment.getColors()[0], y = segment.getColors()[1];
                    path.addLine(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
                case 3: {
                    float width = segment.getColors()[0];
                    float height = segment.getColors()[1];
                    float startAngle = segment.getColors()[2];
                    float sweepAngle = segment.getColors()[3];
                    // Arcs whose combined radii are under 0.005 are dropped without changing the
                    // position. For example, width 0.002 and height 0.001 sum to 0.003, so the
                    // segment is ignored.
                    if (MathUtils.absFloat(width) + MathUtils.absFloat(height) < 0.005)
                        break;
                    if (height == 0)
                        height = 0.00001f;

                    if (width == 0)
                        width = 0.00001f;

                    // the arc starts at the current point, so shift the ellipse by its radius at the start angle
                    double angleRad = startAngle / 180 * Math.PI;
                    double cosAngle = MathUtils.cos(angleRad);
                    double sinAngle = MathUtils.sin(angleRad);
                    // This is the distance from the ellipse centre to its edge in the direction of
                    // startAngle. Example: width 10, height 10 and startAngle 0 give cos 1, sin 0
                    // and radiusScale 10. The box then starts at lastX - 20, lastY - 10 and is 20
                    // by 20, so its angle-0 point lies at lastX.
                    double radiusScale = MathUtils.sqrt(1 / (cosAngle * cosAngle / width / width + sinAngle * sinAngle / height / height));
                    path.addArc(((float) (lastX - cosAngle * radiusScale)) - width, ((float) (lastY - sinAngle * radiusScale)) - height, width * 2, height * 2, startAngle, sweepAngle);

                    // The position is taken from the path's last point after the arc is added. If
                    // the path has fewer than two points, the position resets to the origin.
                    if (path.getPointCount() < 2) {
                        lastX = 0;
                        lastY = 0;
                    } else {
                        FloatPoint last = path.getPoints()[path.getPointCount() - 1].copy();
                        lastX = last.getX();
                        lastY = last.getY();
                    }
                }
                break;
                case 4: {
                    // quadratic curve converted to a cubic Bezier
                    float x1 = segment.getColors()[0], y1 = segment.getColors()[1];
                    float x2 = segment.getColors()[2], y2 = segment.getColors()[3];
                    // The control points lie two thirds of the way from each end point toward the
                    // quadratic control point. Example: from (0,0) through (3,3) to (6,0) gives
                    // the controls (2,2) and (4,2).
                    path.addBezier(lastX, lastY, lastX + (x1 - lastX) * 2.0F / 3.0F, lastY + (y1 - lastY) * 2.0F / 3.0F, x2 + (x1 - x2) * 2.0F / 3.0F, y2 + (y1 - y2) * 2.0F / 3.0F, x2, y2);
                    lastX = x2;
                    lastY = y2;
                }
                break;
                case 5: {
                    float x1 = segment.getColors()[0], y1 = segment.getColors()[1];
                    float x2 = segment.getColors()[2], y2 = segment.getColors()[3];
                    float x3 = segment.getColors()[4], y3 = segment.getColors()[5];
                    // A cubic segment supplies six values: two control points and the end point,
                    // which becomes the new position.
                    path.addBezier(lastX, lastY, x1, y1, x2, y2, x3, y3);
                    lastX = x3;
                    lastY = y3;
                }
                break;
            }
        }
        return path;
    }

}
