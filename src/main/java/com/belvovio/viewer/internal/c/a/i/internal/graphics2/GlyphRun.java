/*
 * Holds the measured result for a piece of laid-out text, its glyph codes, bounds, layout size,
 * extra width and height, spacing and advance, and derives widths and a baseline from them.
 * Bounds, layout and attributes go in and out through their copy and copyTo methods rather than as
 * the stored objects, so attributes change only through applyAttributes and advance only through
 * setAdvance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class GlyphRun
{
    private static final double ASCENT_RATIO = 0.75;
    private final Rectangle2 bounds;
    private final String text;
    private final double extraWidth;
    private final double extraHeight;
    private final int[] codes;
    private final SizeF2 layout;
    private final Point2 attributes;
    private final double spacing;
    private double advance;

    public GlyphRun(String text, int[] codes, Rectangle2 bounds, double layoutWidth, double advance, double layoutHeight, SizeF2 layoutSize, double spacing)
    {
        this.layout = new SizeF2();
        this.attributes = new Point2();
        this.text = text;
        this.codes = codes;
        this.bounds = bounds.copy();
        this.extraWidth = layoutWidth;
        this.advance = advance;
        layoutSize.copyTo(this.layout);
        this.extraHeight = layoutHeight;
        this.spacing = spacing;
    }

    public final int[] getCodes()
    {
        return this.codes;
    }

    public final Rectangle2 getBounds()
    {
        return this.bounds.copy();
    }

    public final String getText()
    {
        return this.text;
    }

    public final int getRoundedWidth()
    {
        // Takes MathHelper.IEEERemainder of the layout width by the bounds width, adds the extra
        // width only when it is positive, then rounds and converts to int.
        return TypeHelper.toInt(MathHelper.RoundToEven(MathHelper.IEEERemainder(this.getLayout().getWidth(), (float) this.getBounds().getWidth()) + (this.extraWidth > 0.0 ? this.extraWidth : 0.0)));
    }

    public final double getTotalWidth()
    {
        // Negative extra width is ignored: layout width 10 with extra -2 gives 10, with extra 3
        // gives 13.
        return (double) this.getLayout().getWidth() + (this.extraWidth > 0.0 ? this.extraWidth : 0.0);
    }

    public final double getExtraWidth()
    {
        return this.extraWidth;
    }

    public final double getAdvance()
    {
        return this.advance;
    }

    public final void setAdvance(double value)
    {
        this.advance = value;
    }

    public final double getBaselineY()
    {
        // Three quarters of the layout height plus the extra height: height 20 with extra 2 gives
        // 17.
        return (double) this.getLayout().getHeight() * 0.75 + this.extraHeight;
    }

    public final SizeF2 getLayout()
    {
        return this.layout.copy();
    }

    public final double getExtraHeight()
    {
        return this.extraHeight;
    }

    public final Point2 getAttributes()
    {
        return this.attributes.copy();
    }

    public final double getSpacing()
    {
        return this.spacing;
    }

    public final void applyAttributes(Point2 point)
    {
        point.copyTo(this.attributes);
    }
}
