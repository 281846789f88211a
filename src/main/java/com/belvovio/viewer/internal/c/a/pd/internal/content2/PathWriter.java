/*
 * Declares a chainable writer for vector paths. Segment calls such as moveTo, lineTo, curveTo and
 * appendRectangle build a path, and the fill, stroke, close and endPath calls act on it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content2;

public interface PathWriter extends ContentWriter {
    PathWriter appendRectangle(double x, double y, double width, double height);

    PathWriter moveTo(double x, double y);

    PathWriter lineTo(double x, double y);

    PathWriter curveTo(double x1, double y1, double x2, double y2, double x3, double y3);

    /**
     * curveToV takes no first control point and curveToY takes no second one; both still take the
     * end point.
     */
    PathWriter curveToV(double x2, double y2, double x3, double y3);

    PathWriter curveToY(double x1, double y1, double x3, double y3);

    PathWriter closeSubpath();

    PathWriter closeAndStroke();

    PathWriter fillEvenOdd();

    PathWriter closeAndFill();

    PathWriter closeAndFillEvenOdd();

    PathWriter fillAndStroke();

    PathWriter fillAndStrokeEvenOdd();

    PathWriter closeFillAndStroke();

    PathWriter closeFillAndStrokeEvenOdd();

    PathWriter endPath();

    PathWriter strokePath();

    PathWriter fillPath();
}
