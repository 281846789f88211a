/*
 * Holds one positioned run of text for drawing: its font metrics, color, origin point, string and
 * bounds, plus optional alternate bounds, a transform matrix and the text line that owns it. Two
 * bit flags choose whether a spacing amount goes before the run (bit 1), after it (bit 2) or both,
 * and the edge, width and spacing methods all read those same two fields. The origin PointF2 is
 * kept by reference and changed in place by setOriginX, setOriginY and applySpacing, so any other
 * holder of that point sees the moves. accept hands the run to the visitor's visitText.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.Visitable;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils.CoordinateSystem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public class GlyphRun extends Node2 implements Visitable, IndentedNode
{
    /**
     * Defaults to Decartes coordinates, which fixes the signs getX and getY use for the ascent and
     * descent offsets.
     */
    public GlyphRun(Font2 metrics, Color2 style, PointF2 origin, String text, RectangleF2 bounds)
    {
        this(metrics, style, origin, text, bounds, CoordinateSystem.Decartes);
    }

    public GlyphRun(Font2 metrics, Color2 style, PointF2 origin, String text, RectangleF2 bounds,
                    CoordinateSystem coordinateSystem)
    {
        this.metrics = metrics;
        this.style = style;
        this.origin = origin;
        this.text = text;
        this.bounds = bounds;
        this.coordinateSystem = coordinateSystem;
    }

    /**
     * flags is a bit mask where 1 adds spacing before the run and 2 adds it after; both bits
     * together put spacing on each side.
     */
    public void setFlagsAndSpacing(int flags, float spacing) {
        this.flags = flags;
        this.spacing = spacing;
    }

    private Font2 metrics;

    public Font2 getMetrics()
    {
        return metrics;
    }
    private Color2 style;
    public Color2 getStyle()
    {
        return style;
    }
    private PointF2 origin;
    public PointF2 getOrigin()
    {
        return origin;
    }
    public void setOrigin(PointF2 origin)
    {
        this.origin = origin;
    }
    public RectangleF2 getLayoutBounds() {
        return new RectangleF2(getOriginY(), getX(), getBounds().getWidth(), getBounds().getHeight());
    }

    private String text;
    public String getText()
    {
        return text;
    }
    private RectangleF2 bounds;

    /**
     * When altBounds is set it wins over bounds for every width and height reader here, so
     * setBounds shows no effect until altBounds is cleared.
     */
    public RectangleF2 getBounds()
    {
        return altBounds == null ? bounds : altBounds;
    }

    public void setBounds(RectangleF2 bounds) {
        this.bounds = bounds;
    }

    public float getX() {
        // In Decartes coordinates the ascent is added to origin.y, otherwise it is subtracted;
        // origin.y 100 with ascent 8 gives 108 or 92.
        return origin.y + (coordinateSystem == CoordinateSystem.Decartes ? metrics.getAscent() : -metrics.getAscent());
    }

    public float getY() {
        // The descent is applied with the opposite sign: origin.y 100 with descent 2 gives 98 in
        // Decartes coordinates and 102 otherwise.
        return origin.y + (coordinateSystem == CoordinateSystem.Decartes ? -metrics.getDescent() : metrics.getDescent());
    }

    public float getOriginY() {
        return origin.x;
    }

    public float getLeftEdge() {
        // The leading spacing moves the edge left: origin.x 10 with spacing 3 and bit 1 set gives
        // 7.
        return origin.x - (hasLeadingSpacing() ? spacing : 0);
    }

    public float getRightEdge() {
        // origin.x 10, width 50 and spacing 3 with bit 2 set give 63; without bit 2 the result is
        // 60.
        return origin.x + getBounds().getWidth() + (hasTrailingSpacing() ? spacing : 0);
    }

    public FontProgram getNativeFont() {
        return metrics.getNativeFont();
    }

    private Matrix2 matrix;

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public TextLine getLine() {
        return line;
    }

    public void setLine(TextLine line) {
        this.line = line;
    }

    public boolean hasLeadingSpacing() {
        return (flags & 1) != 0;
    }

    public boolean hasTrailingSpacing() {
        return (flags & 2) != 0;
    }

    /**
     * Zero means no extra spacing on either side, which lets applySpacing and measureSpacing
     * return early.
     */
    private int flags = 0;
    private float spacing;
    private TextLine line;
    private RectangleF2 altBounds;
    CoordinateSystem coordinateSystem;

    float getSpacing() {
        return spacing;
    }

    public float getOriginX() {
        return origin.x;
    }

    public void setOriginX(float value) {
        // Writes into the shared PointF2 rather than a copy.
        origin.x = value;
    }

    public float getOriginYRaw() {
        return origin.y;
    }

    public void setOriginY(float value) {
        origin.y = value;
    }

    public float getBoundsWidth() {
        return getBounds().getWidth();
    }

    public float getWidthWithSpacing() {
        // Width 50 with both bits set and spacing 3 gives 56.
        return getBounds().getWidth() + measureSpacing();
    }

    public float getBoundsHeight() {
        return getBounds().getHeight();
    }

    @Override
    public void accept(AnnotationVisitor visitor) {
        visitor.visitText(this);
    }

    @Override
    public Node2 deepClone(RuntimeType cloneType) {
        return this;
    }


    public RectangleF2 getAltBounds() {
        return altBounds;
    }

    public void setAltBounds(RectangleF2 altBounds) {
        this.altBounds = altBounds;
    }

    /**
     * Unlike measureSpacing, this moves origin.x right by the leading spacing, so each call shifts
     * the run again. It returns the total extra width: with flags 3 and spacing 3, origin.x grows
     * by 3 and 6 is returned.
     */
    public float applySpacing() {
        if (flags == 0)
            return 0;

        float dx = 0;

        if (hasLeadingSpacing()) {
            origin.x += spacing;
            dx += spacing;
        }

        if (hasTrailingSpacing())
            dx += spacing;

        return dx;
    }

    /**
     * Moves only the caller's point, and only by the trailing part; the run's own origin is
     * untouched.
     */
    public void applyTrailingSpacing(PointF2 pt) {
        if (hasTrailingSpacing())
            pt.x += spacing;
    }

    /**
     * Gives the same total as applySpacing but leaves origin unchanged, so it can be called any
     * number of times.
     */
    private float measureSpacing() {
        if (flags == 0)
            return 0;

        float dx = 0;

        if (hasLeadingSpacing())
            dx += spacing;

        if (hasTrailingSpacing())
            dx += spacing;

        return dx;
    }

    @Override
    public String toString() {
        return "ApsGlyphs [mOrigin=" + origin + ", mText=" + text + "]";
    }
}
