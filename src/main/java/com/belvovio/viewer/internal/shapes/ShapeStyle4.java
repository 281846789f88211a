/*
 * Line and fill style for a chart or shape element, kept as two BitFlags values. Each is resolved
 * to an ArgbColor against the workbook and, when the owner's source is an axis title or a chart
 * shape, that chart's color scheme. The color setters change the flags and then invalidate an
 * AxisTitle target. Width and dash style are stored inside the line flags and are replaced through
 * BitFlags helpers.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.Casts;

public class ShapeStyle4 extends FillBase
{
    BitFlags lineColor = new BitFlags(true);

    BitFlags fillColor = new BitFlags(true);

    private FillFormat2 owner;

    Workbook2 context;

    ShapeStyle4(FillFormat2 owner, Workbook2 context)
    {
        this.owner = owner;
        this.context = context;
    }

    Chart getColorScheme()
    {
        // Without an owner no chart is found, and colors resolve with a null scheme.
        if (this.owner == null)
        {
            return null;
        }

        Object target = this.getTarget();
        if (target instanceof AxisTitle)
        {
            return ((AxisTitle) target).getChart();
        }

        // A shape gives a chart only when isChart is true; any other target yields null.
        if (target instanceof Shape2)
        {
            Shape2 s = (Shape2) target;
            if (s.isChart())
            {
                return (Chart) s.getChartHolder().getChartObject();
            }
        }

        return null;
    }

    Object getTarget()
    {
        return this.owner.parent.source;
    }

    @Override
    int getFillType()
    {
        return 2;
    }

    public ArgbColor getLineColor()
    {
        return this.lineColor.resolveColor(this.context, this.getColorScheme());
    }

    public void setLineColor(ArgbColor value)
    {
        // Replaces the flags object with a new one, unlike applyLineColor, which updates the
        // existing object in place.
        this.lineColor = new BitFlags(true, 2, value.toArgb());
        if (this.getTarget() instanceof AxisTitle)
        {
            ((AxisTitle) this.getTarget()).invalidate();
        }

    }

    void applyLineColor(ArgbColor value)
    {
        this.lineColor.setColor(2, value.toArgb());
        if (this.getTarget() instanceof AxisTitle)
        {
            ((AxisTitle) this.getTarget()).invalidate();
        }

    }

    ArgbColor getFillColor()
    {
        return this.fillColor.resolveColor(this.context, this.getColorScheme());
    }

    void applyFillColor(ArgbColor value)
    {
        this.fillColor.setColor(2, value.toArgb());
        if (this.getTarget() instanceof AxisTitle)
        {
            ((AxisTitle) this.getTarget()).invalidate();
        }

    }

    public double getLineWidth()
    {
        return BitFlags.getWidth(this.lineColor);
    }

    public void setLineWidth(double value)
    {
        // withWidth returns a flags value that is stored back, so a width change replaces
        // lineColor.
        this.lineColor = BitFlags.withWidth(this.lineColor, value);
    }

    int getLineStyle()
    {
        return BitFlags.getDashStyle(this.lineColor);
    }

    void setLineStyle(int value)
    {
        this.lineColor = BitFlags.withDashStyle(this.lineColor, value);
    }

    @Override
    void copyFrom(FillBase source, CopyContext context)
    {
        this.copyFrom((ShapeStyle4) source, context);
    }

    void copyFrom(ShapeStyle4 source, CopyContext context)
    {
        // Null flags in the source stay null here; non-null flags are copied into a fresh BitFlags
        // instance.
        if (source.lineColor != null)
        {
            this.lineColor = new BitFlags(true);
            this.lineColor.copyFrom(source.lineColor, context);
        }
        else
        {
            this.lineColor = null;
        }

        if (source.fillColor != null)
        {
            this.fillColor = new BitFlags(true);
            this.fillColor.copyFrom(source.fillColor, context);
        }
        else
        {
            this.fillColor = null;
        }

    }

    boolean equalsStyle(ShapeStyle4 s, PathPlaceholder as)
    {
        return BitFlags.areEqual(this.lineColor, s.lineColor, as) && BitFlags.areEqual(this.fillColor, s.fillColor, as);
    }

    boolean hasDashType(int style)
    {
        // The line type holds the dash style offset by 4, so style 1 matches type 5.
        return this.lineColor.getType() == 4 + style;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    // Compares line style and the RGB part of the line color, ignoring alpha
    @Override
    public boolean equals(Object obj)
    {
        ShapeStyle4 s = Casts.tryCast(obj, ShapeStyle4.class);
        if (s == null)
        {
            return false;
        }

        // The fill color takes no part in the comparison.
        if (this.getLineStyle() != s.getLineStyle())
        {
            return false;
        }

        ArgbColor c1 = this.getLineColor();
        ArgbColor c2 = s.getLineColor();
        if ((c1.toArgb() & 16777215) != (c2.toArgb() & 16777215))
        {
            return false;
        }

        return true;
    }
}
