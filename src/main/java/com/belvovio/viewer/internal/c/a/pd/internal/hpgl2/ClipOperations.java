/*
 * Declares clipping and filling operations: clipping to polygons and rectangles, ending a clip,
 * filling and stroking gradients, drawing glyphs and rectangles, filling with a PaintObject, and
 * asking whether the clip is empty. It holds no state or behaviour of its own, so what each call
 * does comes from its implementations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface ClipOperations
{

    void endClip();

    void drawGlyphs(char[] chars, int[] xPositions, int[] yPositions, boolean isIndex);

    void fillGradient(Rectangle2D.Float gradientRect, Point2D.Float start, Point2D.Float end, boolean fill);

    void clipPolygon(float[] points, boolean close);

    void strokeGradient(Rectangle2D.Float gradientRect, Point2D.Float start, Point2D.Float end, boolean stroke);

    void clipRectangle(Rectangle2D.Float rect, boolean close);

    void fillRectangle(Rectangle2D.Float rect, boolean fill);

    void drawScaledRect(Rectangle2D.Float drawRectScaled, float scale, float stroke, boolean fill);

    void drawShadedRect(Rectangle2D.Float shadeRect, Point2D.Float start, Point2D.Float end, boolean shade);

    void fillWith(PaintObject object);

    boolean isClipEmpty();

}
