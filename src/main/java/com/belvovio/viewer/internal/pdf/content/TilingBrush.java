/*
 * Wraps a TilePattern built from a Canvas2 surface so it can be used as a Brush2 and a PdfBrush,
 * and records the area the tiling covers in bounds. Paint and delegate requests go to the pattern,
 * and dispose, release and endPaint all end by releasing the pattern.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.awt.Paint;

public class TilingBrush extends com.belvovio.viewer.internal.pdf.engine.core.system.runtime.drawing.Brush2 implements PdfBrush
{
    private com.belvovio.viewer.internal.color.TilePattern tileBrush;
    /**
     * The covered area; callers only ever receive copies of it, from getBounds and copy.
     */
    private com.belvovio.viewer.internal.color.RectangleF2 bounds;
    private com.belvovio.viewer.internal.color.Canvas2 surface;


    private TilingBrush()
    {
    }


    /**
     * The tile spans the whole surface, and bounds sit at the origin with the surface size.
     */
    public TilingBrush(com.belvovio.viewer.internal.color.Canvas2 surface, int index)
    {
        this.surface = surface;
        this.tileBrush = new com.belvovio.viewer.internal.color.TilePattern(surface, index);
        this.bounds = new com.belvovio.viewer.internal.color.RectangleF2(0, 0, surface.getWidth(), surface.getHeight());
    }


    /**
     * The tile is clamped to the surface size while bounds keep the requested size. Example: a 200
     * by 100 surface with width 300 and height 50 gives a 200 by 50 tile, and scaleX 50 with
     * scaleY 100 calls scale(0.5, 1); a zero or negative percentage skips scaling.
     */
    public TilingBrush(com.belvovio.viewer.internal.color.Canvas2 surface, int index, float x, float y, float width, float height, float scaleX, float scaleY)
    {
        this.surface = surface;
        this.tileBrush = new com.belvovio.viewer.internal.color.TilePattern(surface, index, new com.belvovio.viewer.internal.color.RectangleF2(0, 0, Math.min(surface.getWidth(), width), Math.min(surface.getHeight(), height)));
        this.tileBrush.setTransform(new com.belvovio.viewer.internal.drawing2.Matrix2(1, 0, 0, 1, x, y));

        // scaleX and scaleY are percentages; 100 means no scaling
        if (scaleX > 0.0f && scaleY > 0.0f && (scaleX != 100.0f || scaleY != 100.0f))
            this.tileBrush.scale(scaleX / 100.0f, scaleY / 100.0f);

        this.bounds = new com.belvovio.viewer.internal.color.RectangleF2(x, y, width, height);
    }


    /**
     * The same clamping as above, with the tile translated to the rectangle's corner and no index
     * or scaling.
     */
    public TilingBrush(com.belvovio.viewer.internal.color.Canvas2 surface, com.belvovio.viewer.internal.color.RectangleF2 rect)
    {
        this.surface = surface;
        this.tileBrush = new com.belvovio.viewer.internal.color.TilePattern(surface, new com.belvovio.viewer.internal.color.RectangleF2(0, 0, Math.min(surface.getWidth(), rect.getWidth()), Math.min(surface.getHeight(), rect.getHeight())));
        this.tileBrush.setTransform(new com.belvovio.viewer.internal.drawing2.Matrix2(1, 0, 0, 1, rect.getX(), rect.getY()));
        this.bounds = new com.belvovio.viewer.internal.color.RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    /**
     * The cache flag is ignored; the pattern is released in every case.
     */
    protected void endPaint(boolean cache)
    {
        this.tileBrush.release();
    }


    /**
     * Copies the pattern through its copy(), takes the surface from getSurface() on the current
     * surface, and gives the copy its own bounds rectangle, so changing one brush's bounds does
     * not affect the other.
     */
    @Override
    public Object copy()
    {
        TilingBrush result = new TilingBrush();

        result.tileBrush = (com.belvovio.viewer.internal.color.TilePattern)this.tileBrush.copy();
        result.surface = this.surface.getSurface();
        result.bounds = new com.belvovio.viewer.internal.color.RectangleF2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
        return result;
    }


    public com.belvovio.viewer.internal.color.Canvas2 getSurface()
    {
        return this.surface;
    }


    public int getIndex()
    {
        return this.tileBrush.getIndex();
    }


    /**
     * Passes the matrix to the pattern only; bounds stay as set by the constructor.
     */
    public void setTransform(com.belvovio.viewer.internal.drawing2.Matrix2 value)
    {
        this.tileBrush.setTransform(value);
    }


    public com.belvovio.viewer.internal.color.RectangleF2 getBounds()
    {
        return new com.belvovio.viewer.internal.color.RectangleF2(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }


    @Override
    public com.belvovio.viewer.internal.pdf.engine.core.system.runtime.drawing.Brush2 getDelegate()
    {
        return this.tileBrush;
    }


    @Override
    public void dispose()
    {
        this.release();
    }


    @Override
    public void release()
    {
        this.endPaint(true);
    }


    @Override
    public Paint getPaint()
    {
        return this.tileBrush.getPaint();
    }
}
