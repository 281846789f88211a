/*
 * Carries the settings that PaletteImageCodec reads and writes while encoding PNG: color mode, bit
 * depth, pixel size, resolution, palette, and the transparency and color-key flags with their
 * color values. The options constructor copies a PngOptions2, and the codec then fills in the size
 * and flags from the bitmap. getChannelCount turns the color mode into samples per pixel, and
 * computeStride and getBytesPerRow combine that count with the bit depth.
 */
package com.belvovio.viewer.internal.core.library.sdk.imaging.png;

import com.belvovio.viewer.internal.core.library.sdk.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.png3.PngOptions2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ImageInfo
{
	/**
	 * Holds the transparency color; save sets it from the bitmap's background RGB only when the
	 * transparency flag is on.
	 */
	private int bitCount = 0;
	private byte flags;
	private int colorType;
	private boolean hasTransparency;
	/**
	 * Holds the image height in pixels, as PaletteImageCodec stores it; verticalResolution holds
	 * the width.
	 */
	private long horizontalResolution;
	private double xDpi;
	private byte interlaceFlag;
	private com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource palette;
	/**
	 * Used by save as a packed 0xRRGGBB color key, and reset to 0 there whenever the color-key
	 * flag is set.
	 */
	private int compressionMethod = 0;
	private int compressionLevel;
	private int orientation;
	private double yDpi;
	private long verticalResolution;
	private boolean hasPhysicalSize;
	private boolean hasColorKey;


	public ImageInfo()
	{}


	public ImageInfo(PngOptions2 options)
	{
		setColorMode(options.getColorType());

		compressionLevel = options.getCompressionLevel();
		setPhysicalSizeFlag(options.getResolution() != null);

		if (options.getResolution() != null)
		{
			yDpi = options.getResolution().getCoordinateX();
			xDpi = options.getResolution().getCoordinateY();
		}

		// Stores 1 when the options enable useFilter and 0 otherwise; bindBase turns it back into
		// that option.
		interlaceFlag = TypeUtil.toByte(options.isUseFilter() ? 1 : 0, 9);
		palette = options.getPalette();
		orientation = options.getFilterType();
		setBitDepth(options.getBitDepth());
	}


	public int getBitsPerPixelValue()
	{
		return bitCount;
	}


	public void setBitsPerPixelValue(int value)
	{
		bitCount = value;
	}


	public byte getBitDepth()
	{
		return flags;
	}


	public void setBitDepth(byte value)
	{
		flags = value;
	}


	public int getColorMode()
	{
		return colorType;
	}


	public void setColorMode(int value)
	{
		colorType = value;
	}


	public int getChannelCount()
	{
		// Modes 0 and 3 have one sample per pixel, 4 has two, 2 has three and 6 has four; any
		// other mode throws ArgumentOutOfRangeException2.
		switch (getColorMode())
		{
		case 4:
			return 2;
		case 6:
			return 4;
		case 3:
			return 1;
		case 2:
			return 3;
		case 0:
			return 1;
		default:
			throw new ArgumentOutOfRangeException2();
		}
	}


	public boolean hasTransparencyFlag()
	{
		return hasTransparency;
	}


	public void setTransparencyFlag(boolean value)
	{
		hasTransparency = value;
	}


	public long getHorizontalResolution()
	{
		return horizontalResolution;
	}


	public void setHorizontalResolution(long value)
	{
		horizontalResolution = value;
	}


	public double getXDpi()
	{
		return xDpi;
	}


	public byte getInterlaceFlag()
	{
		return interlaceFlag;
	}


	public com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource getPalette()
	{
		return palette;
	}


	public int getFlags()
	{
		return compressionLevel;
	}


	public int getCompressionMethod()
	{
		return compressionMethod;
	}


	public void setCompressionMethod(int value)
	{
		compressionMethod = value;
	}


	public double getYDpi()
	{
		return yDpi;
	}


	public long getVerticalResolution()
	{
		return verticalResolution;
	}


	public void setVerticalResolution(long value)
	{
		verticalResolution = value;
	}


	public boolean hasPhysicalSizeFlag()
	{
		return hasPhysicalSize;
	}


	public void setPhysicalSizeFlag(boolean value)
	{
		hasPhysicalSize = value;
	}


	public boolean hasColorKeyFlag()
	{
		return hasColorKey;
	}


	public void setColorKeyFlag(boolean value)
	{
		hasColorKey = value;
	}


	public int getOrientation()
	{
		return orientation;
	}


	public int computeStride(int width)
	{
		// Bits per row rounded up to whole bytes: bit depth 1, one channel and width 10 give 10 /
		// 8.0 = 1.25, so 2.
		return TypeUtil.toInt(MathUtils.ceiling(((TypeUtil.toInt((getBitDepth()), 6) * getChannelCount() * width) / 8.0)), 14);
	}


	public int getBytesPerRow()
	{
		// Shifts depth times channels right by 3, which gives whole bytes per pixel with no width
		// involved: depth 8 in mode 6 gives 32 >> 3 = 4, while a depth below 8 with one channel
		// gives 0.
		return (TypeUtil.toInt(getBitDepth(), 6) * getChannelCount()) >> 3;
	}
}
