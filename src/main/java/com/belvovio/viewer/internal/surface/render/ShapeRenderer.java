/*
 * Draws a layer's pixels into a destination image, limited to a region. draw passes copies of its
 * arguments to paintShape. Without a stroke style, the layer's bounds are clipped to the
 * renderer's size at the given position and to the region, and the visible part is painted through
 * a channel renderer, an optional mask pass and a blending chain. With a stroke style, the layer
 * instead applies its fill and stroke styles to the clipped area.
 */
package com.belvovio.viewer.internal.surface.render;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.media.imaging.formats.compositing.LayerRendering;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FilterChain;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RegionBlender;
import com.belvovio.viewer.internal.core.media.imaging.formats.masks.MaskImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.core.media.imaging.formats.raster.PropertyReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.media.imaging.formats.raster.RasterOperation;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class ShapeRenderer extends BaseRenderer
{
	private final RawDataSettings2 fillStyle;
	private final BytePixelSink strokeStyle;
	/**
	 * The same layer passed to the base constructor, kept here for getTarget.
	 */
	private final PsdLayer target;
	
	public final PsdLayer getTarget()
	{
		return target;
	}
	
	@Override
	public void draw(Rectangle2 region, RasterImageBase image, Point2 position, Point2 translate)
	{
		// Copies keep paintShape's work from touching the caller's rectangle and points.
		paintShape(region.copy(), image, position.copy(), translate.copy());
	}
	
	public ShapeRenderer(PsdLayer target, Size2 bounds, RawDataSettings2 fillStyle, BytePixelSink strokeStyle)
	{
		super(target, bounds.copy());
		this.fillStyle = fillStyle;
		this.strokeStyle = strokeStyle;
		this.target = target;
	}

	/** 
	 Paints the shape described by the parameters.
	 
	 @param region The region to paint.
	 @param image The destination image.
	 @param position The start position where to draw.
	 @param translate The translation point.
	*/
	public final void paintShape(Rectangle2 region, RasterImageBase image, 
		Point2 position, Point2 translate)
	{
		final PsdLayer surface = getTarget();
		Rectangle2 targetBounds = surface.getBounds11().copy();
		targetBounds = new Rectangle2(targetBounds.getLeft(), targetBounds.getTop(), targetBounds.getWidth(), targetBounds.getHeight());
		// Layer bounds (10,10,100,50) with position (0,0) and size 80x80 overlap at (10,10,70,50).
		Rectangle2 intersection = Rectangle2.intersect(targetBounds,
			new Rectangle2(position.getX(), position.getY(),
			getBounds().getWidth(), getBounds().getHeight()));
		
		intersection = intersection.copy();
		if(this.strokeStyle == null)
		{
			// With region (0,0,40,40), the overlap above shrinks to (10,10,30,30); an empty result
			// paints nothing.
			Rectangle2 destStart = Rectangle2.intersect(intersection.copy(), region.copy()).copy();
			if (destStart.isVisible())
			{
				// The int buffer has one entry per pixel of the region.
				PixelSink baseRenderer = new LayerRendering.ChannelLayerRenderer(
					surface, destStart.copy(), position.copy(), 
					region.copy(), new int[region.getWidth() * region.getHeight()]);
				RecordBase[] maskLayers = LayerRendering.LayerCompositor.collectMaskLayers(surface);
				MaskImage mask = null;

				try
				{
					// Only when mask layers exist are they composited into a MaskImage, which then
					// replaces the channel renderer as the blender's source.
					if (maskLayers.length > 0)
					{
						mask = new MaskImage(image, region.getWidth(),
							region.getHeight());

						RasterOperation maskOperation = LayerRendering.LayerCompositor.buildRenderer(baseRenderer,
							mask, region.copy(), maskLayers);
						PaintUtils.paint(region.copy(), maskOperation);
						baseRenderer = mask;
					}

					// The blender comes first in the chain, followed by the property reader of the
					// destination image.
					PixelSink [] pipeline = new PixelSink[] { 
						new RegionBlender(baseRenderer, region.copy(), surface.getLayerInfoKey(),
							surface.getOpacityByte(), 
							new Point2(-MathOps.max(0, region.getLeft()), -MathOps.max(0, region.getTop()))),
						new PropertyReader(image)
					};

					Painter renderer = new Painter(image, new FilterChain(pipeline));
					PaintUtils.paint(region.copy(), renderer);
					
				} finally {
					// The mask is disposed even if painting throws.
					if (mask != null)
						mask.dispose();
				}
			}
		}
		else
		{
			// The stroke path uses the intersection without clipping it to the region.
			surface.applyStyles(intersection.copy(), this.fillStyle, this.strokeStyle);
		}
	}
}
