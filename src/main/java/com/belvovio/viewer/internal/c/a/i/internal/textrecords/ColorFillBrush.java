/*
 * A brush that sets the graphics paint to a ColorBlendPaint built from its mode, the context's
 * scale factor and its colour after the context's conversion. The state's background colour is
 * blended in only when the state reports a background. Otherwise the paint blends against a
 * transparent background.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.awt.Color;

/**
 * Class represented color filler.
 */
public final class ColorFillBrush extends BrushBase
{
    // Fields
    private int mode;
    private Color color;

    // Constructors
    /**
     * Creates new color filler.
     */
    public ColorFillBrush(int mode, Color color) 
    {
        // mode is passed to ColorBlendPaint as its originX argument.
        this.mode = mode;
        this.color = color;
    }

    // Methods
    /**
     * Applies brush.
     */
    @Override
    public void apply(RenderContext2 context) 
    {
        if (context.getState().hasBackground)
        {
            context.getGraphics().setPaint(new ColorBlendPaint(
                mode, 
                context.getScaleFactor(),
                context.convertColor(color),
                context.getState().backgroundColor));
        }
        else
        {
            // With no background, the three-argument constructor supplies a transparent
            // background, so this paint always reports translucency.
            context.getGraphics().setPaint(new ColorBlendPaint(
                mode, 
                context.getScaleFactor(),
                context.convertColor(color)));
        }
    }
    
    /**
     * Deep clone.
     */
    @Override
    public Object deepClone()
    {
        // A null colour stays null; otherwise a new Color with the same RGBA components is made
        // for the clone.
        return new ColorFillBrush(this.mode, 
            this.color == null ? this.color: 
                new Color(
                        this.color.getRed(),
                        this.color.getGreen(),
                        this.color.getBlue(),
                        this.color.getAlpha()));
    }
}
