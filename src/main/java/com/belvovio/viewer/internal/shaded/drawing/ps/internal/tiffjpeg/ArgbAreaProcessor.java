/*
 * Decodes a JPEG embedded in a TIFF layer for a requested rectangle into 32-bit ARGB ints and
 * hands them to a PixelProcessor. The ImageLoader is built on the first process call and reused
 * until releaseManagedResources disposes it.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.shaded.drawing.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;

public class ArgbAreaProcessor extends ImageAreaProcessor
{
	private final PixelProcessor consumer;
	private ImageLoader loader;

	public ArgbAreaProcessor(DataSource source, PixelProcessor consumer, long offset, TiffImageLayer imageInfo)
	{
		super(source, offset, imageInfo);
		this.consumer = consumer;
	}

	@Override
	public void process(Rectangle2 areaToProcess)
	{
		// The loader is created once and kept, so later areas do not reopen and re-parse the JPEG
		// stream.
		if (this.loader == null)
		{
			this.loader = ImageLoader.create(imageInfo, source, offset);
		}

		int[] rawData = loader.getImage().loadArgb32Pixels(areaToProcess.clone());

		this.consumer.process
				(
						areaToProcess.clone(),
						rawData,
						new Point2(areaToProcess.getX(), areaToProcess.getY()),
						new Point2(areaToProcess.getRight(), areaToProcess.getBottom())
				);
	}

	@Override
	public long getBytesPerPixel()
	{
		// One packed ARGB int per pixel, which the base class uses to size rows and buffers.
		return 4;
	}

	@Override
	protected void releaseManagedResources()
	{
		if (loader != null)
		{
			loader.dispose();
			loader = null;
		}

		super.releaseManagedResources();
	}
}
