/*
 * Factory for format code 2. It accepts any non-null image paired with BmpOptions and returns a
 * new BmpExporter on each createInstance call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Exporter;
import com.belvovio.viewer.internal.drawing7.ExporterCreator;
import com.belvovio.viewer.internal.core.drawing.ps.Image;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.BmpOptions;

public class BmpExporterCreator implements ExporterCreator
{
	@Override
	public long getSupportedFormat()
	{
		// format code handled by this creator
		return 2L;
	}

	@Override
	public boolean canExport(Image image, ImageOptionsBase optionsBase)
	{
		// A null image, or options of another type (null included), gives false.
		return optionsBase instanceof BmpOptions
				&& image != null;
	}

	@Override
	public Exporter createInstance()
	{
		return new BmpExporter();
	}
}
