/*
 * Brush that tiles a bitmap image, building a TexturePaint when first needed and reusing it
 * between calls.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public final class TextureBrush extends Brush2
{
	static int defaultMode = 0;
	BufferedImage image;
	/**
	 * Cached paint; apply() replaces it when its anchor no longer matches.
	 */
	Paint texturePaint;

	public TextureBrush(BufferedImage image)
	{
		this.image = image;
	}

	/**
	 * Synchronized because the cached paint is read and replaced here.
	 */
	@Override
	public synchronized void apply(GraphicsRenderer renderer)
	{
		// the texture is anchored at the brush origin and scaled by the renderer scale; it is
		// created again whenever that anchor has changed
		Rectangle anchor = new Rectangle(renderer.getState().brushOriginX,renderer.getState().brushOriginY,(int)(image.getWidth() * renderer.getScale() + 0.5),(int)(image.getHeight() * renderer.getScale() + 0.5));
		// E.g. a 10x8 image at scale 1.5 gives a 15x12 anchor, rounded by adding 0.5; the paint is
		// rebuilt only when the brush origin or this size changes.
		if(texturePaint == null || (texturePaint instanceof TexturePaint && !anchor.equals(((TexturePaint)texturePaint).getAnchorRect())))
			texturePaint = new TexturePaint(image,anchor);
			
		renderer.getGraphics().setPaint(texturePaint);
	}

	@Override
	public Object deepClone()
	{
		// The clone shares the image and the cached paint; only a Color paint is copied.
		TextureBrush tb = new TextureBrush(image);
		
		tb.texturePaint = texturePaint;
		if (texturePaint instanceof Color)
			tb.texturePaint = new Color(((Color)texturePaint).getRed(), ((Color)texturePaint).getGreen(), ((Color)texturePaint).getBlue(), ((Color)texturePaint).getAlpha());
		
		return tb;
	}
}
