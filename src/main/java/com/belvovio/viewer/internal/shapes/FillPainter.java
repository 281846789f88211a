/*
 * Resolves and paints the fill of a chart element. It holds a chart context, a fill type and a
 * source object, and derives a solid colour from theme colours or hands off to a lazily created
 * FillFormat3 detail for special types. A paint call builds a brush, draws a path with it through
 * the context's part, then passes the brush to disposePaint. computeColor runs from createPaint,
 * so colours are resolved before every brush, but it does its work at most once per painter. The
 * inherited type field drives behaviour: 1 means colours are still derived from the theme, 0 means
 * nothing is drawn, and 2, 3 and 5 pick how applyFill blends a colour in.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.Disposer;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class FillPainter extends ChartElementFormat
{
    private ChartContext5 context;
    private int fillType;
    private Object source;
    /**
     * Cleared at the end of computeColor so the theme lookup runs once; copyFrom carries it
     * across, and nothing here sets it back to true.
     */
    private boolean needsUpdate = true;
    /**
     * Guards disposeResources so the drawing is disposed at most once, whether dispose or finalize
     * gets there first.
     */
    private boolean disposed = false;
    
    /**
     * Both colours start empty and type is 1, so the first computeColor call derives lineColor
     * from the theme.
     */
    FillPainter(ChartContext5 context, Object source, int fillType)
    {
        this.context = context;
        this.source = source;
        this.fillType = fillType;
        lineColor = ArgbColor.empty();
        fillColor = ArgbColor.empty();
        type = 1;
    }
    
    ChartContext5 getContext()
    {
        return context;
    }
    
    int getFillType()
    {
        return fillType;
    }
    
    /**
     * Creates the FillFormat3 on first use and caches it in the inherited drawing field;
     * getDrawing does the same lazy creation, so both accessors return the same instance.
     */
    FillFormat3 getDetail()
    {
        if (drawing == null)
        {
            drawing = new FillFormat3(this);
        }
        return drawing;
    }
    
    @Override
    public Drawing getDrawing()
    {
        if (drawing == null)
        {
            drawing = new FillFormat3(this);
        }
        return drawing;
    }
    
    /**
     * If either painter is special, both must be special and their details must match by
     * sameFillAs. Otherwise type, fill colour and line colour must all be equal. other must not be
     * null.
     */
    public boolean isSameAs(FillPainter other)
    {
        if (isSpecialType() || other.isSpecialType())
        {
            if (isSpecialType() != other.isSpecialType())
                return false;
            if (!getDetail().sameFillAs(other.getDetail()))
                return false;
        }
        else
        {
            if (getType() != other.getType())
                return false;
            if (!getFillColor().equals(other.getFillColor()))
                return false;
            if (!getLineColor().equals(other.getLineColor()))
                return false;
        }
        return true;
    }
    
    /**
     * Type 1 takes the colour directly; any other type goes through applyStyle unless the painter
     * is smoothed, in which case the call does nothing.
     */
    void applyFill(ArgbColor color)
    {
        if (type == 1)
        {
            applyColor(color);
        }
        else if (!isSmoothed())
        {
            applyStyle(color);
        }
    }
    
    boolean isInitial()
    {
        return type == 1;
    }
    
    /**
     * Type 2 takes the colour only when its shadow line exists and is active. Types 5 and 3 keep
     * their own colours and blend the given colour into each active colour value through
     * LayoutUtils.applyColorOverlay. Any other type is left unchanged.
     */
    private void applyStyle(ArgbColor color)
    {
        if (type == 2)
        {
            if (getShadowLine() != null && getShadowLine().isActive())
            {
                applyColor(color);
            }
        }
        else if (type == 5)
        {
            // Start and end default to the current gradient's colours; each is replaced only when
            // its foreground or background value is active.
            ArgbColor f = getDetail().getColorFill().getStartColor();
            boolean changed = false;
            if (getDetail().getForeground() != null && getDetail().getForeground().isActive())
            {
                f = LayoutUtils.applyColorOverlay(getContext().getHandler(), color, getDetail().getForeground());
                changed = true;
            }
            ArgbColor t = getDetail().getColorFill().getEndColor();
            if (getDetail().getBackground() != null && getDetail().getBackground().isActive())
            {
                t = LayoutUtils.applyColorOverlay(getContext().getHandler(), color, getDetail().getBackground());
                changed = true;
            }
            // Skips rewriting the gradient when neither value was active; the existing alpha of
            // the colour fill is kept.
            if (changed)
            {
                getDetail().setGradientColors(t, f, getDetail().getColorFill().getAlpha());
            }
        }
        else if (type == 3)
        {
            GradientStopList gs = getDetail().getGradientFill().getStops();
            // Each stop whose colour value is active is recoloured in place; stops with a missing
            // or inactive value keep their stored colour.
            for (int i = 0; i < gs.getCount(); i++)
            {
                ColorStop cs = gs.stopAt(i);
                if (cs.getColorValue() != null && cs.getColorValue().isActive())
                {
                    cs.setColor(LayoutUtils.applyColorOverlay(getContext().getHandler(), color, cs.getColorValue()));
                }
            }
        }
    }
    
    /**
     * Only type 1 painters are resolved, and only once. The switch on fillType picks a colour from
     * the renderer's colour scheme by the context's colour index and forces alpha to 255. Fill
     * types not listed leave lineColor as it was.
     */
    void computeColor()
    {
        if (type != 1)
        {
            return;
        }
        if (!needsUpdate)
            return;
        // Read up front because several branches tint dk1 or use it unchanged.
        ArgbColor bg = context.getRenderer().getColorScheme().getThemeColor("dk1");
        switch (fillType)
        {
            // Index 32 or below uses bg1, 33 to 40 uses lt1, and anything higher uses dk1
            // unchanged.
            case 0:
                if (context.getColorIndex() <= 32)
                {
                    lineColor = context.getRenderer().getColorScheme().getThemeColor("bg1");
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                else if (context.getColorIndex() <= 40)
                {
                    lineColor = context.getRenderer().getColorScheme().getThemeColor("lt1");
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                else
                {
                    lineColor = bg;
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                break;
            case 1:
                {
                    boolean dontHaveFillBg = false;
                    // For these chart types, or when the context is a special kind, type drops to
                    // 0, so paintTo later draws nothing.
                    if (context.getChartType() == 44 || context.getChartType() == 45 || context.getChartType() == 48 || context.getChartType() == 49 || context.getChartType() == 47
                            || context.getChartType() == 46 || context.getChartType() == 35 || context.getChartType() == 36)
                    {
                        dontHaveFillBg = true;
                    }
                    if (context.isSpecialKind() || dontHaveFillBg)
                    {
                        type = 0;
                    }
                    else
                    {
                        applyThemeColor(true);
                    }
                }
                break;
            // Same rules as case 1's theme colour but without bg1, so for index 32 or below
            // lineColor is left as it was.
            case 3:
            case 4:
                {
                    applyThemeColor(false);
                }
                break;
            case 14:
                // Indices 1, 9, 17, 25 and 41 get dk1 tinted 0.25, and 2, 10, 18 and 26 get dk1
                // tinted 0.05. Other indices map to an accent by their offset in a group of eight,
                // tinted 0.25. For example, index 12 gives 12 - 10 = 2, so accent2.
                if (context.getColorIndex() == 1 || context.getColorIndex() == 9 || context.getColorIndex() == 17 || context.getColorIndex() == 25 || context.getColorIndex() == 41)
                {
                    lineColor = context.getRenderer().getColorScheme().tint(bg, 0.25);
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                else if (context.getColorIndex() == 2 || context.getColorIndex() == 10 || context.getColorIndex() == 18 || context.getColorIndex() == 26)
                {
                    lineColor = context.getRenderer().getColorScheme().tint(bg, 0.05);
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                else
                {
                    if (context.getColorIndex() <= 8)
                    {
                        int index = context.getColorIndex() - 2;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 16)
                    {
                        int index = context.getColorIndex() - 10;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 24)
                    {
                        int index = context.getColorIndex() - 18;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 32)
                    {
                        int index = context.getColorIndex() - 26;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() > 40 && context.getColorIndex() != 42)
                    {
                        if (context.getColorIndex() <= 48)
                        {
                            int index = context.getColorIndex() - 42;
                            lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                            lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.25);
                            lineColor = ArgbColor.withAlpha(255, lineColor);
                        }
                    }
                    else
                    {
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("lt1");
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                }
                break;
            // Mirrors case 14 but uses light tints of dk1 (0.85 and 0.95) for the first two slots
            // of each group. It also covers the 33 to 40 group and darkens accents with shade 0.25
            // instead of tinting them.
            case 15:
                if (context.getColorIndex() == 1 || context.getColorIndex() == 9 || context.getColorIndex() == 17 || context.getColorIndex() == 25 || context.getColorIndex() == 33
                        || context.getColorIndex() == 41)
                {
                    lineColor = context.getRenderer().getColorScheme().tint(bg, 0.85);
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                else if (context.getColorIndex() == 2 || context.getColorIndex() == 10 || context.getColorIndex() == 18 || context.getColorIndex() == 26 || context.getColorIndex() == 34)
                {
                    lineColor = context.getRenderer().getColorScheme().tint(bg, 0.95);
                    lineColor = ArgbColor.withAlpha(255, lineColor);
                }
                else
                {
                    if (context.getColorIndex() <= 8)
                    {
                        int index = context.getColorIndex() - 2;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().shade(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 16)
                    {
                        int index = context.getColorIndex() - 10;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().shade(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 24)
                    {
                        int index = context.getColorIndex() - 18;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().shade(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 32)
                    {
                        int index = context.getColorIndex() - 26;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().shade(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else if (context.getColorIndex() <= 40)
                    {
                        int index = context.getColorIndex() - 34;
                        lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                        lineColor = context.getRenderer().getColorScheme().shade(lineColor, 0.25);
                        lineColor = ArgbColor.withAlpha(255, lineColor);
                    }
                    else
                    {
                        // Index 42 uses dk1 unchanged, 43 to 48 map to accent1 to accent6, and
                        // higher indices leave lineColor unchanged.
                        if (context.getColorIndex() == 42)
                        {
                            lineColor = bg;
                            lineColor = ArgbColor.withAlpha(255, lineColor);
                        }
                        else if (context.getColorIndex() <= 48)
                        {
                            int index = context.getColorIndex() - 42;
                            lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
                            lineColor = context.getRenderer().getColorScheme().shade(lineColor, 0.25);
                            lineColor = ArgbColor.withAlpha(255, lineColor);
                        }
                    }
                }
                break;
        }
        // Set even when no branch assigned a colour, so every later call returns early.
        needsUpdate = false;
    }
    
    /**
     * Index 32 or below sets bg1 only when applyBackground is true. Indices 33 and 34 use dk1
     * tinted 0.2, and 35 to 40 use accent1 to accent6 tinted 0.2; for example, 37 - 34 gives
     * accent3. Anything above 40 uses dk1 tinted 0.95.
     */
    private void applyThemeColor(boolean applyBackground)
    {
        if (context.getColorIndex() <= 32)
        {
            if (applyBackground)
            {
                lineColor = context.getRenderer().getColorScheme().getThemeColor("bg1");
                lineColor = ArgbColor.withAlpha(255, lineColor);
            }
        }
        else if (context.getColorIndex() <= 34)
        {
            lineColor = context.getRenderer().getColorScheme().getThemeColor("dk1");
            lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.2);
            lineColor = ArgbColor.withAlpha(255, lineColor);
        }
        else if (context.getColorIndex() <= 40)
        {
            int index = context.getColorIndex() - 34;
            lineColor = context.getRenderer().getColorScheme().getThemeColor("accent" + index);
            lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.2);
            lineColor = ArgbColor.withAlpha(255, lineColor);
        }
        else
        {
            lineColor = context.getRenderer().getColorScheme().getThemeColor("dk1");
            lineColor = context.getRenderer().getColorScheme().tint(lineColor, 0.95);
            lineColor = ArgbColor.withAlpha(255, lineColor);
        }
    }
    
    /**
     * Copy information from another painter.
     */
    void copyFrom(FillPainter src)
    {
        context = src.context;
        fillType = src.fillType;
        fillColor = src.fillColor;
        if (src.drawing != null)
        {
            // src's detail is passed to copyFrom on this painter's own FillFormat3, which is
            // created if needed. When src has no detail, any detail already here is kept.
            getDetail().copyFrom(src.drawing);
        }
        lineColor = src.lineColor;
        type = src.type;
        visible = src.visible;
        autoFlag = src.autoFlag;
        source = src.source;
        shadowLine = src.shadowLine;
        line = src.line;
        // Copied too, so a copy of an already resolved painter does not recompute its colours.
        needsUpdate = src.needsUpdate;
    }
    
    void setFromRecord(Rectangle2 rect) throws Exception
    {
        // Converts the integer rectangle to floats and paints it at full intensity.
        paintFromParams(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }
    
    void paintFromParams(RectangleF2 rect) throws Exception
    {
        // The new rectangle path is also used as its own clip, at ratio 1.
        PathBuilder gp = new PathBuilder();
        gp.addRectangle(rect);
        paintScaled(gp, 1f);
    }
    
    void paint(PathBuilder gp) throws Exception
    {
        paintScaled(gp, 1f);
    }
    
    void paintScaled(PathBuilder gp, float ratio) throws Exception
    {
        paintTo(gp, ratio, gp);
    }
    
    /**
     * Does nothing for type 0 or for a null path or clip. Otherwise the brush is built against
     * clipPath, drawn on gp, then passed to disposePaint. If draw throws, disposePaint is skipped.
     */
    void paintTo(PathBuilder gp, float ratio, PathBuilder clipPath) throws Exception
    {
        if (getType() == 0 || gp == null || clipPath == null)
        {
            return;
        }
        Brush2 brush = createPaint(clipPath, ratio);
        context.getPart().draw(brush, gp);
        disposePaint(brush);
    }
    
    Brush2 createDefaultPaint(PathBuilder clipPath) throws Exception
    {
        return createPaint(clipPath, 1f);
    }
    
    /**
     * Resolves colours first. Special types ask the detail drawing for a brush. Others build a
     * solid brush from lineColor, or from fillColor when isThemeApplicable is true, scaling red,
     * green and blue by ratio and keeping alpha. For example, ratio 0.5 on red 200 gives 100.
     */
    Brush2 createPaint(PathBuilder clipPath, float ratio) throws Exception
    {
        computeColor();
        Brush2 brush;
        boolean isGradient = isThemeApplicable();
        if (isSpecialType())
        {
            brush = drawing.createBrush(clipPath, isGradient, ratio);
        }
        else
        {
            ArgbColor col = lineColor;
            if (isGradient)
            {
                col = fillColor;
            }
            brush = new SolidBrush2(ArgbColor.fromRgba(0xff & col.getA(), (int)((col.getR() & 0xff) * ratio), (int)((col.getG() & 0xff) * ratio), (int)((col.getB() & 0xff) * ratio)));
        }
        return brush;
    }
    
    /**
     * Special types give the brush back to the detail through its applyFill; others call apply on
     * the brush itself.
     */
    private void disposePaint(Brush2 brush)
    {
        if (isSpecialType())
        {
            drawing.applyFill(brush);
        }
        else
        {
            brush.apply();
        }
    }
    
    /**
     * Only fill type 7 can return true, and then source must be a CellContext or the cast fails.
     * With autoFlag set, the expression options must be enabled; without it, the painter must be
     * visible. Either way the function id must be supported and the cell out of range.
     */
    boolean isThemeApplicable()
    {
        boolean isGradient = false;
        if (fillType == 7)
        {
            CellContext cont = (CellContext)source;
            if (autoFlag)
            {
                if (isSupportedId(cont.getFormula().getExpression().getFunctionId()) && cont.getFormula().getExpression().getOptions().isEnabled() && cont.isOutOfRange())
                {
                    isGradient = true;
                }
            }
            else if (isSupportedId(cont.getFormula().getExpression().getFunctionId()) && isVisible() && cont.isOutOfRange())
            {
                isGradient = true;
            }
        }
        return isGradient;
    }
    
    /**
     * Accepts ids 6 to 11, 14 to 34 and 50 to 56; every other id, including 12 and 13, is
     * rejected.
     */
    private boolean isSupportedId(int id)
    {
        switch (id)
        {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Runs when the painter is collected; false means the drawing is not touched.
     */
    @Override
    protected void finalize() throws Exception
    {
        disposeResources(false);
    }
    
    /**
     * Disposes the drawing before handing this painter to Disposer.release.
     */
    @Override
    public void dispose()
    {
        disposeResources(true);
        Disposer.release(this);
    }
    
    /**
     * Releases the resources of this painter; the fill drawing is disposed only when disposing is true.
     * 
     * @param disposing <b>true</b> to release both managed and unmanaged resources; <b>false</b> to release only unmanaged resources.
     */
    protected void disposeResources(boolean disposing)
    {
        if (!disposed)
        {
            if (disposing)
            {
                // Dispose managed resources.
                if (drawing != null)
                {
                    drawing.dispose();
                }
            }
            // Set in both modes, so once either path has run, later calls do nothing.
            disposed = true;
        }
    }
}
