/*
 * Contract for assembling a stroke outline: *First methods prepend to the first sub-path, *Last
 * methods extend the outline forward, and *Reverse methods add the return side. endSubPath
 * separates sub-paths, and drawCaps adds the line-end caps and writes the result. In curve
 * methods, x1, y1 is the segment start.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

public interface PathBuilder {
    void moveToFirst(float x1, float y1);

    void lineToFirst(float x1, float y1);

    void moveToLast(float x1, float y1);

    void lineToLast(float x1, float y1);

    void quadToLast(float x1, float y1, float cx, float cy, float x2, float y2);

    void cubicToLast(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2);

    void lineToReverse(float x1, float y1);

    void quadToReverse(float x1, float y1, float cx, float cy, float x2, float y2);

    void cubicToReverse(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2);

    void endSubPath();

    void drawCaps(FloatPoint capFrom1, FloatPoint circle1, FloatPoint capTo1, FloatPoint capFrom2, FloatPoint circle2, FloatPoint capTo2);

    SubPath firstSubPath();

    SubPath lastSubPath();
}
