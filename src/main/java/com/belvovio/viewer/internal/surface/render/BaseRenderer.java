/*
 * Base for renderers that draw a layer onto a raster image. It keeps the target layer and a size
 * that subclasses read when they clip drawing, and leaves draw to each subclass.
 */
package com.belvovio.viewer.internal.surface.render;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

public abstract class BaseRenderer 
{
	private PsdLayer surface;
	/**
	 * Both setBounds and getBounds pass this size through copy().
	 */
	private Size2 bounds = new Size2();
	
	protected BaseRenderer(PsdLayer surface, Size2 bounds)
	{
		// Set once here; both setters are private, so subclasses cannot replace either value.
		setBounds(bounds.copy());
		setSurface(surface);
	}
	
	protected final PsdLayer getSurface()
	{
		return surface;
	}
	
	private void setSurface (PsdLayer value)
	{
		surface = value;
	}
	
	protected final Size2 getBounds()
	{
		return bounds.copy();
	}
	
	private void setBounds(Size2 value)
	{
		bounds = value.copy();
	}
	
	public abstract void draw(Rectangle2 region, RasterImageBase image, Point2 position, Point2 translate);
}
