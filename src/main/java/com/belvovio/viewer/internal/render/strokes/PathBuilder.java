/*
 * Declares the calls a stroke outline is built from: moves, lines and curves appended to a primary
 * side, lines and curves for a secondary side, prepends onto the first segment, segment starts,
 * and the cap pass run by outline.
 */
package com.belvovio.viewer.internal.render.strokes;

import com.belvovio.viewer.internal.drawing.PointF2;

public interface PathBuilder
{
    void prependMove(float x, float y);

    void prependLine(float x, float y);

    void appendMove(float x, float y);

    void appendLine(float x, float y);

    void appendQuad(float x0, float y0, float x1, float y1, float x2, float y2);

    void appendCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);

    void appendSecondaryLine(float x, float y);

    void appendSecondaryQuad(float x0, float y0, float x1, float y1, float x2, float y2);

    void appendSecondaryCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);

    void beginSegment();

    void outline(PointF2 l0, PointF2 l1, PointF2 r1, PointF2 r0, PointF2 sl, PointF2 sr);

    StrokeSegments firstSegment();

    StrokeSegments lastSegment();
}
