/*
 * Mutable set of PNG image properties (size, bit depth, color type, interlace, palette,
 * resolution, transparency and background) that PngImage2 fills and passes to the chunk writers.
 * It is either built empty, with compression level and background color at 0, or copied from a
 * PngInfo, after which callers set the size. Besides plain accessors it derives the channel count
 * from the color type, and from that and the bit depth the bytes per row and per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.PngInfo;

public class PngHeader
{
	private int backgroundColor;
	/**
	 * Stored as a signed byte, so readers mask it with 0xff; a depth of 16 stays 16 either way,
	 * but any value above 127 needs the mask.
	 */
	private byte bitDepth;
	private int colorType;
	private boolean background;
	private long height;
	private double horizontalResolution;
	/**
	 * 1 marks an interlaced image and 0 a non-interlaced one; PngImage2 tests for exactly 1.
	 */
	private byte interlaceMethod;
	private ColorPalette2 palette;
	private int pixelFormat;
	/**
	 * PngImage2.writeImage also reads this field as a packed 0xRRGGBB transparent color when it
	 * builds the tRNS chunk.
	 */
	private int compressionLevel;
	private double verticalResolution;
	private long width;
	private boolean physicalDimensions;
	private boolean transparency;
	private int filterType;

	public PngHeader()
	{
		this.compressionLevel = 0;
		this.backgroundColor = 0;
	}

	public PngHeader(PngInfo pImageInfo)
	{
		// Width, height and bit depth are not taken from pImageInfo; callers must set the size
		// after this constructor.
		this.setColorType(pImageInfo.getColorType());
		this.setPixelFormat(pImageInfo.getPixelFormat());
		// The resolutions are copied only when physical dimensions exist; otherwise they stay 0
		// and the flag stays false.
		this.setPhysicalDimensions(pImageInfo.getPhysicalDimensions() != null);
		if (pImageInfo.getPhysicalDimensions() != null)
		{
			this.verticalResolution = pImageInfo.getPhysicalDimensions().getVerticalResolution();
			this.horizontalResolution = pImageInfo.getPhysicalDimensions().getHorizontalResolution();
		}
		// The interlace flag becomes 1 or 0, matching the test for 1 in PngImage2.
		this.interlaceMethod =
			com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper
				.toByte(Integer.valueOf(pImageInfo.isInterlaced() ? 1 : 0), 9);
		// setPalette below overwrites this field, so the value from getColorPalette is the one
		// kept.
		this.palette = pImageInfo.getPalette();
		this.filterType = pImageInfo.getFilterType();
		this.setPalette(pImageInfo.getColorPalette());
	}

	public int getBackgroundColor()
	{
		return this.backgroundColor;
	}

	public void setBackgroundColor(int value)
	{
		this.backgroundColor = value;
	}

	public byte getBitDepth()
	{
		return this.bitDepth;
	}

	public void setBitDepth(byte value)
	{
		this.bitDepth = value;
	}

	public int getColorType()
	{
		return this.colorType;
	}

	public void setColorType(int type)
	{
		this.colorType = type;
	}

	/**
	 * Indexed color counts as one channel because each pixel is a single palette index; any other
	 * color type throws ArgumentOutOfRangeException, which also makes getRowBytes and
	 * getBytesPerPixel throw.
	 */
	public int getChannelCount()
	{
		switch (this.getColorType())
		{
			case PngColorType2.GRAYSCALE:

				return 1;

			case PngColorType2.GRAYSCALE_WITH_ALPHA:

				return 2;

			case PngColorType2.TRUECOLOR:

				return 3;

			case PngColorType2.TRUECOLOR_WITH_ALPHA:

				return 4;

			case PngColorType2.INDEXED_COLOR:

				return 1;
		}

		throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions
			.ArgumentOutOfRangeException();
	}

	public boolean isBackground()
	{
		return this.background;
	}

	public void setBackground(boolean value)
	{
		this.background = value;
	}

	public long getHeight()
	{
		return this.height;
	}

	public void setHeight(long value)
	{
		this.height = value;
	}

	public double getHorizontalResolution()
	{
		return this.horizontalResolution;
	}

	public void setHorizontalResolution(double value)
	{
		this.horizontalResolution = value;
	}

	public byte getInterlaceMethod()
	{
		return this.interlaceMethod;
	}

	public void setInterlaceMethod(byte value)
	{
		this.interlaceMethod = value;
	}

	public ColorPalette2 getPalette()
	{
		return this.palette;
	}

	public void setPalette(ColorPalette2 value)
	{
		this.palette = value;
	}

	public int getPixelFormat()
	{
		return this.pixelFormat;
	}

	public void setPixelFormat(int value)
	{
		this.pixelFormat = value;
	}

	public int getCompressionLevel()
	{
		return this.compressionLevel;
	}

	public void setCompressionLevel(int value)
	{
		this.compressionLevel = value;
	}

	public double getVerticalResolution()
	{
		return this.verticalResolution;
	}

	public void setVerticalResolution(double value)
	{
		this.verticalResolution = value;
	}

	public long getWidth()
	{
		return this.width;
	}

	public void setWidth(long value)
	{
		this.width = value;
	}

	public boolean isPhysicalDimensions()
	{
		return this.physicalDimensions;
	}

	public void setPhysicalDimensions(boolean value)
	{
		this.physicalDimensions = value;
	}

	public boolean isTransparency()
	{
		return this.transparency;
	}

	public void setTransparency(boolean value)
	{
		this.transparency = value;
	}

	public int getFilterType()
	{
		return this.filterType;
	}

	public void setFilterType(int value)
	{
		this.filterType = value;
	}

	/**
	 * Rounds the bits in one row up to whole bytes for the given width: depth 1 grayscale with
	 * width 10 gives 10 / 8 = 1.25, ceiled to 2; depth 8 truecolor with width 10 gives 30.
	 */
	public int getRowBytes(int width)
	{
		final double rowBytes = (this.getBitDepth() & 0xff) * this.getChannelCount() * width / 8.0;
		return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper.toInt(MathUtils.ceiling
			(rowBytes));
	}

	/**
	 * Truncates to whole bytes, so sub-byte depths give 0 (depth 4 grayscale: 4 >> 3 = 0), while
	 * depth 16 truecolor with alpha gives 64 >> 3 = 8.
	 */
	public int getBytesPerPixel()
	{
		return ((this.getBitDepth() & 0xff) * this.getChannelCount()) >> 3;
	}
}
