/*
 * Supplies pixels of a layered image on demand by rendering its layers into a requested region.
 * Both load methods shift the requested rectangle by the image's non-negative origin and lock the
 * container's sync root. They then build a RegionRenderTask over the image's layers, with a
 * progress source sized to the layer count, configure it from the image options, hand it to
 * PixelRegionProcessor and dispose it afterwards. The ARGB path feeds a PixelProcessor, while the
 * raw path feeds a RawDataLoader with the given conversion options and the container's CMYK and
 * RGB color profiles.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.ProgressHandlerHolder;
import com.belvovio.viewer.internal.progress.ProgressInfoSource;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.c.RegionRenderTask;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class ImageRawDataSource implements DataLoader
{
	private LayerRecord image;
	/**
	 * Starts as default options and is replaced by each loadRawData call, so getRawDataSettings
	 * reports the settings of the most recent raw load.
	 */
	private ConversionOptions rawDataSettings = new ConversionOptions();

	public ImageRawDataSource(LayerRecord image)
	{
		this.image = image;
	}

	@Override
	public final boolean isRawDataAvailable()
	{
		// True only when a header exists and its color mode is 4, the mode RasterProcessorFactory
		// routes to the CMYK channel mixer.
		return this.image.getHeader() != null && (this.image.getHeader().getColorMode() == 4);
	}

	@Override
	public final ConversionOptions getRawDataSettings()
	{
		return this.rawDataSettings;
	}

	@Override
	public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader)
	{
		// Moves the caller's rectangle in place, so after the call it holds image-space
		// coordinates rather than the ones passed in.
		rectangle. setLocation(toRegionPoint(rectangle.toPoint()));
		final PsdImage container = (PsdImage)this.image.getContainer();

		// Loads that lock the same container's sync root object run one at a time.
		synchronized (container.getSyncRootObject())
		{
			PsdLayer[] layers = this.image.getLayers();
			try
			{
				final ProgressInfoSource progressInfo = ProgressHandlerHolder.create(layers.length, container.getProgressEventHandler());
				RegionRenderTask renderTask = new RegionRenderTask(layers, rectangle, this.image.getHeader(), partialPixelLoader, progressInfo);
				try
				{
					renderTask.configure(this.image.getOptions());
					PixelRegionProcessor.processRegion(rectangle, renderTask);
				}
				finally
				{
					if (renderTask != null)
					{
						renderTask.dispose();
					}
				}
			}
			finally
			{
				// Release the resources held by text layers
				for (PsdLayer layer : layers)
				{
					// Runs even when rendering throws; each text layer's raster resource is
					// disposed and then set to null, so the next load starts without it.
					final PsdTextLayer textLayer = TypeHelper.findOfType(layer, PsdTextLayer.class);
					if (textLayer != null && textLayer.getResources3() != null)
					{
						textLayer.getResources3().dispose();
						textLayer.setResources((RasterImage3)null);
					}
				}
			}
		}
	}

	@Override
	public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader)
	{
		rectangle. setLocation(toRegionPoint(rectangle.toPoint()));
		final PsdImage container = (PsdImage)this.image.getContainer();
		this.rawDataSettings = rawDataSettings;
		synchronized (container.getSyncRootObject())
		{
			final ProgressInfoSource progressInfo = ProgressHandlerHolder.create(this.image.getLayers().length, container.getProgressEventHandler());
			RegionRenderTask renderTask = new RegionRenderTask(this.image.getLayers(), rectangle, this.image.getHeader(),
				rawDataLoader, rawDataSettings, container.getCmykColorProfile(), container.getRgbColorProfile(), progressInfo);
			try
			{
				renderTask.configure(this.image.getOptions());
				PixelRegionProcessor.processRegion(rectangle, renderTask);
			}
			finally
			{
				if (renderTask != null)
				{
					renderTask.dispose();
				}
			}
		}
	}

	private Point2 toRegionPoint(Point2 point)
	{
		Rectangle2 bounds = this.image.getBounds();
		// Negative origins are clamped to zero, so the shift never moves backwards: bounds at (-5,
		// 30) turn point (10, 10) into (10, 40).
		final int offsetX = bounds.getX() < 0 ? 0 : bounds.getX();
		final int offsetY = bounds.getY() < 0 ? 0 : bounds.getY();
		return new Point2(point.getX() + offsetX, point.getY() + offsetY);
	}
}
