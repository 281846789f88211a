/*
 * Base for receivers of drawing commands. The lifecycle hooks (begin, end, beginClip, endClip and
 * flush) do nothing by default, so a subclass overrides only those it needs. Every drawing,
 * clipping, transform and text operation is abstract and must be implemented.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public abstract class GraphicsVisitor {

    /**
     * Among the lifecycle hooks only begin may throw, so setup that can fail belongs in an
     * override of this method.
     */
    public void begin() throws Exception {
    }

    public void end() {
    }

    public void beginClip(RectangleF2 clipRect) {
    }

    public void endClip(RectangleF2 clipRect) {
    }

    public void flush() {
    }

    /**
     * The operations from here on have no default and each must be implemented by every concrete
     * subclass.
     */
    public abstract void drawCurve(RectangleF2 clipRect, PointF2 startPoint, PointF2 endPoint);

    public abstract void drawLine(RectangleF2 clipRect, PointF2 startPoint, PointF2 endPoint);

    public abstract void fillRect(RectangleF2 rect);

    public abstract void strokeRect(RectangleF2 rect);

    public abstract void drawImage(PathRecord image, Pen pen, PathFill fill);

    public abstract void moveTo(PointF2 location);

    public abstract void drawArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint);

    public abstract void drawPolyline(PointF2[] points);

    public abstract void drawPolygon(PointF2[] points);

    public abstract void drawPaths(PointF2[][] paths);

    public abstract void setClipRect(RectangleF2 clipRect);

    public abstract void setTransform(RectangleF2 from, SizeF2 transform);

    public abstract void setAntialias(boolean enabled);

    /**
     * drawText and drawPattern are the only abstract operations declared to throw.
     */
    public abstract void drawText(PointF2 location, String text) throws Exception;

    public abstract void drawGlyph(PointF2 location, PdfColor color);

    public abstract void drawPattern(RectangleF2 bounds, RectangleF2 clipRect, byte[] app) throws Exception;

    public abstract void setBounds(RectangleF2 calculateBounds);
}
