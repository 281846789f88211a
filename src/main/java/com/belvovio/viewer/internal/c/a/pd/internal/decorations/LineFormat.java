/*
 * Builds a Pen from a line's formatting. Fill and width come from this object or, when they are
 * unset, from the style that the render context resolves, and the stored stops, cap, alignment and
 * dash codes are then applied in turn. The optional effect and decoration get the pen last. The
 * integer codes are checked only when render runs, where each apply step throws
 * ArgumentOutOfRangeException2 for a value it does not handle. copy rebuilds every field and
 * copies the nested objects through their own copy methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Fill;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.Renderable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;

public class LineFormat implements Renderable, List2
{
    /**
     * These are stop arrays for setCompoundArray, and each one rises from 0 to 1. applyStops picks
     * one by stopsIndex, using stopsEnds {0, 1} for index 0 and stopsSixths for index 4.
     */
    private static final float[] stopsThirds = new float[]{0.0f, 0.33333334f, 0.6666667f, 1.0f};
    private static final float[] stopsEnds = new float[]{0.0f, 1.0f};
    private static final float[] stopsAsymmetric = new float[]{0.0f, 0.6f, 0.8f, 1.0f};
    private static final float[] stopsQuarters = new float[]{0.0f, 0.2f, 0.4f, 1.0f};
    private static final float[] stopsSixths = new float[]{0.0f, 0.16666667f, 0.33333334f, 0.6666667f, 0.8333333f, 1.0f};

    private int stopsIndex;
    private ColorBlend dashStyle;
    private Fill fillStyle;
    private ConstructorLoader effect;
    private int endCap;
    private int alignment;
    private Decoration decoration;
    private double width;

    /**
     * By default the stops index is 0 (stopsEnds), the end cap is 1 (which applyCap turns into
     * join, start and end codes 0) and the alignment is 0. The dash style stays null until
     * getDashStyle creates a DashPattern.
     */
    public LineFormat()
    {
        this.stopsIndex = 0;
        this.endCap = 1;
        this.alignment = 0;
    }

    public Pen render(RenderContext2 renderContext)
    {
        // The resolved style may be absent, and both helpers below check resolvedFormat for null,
        // so render still works without one.
        LineFormat resolvedFormat = TypeHelper.cast(renderContext.getSource().resolveStyle(renderContext), LineFormat.class);
        Brush2 brush2 = this.resolveFill(renderContext, resolvedFormat);
        double double1 = this.resolveWidth(resolvedFormat);
        // Width is narrowed to float for the pen, and with no width of its own and no resolved
        // style it stays 0.
        Pen pen = new Pen(brush2, (float)double1);
        this.applyStops(pen);
        this.applyCap(pen);
        this.applyAlignment(pen);
        // getDashStyle creates a DashPattern on first use, so a dash step always runs. With the
        // default index 0, that step sets pen dash style 0.
        this.getDashStyle().apply(pen);

        // Effect and decoration are optional and run after every base setting, so they receive the
        // pen as configured above.
        if (this.getEffect() != null)
        {
            this.getEffect().apply(pen);
        }

        if (this.getDecoration() != null)
        {
            this.getDecoration().apply(pen);
        }

        return pen;
    }

    private void applyAlignment(Pen pen)
    {
        switch (this.getAlignment())
        {
            case 0:
                pen.setAlignment(0);
                break;
            case 1:
                pen.setAlignment(1);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Fill is taken in order from this format, then the resolved style, then a new Paragraph. For
     * example, with no fill of its own and a resolved fill F, the result is F.toBrush.
     */
    private Brush2 resolveFill(RenderContext2 renderContext, LineFormat resolvedFormat)
    {
        Fill fill = this.getFillStyle();
        if (fill == null && resolvedFormat != null)
        {
            fill = resolvedFormat.getFillStyle();
        }
        if (fill == null)
        {
            fill = new Paragraph();
        }
        return fill.toBrush(renderContext);
    }

    private double resolveWidth(LineFormat resolvedFormat)
    {
        double double1 = this.getWidth();
        // Only an exact 0.0 falls back to the resolved style, so a width of 0.5 is kept even if
        // the resolved style says 2.
        if (double1 == 0.0 && resolvedFormat != null)
        {
            double1 = resolvedFormat.getWidth();
        }
        return double1;
    }

    public List2 copy()
    {
        LineFormat lineFormat = new LineFormat();
        if (this.getFillStyle() != null)
        {
            lineFormat.setFillStyle(this.getFillStyle().copy());
        }
        lineFormat.setWidth(this.getWidth());
        if (this.getDecoration() != null)
        {
            lineFormat.setDecoration((Decoration)this.getDecoration().copy());
        }
        if (this.getEffect() != null)
        {
            lineFormat.setEffect((ConstructorLoader)this.getEffect().copy());
        }
        lineFormat.setAlignment(this.getAlignment());
        lineFormat.setEndCap(this.getEndCap());
        lineFormat.setStopsIndex(this.getStopsIndex());
        // Reading getDashStyle here creates a DashPattern on this object if none was set, and that
        // pattern is then copied.
        lineFormat.setDashStyle(this.getDashStyle().copy());
        return lineFormat;
    }

    private void applyCap(Pen pen)
    {
        // One end cap code sets the join, the start cap and the line cap together to the same pen
        // code, and codes outside 0 to 2 throw.
        switch (this.getEndCap())
        {
            case 0:
                pen.setLineJoin(1);
                pen.setStartCap(1);
                pen.setLineCap(1);
                break;
            case 1:
                pen.setLineJoin(0);
                pen.setStartCap(0);
                pen.setLineCap(0);
                break;
            case 2:
                pen.setLineJoin(2);
                pen.setStartCap(2);
                pen.setLineCap(2);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    private void applyStops(Pen pen)
    {
        // stopsIndex 0 to 4 selects one array, so 2 gives stops {0, 0.6, 0.8, 1}, and any other
        // value throws.
        switch (this.getStopsIndex())
        {
            case 0:
                pen.setCompoundArray(stopsEnds);
                break;
            case 1:
                pen.setCompoundArray(stopsThirds);
                break;
            case 2:
                pen.setCompoundArray(stopsAsymmetric);
                break;
            case 3:
                pen.setCompoundArray(stopsQuarters);
                break;
            case 4:
                pen.setCompoundArray(stopsSixths);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * The colour is passed on only when this format has its own fill. The resolved style's fill is
     * not consulted here.
     */
    public void applyTo(Color2 color2)
    {
        if (this.getFillStyle() != null)
        {
            this.getFillStyle().applyTo(color2);
        }
    }

    public Fill getFillStyle()
    {
        return fillStyle;
    }

    public void setFillStyle(Fill fillStyle)
    {
        this.fillStyle = fillStyle;
    }

    public double getWidth()
    {
        return width;
    }

    public void setWidth(double width)
    {
        this.width = width;
    }

    public int getStopsIndex()
    {
        return stopsIndex;
    }

    public void setStopsIndex(int stopsIndex)
    {
        this.stopsIndex = stopsIndex;
    }

    public int getEndCap()
    {
        return endCap;
    }

    public void setEndCap(int endCap)
    {
        this.endCap = endCap;
    }

    public int getAlignment()
    {
        return alignment;
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    public ColorBlend getDashStyle()
    {
        if (this.dashStyle == null)
        {
            this.dashStyle = new DashPattern();
        }
        return this.dashStyle;
    }

    public void setDashStyle(ColorBlend dashStyle)
    {
        this.dashStyle = dashStyle;
    }

    public Decoration getDecoration()
    {
        return decoration;
    }

    public void setDecoration(Decoration decoration)
    {
        this.decoration = decoration;
    }

    public ConstructorLoader getEffect()
    {
        return effect;
    }

    public void setEffect(ConstructorLoader effect)
    {
        this.effect = effect;
    }
}
