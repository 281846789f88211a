/*
 * Fills shapes with a tiled image. apply builds a TexturePaint whose anchor rectangle starts at
 * the graphics state's brush origin. The anchor's size is the image size scaled by the context
 * opacity. The paint is cached and rebuilt only when that anchor changes, so repeated applies with
 * the same origin and opacity reuse one TexturePaint.
 */
package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** Class for work with image paint.
 */
public final class ImagePaint extends PaintSource 
{
   

    static int counter = 0;
    
	BufferedImage image;
	Paint paint;


	public ImagePaint(BufferedImage image) 
	{
		this.image = image;
	}
	
			

	/**
	 * synchronized because apply both reads and replaces the cached paint field.
	 */
	@Override
	public synchronized void apply(GraphicsContext GC) 
	{
	    // Sizes round to nearest: a 10-pixel-wide image at opacity 0.75 gives (int)(7.5 + 0.5) =
	    // 8.
	    Rectangle anchor = new Rectangle(GC.getState().brushOriginX, GC.getState().brushOriginY, 
	            (int)(image.getWidth() * GC.getOpacity() + 0.5), 
	            (int)(image.getHeight() * GC.getOpacity() + 0.5));
	    // A null paint means nothing is cached yet; otherwise a new TexturePaint is built only
	    // when the anchor moved or was resized.
	    if (paint == null || (paint instanceof TexturePaint
	            && !anchor.equals(((TexturePaint)paint).getAnchorRect()))){
	        paint = new TexturePaint(this.image, anchor);
	    }
	    
	    GC.getGraphics().setPaint(paint);
	}
	
	@Override
	public Object deepClone()
	{
	    // The clone shares the same image reference, and it starts with the same cached paint.
	    ImagePaint copy = new ImagePaint(image);
	    copy.paint = paint;
	    if (paint instanceof Color)
	    {
	        copy.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(), ((Color)paint).getAlpha());
	    }
	    return copy;
	}
}
