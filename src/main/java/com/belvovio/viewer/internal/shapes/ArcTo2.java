/*
 * Declares the four drawing operations a shape drawer supplies, each onto a canvas with a graphics
 * state and two sizes: a curve given by three points, a polyline over count points from offset
 * with a tension, an arc from position and width/height, and a whole path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.drawing2.SizeF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

interface ArcTo2 {
    void drawCurve(DrawingCanvas canvas, GraphicsState2 state, SizeF2 size1, SizeF2 size2, float x1, float y1, float x2, float y2, float x3, float y3);

    void drawPolyline(DrawingCanvas canvas, GraphicsState2 state, SizeF2 size1, SizeF2 size2, PointF2[] points, int offset, int count, float tension);

    void drawArc(DrawingCanvas canvas, GraphicsState2 state, SizeF2 size1, SizeF2 size2, float x, float y, float width, float height);

    void drawPath(DrawingCanvas canvas, GraphicsState2 state, SizeF2 size1, SizeF2 size2, PathBuilder path);
}
