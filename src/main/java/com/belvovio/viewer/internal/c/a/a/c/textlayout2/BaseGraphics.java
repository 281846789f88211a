/*
 * Adapts the Graphics2 drawing calls onto a GraphicsContext that a subclass supplies through
 * createContext. The context is created lazily on first use and gets the copied stroke settings.
 * Every fill, outline and text call goes through getContext and scales only x coordinates and
 * widths by the setScale factor. run2 releases the context, so the next call builds and configures
 * a new one, while the scale is kept.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.core.shared.lib.common.drawing.GraphicsContext;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.StringFormat2;

public abstract class BaseGraphics implements Graphics2 {
    /**
     * Private copy of the constructor's style; it is applied to each new context and also decides
     * the smoothing mode in rotate.
     */
    private final StrokeStyle settings;
    /**
     * Horizontal-only factor; 1.0 leaves coordinates unchanged, and the value survives run2.
     */
    private float scale = 1.0F;
    private GraphicsContext context;

    protected abstract GraphicsContext createContext();

    protected BaseGraphics(StrokeStyle strokeStyle) {
        this.settings = new StrokeStyle(strokeStyle);
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void translate(float x, float y) {
        this.getContext().translate(x, y);
    }

    /**
     * An angle within 0.1 of ±90, ±180 or ±270 gets smoothing mode 3; any other angle, including
     * 0, gets mode 2 when dashed and 3 otherwise. For example, -90.05 is 0.05 off 90, so it gets
     * mode 3. The mode stays set on the context.
     */
    @Override
    public void rotate(float angle) {
        float epsilon = 0.1f;
        // angles that are not close to a multiple of 90 degrees
        if (!(Math.abs(Math.abs(angle) - 90.0f) < epsilon)
                && !(Math.abs(Math.abs(angle) - 180.0f) < epsilon)
                && !(Math.abs(Math.abs(angle) - 270.0f) < epsilon)) {
            if (this.settings.isDashed()) {
                getContext().setSmoothingMode(2);
            } else {
                getContext().setSmoothingMode(3);
            }
        } else {
            getContext().setSmoothingMode(3);
        }
        getContext().rotate(angle);
    }

    /**
     * Drops the context after running it, so the next drawing call creates a new one; a second
     * call does nothing.
     */
    @Override
    public void run2() {
        if (context != null) {
            context.run2();
            context = null;
        }
    }

    @Override
    public void setColor(ArgbColor color) {
        getContext().setColor(color);
    }

    @Override
    public Brush2 createBrush(ArgbColor color) {
        return new SurfaceHolder(color);
    }

    @Override
    public Pen createPen(ArgbColor color, float width) {
        return new SvgStroke(color, width);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointInt[] points) {
        // The brush must come from createBrush, since every brush overload casts to SurfaceHolder
        // and any other type throws ClassCastException.
        SurfaceHolder brushInstance = (SurfaceHolder) brush;
        getContext().fillPolygon(brushInstance.getSurface(), scalePoints(points));
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect) {
        SurfaceHolder brushInstance = (SurfaceHolder) brush;
        getContext().fillRectangle(brushInstance.getSurface(), scaleRectF(rect));
    }

    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect) {
        SurfaceHolder brushInstance = (SurfaceHolder) brush;
        getContext().fillRectangle(brushInstance.getSurface(), scaleRect(rect));
    }

    @Override
    public void drawRectangle(Pen pen, Rectangle2 rect) {
        SvgStroke svgPen = (SvgStroke) pen;
        getContext().drawRectangle(svgPen.getStroke(), scaleRect(rect));
    }

    @Override
    public void drawRectangle(Brush2 brush, RectangleF2 rect) {
        SurfaceHolder brushInstance = (SurfaceHolder) brush;
        getContext().drawRectangle(brushInstance.getSurface(), scaleRectF(rect));
    }

    @Override
    public void drawString(String text, FontSpec font, Brush2 brush, float x, float y) {
        drawString(text, font, (SurfaceHolder) brush, new PointF2(x, y));
    }

    public void drawString(String text, FontSpec font, Brush2 brush, PointF2 location) {
        SurfaceHolder brushInstance = (SurfaceHolder) brush;
        // Only x is scaled, so with scale 2 the location (10, 5) draws at (20, 5).
        getContext().drawString(text, font, brushInstance.getSurface(), location.getX() * this.scale, location.getY());
    }

    @Override
    public void drawString(String text, FontSpec font, Brush2 brush, RectangleF2 rect) {
        drawString(text, font, (SurfaceHolder) brush, rect, new TextAlignment2());
    }

    public void drawString(String text, FontSpec font, Brush2 brush, RectangleF2 rect, TextAlignment2 alignment) {
        GraphicsContext ctx = getContext();
        SurfaceHolder svgBrush = (SurfaceHolder) brush;
        StringFormat2 format = TextFormats.createFormat(alignment);
        ctx.drawString(text, font, svgBrush.getSurface(), scaleRectF(rect), format);
    }

    /**
     * Settings are applied once per context, right after creation.
     */
    private GraphicsContext getContext() {
        if (context == null) {
            context = createContext();
            settings.apply(context);
        }
        return context;
    }

    /**
     * Scales and rounds x and width and keeps y and height, so with scale 1.5 the rectangle (3, 4,
     * 5, 6) becomes (5, 4, 8, 6).
     */
    private Rectangle2 scaleRect(Rectangle2 rect) {
        return new Rectangle2(Math.round(rect.getX() * scale), rect.getY(), Math.round(rect.getWidth() * scale), rect.getHeight());
    }

    private RectangleF2 scaleRectF(RectangleF2 rect) {
        return new RectangleF2((rect.getX() * scale), rect.getY(), (rect.getWidth() * scale), rect.getHeight());
    }

    private PointInt scalePoint(PointInt point) {
        return new PointInt(Math.round(point.getX() * scale), point.getY());
    }

    /**
     * Fills a new array, leaving the caller's points as they are.
     */
    private PointInt[] scalePoints(PointInt[] points) {
        PointInt[] newPoints = new PointInt[points.length];
        for (int i = 0; i < points.length; i++) {
            newPoints[i] = scalePoint(points[i]);
        }
        return newPoints;
    }
}
