package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Glyph rendering metrics
 */
public class LineMetrics2
{


    /**
     * KIND values are what the two low bits of the flags can hold; FLAG_BIT is the separate bit
     * tested by hasFlag.
     */
    public static final byte KIND_0 = 0;


    public static final byte KIND_1 = 1;


    public static final byte KIND_2 = 2;


    public static final byte KIND_3 = 3;
    public static final byte FLAG_BIT = 4;
    private final RectF bounds = new RectF();
    private final boolean horizontal;
    private final float width;
    private final float height;
    private final byte flags;


    /**
     * Initializes a new instance of the LineMetrics2 class.
     *
     * @param width             Character width.
     * @param boundingBox       The smallest rectangle enclosing the actual glyph.
     * @param glyphMetricsFlags Metrics flags.
     */

    public LineMetrics2(float width, RectF boundingBox, byte glyphMetricsFlags)
    {
        boundingBox.copyTo(bounds);
        // This form is always horizontal with zero height, so getPrimarySize and getExtent use the
        // width.
        height = 0;
        horizontal = true;
        this.width = width;
        this.flags = glyphMetricsFlags;
    }

    /**
     * Initializes a new instance of the LineMetrics2 class.
     *
     * @param isHorizontal      Specifies whether the width is used as the advance.
     * @param width             Character width.
     * @param height            Line height.
     * @param boundingBox       The smallest rectangle enclosing the actual glyph.
     * @param glyphMetricsFlags Metrics flags.
     */

    public LineMetrics2(boolean isHorizontal, float width, float height, RectF boundingBox, byte glyphMetricsFlags)
    {
        boundingBox.copyTo(bounds);
        this.width = width;
        this.height = height;
        this.flags = glyphMetricsFlags;
        horizontal = isHorizontal;
    }

    /**
     * Gets the advance left after the bounds, horizontally or vertically.
     */
    public float getExtent()
    {
        // Space left after the glyph box along the line. Example: width 10, bounds x 1 and width 7
        // give 10 - 1 - 7 = 2.
        return horizontal ? width - bounds.getX() - bounds.getWidth() : height - bounds.getY() - bounds.getHeight();
    }

    /**
     * Gets the internal metrics flags.
     */
    public int getFlags()
    {
        // Masking turns the signed byte into 0..255, so flags above 127 do not come out negative.
        return flags & 0xFF;
    }

    /**
     * Gets whether metrics is of Kind0.
     */
    public boolean isKindZero()
    {
        // Only bits 0 and 1 select the kind, so exactly one isKind method is true whatever
        // FLAG_BIT holds. Flags 6 is kind 2 with the flag bit set.
        return ((flags & 0xFF) & 3) == 0;
    }

    /**
     * Gets whether metrics is of Kind1.
     */
    public boolean isKindOne()
    {
        return ((flags & 0xFF) & 3) == 1;
    }

    /**
     * Gets whether metrics is of Kind2.
     */
    public boolean isKindTwo()
    {
        return ((flags & 0xFF) & 3) == 2;
    }

    /**
     * Gets whether metrics is of Kind3.
     */
    public boolean isKindThree()
    {
        return ((flags & 0xFF) & 3) == 3;
    }

    /**
     * Gets whether the flag bit 4 is set.
     */
    public boolean hasFlag()
    {
        return ((flags & 0xFF) & 4) == 4;
    }

    /**
     * Gets advance in the primary direction of the line. Primary size is either width or height,
     * depending upon whether the line is horizontal or vertical.
     */
    public float getPrimarySize()
    {
        return horizontal ? width : height;
    }

    /**
     * Gets the width.
     */
    public float getWidth()
    {
        return width;
    }


    /**
     * Gets the height.
     */
    public float getHeight()
    {
        return height;
    }

    /**
     * Gets a copy of the bounds.
     */
    public RectF getBoundsCopy()
    {
        // A new rectangle each call, so callers cannot change the stored bounds.
        return new RectF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Gets start position in the primary direction of the line.
     */
    public float getStart()
    {
        // Horizontal lines start at the bounds x, vertical ones at y, matching getPrimarySize.
        return horizontal ? bounds.getX() : bounds.getY();
    }
}
