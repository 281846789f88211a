/*
 * Defines the drawing target that MetafileReader and its subclasses call while playing records.
 * The frame, state and clip hooks default to doing nothing, so a subclass overrides only those it
 * uses. Every drawing, fill, text, image, mask, group and paint operation must be implemented.
 * saveState and restoreState arrive in matched pairs from the reader's own save and restore.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.core.engine.toolkit.imaging.paint.Color;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.Pen;

public abstract class MetafileRenderer {

    /**
     * Called once by play before any record runs, except for type 1 or when the renderer is null.
     */
    void beginFrame() {
    }

    void saveState() {
    }

    /**
     * Receives a rectangle already mapped through the world transform, as intersectClipRect does.
     */
    void setClipRect(FloatRectangle rect) {
    }

    void intersectClipRect(FloatRectangle rect) {
    }

    void restoreState() {
    }

    void endFrame() {
    }

    abstract void drawCurve(FloatRectangle rect, FloatPoint start, FloatPoint end);

    abstract void strokeArc(FloatRectangle rect, FloatPoint start, FloatPoint end);

    abstract void fillEllipse(FloatRectangle rect);

    abstract void drawTextStroke(FloatPoint origin, String text);

    abstract void strokeRect(FloatRectangle rect);

    abstract void drawShape(RegionState region, Pen pen, Operand operand);

    abstract void lineTo(FloatPoint point);

    abstract void fillArc(FloatRectangle rect, FloatPoint start, FloatPoint end);

    abstract void fillPolygon(FloatPoint[] points);

    abstract void fillAndStrokePolygon(FloatPoint[] points);

    abstract void strokePolyline(FloatPoint[] points);

    abstract void fillPaths(FloatPoint[][] paths);

    abstract void strokePaths(FloatPoint[][] paths);

    abstract void fillRect(FloatRectangle rect);

    abstract void drawBorder(FloatRectangle rect, FloatSize corner);

    abstract void fillWithBrush(FloatPoint point, Color color);

    abstract void drawImage(FloatRectangle destination, FloatRectangle source, byte[] data);

    abstract void drawText(FloatPoint origin, String text);

    abstract void clipRect(FloatRectangle rect);

    abstract void drawImageTransformed(FloatRectangle destination, FloatRectangle source, Fill fill, Color color, int mode, byte[] data);

    abstract void flushMask();

    abstract void beginMask();

    abstract void endMask();

    abstract void beginGroup();

    abstract void applyFillPaint();

    abstract void applyStrokePaint();

    abstract void applyBothPaints();

    abstract void finishMask(int value);

    abstract void applyAlpha(int value);

    /**
     * Public, unlike the other operations; the reader's endGroupAt calls it with false after
     * updating the current position.
     */
    public abstract void endGroup(boolean value);
}
