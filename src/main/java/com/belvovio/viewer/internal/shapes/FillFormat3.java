/*
 * Fill settings for a chart element, where the type held by the shared format selects the kind of
 * fill: 3 uses a GradientFill2, 4 a PatternFill, and 5 a pair of colors stored in colorFill. The
 * gradient and pattern objects are created on first access. buildPaint, applyFill, sameFillAs and
 * updateColors all branch on that same type. setColorFill forces type 5, and dispose releases the
 * pattern fill once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing.Brush2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.system.Finalization;

class FillFormat3 implements FillFormat
{
    /**
     * Holds the type code; every type dispatch in this class reads it through getType.
     */
    private ChartElementFormat format;

    /**
     * Only setColorFill assigns it, so the type 5 branches depend on setColorFill having run
     * first.
     */
    private GradientPaintFont colorFill = null;

    private GradientFill2 gradientFill;

    private PatternFill patternFill;

    private BitFlags foreground;

    private BitFlags background;

    FillFormat3(ChartElementFormat format)
    {
        this.format = format;
    }

    GradientPaintFont getColorFill()
    {
        return colorFill;
    }

    public BitFlags getForeground()
    {
        return foreground;
    }

    @Override
    public void setForeground(BitFlags value)
    {
        foreground = value;
    }

    public BitFlags getBackground()
    {
        return background;
    }

    @Override
    public void setBackground(BitFlags value)
    {
        background = value;
    }

    /**
     * Created on first use, so a format that never uses a gradient allocates none;
     * getRenderableGradient returns the same instance.
     */
    GradientFill2 getGradientFill()
    {
        if (gradientFill == null)
        {
            gradientFill = new GradientFill2();
        }

        return gradientFill;
    }

    PatternFill getPatternFill()
    {
        if (patternFill == null)
        {
            patternFill = new PatternFill();
        }

        return patternFill;
    }

    @Override
    public Renderable getRenderableGradient()
    {
        if (gradientFill == null)
        {
            gradientFill = new GradientFill2();
        }
        return gradientFill;
    }

    @Override
    public PatternFillBase getRenderablePattern()
    {
        if (patternFill == null)
        {
            patternFill = new PatternFill();
        }
        return patternFill;
    }

    @Override
    public void setColorFill(ArgbColor color1, ArgbColor color2, int gradientMode)
    {
        // Setting the type first makes buildPaint, sameFillAs and updateColors take their type 5
        // branch for the pair stored next.
        format.setType(5);
        colorFill = new GradientPaintFont(gradientMode, color1, color2);
    }

    int getType()
    {
        return format.getType();
    }
    
    /**
     * Gradient and pattern fills build their own brush from the path; flipX reaches only the
     * gradient. Type 5 returns a new color-pair paint whose red, green and blue channels are
     * multiplied by scale while alpha is kept. Any other type yields a white solid brush.
     */
    public Brush2 buildPaint(PathBuilder path, boolean flipX, float scale) throws Exception
    {
        switch (getType())
        {
            case 3:
                {
                    return this.getGradientFill().buildPaint(path, null, flipX, scale);
                }
            case 4:
                {
                    return this.getPatternFill().buildPaint(path, scale);
                }
            case 5:
                {
                    int red1 = colorFill.getStartColor().getR() & 0xFF;
                    int green1 = colorFill.getStartColor().getG() & 0xFF;
                    int blue1 = colorFill.getStartColor().getB() & 0xFF;
                    int alpha1 = colorFill.getStartColor().getA() & 0xFF;

                    int red2 = colorFill.getEndColor().getR() & 0xFF;
                    int green2 = colorFill.getEndColor().getG() & 0xFF;
                    int blue2 = colorFill.getEndColor().getB() & 0xFF;
                    int alpha2 = colorFill.getEndColor().getA() & 0xFF;

                    // Compound assignment narrows back to int, so fractions are dropped: red 201
                    // with scale 0.5 becomes 100.
                    red1 *= scale;
                    red2 *= scale;
                    green1 *= scale;
                    green2 *= scale;
                    blue1 *= scale;
                    blue2 *= scale;

                    ArgbColor color1 = ArgbColor.fromRgba(alpha1, red1, green1, blue1);
                    ArgbColor color2 = ArgbColor.fromRgba(alpha2, red2, green2, blue2);
                    return new GradientPaintFont(colorFill.getGradientMode(), color1, color2);
                }
        }
        return new SolidBrush2(ArgbColor.white());
    }
    
    /**
     * Types 3, 4 and 5 all prepare the brush; any other type leaves it untouched.
     */
    public void applyFill(Brush2 brush)
    {
        switch (getType())
        {
            case 3:
            case 5:
                {
                    brush.prepare();
                    break;
                }
            case 4:
                {
                    brush.prepare();
                    break;
                }
        }
    }

    /**
     * Two fills match only when their types match and the per-type data agrees. For type 5 that
     * means the same gradient mode and equal A, R, G and B channels in both the end and the start
     * colors. A type other than 3, 4 or 5 never matches, even against an equal type.
     */
    public boolean sameFillAs(FillFormat3 q)
    {
        if (q == null)
        {
            return false;
        }

        if (getType() != q.getType())
        {
            return false;
        }

        if (getType() == 3)
        {
            return getGradientFill().isSameAs(q.getGradientFill());
        }
        else if (getType() == 5)
        {
            if (getColorFill().getGradientMode() != q.getColorFill().getGradientMode())
            {
                return false;
            }

            if (getColorFill().getEndColor().getA() == q.getColorFill().getEndColor().getA() &&
                getColorFill().getEndColor().getR() == q.getColorFill().getEndColor().getR() &&
                getColorFill().getEndColor().getG() == q.getColorFill().getEndColor().getG() &&
                getColorFill().getEndColor().getB() == q.getColorFill().getEndColor().getB())
            {

                if (getColorFill().getStartColor().getA() == q.getColorFill().getStartColor().getA() &&
                    getColorFill().getStartColor().getR() == q.getColorFill().getStartColor().getR() &&
                    getColorFill().getStartColor().getG() == q.getColorFill().getStartColor().getG() &&
                    getColorFill().getStartColor().getB() == q.getColorFill().getStartColor().getB())
                {

                    return true;
                }

                return false;
            }

            return false;
        }
        else if (getType() == 4)
        {
            return getPatternFill().isSameAs(q.getPatternFill());
        }

        return false;
    }
    
    void copyFrom(FillFormat3 q)
    {
        // These are reference assignments, so both formats share the same color pair and
        // PatternFill afterwards; the gradient is instead copied into this object's own instance,
        // created if needed.
        colorFill = q.colorFill;
        patternFill = q.patternFill;
        if (q.gradientFill != null)
        {
            getGradientFill().copyFrom(q.gradientFill);
        }

        foreground = q.foreground;

        setBackground(q.background);
    }

    @Override
    public void updateColors() throws Exception
    {
        if (getType() == 3)
        {
            getGradientFill().updateStopColors();
        }
        else if (getType() == 4)
        {
            getPatternFill().reset();
        }
        else if (getType() == 5)
        {
            setColorFill(ArgbColor.black(), ArgbColor.white(),  colorFill.getGradientMode());
        }
    }
    
    /**
     * Guards release so the pattern fill is disposed at most once, whether dispose or the
     * finalizer runs first.
     */
    private boolean disposed = false;

    @Override
    protected void finalize() throws Exception
    {
        release(false);
    }

    @Override
    public void dispose()
    {
        release(true);
        Finalization.release(this);
    }

    /**
     * Only a call with disposing set disposes the pattern fill; the finalizer path just marks the
     * object as released.
     */
    protected void release(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                if (patternFill != null)
                    patternFill.dispose();
            }

            disposed = true;
        }
    }    
}
