package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Class represents image brush implementation.
 */
public final class ImagePattern extends BrushBase
{
    // Fields
    static int instanceCount = 0;
    BufferedImage image;
    Paint paint;

    // Constructors
    /**
     * Creates new instance of image brush implementation.
     */
    public ImagePattern(BufferedImage image)
    {
        this.image = image;
    }

    // Methods
    /**
     * Applies pattern brush to the specified context.
     */
    @Override
    public synchronized void apply(RenderContext2 context) 
    {
        // The texture paint is built from the context's current origin and scale, and is rebuilt
        // whenever either of them has changed since it was last built.
        // The anchor is the image size scaled and rounded to nearest. For example, width 10 at
        // scale 1.26 gives 12.6 + 0.5 = 13.1, which becomes 13.
        Rectangle anchor = new Rectangle(
                    context.getState().originX, 
                    context.getState().originY, 
                    (int)((image.getWidth()*context.getScaleFactor()) + 0.5), 
                    (int)((image.getHeight()*context.getScaleFactor()) + 0.5)
                );
        if (paint == null || (paint instanceof TexturePaint
                && !anchor.equals(((TexturePaint)paint).getAnchorRect())))
        {
            paint = new TexturePaint(image, anchor);
        }
        context.getGraphics().setPaint(paint);
    } 
    
    /**
     * Deep clone.
     */
    @Override
    public Object deepClone()
    {
        ImagePattern result = new ImagePattern(image);
        
        // The image and any texture paint already built are shared with the clone. Only a Color
        // paint gets its own copy.
        result.paint = paint;
        if (paint instanceof Color)
        {
            result.paint = new Color(
                ((Color)paint).getRed(),
                ((Color)paint).getGreen(),
                ((Color)paint).getBlue(),
                ((Color)paint).getAlpha());
        }
        return result;
    }
}
