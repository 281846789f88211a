/*
 * Abstract base for renderers that draw arcs, polygons, rectangles, text and images and apply
 * clipping, with each primitive left to a subclass. It keeps no drawing state of its own. The
 * render state, the surface and the current point are all read from and written to the
 * DrawingContext passed in, so every renderer built on one context sees the same values. startPath
 * is an empty hook, and nothing here sets the closed flag, which starts false.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.shapes.ArgbColor;

public abstract class PathRenderer
{
    private final DrawingContext context;
    protected boolean closed = false;

    public PathRenderer(DrawingContext context)
    {
        this.context = context;
    }

    public RenderState getState()
    {
        return context.getCurrentState();
    }

    protected Surface2 getCanvas()
    {
        return context.getOptions();
    }

    protected PointF2 getCurrentPoint()
    {
        // The current point lives in the context's clip-path slot, which this method reads and
        // setCurrentPoint writes, so a value set through one accessor is what the other returns.
        return context.getClipPath();
    }

    protected void setCurrentPoint(PointF2 value)
    {
        context.setClipPath(value);

    }

    public boolean isClosed()
    {
        return closed;
    }

    public void startPath(PointF2 loc, TextSize size) throws Exception
    {

    }

    public abstract void drawArc(RectangleF2 rect, PointF2 arcStart, PointF2 arcEnd) throws Exception;

    public abstract void drawImage(PointF2 loc, ArgbColor color) throws Exception;

    public abstract void drawPolygons(PointF2[][] polygons) throws Exception;

    public abstract void drawPolyline(PointF2[] arrowData) throws Exception;

    public abstract void drawRect(RectangleF2 rect) throws Exception;

    public abstract void drawText(PointF2 loc, String text) throws Exception;

    public abstract void fillRect(RectangleF2 rect) throws Exception;

    public abstract void clipRect(RectangleF2 rect) throws Exception;

    public abstract void moveTo(PointF2 loc) throws Exception;

    public abstract void fillPolygon(PointF2[] poligon) throws Exception;

    public abstract void fillArc(RectangleF2 parseRectPoints, PointF2 startPoint, PointF2 endPoint) throws Exception;

    public abstract void drawSector(RectangleF2 parseRectPoints, PointF2 startPoint, PointF2 endPoint) throws Exception;

    public abstract void drawRoundedRect(RectangleF2 rect, TextSize corners) throws Exception;

    public abstract void drawTiledImage(RectangleF2 r, RectangleF2 rectangleF2, byte[] value) throws Exception;
}
