package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.awt.Color;

/**
 * Class represents solid color brush implementation.
 */
public final class SolidColorBrush2 extends BrushBase
{
    // Fields
    static Color transparent = new Color(0, 0, 0, 0);

    Color color;

    // Constructors
    /**
     * Creates new instance of solid color brush.
     */
    public SolidColorBrush2(Color color)
    {
        // A null colour becomes transparent black, so color is never null and deepClone needs no
        // null check.
        if (color == null)
        {
            color = transparent;
        }
        this.color = color;
    }

    // Methods
    /**
     * Applies solid color brush to the specified context.
     */
    @Override
    public void apply(RenderContext2 context)  
    {
        // The colour passes through the context's conversion on every apply, and the stored colour
        // never changes.
        context.getGraphics().setPaint(context.convertColor(this.color));
    }

    /**
     * Gets brush color.
     */
    public Color getColor() 
    {
        return this.color;
    }
    
    /**
     * Deep clone.
     */
    @Override
    public Object deepClone()
    {
        // The clone gets its own Color with the same RGBA values.
        SolidColorBrush2 result = new SolidColorBrush2(new Color(
                this.color.getRed(),
                this.color.getGreen(),
                this.color.getBlue(),
                this.color.getAlpha()));
        
        return result;
    }
}
