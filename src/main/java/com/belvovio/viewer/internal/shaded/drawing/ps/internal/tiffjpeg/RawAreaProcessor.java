/*
 * Decodes a JPEG area embedded in a TIFF layer into raw data in a caller-chosen format and loading
 * options, instead of ARGB ints. The ImageLoader is created on the first process call, reused for
 * later areas and disposed in releaseManagedResources.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;

public class RawAreaProcessor extends ImageAreaProcessor
{
	private final ConversionOptions format;
	private final RawDataLoader options;
	private ImageLoader loader;

	public RawAreaProcessor(DataSource source, long offset, TiffImageLayer imageInfo, ConversionOptions pixelFormat, RawDataLoader options)
	{
		super(source, offset, imageInfo);
		this.format = pixelFormat;
		this.options = options;
	}

	@Override
	public void process(Rectangle2 areaToProcess)
	{
		if (this.loader == null)
		{
			this.loader = ImageLoader.create(imageInfo, source, offset);
		}

		// Output goes through the RawDataLoader options rather than a return value.
		loader.getImage().loadRawData(areaToProcess.clone(), format, options);
	}

	@Override
	public long getBytesPerPixel()
	{
		// Four bytes per pixel sets row and total sizes in the base class.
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
