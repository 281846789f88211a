/*
 * Defines the drawing target that metafile playback calls, with one abstract method per primitive
 * such as arcs, polygons, text, bitmaps and DIBs, plus save/restore, transform and mapping-mode
 * calls. The hooks for beginning, clipping, paths and flushing have empty bodies, so a subclass
 * overrides only the ones it needs.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.ScaledHandle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

public abstract class DrawingCanvas {

    /**
     * Empty by default, so a canvas that needs no setup can leave it as is.
     */
    void begin() {
    }

    void beginPath() {
    }

    void beginClip(Rectangle2 rect) {
    }

    void endClip(Rectangle2 rect) {
    }

    void flush() {
    }

    void endPath() {
    }

    abstract void drawArc(Rectangle2 rect, FloatPoint center, FloatPoint direction);

    abstract void drawChord(Rectangle2 rect, FloatPoint center, FloatPoint direction);

    abstract void fillRect(Rectangle2 rect);

    abstract void drawText(FloatPoint point, String text);

    abstract void drawRect(Rectangle2 rect);

    /**
     * The last argument is content of the kind BrushObject.createRecord returns.
     */
    abstract void drawRecord(RegionRecord square, BrushInfo info, ScaledHandle range);

    abstract void moveTo(FloatPoint point);

    abstract void drawLineSegment(Rectangle2 rect, FloatPoint start, FloatPoint end);

    abstract void drawPolyline(FloatPoint[] points);

    abstract void drawPolygon(FloatPoint[] points);

    abstract void drawPolyBezier(FloatPoint[] points);

    abstract void drawPolyPolyline(FloatPoint[][] pairs);

    abstract void drawPolyPolygon(FloatPoint[][] pairs);

    abstract void drawRectangle(Rectangle2 rect);

    abstract void drawImage(Rectangle2 rect, SizeF2 value);

    abstract void drawStringAt(FloatPoint point, Color2 color);

    abstract void drawBitmap(Rectangle2 rect, Rectangle2 destRect, byte[] bytes);

    abstract void drawString(FloatPoint bounds, String string);

    abstract void fillEllipse(Rectangle2 rect);

    abstract void drawDib(Rectangle2 rect, Rectangle2 destRect, Matrix2 matrix, Color2 color, int colorsUsed, byte[] bytes);

    /**
     * Every concrete canvas must implement save and restore, since no default is given.
     */
    abstract void save();

    abstract void restore();

    abstract void transformStart();

    abstract void transformEnd();

    abstract void setWindow();

    abstract void setViewport();

    abstract void setMapMode();

    abstract void setBkMode(int value);

    abstract void setPolyFillMode(int value);

    /**
     * This is the only public member, so code outside the package can toggle anti-aliasing; the
     * rest are package-private.
     */
    public abstract void setAntiAlias(boolean value);
}
