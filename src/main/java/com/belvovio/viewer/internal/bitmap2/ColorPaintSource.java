/*
 * Wraps one solid color as a paint source. The constructor turns a null color into fully
 * transparent black. apply sends the color through the context's color mapping before setting it
 * as the Graphics2D paint. deepClone builds a new source from the color's four channels, so later
 * changes to the context never reach the stored color.
 */
package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.awt.Color;

/** Source for paints based on solid color.
 */
public final class ColorPaintSource extends PaintSource   
{
    static Color TRANSPARENT = new Color(0, 0, 0, 0); 
    Color color;
    
    /** Create instance with specified color.
     * @param color - Paint color.
     */
    public ColorPaintSource(Color color)
    {
        if (color == null){
            color = TRANSPARENT;
        }
        this.color = color;
    }
    
    @Override
    public void apply(GraphicsContext GC)
    {
        GC.getGraphics().setPaint(GC.mapColor(this.color));
    }

	public Color getColor(){
		return color;
	}

    
	@Override	
    public Object deepClone()
    {
        return new ColorPaintSource(new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
