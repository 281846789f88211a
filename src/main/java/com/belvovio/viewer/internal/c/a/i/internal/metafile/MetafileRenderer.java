/*
 * Drawing sink that metafile readers send shapes, text, images, paths and state changes to. Most
 * members are abstract and must be implemented. Clipping, grouping, restoreState and initWmfState
 * have empty bodies, so a subclass that does not override them ignores those calls. MetafileReader
 * calls setClipRect and intersectClipRect with rectangles already mapped by the world transform.
 * It also calls restoreState from endRecord, endGroup from finishRecord, setAntiAlias(false) from
 * finishPoint, and initWmfState at start for every type except plain WMF.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.RenderState;

abstract class MetafileRenderer {
    /**
     * Empty by default, so clip intersections are dropped unless a subclass overrides this.
     */
    void intersectClipRect(RectF rect) {
    }

    abstract void drawText(FloatPoint point, String text);

    void setClipRect(RectF rectangle) {
    }

    abstract void drawArc(RectF arcRectangle, FloatPoint arcStartPoint, FloatPoint arcEndPoint);

    abstract void drawPie(RectF pieRectangle, FloatPoint arcStartPoint, FloatPoint arcEndPoint);

    abstract void drawChord(RectF chordRectangle, FloatPoint arcStartPoint, FloatPoint arcEndPoint);

    abstract void drawRect(RectF rectangle);

    abstract void drawEllipse(RectF ellipseRectangle);

    abstract void drawPath(GraphicsObject path, Pen pen, Brush2 currentBrush);

    abstract void moveTo(FloatPoint point);

    abstract void drawPolygon(FloatPoint[] points);

    abstract void drawPolyline(FloatPoint[] points);

    abstract void drawPolyBezier(FloatPoint[] points);

    abstract void drawPolyPolygon(FloatPoint[][] points);

    abstract void drawPolyPolyline(FloatPoint[][] points);

    abstract void fillRect(RectF rectangle);

    abstract void drawImageSize(RectF destRect, RenderState size);

    abstract void drawTextWithColor(FloatPoint point, Color2 color);

    abstract void drawImageData(RectF destRect, RectF srcRect, byte[] data);

    abstract void drawString(FloatPoint point, String string);

    abstract void clipRect(RectF rectangle);

    void beginGroup() {
    }

    void endGroup() {
    }

    abstract void drawImage(RectF destRect, RectF srcRect, Matrix2 transform, Color2 color, int imageAttributes, byte[] data);

    abstract void beginFrame();

    abstract void endFrame();

    abstract void beginPath();

    abstract void endPath();

    abstract void strokePath();

    abstract void fillPath();

    abstract void setPolyFillMode(int polyFillMode);

    abstract void setStretchBltMode(int stretchBltMode);

    public abstract void setAntiAlias(boolean antiAlias);

    abstract void saveState();

    /**
     * Empty by default; endRecord calls it each time the state stack moves to its parent.
     */
    void restoreState() {
    }

    /**
     * Empty by default; called once per playback before records run, except for plain WMF or a
     * null renderer.
     */
    void initWmfState() {
    }
}
