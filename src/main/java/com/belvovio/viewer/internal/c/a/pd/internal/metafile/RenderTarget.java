/*
 * Declares the drawing, path, clip, text, bitmap and state operations a rendering device has to
 * supply. The six on-prefixed hooks have empty bodies, so a subclass overrides only those it
 * needs, and every other method is abstract.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.foundation.drawing.Brush;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

/**
 * Abstraction for different types of rendering devices
 */
public abstract class RenderTarget {

    /**
     * The begin, end and clip hooks do nothing unless a subclass overrides them, so calling them
     * on any target is harmless.
     */
    void onBegin() {
    }

    void onEnd() {
    }

    void onClipBegin(Rectangle2 bounds) {
    }

    void onClipEnd(Rectangle2 bounds) {
    }

    /**
     * onSave and onRestore are kept apart from the abstract pushState and popState, and also
     * default to doing nothing.
     */
    void onSave() {
    }

    void onRestore() {
    }

    /**
     * Abstract methods without a modifier are package-private, so only subclasses in this package
     * can implement them; setFlag is the only method declared public.
     */
    abstract void drawLine(Rectangle2 bounds, PointF2 start, PointF2 end);

    abstract void drawEllipse(Rectangle2 bounds, PointF2 start, PointF2 end);

    abstract void fillPath(Rectangle2 bounds);

    abstract void drawText(PointF2 location, String text);

    abstract void closeFigure(Rectangle2 bounds);

    abstract void drawImage(RegionRecord region, Pen pen, Brush brush);

    abstract void moveTo(PointF2 point);

    abstract void drawRectangle(Rectangle2 bounds, PointF2 start, PointF2 end);

    abstract void drawPolyBezier(PointF2[] point);

    abstract void drawPolygon(PointF2[] point);

    abstract void drawPolyline(PointF2[] points);

    abstract void drawPolyPolygon(PointF2[][] point);

    abstract void fillPolyPolygon(PointF2[][] point);

    abstract void fillRectangle(Rectangle2 bounds);

    abstract void drawPixel(Rectangle2 bounds, SizeF2 color);

    abstract void setTextColor(PointF2 location, DrColor color);

    abstract void drawBitmap(Rectangle2 sourceBounds, Rectangle2 destBounds, byte[] buffer);

    abstract void drawTextRun(PointF2 location, String text);

    abstract void setClipRect(Rectangle2 bounds);

    abstract void drawBitmapPattern(Rectangle2 sourceBounds, Rectangle2 destBounds, Matrix matrix, DrColor color, int colorMode, byte[] buffer);

    abstract void pushState();

    abstract void popState();

    abstract void resetPath();

    abstract void beginPath();

    abstract void strokePath();

    abstract void endPath();

    abstract void fillPathEvenOdd();

    abstract void setMapMode(int mapMode);

    abstract void setPenWidth(int penWidth);

    public abstract void setFlag(boolean point);
}
