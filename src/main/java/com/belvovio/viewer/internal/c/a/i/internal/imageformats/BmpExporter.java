/*
 * Encodes a single rendered page as a BMP image into the output stream. renderPage builds a header
 * from a BitmapInfoHeader supplied in the options, or else from the compression type and bit
 * depth. It then overrides the size, compression, depth and resolution, checks the compression and
 * bit depth, and passes pixels, header and palette to BmpImage.writePixels. The wrapping stream is
 * flushed and then closed in a finally block, so it is closed even when validation or writing
 * throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.common.api.imaging.ByteTables;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.common.api.imaging.ImageImplementation;
import com.belvovio.viewer.internal.common.api.imaging.LicenseType;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bitmap.header.BitmapInfoHeader;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.bitmap.header.Compression;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.BmpOptions;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.MemoryStream2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.api.imaging.system.io.Stream;

/// <summary>
/// Exporter to *.bmp format.
/// </summary>
public class BmpExporter extends VectorPageRenderer
{
	@Override
	protected String formatName()
	{
		return "Bmp";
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
			BmpOptions options = TypeHelper.tryCast(optionsBase, BmpOptions.class);

			// Depths of 8 bits or less index into a palette, so a palette must be given.
			if (options.getBitsPerPixel() <= 8 && options.getPalette() == null)
			{
				throw new ArgumentException("Palette must be specified for images with 8 bits per pixel or less.", "optionsBase");
			}

			LicenseType bitmapStream = new LicenseType(stream);
			try
			{
				BitmapHeader newHeader = TypeHelper.isInstanceOf(options.getDibHeader(), BitmapInfoHeader.class)
					? new BitmapHeader(options.getDibHeader())
					: new BitmapHeader(options.getCompressionType(), options.getBitsPerPixel());

				// Defaults are applied first, so the width, height, compression and depth set next
				// overwrite them.
				newHeader.setDefaults();
				newHeader.setHeight(pageRectangle.getHeight());
				newHeader.setWidth(pageRectangle.getWidth());
				newHeader.setCompression(options.getCompressionType());
				// The mask keeps only the low 16 bits of the configured depth.
				newHeader.setBitsPerPixel(options.getBitsPerPixel() & 0xffff);

				// Compression codes 0, 3 and 6 are accepted outright. Any other code passes only
				// if the header reports itself as RLE or otherwise compressed.
				if (options.getCompressionType() != 0L &&
					options.getCompressionType() != 3L &&
					options.getCompressionType() != 6L &&
					!newHeader.isRleCompressed() &&
					!newHeader.isCompressed())
				{
					throw new NotImplementedException(StringHelper.concat(new String[]{"Unsupported compression type specified: ", Compression.toString(Compression.class, options.getCompressionType()), ". ", "Supported compression types are RGB, Bitfield, DXT, RLE4 & RLE8 for 4 & 8 bit images."}));
				}

				ByteTables resolutionSettings = options.getResolutionSettings();
				if (resolutionSettings != null)
				{
					// Each resolution is converted to double, rounded with MathHelper.roundToEven
					// and cast to int before being stored in the header.
					newHeader.setXPixelsPerMeter(
						TypeHelper.castToInt(MathHelper.roundToEven(MemoryStream2.toDouble(resolutionSettings.getHorizontalResolution()))));
					newHeader.setYPixelsPerMeter(
						TypeHelper.castToInt(MathHelper.roundToEven(MemoryStream2.toDouble(resolutionSettings.getVerticalResolution()))));
				}

				switch (options.getBitsPerPixel())
				{
					case 1:
					case 4:
					case 8:
						// Pixel data starts after the palette at 4 bytes per entry, the 14-byte
						// file header and the 40-byte info header. With 256 entries that is 1024 +
						// 54 = 1078. The mask applies to the whole sum and keeps it in unsigned
						// 32-bit range.
						newHeader.setOffset(options.getPalette().getEntriesCount() * 4L + 14L + 40L & 0xffffffffL);
						break;
					case 16:
					case 24:
					case 32:
						//Specifies that the bitmap does not use a palette
						newHeader.setColorsUsed(0L);
						//Specifies that all colors are important. We don't use a palette, so doesn't matter
						newHeader.setColorsImportant(0L);
						break;
					// Any depth other than 1, 4, 8, 16, 24 or 32 is rejected before any pixels are
					// written.
					default:
						throw new ArgumentOutOfRangeException("optionsBase", StringHelper.format("Invalid BitsPerPixel value is specified: {0}. Expected value: 1, 4, 8, 16, 24, 32.", new Object[]{options.getBitsPerPixel()}));
				}

				BmpImage.writePixels(image, bitmapStream, newHeader, options.getPalette(), pageRectangle);

				// Ensure all is written to the stream.
				synchronized (bitmapStream.getSyncRoot())
				{
					bitmapStream.flush();
				}
			}
			finally
			{
				bitmapStream.close();
			}
		}
}
