/*
 * Holds layered painters for drawing text: a primary painter, a glow frame, and a stroke and
 * highlight pair placed at an offset. configureEffects or configureEffectsForShape set the primary
 * and glow layers, configureStroke sets the stroke, highlight and offset, and setEnabled switches
 * the stroke layer on. draw paints the stroke and glow before the primary layer and returns the
 * primary's result. measureBounds reports either the primary size or the stroke size plus an
 * allowance for the offset.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.core.engine.shapes.platform.system.drawing.Image2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.TextStyle;

class ShapeStyle
{
    protected PathHandler primaryEffect = null;
    protected PathHandler strokeEffect = null;
    protected PathHandler highlightEffect = null;
    protected PathHandler glowEffect;
    protected Point2 offset;
    protected ArgbColor baseColor;
    protected Bitmap2 clipArea = null;
    protected boolean enabled;
    protected boolean pending;
    protected boolean glowEnabled;
    protected int strokeWidth;
    protected boolean configured;

    /**
     * Starts with a black base colour, stroke width 2 and no stroke painter. offset stays null
     * until configureStroke runs.
     */
    public ShapeStyle()
    {
        baseColor = ArgbColor.fromRgb(0, 0, 0);
        enabled = false;
        pending = false;
        strokeWidth = 2;
    }

    /**
     * Replaces both the primary and glow layers from the same colours and outline size; flags and
     * the stroke layers are left untouched.
     */
    public void configureEffects(ArgbColor fillColor, ArgbColor outerColor, int outerSize)
    {
        TextPainter textPainter = new TextPainter();
        textPainter.setSolidStyle(fillColor, outerColor, outerSize);
        primaryEffect = textPainter;
        ShapeFrameRenderer glowEffect = new ShapeFrameRenderer();
        glowEffect.configureFromSource(fillColor, outerColor, outerSize);
        this.glowEffect = glowEffect;
    }

    public void configureEffectsForShape(Brush2 fillBrush, ArgbColor outerColor, int outerSize)
    {
        TextPainter textPainter = new TextPainter();
        textPainter.setBrushStyle(fillBrush, outerColor, outerSize);
        primaryEffect = textPainter;
        ShapeFrameRenderer glowEffect = new ShapeFrameRenderer();
        glowEffect.configureFromImage(fillBrush, outerColor, outerSize);
        this.glowEffect = glowEffect;
    }

    /**
     * Drops the stroke and highlight painters but keeps offset, baseColor and the enabled flag, so
     * draw skips the stroke until configureStroke runs again.
     */
    public void clearLayers()
    {
        highlightEffect = null;
        strokeEffect = null;
    }

    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    /**
     * The stroke painter uses one colour for both of its slots; the highlight is built from that
     * colour's alpha byte with width 0 at the same offset. Marks the style configured and not
     * pending, but draw still needs setEnabled(true) before it paints the stroke.
     */
    public void configureStroke(ArgbColor color, int width, Point2 offset)
    {
        SegmentRenderer strokeEffect = new SegmentRenderer();
        strokeEffect.configure(color, color, width, offset.getX(), offset.getY());
        baseColor = color;
        SegmentRenderer highlightEffect = new SegmentRenderer();
        highlightEffect.configure(ArgbColor.fromRgba((int)(color.getA()) & 255, 255, 255, 255), ArgbColor.fromRgba(0, 0, 0, 0), 0, offset.getX(), offset.getY());
        this.highlightEffect = highlightEffect;
        this.offset = offset;
        this.strokeEffect = strokeEffect;
        this.configured = true;
        this.pending = false;
        strokeWidth = width;
    }

    /**
     * The stroke and glow layers are placed at the stored offset plus the caller's offset, while
     * the primary uses the caller's offset alone. The glow branch reads this.offset, so
     * configureStroke must run before glowEnabled is true. Returns false when no primary painter
     * exists.
     */
    public boolean draw(DrawingCanvas parent, Image2 img, int bitmapWidth, int bitmapHeight, String text, Point2 offset, TextStyle textStyle)
    {
        if (this.enabled && strokeEffect != null)
        {
            strokeEffect.applyFill(parent, img, bitmapWidth, bitmapHeight, text, new Point2(offset.getX() + this.offset.getX(), offset.getY() + this.offset.getY()), textStyle);
        }
        if (this.glowEnabled)
        {
            glowEffect.applyFill(parent, img, bitmapWidth, bitmapHeight, text, new Point2(offset.getX() + this.offset.getX(), offset.getY() + this.offset.getY()), textStyle);
        }
        if (primaryEffect != null)
        {
            return primaryEffect.applyFill(parent, img, bitmapWidth, bitmapHeight, text, offset, textStyle);
        }
        return false;
    }

    public boolean measureBounds(DrawingCanvas parent, Image2 img, int bitmapWidth, int bitmapHeight, String text, Point2 offset, TextStyle textStyle, float[] retWidth, float[] retHeight)
    {
        float retDebugWidth = 0;
        float retDebugHeight = 0;
        float[] primaryWidth = new float[]{
            retDebugWidth};
        float[] primaryHeight = new float[]{
            retDebugHeight};
        // primaryEffect must already exist, so one of the configureEffects methods has to run
        // first. A failing primary ends the measurement with false.
        boolean success = primaryEffect.applyFillStroke(parent, img, bitmapWidth, bitmapHeight, text, offset, textStyle, primaryWidth, primaryHeight);
        float primaryWidthPixels = primaryWidth[0];
        float primaryHeightPixels = primaryHeight[0];
        if (!success)
        {
            return false;
        }
        float strokeWidthPixels = 0;
        float strokeHeightPixels = 0;
        // strokeEffect is used here without a null check, so configureStroke must precede
        // enabling.
        if (this.enabled)
        {
            float[] strokeWidth = new float[]{
                0 + retDebugWidth};
            float[] strokeHeight = new float[]{
                0 + retDebugHeight};
            success = this.strokeEffect.applyFillStroke(parent, img, bitmapWidth, bitmapHeight, text, offset, textStyle, strokeWidth, strokeHeight);
            strokeWidthPixels = strokeWidth[0];
            strokeHeightPixels = strokeHeight[0];
            if (!success)
            {
                return false;
            }
            // we have to make an allowance for rendering one on top of the other
            float strokeWidthHorizontal = 0;
            float strokeWidthVertical = 0;
            float[] strokeWidth1 = new float[]{
                0 + strokeWidthHorizontal};
            float[] strokeHeight1 = new float[]{
                0 + strokeWidthVertical};
            // The stored offset is converted by scaleByUnit, and the result is added to the stroke
            // size only when that conversion succeeds.
            success = UnitScaler.scaleByUnit(parent, this.offset.getX(), this.offset.getY(), strokeWidth1, strokeHeight1);
            strokeWidthHorizontal = strokeWidth1[0];
            strokeWidthVertical = strokeHeight1[0];
            if (success)
            {
                strokeWidthPixels += strokeWidthHorizontal;
                strokeHeightPixels += strokeWidthVertical;
            }
        }
        // The pair is chosen whole, not per dimension. A primary of 100×20 against a stroke of
        // 98×22 returns 100×20, because the primary's width is larger.
        if (primaryWidthPixels > strokeWidthPixels || primaryHeightPixels > strokeHeightPixels)
        {
            retWidth[0] = primaryWidthPixels;
            retHeight[0] = primaryHeightPixels;
        }
        else
        {
            retWidth[0] = strokeWidthPixels;
            retHeight[0] = strokeHeightPixels;
        }
        return true;
    }
}
