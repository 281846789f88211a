/*
 * Builds a fresh PatternPaint on every apply, using the context opacity as the pattern scale and
 * the mapped pattern color as the foreground. When the graphics state asks for an opaque
 * background, the state's background color fills the gaps between pattern marks. Otherwise
 * PatternPaint's null-background rule leaves them transparent.
 */
package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.awt.Color;

/** Source for pattern paints.
 */
public final class PatternPaintSource extends PaintSource 
{    
    private int pattern;
    private Color color;
    
    /** Creates new instance
     * 
     * @param pattern - Pattern ID.
     * @param color - Pattern color.
     */
    public PatternPaintSource(int pattern, Color color)
    {
        this.pattern = pattern;
        this.color = color;
    }

    @Override
    public void apply(GraphicsContext GC) 
    {
        if (GC.getState().opaqueBackground)
        {
            GC.getGraphics().setPaint(new PatternPaint(this.pattern, GC.getOpacity(), GC.mapColor(this.color), GC.getState().backgroundColor));            
        }
        else
        {
            GC.getGraphics().setPaint(new PatternPaint(this.pattern, GC.getOpacity(), GC.mapColor(this.color)));
        }
    }

    @Override
    public Object deepClone() 
    {
        // A null color stays null in the clone; any other color is rebuilt from its red, green,
        // blue and alpha channels.
        return new PatternPaintSource(this.pattern, this.color == null ? this.color : new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
