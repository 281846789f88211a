package com.belvovio.viewer.internal.c.a.ps.internal.imageoptions;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

public class PngOptions2  extends ImageOptions
{
	public PngOptions2()
	{
		
	}

	/**  
	Initializes a new instance of the class by another PNG options object.

	@param pngOptions Source PNG options.
	*/
	public PngOptions2(PngOptions2 pngOptions)
	{
		super(pngOptions);
		this.compressionLevel = pngOptions.compressionLevel;
		// Copied mostly through setters, none of which check. compressionLevel is assigned
		// directly, bypassing the 0-9 check.
		this.setColorType(pngOptions.getColorType());
		this.setFilterType(pngOptions.filterType);
		this.interlaced = pngOptions.interlaced;
		this.setBitDepth(pngOptions.getBitDepth());
	}

	private int colorType = 2;

    /**  The picture type. Default is RGB without alpha channel.*/
	public int getColorType()
	{
		return this.colorType;
	}

	public void setColorType(int value)
	{
		this.colorType = value;
	}

	private boolean interlaced;

    /**  True, if the image data should be interlaced and sorted by progressive scan.*/
	public boolean isInterlaced()
	{
		return this.interlaced;
	}

	public void setInterlaced(boolean value)
	{
		this.interlaced = value;
	}

	private int filterType = 0;

    /**  Filter type.*/
	public int getFilterType()
	{
		return this.filterType;
	}

	public void setFilterType(int value)
	{
		this.filterType = value;
	}

	private int compressionLevel = 6;

    /**  The compression level. Must be in 0-9 range, otherwise an <c>ArgumentOutOfRangeException</c> is thrown.*/
	public int getCompressionLevel()
	{
		return this.compressionLevel;
	}

	public void setCompressionLevel(int value)
	{
		if (value > 9 || value < 0)
		{
			throw new ArgumentOutOfRangeException("value", "Compresion must be in 0-9 range.");
		}

		this.compressionLevel = value;
	}

	private byte bitDepth = 8;

    /**  Get the bit depth.*/
	public byte getBitDepth()
	{
		return this.bitDepth;
	}

	/**  Set the bit depth. It is checked by <c>validateBitDepth</c>.*/
	public void setBitDepth(byte value)
	{
		// Stored without checking; call validateBitDepth once colorType and bitDepth are both set.
		this.bitDepth = value;
	}

	/** Verify bit depth for current color type and bit depth.
	 @remarks If current <c>BitDepth</c> does not suit <c>ColorType</c>, an <c>ImageFormatException</c> is thrown;
	 an unknown <c>ColorType</c> gives an <c>ArgumentOutOfRangeException</c>.*/
	public void validateBitDepth()
	{
		// Types 2, 4 and 6 accept only 8 bits; types 0 and 3 accept 1, 2, 4 or 8. No type accepts
		// 16, and any other type throws ArgumentOutOfRangeException.
		switch (this.getColorType())
		{
			case 2:
				if (this.bitDepth != 8)
				{
					throw new ImageFormatException("Bit depth of 8 bits are supported for RGB images.");
				}

				break;
			case 6:
				if (this.bitDepth != 8)
				{
					throw new ImageFormatException("Bit depth of 8 bits are supported for RGBA images.");
				}

				break;
			case 0:
				if (TypeHelper.convert(Byte.valueOf(bitDepth), 6) != 1 && TypeHelper.convert(Byte.valueOf(bitDepth), 6) != 2 && TypeHelper.convert(Byte.valueOf(bitDepth), 6) != 4 && TypeHelper.convert(Byte.valueOf(bitDepth), 6) != 8)
				{
					throw new ImageFormatException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
				}

				break;
			case 4:
				if (this.bitDepth != 8)
				{
					throw new ImageFormatException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
				}

				break;
			case 3:
				if (this.bitDepth != 1 && this.bitDepth != 2 && this.bitDepth != 4 && this.bitDepth != 8)
				{
					throw new ImageFormatException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
				}

				break;
			default:
				throw new ArgumentOutOfRangeException();
		}
	}
}
