/*
 * Writes a rendered raster as a BMP. exportRaster casts the options to BmpOptions, fills a
 * BmpHeader from the bounds and options, then passes the raster, header, palette and a copy of the
 * bounds to BitmapImage.saveRaster through a StreamContainer2 wrapped around the target stream.
 * The container is flushed under its sync root and closed in a finally block. stopAfterFirstPage
 * reports true.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.core.drawing.ps.Image;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.core.drawing.ps.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.BmpOptions;
import com.belvovio.viewer.internal.core.drawing.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.core.drawing.ps.internal.bitmap.BitmapImage;
import com.belvovio.viewer.internal.core.drawing.ps.internal.runtime.TypeHelper;

public class BmpExporter extends RasterExporterBase
{
	@Override
	protected String getFormatName()
	{
		return "Bmp";
	}

	@Override
	protected boolean isExportable(Image image, ImageOptionsBase options)
	{
		return false;
	}

	@Override
	protected boolean stopAfterFirstPage()
	{
		return true;
	}

	@Override
	protected void writeFrames(Image image, ImageSource stream, ImageOptionsBase options, Rectangle2 bounds)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void exportRaster(ExportContext.ExportState state, RasterImage renderedImage, ImageSource stream, ImageOptionsBase optionsBase, Rectangle2 bounds)
	{
		BmpOptions options = TypeHelper.castTo(optionsBase, BmpOptions.class);
		// Bit depths of 8 or less need a palette. This check runs before the container is created,
		// so nothing is wrapped or closed when it throws.
		if (options.getBitsPerPixel() <= 8 && options.getPalette() == null)
			throw new ArgumentException("You should specify palette for images with 8 bits per pixel or less.", "optionsBase");
		StreamContainer2 binaryWriter = new StreamContainer2(stream);
		try
		{
			BmpHeader bmpHeader = new BmpHeader();
			bmpHeader.reset();
			bmpHeader.setHeight(bounds.getHeight());
			bmpHeader.setWidth(bounds.getWidth());
			bmpHeader.setCompression(options.getCompression());
			bmpHeader.setBitsPerPixel(options.getBitsPerPixel() & 0xffff);
			// The compression and bit count are set on the header first because this test asks the
			// header whether it is run-length encoded or supported. Zero compression always
			// passes.
			if (options.getCompression() != 0L
					&& !bmpHeader.isRunLengthEncoded() && !bmpHeader.isCompressionSupported())
			{
				throw new NotImplementedException("Compression other than RGB && RLE4 and DXT and 8 for 4 and 8 bit images are not supported.");
			}
			// Resolution is optional; without settings the pixels-per-meter fields are not touched
			// here.
			if (options.getResolutionSettings() != null)
			{
				bmpHeader.setXPixelsPerMeter(TypeHelper.toInt(MathUtils.round(UnitConverter.metersToInches(
						options.getResolutionSettings().getHorizontalResolution()))));
				bmpHeader.setYPixelsPerMeter(TypeHelper.toInt(MathUtils.round(UnitConverter.metersToInches(
						options.getResolutionSettings().getVerticalResolution()))));
			}
			switch (options.getBitsPerPixel())
			{
				case 1:
				case 4:
				case 8:
					// The + operations bind tighter than &, so the mask applies to the whole sum.
					// The sum is the palette size (4 bytes per entry) plus the 14-byte BMP file
					// header and the 40-byte info header. For example, 256 entries give 1024 + 54
					// = 1078.
					bmpHeader.setDataOffset(options.getPalette().getEntriesCount() * 4 + 14 + 40 & 0xffffffffL);
					break;
				case 16:
				case 24:
				case 32:
					// Direct-colour depths use no palette, so both colour counts are zeroed and no
					// data offset is set in this branch.
					bmpHeader.setColorsUsed(0L);
					bmpHeader.setImportantColors(0L);
					break;
				default:
					// Any other depth, such as 2, ends here after the header is partly built but
					// before anything is written.
					throw new ArgumentOutOfRangeException("optionsBase", "You have specified wrong bits per pixel value.");
			}
			// A copy of the bounds is passed, so the writer does not receive the caller's
			// rectangle object.
			BitmapImage.saveRaster(renderedImage, binaryWriter, bmpHeader, options.getPalette(), bounds.copy());
			synchronized (binaryWriter.getSyncRoot())
			{
				binaryWriter.flush();
			}
		}
		finally
		{
			// Closing in finally releases the container even when a compression or bit-depth
			// check, or the write, throws.
			binaryWriter.close();
		}
	}
}
