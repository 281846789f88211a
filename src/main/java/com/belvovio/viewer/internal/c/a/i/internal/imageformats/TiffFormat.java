/*
 * Describes the TIFF export format. Constructing it registers the tif, tiff, tf8 and btf
 * extensions, with default TiffOptions, under the same format id that getSupportedFormat returns.
 * canExport accepts any TiffOptions regardless of the image, and createInstance makes a new
 * TiffExporter on each call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.common.api.imaging.ExportFormat;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.common.api.imaging.ImageImplementation;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.FormatRegistry;

public class TiffFormat implements ExportFormat
{
	public TiffFormat()
	{
		FormatRegistry.register("tif,tiff,tf8,btf", new TiffOptions(0), 2147483648L);
	}

	@Override
	public final long getSupportedFormat()
	{
		return 2147483648L;
	}

	@Override
	public final boolean canExport(ImageImplementation image, ExportOptions opt)
	{
		return opt instanceof TiffOptions;
	}

	@Override
	public final Exporter createInstance()
	{
		return new TiffExporter();
	}
}
