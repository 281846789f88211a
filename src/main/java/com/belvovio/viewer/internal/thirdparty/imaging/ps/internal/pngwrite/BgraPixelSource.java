/*
 * Supplies the pixels of a 4-byte-per-pixel BufferedImage to the PNG pixel writer. The header is
 * copied from the options and then set to RGBA. writePixels hands the writer the whole raster with
 * each pixel's four bytes reversed. Loading pixels is not supported.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngwrite;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.PngOptions2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pixels.PixelLoader;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pixels.PixelDataWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pixels.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.pngformat.PngColorType;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.api.EnumBase;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BgraPixelSource implements PixelSource
{
	private final BufferedImage image;
	private final ImageHeader header;

	public BgraPixelSource(BufferedImage image, PngOptions2 options)
	{
		this.image = image;

		// create and initialize a new ImageHeader instance
		this.header = new ImageHeader();
		header.setFrom(options.getHeader());
		// The header always reports RGBA, whatever color type the options carry.
		header.setColorSpace(ColorSpaceSpec.rgba());
	}

	// maps the PNG color type and bit depth to a pixel format
	private ColorSpaceSpec pickPixelFormat(PngOptions2 opt, boolean supportsAlpha)
	{
		ColorSpaceSpec pixFormat;

		// Alpha support selects RGBA regardless of color type; otherwise types 0, 3 and 4 all map
		// to a gray format by bit depth, so a palette or gray-alpha type also yields gray.
		if (supportsAlpha)
		{
			pixFormat = ColorSpaceSpec.rgba();
		}
		else
		{
			switch (opt.getColorType())
			{
				case 0:
				case 3:
				case 4:
				{
					// The mask reads the byte as unsigned; any depth other than 1, 2, 4 or 8, such
					// as 16, throws.
					int bd = opt.getBitDepth() & 0xFF;
					if (bd == 1)
						pixFormat = ColorSpaceSpec.gray1();
					else if (bd == 2)
						pixFormat = ColorSpaceSpec.gray2();
					else if (bd == 4)
						pixFormat = ColorSpaceSpec.gray4();
					else if (bd == 8)
						pixFormat = ColorSpaceSpec.gray8();
					else
						throw new ArgumentException("Unexpected Png.BitDepth: " + bd);
					break;
				}
				case 2:
				{
					pixFormat = ColorSpaceSpec.rgb();
					break;
				}
				case 6:
				{
					pixFormat = ColorSpaceSpec.rgba();
					break;
				}
				default:
					throw new ArgumentException("Unexpected PngColorType: " + EnumBase.getName(PngColorType.class, opt.getColorType()));
			}
		}

		return pixFormat;
	}

	@Override
	public void loadPixels(Rectangle2 rect, PixelLoader loader)
	{
		throw new NotImplementedException("Contoso PNG load pixels is not supported");
	}

	@Override
	public boolean supportsAlpha()
	{
		return true;
	}

	@Override
	public ImageHeader getHeader()
	{
		return header;
	}

	@Override
	public void writePixels(Rectangle2 targetRect, ImageHeader expectedHeader, PixelDataWriter writer)
	{
		// Requires a byte-backed raster whose length is a multiple of 4; otherwise the cast or the
		// i + 3 index fails.
		byte[] rgb = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		byte[] bgra = new byte[rgb.length];

		for (int i = 0; i < rgb.length; i += 4) // reverse the byte order of each 4-byte pixel
		{
			// For a TYPE_4BYTE_ABGR image, whose bytes run A, B, G, R, this yields R, G, B, A.
			bgra[i] = rgb[i + 3];
			bgra[i + 1] = rgb[i + 2];
			bgra[i + 2] = rgb[i + 1];
			bgra[i + 3] = rgb[i];
		}

		// The whole buffer is written for targetRect; expectedHeader is not consulted.
		writer.write(targetRect, bgra, new Color2(), new Color2());
	}
}
