/*
 * Renders a page into memory rather than encoding a file format. Each renderPage call replaces
 * cachedImage with a new image the size of the page rectangle. It then loads the page's pixels
 * into that image as 32-bit ARGB through a ClippedPixelWriter. getCachedImage returns the result
 * of the latest call, or null before any call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.common.api.imaging.ImageImplementation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.filters.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.common.api.imaging.system.io.Stream;

/// <summary>
/// Undefined pages exporter.
/// </summary>
public class UnknownExporter extends VectorPageRenderer
{
	private CachedRasterImage cachedImage;

	public final CachedRasterImage getCachedImage()
	{
		return cachedImage;
	}

	@Override
	protected String formatName()
	{
		return "Unknown";
	}

	@Override
	protected boolean canExportDirectly(ImageImplementation image, ExportOptions optionsBase)
	{
		return false;
	}

	@Override
	protected boolean exportsWholeImage()
	{
		return true;
	}

	/**
	 * There is no page-level export path; this always throws NotImplementedException.
	 */
	@Override
	protected void exportPage(ImageImplementation image, Stream stream, ExportOptions optionsBase, Rectangle2 pageRectangle)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void renderPage(ImageExporter.ExportState state, RasterImage3 image, Stream stream, ExportOptions optionsBase,
										   Rectangle2 pageRectangle)
		{
			cachedImage = new CachedRasterImage(null, pageRectangle.getWidth(), pageRectangle.getHeight());
			image.loadPartialArgb32Pixels(pageRectangle.copy(),
				new ClippedPixelWriter(cachedImage));
		}
}
