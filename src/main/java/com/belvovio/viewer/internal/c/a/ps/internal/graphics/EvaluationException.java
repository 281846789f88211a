/*
 * Specialises the WmfGraphics drawing routines so that each draw, fill and clip call first copies
 * the target image onto a new Bitmap2 of the same width and height. That copy goes to the
 * superclass implementation with all other arguments unchanged. Control runs from the override to
 * toBitmap and then to the matching super method. No state is kept between calls and no copy is
 * reused, so none of these overrides passes the caller's ImageBase object itself to the
 * superclass. The constructor only forwards the ButtonAppearance to WmfGraphics.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ContextFactory;

class EvaluationException extends WmfGraphics {

    public EvaluationException(ButtonAppearance image) {
        super(image);
    }

    /**
     * Each single-point call pays for a full image copy. Drawing 100 points through 100 separate
     * drawPoint calls makes 100 bitmaps, while one drawPoints call with the same 100 points makes
     * one.
     */
    @Override
    public void drawPoint(ImageBase g, LongHash pt) {
        super.drawPoint(toBitmap(g), pt);
    }

    @Override
    public void drawPoint(ImageBase g, PointF2 pt) {
        super.drawPoint(toBitmap(g), pt);
    }

    /**
     * The point array is forwarded as the same reference, with no conversion or copying of its
     * elements here. A null g fails inside toBitmap before the superclass sees the points.
     */
    @Override
    public void drawPoints(ImageBase g, LongHash[] p) {
        super.drawPoints(toBitmap(g), p);
    }

    @Override
    public void drawPoints(ImageBase g, PointF2[] p) {
        super.drawPoints(toBitmap(g), p);
    }

    @Override
    public void drawRect(ImageBase g, Rect2 rect) {
        super.drawRect(toBitmap(g), rect);
    }

    @Override
    public void drawRect(ImageBase g, ColorValue rect) {
        super.drawRect(toBitmap(g), rect);
    }

    /**
     * Integer and float coordinates pass on with their declared types and no rounding, so the
     * superclass overload chosen matches the one the caller picked.
     */
    @Override
    public void drawPoint(ImageBase g, int x, int y) {
        super.drawPoint(toBitmap(g), x, y);
    }

    @Override
    public void drawPoint(ImageBase g, float x, float y) {
        super.drawPoint(toBitmap(g), x, y);
    }

    @Override
    public void drawRect(ImageBase g, Rect2 rect, Rect2 pen, int penWidth) {
        super.drawRect(toBitmap(g), rect, pen, penWidth);
    }

    @Override
    public void drawRect(ImageBase g, ColorValue rect, ColorValue pen, int penWidth) {
        super.drawRect(toBitmap(g), rect, pen, penWidth);
    }

    /**
     * Pen width and dash style are passed through untouched, and this class never inspects them,
     * so any checks on them can happen only in the superclass.
     */
    @Override
    public void drawPoints(ImageBase g, LongHash[] p, Rect2 brush, int penWidth) {
        super.drawPoints(toBitmap(g), p, brush, penWidth);
    }

    @Override
    public void drawPoints(ImageBase g, PointF2[] p, ColorValue brush, int penWidth) {
        super.drawPoints(toBitmap(g), p, brush, penWidth);
    }

    @Override
    public void drawPoints(ImageBase g, LongHash[] p, Rect2 brush, int penWidth, ContextFactory dashStyle) {
        super.drawPoints(toBitmap(g), p, brush, penWidth, dashStyle);
    }

    @Override
    public void drawPoints(ImageBase g, PointF2[] p, ColorValue brush, int penWidth, ContextFactory dashStyle) {
        super.drawPoints(toBitmap(g), p, brush, penWidth, dashStyle);
    }

    @Override
    public void drawRect(ImageBase g, int x, int y, int width, int height) {
        super.drawRect(toBitmap(g), x, y, width, height);
    }

    @Override
    public void drawRect(ImageBase g, float x, float y, float width, float height) {
        super.drawRect(toBitmap(g), x, y, width, height);
    }

    @Override
    public void drawRect(ImageBase g, int x, int y, Rect2 rect, int penWidth) {
        super.drawRect(toBitmap(g), x, y, rect, penWidth);
    }

    @Override
    public void drawRect(ImageBase g, float x, float y, ColorValue rect, int penWidth) {
        super.drawRect(toBitmap(g), x, y, rect, penWidth);
    }

    /**
     * Arc angles and the x, y and penWidth values keep their numeric types. An int startAngle of
     * 90 reaches the int overload of super.drawArc, and 90f reaches the float one.
     */
    @Override
    public void drawArc(ImageBase g, Rect2 rect, int startAngle, int sweepAngle, int x, int y, int penWidth) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, float startAngle, float sweepAngle, float x, float y, int penWidth) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, int startAngle, int sweepAngle, int x, int y, int penWidth, ContextFactory dashStyle) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth, dashStyle);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, float startAngle, float sweepAngle, float x, float y, int penWidth, ContextFactory dashStyle) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth, dashStyle);
    }

    /**
     * The DeferredOperation argument is forwarded unchanged, as are penAlignment and the
     * PlatformInfo argument in the longer overloads below. Apart from the bitmap copy, the extra
     * parameters only decide which super method is chosen.
     */
    @Override
    public void drawPoints(ImageBase g, LongHash[] p, Rect2 brush, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line) {
        super.drawPoints(toBitmap(g), p, brush, penWidth, dashStyle, line);
    }

    @Override
    public void drawPoints(ImageBase g, PointF2[] p, ColorValue brush, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line) {
        super.drawPoints(toBitmap(g), p, brush, penWidth, dashStyle, line);
    }

    @Override
    public void drawPoints(ImageBase g, LongHash[] p, Rect2 brush, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line, int penAlignment) {
        super.drawPoints(toBitmap(g), p, brush, penWidth, dashStyle, line, penAlignment);
    }

    @Override
    public void drawPoints(ImageBase g, PointF2[] p, ColorValue brush, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line, int penAlignment) {
        super.drawPoints(toBitmap(g), p, brush, penWidth, dashStyle, line, penAlignment);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, int startAngle, int sweepAngle, int x, int y, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth, dashStyle, line);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, float startAngle, float sweepAngle, float x, float y, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth, dashStyle, line);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, int startAngle, int sweepAngle, int x, int y, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line, PlatformInfo round) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth, dashStyle, line, round);
    }

    @Override
    public void drawArc(ImageBase g, Rect2 rect, float startAngle, float sweepAngle, float x, float y, int penWidth, ContextFactory dashStyle, GraphicsContext.DeferredOperation line, PlatformInfo round) {
        super.drawArc(toBitmap(g), rect, startAngle, sweepAngle, x, y, penWidth, dashStyle, line, round);
    }

    /**
     * Fill overloads follow the same pattern: the superclass fills the new bitmap returned by
     * toBitmap.
     */
    @Override
    public void fillPoint(ImageBase g, LongHash pt) {
        super.fillPoint(toBitmap(g), pt);
    }

    @Override
    public void fillRect(ImageBase g, Rect2 rect) {
        super.fillRect(toBitmap(g), rect);
    }

    @Override
    public void fillPoint(ImageBase g, int x, int y) {
        super.fillPoint(toBitmap(g), x, y);
    }

    @Override
    public void fillRect(ImageBase g, int x, int y, int width, int height) {
        super.fillRect(toBitmap(g), x, y, width, height);
    }

    /**
     * Clipping likewise receives the copy from toBitmap, and the clip rectangle is passed on
     * unchanged.
     */
    @Override
    public void clipRect(ImageBase g, Rect2 clipRect) {
        super.clipRect(toBitmap(g), clipRect);
    }

    // Copies the image onto a new bitmap of the same size, which is then drawn instead.
    private ImageBase toBitmap(ImageBase image) {
        // Width and height are read from the source, so the copy has the same size. A null image
        // raises NullPointerException here, and the third constructor argument is a fixed value
        // passed straight to Bitmap2.
        Bitmap2 bitmap = new Bitmap2(image.getWidth(), image.getHeight(), 137224);
        GraphicsContext g = GraphicsContext.fromImage(bitmap);
        // The source is drawn at (0, 0) with its own width and height as the target size, covering
        // the whole new bitmap.
        g.drawImage(image, 0, 0, image.getWidth(), image.getHeight());
        // The context is released after the copy is drawn and before the bitmap is returned, so
        // this method leaves no context open on it.
        g.dispose();
        return bitmap;
    }

}
