package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Integer codes for the TIFF PhotometricInterpretation tag (262). Value 7 is skipped, so codes are
 * not contiguous.
 */
public final class PhotometricInterpretation extends EnumBase
{
	/** <p>White is defined as zero value.</p> */
	public static final int whiteIsZero = 0;
	/** <p>Black is defined as zero value.</p> */
	public static final int blackIsZero = 1;
	/** <p>Additive RGB-color space.</p> */
	public static final int rgb = 2;
	/** <p>RGB values from a palette.</p> */
	public static final int rgbPalette = 3;
	public static final int transparencyMask = 4;
	/** <p>Subtractive CMYK color space.</p> */
	public static final int cmyk = 5;
	public static final int ycbcr = 6;
	public static final int cielab = 8;
	/** <p>Photometric interpretation is missing or unknown.</p> */
	public static final int unspecified = 32767;

	private PhotometricInterpretation()
	{
	}

	static
	{
		// The registered names and numbers must match the constants above, since lookups by name
		// and by value go through this registration.
		EnumBase.register(new EnumBase.EnumBuilder(PhotometricInterpretation.class, Integer.class)
		{
			{
				addValue("WhiteIsZero", 0L);
				addValue("BlackIsZero", 1L);
				addValue("Rgb", 2L);
				addValue("RgbPalette", 3L);
				addValue("TransparencyMask", 4L);
				addValue("Cmyk", 5L);
				addValue("Ycbcr", 6L);
				addValue("Cielab", 8L);
				addValue("Unspecified", 32767L);
			}
		});
	}
}
