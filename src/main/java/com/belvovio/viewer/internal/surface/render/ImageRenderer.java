package com.belvovio.viewer.internal.surface.render;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.media.imaging.formats.compositing.LayerRendering;
import com.belvovio.viewer.internal.core.media.imaging.formats.exceptions.DisposeException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FilterChain;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RegionBlender;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.core.media.imaging.formats.masks.MaskImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.core.media.imaging.formats.raster.PropertyReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.core.media.imaging.formats.system.StringExtensions;
import com.belvovio.viewer.internal.core.media.imaging.formats.text.TextLayoutRenderer;

public class ImageRenderer extends BaseRenderer
{
	private final RawDataSettings2 fillStyle;
	private final BytePixelSink strokeStyle;
	
	public ImageRenderer(PsdLayer surface, Size2 bounds, RawDataSettings2 fillStyle, BytePixelSink strokeStyle)
	{
		super(surface, bounds);
		this.fillStyle = fillStyle;
		this.strokeStyle = strokeStyle;
	}
	
	@Override
	public void draw(Rectangle2 region, RasterImageBase image, Point2 position, Point2 translate)
	{
		paintImage(region, image, position, translate);
	}
	
	public final void paintImage(Rectangle2 region, RasterImageBase image, 
		Point2 position, Point2 translate)
	{
		final TextFrame target = (TextFrame)getSurface();
		final String text = target.getText();
		if (StringExtensions.isNullOrEmpty(StringExtensions.trim(text)))
			return;

		String [] strs = StringExtensions.split(text, '\r', '\u0003');
		if (strs.length == 0)
			return;

		RasterImageBase objectImage = target.getResource();
		boolean redrawing = true;

		try
		{
			if (objectImage == null)
			{
				objectImage = new TextLayoutRenderer(target, this.fillStyle).renderLayout(false);
				target.setResource(objectImage);
			}

			Rectangle2 bounds = new Rectangle2(target.getLeft(), target.getTop(), 
				objectImage.getWidth(), objectImage.getHeight());
			Rectangle2 intersection = Rectangle2.intersect(
				Rectangle2.intersect(bounds,
				   new Rectangle2(position.getX(), position.getY(),
					 getBounds().getWidth(), getBounds().getHeight())),
				region);


			if (this.strokeStyle == null)
			{
				if (intersection.isVisible())
				{
					PixelSink baseRenderer = new LayerRendering.ChannelLayerRenderer(objectImage,
						target, new int[region.getWidth() * region.getHeight()],
						region);
					RecordBase[] layers = LayerRendering.LayerCompositor.collectMaskLayers(target);
					MaskImage toDispose = null;

					try
					{
						if (layers.length > 0)
						{
							toDispose = new MaskImage(image, region);
							PaintUtils.paint(region, LayerRendering.LayerCompositor.buildRenderer(baseRenderer, toDispose,
							  region, layers));
							baseRenderer = toDispose;
						}

						PixelSink[] destSinks = new PixelSink[] {
							new RegionBlender(baseRenderer, region, target.getLayerInfoKey(), 
								target.getOpacity()),
							new PropertyReader(image)
						};

						Painter renderer = new Painter(image, new FilterChain(destSinks));
						PaintUtils.paint(region, renderer);
					}
					finally
					{
						if (toDispose != null)
							toDispose.dispose();
					}
					// The cached text image is released once it has been drawn.
					return;
				}
			}
			else
			{
				Rectangle2 targetSize = new Rectangle2(target.getLeft(), target.getTop(),
					objectImage.getWidth(), objectImage.getHeight());

				target.applyStyles(targetSize, fillStyle, this.strokeStyle);
			}
			redrawing = false;
		}
		finally
		{
			if (redrawing)
			{
				target.setResource(null);
				if (objectImage != null)
				{
					try
					{
						objectImage.close();
					}
					catch (DisposeException ignored)
					{
						// Failures while releasing the cached image are ignored.
					}
				}
			}
		}
	}
}
