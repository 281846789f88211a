/*
 * Receives rendering events from MetafileRenderer. Six lifecycle and clip hooks default to doing
 * nothing, so a subclass overrides only the ones it needs, while every drawing, path, state and
 * mode callback is abstract and must be implemented.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;

/**
 * Handler class for metafile rendering processing.
 */
abstract class RenderSink {

    /**
     * Called from init unless the metafile type is 1 or the sink is null.
     */
    void beginRender() {
    }

    /**
     * Called by saveState after the clip bounds and state have been pushed and the state replaced
     * by its copy.
     */
    void endRender() {
    }

    /**
     * Receives the rectangle from drawRect after its two corners pass through the world matrix.
     */
    void onClipRect(FloatRectangle clipRect) {
    }

    /**
     * Receives the rectangle from fillRect, mapped through the world matrix the same way as
     * onClipRect.
     */
    void onClipRegion(FloatRectangle bounds) {
    }

    /**
     * Called by restoreState before the saved state and clip bounds are popped.
     */
    void onSaveState() {
    }

    void onRestoreState() {
    }

    abstract void onDrawRect(FloatRectangle rect, FloatPoint startPoint, FloatPoint endPoint);

    abstract void onFillRect(FloatRectangle rect, FloatPoint startPoint, FloatPoint endPoint);

    abstract void onFillPath(FloatRectangle clipRect);

    abstract void onDrawText(FloatPoint destPoint, String text);

    abstract void onDrawEllipse(FloatRectangle ellipseRect);

    abstract void onDrawImage(PathState path, Pen pen, Brush2 brush);

    /**
     * moveAndDraw calls this with the destination before it copies that point into the renderer's
     * origin.
     */
    abstract void onMoveTo(FloatPoint point);

    abstract void onDrawArc(FloatRectangle bounds, FloatPoint point1, FloatPoint point2);

    abstract void onPolyLine(FloatPoint[] points);

    abstract void onPolygon(FloatPoint[] points);

    abstract void onPolyBezier(FloatPoint[] controlPoints);

    abstract void onPolyPolygon(FloatPoint[][] entries);

    abstract void onPolyPolyLine(FloatPoint[][] segments);

    /**
     * clipRect passes its rectangle here unchanged, without the world transform.
     */
    abstract void onSetClip(FloatRectangle rect);

    abstract void onSetTransform(FloatRectangle bounds, FloatDimension dimension);

    abstract void onSetPenColor(FloatPoint penOrigin, Color2 penColor);

    abstract void onDrawBitmap(FloatRectangle renderingBounds, FloatRectangle viewport, byte[] bitmapBytes);

    abstract void onSetFont(FloatPoint pos, String faceName);

    abstract void onDrawRoundRect(FloatRectangle rect);

    abstract void onDrawImageRect(FloatRectangle renderingBounds, FloatRectangle viewport, Matrix2 transform, Color2 bkColor, int usage, byte[] bitmapBytes);

    abstract void onBeginPath();

    abstract void onEndPath();

    abstract void onClosePath();

    abstract void onStrokePath();

    abstract void onFlatten();

    abstract void onPushState();

    abstract void onPopState();

    abstract void onSetMode(int fillMode);

    abstract void onSetIndex(int index);

    /**
     * Unlike the other hooks this one is public; drawTextAt calls it with false after storing the
     * text origin.
     */
    public abstract void onSetFlag(boolean isPolygonFillMode);
}
