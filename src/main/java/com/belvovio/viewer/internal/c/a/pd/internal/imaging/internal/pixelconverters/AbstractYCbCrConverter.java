/*
 * Builds fixed-point YCbCr-to-RGB lookup tables for subclasses, which add a block offset to a byte
 * value to find each channel's contribution. Luma weights default to 0.299, 0.587 and 0.114 and
 * are replaced by the values from info.colorMaps when present; any count other than three throws
 * CodedException. Pixel conversion itself is left to subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImageInfo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.typeconversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;

/**
* YCbCr format converter
*/
public abstract class AbstractYCbCrConverter extends AbstractBitmapConverter
{
	public static final double redWeight = 0.299;	
	public static final double greenWeight = 0.587;	
	public static final double blueWeight = 0.114;
	protected static final int lumaOffset	= 16;
	protected static final int lumaToRedOffset = 0;
	private static final int channelBits = 8;
	private static final int channelLevels = 1 << channelBits;
	/**
	 * The table is seven consecutive 256-entry blocks at offsets 0, 256, 512, 768, 1024, 1280 and
	 * 1536, for a tableSize of 1792.
	 */
	protected static final int lumaToGreenOffset = lumaToRedOffset + channelLevels;
	protected static final int lumaToBlueOffset	= lumaToGreenOffset + channelLevels;
	protected static final int crToRedOffset = lumaToBlueOffset + channelLevels;
	protected static final int cbToGreenOffset	= crToRedOffset + channelLevels;
	protected static final int crToGreenOffset = cbToGreenOffset + channelLevels;
	protected static final int cbToBlueOffset	= crToGreenOffset + channelLevels;
	private static final int tableSize = cbToBlueOffset + channelLevels;
	private static final int chromaCenter	= 128;
	/**
	 * Fixed point with 16 fraction bits, so 1.0 becomes 65536.
	 */
	private static final int fixedPointScale = 1 << 16;		
	protected double redCoefficient = redWeight;
	protected double greenCoefficient = greenWeight;
	protected double blueCoefficient = blueWeight;
	protected int[] lookupTable;
	
	/**
	 * Initializes a new instance of the <see cref="AbstractYCbCrConverter"/> class.
	 *
	 * @param bitsPerPixel Bits per pixel.
	 * @param width        Image width.
	 * @param height       Image height.
	 * @param clipRegion   Clipped region.
	 * @param info         Information about image.
	 */
	protected AbstractYCbCrConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, TiffImageInfo info)
	{
		super(bitsPerPixel, width, height, clipRegion.Clone());
		 
		// Each Rational is turned into a double; null leaves the default weights in place.
		Rational[] colorMaps = info.colorMaps;
		double[] coeffs = null;
		if (colorMaps != null)
		{
			coeffs = new double[colorMaps.length];
			for (int i = 0; i < colorMaps.length; i++)
			{
				coeffs[i] = colorMaps[i].toDouble();
			}
		}
		setCoefficients(coeffs);
	}

	private void setCoefficients(double[] yCbCrCoefficients)
	{
		if (yCbCrCoefficients != null)
		{
			if (yCbCrCoefficients.length != 3)
			{
				throw new CodedException(StringUtils.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[]{yCbCrCoefficients.length}));
			}
			redCoefficient = yCbCrCoefficients[0];
			greenCoefficient = yCbCrCoefficients[1];
			blueCoefficient = yCbCrCoefficients[2];
		}

		// Build the lookup table
		buildLookupTable();
	}

	/**
	 * Converts a factor to its fixed-point equivalent.
	 *
	 * @param floatingPoint Decimal value.
	 * @return Fixed-point representation of the decimal value.
	 */
	private static int toFixedPoint(double floatingPoint)
	{
		// Example: 1.402 * 65536 + 0.5 is about 91881.97 before conversion to int.
		return TypeHelper.toInt((floatingPoint * fixedPointScale) + 0.5);
	}

	/**
	 * Builds the lookup table with appropriate values for YCbCr image.
	 */
	private void buildLookupTable()
	{
		// With default weights crToRed is 1.402, cbToBlue 1.772, cbToGreen about 0.3441 and
		// crToGreen about 0.7141.
		double crToRed = 2.0 - (2.0 * redCoefficient);
		double cbToGreen = (blueCoefficient * (2.0 - (2.0 * blueCoefficient))) / greenCoefficient;
		double crToGreen = (redCoefficient * (2.0 - (2.0 * redCoefficient))) / greenCoefficient;
		double cbToBlue = 2.0 - (2.0 * blueCoefficient);

		// Build the table for each possible pixel value.
		lookupTable = new int[tableSize];
		for (int i = 0; i < 256; i++)
		{
			// Luma entries only move the value into fixed point, identically in all three luma
			// blocks.
			lookupTable[i + lumaToRedOffset] = i * fixedPointScale;
			lookupTable[i + lumaToGreenOffset] = i * fixedPointScale;
			lookupTable[i + lumaToBlueOffset] = i * fixedPointScale;
			// Chroma entries are centered on 128, which contributes zero; both green terms are
			// negated so a subclass can sum the entries.
			lookupTable[i + crToRedOffset] = toFixedPoint(crToRed) * (i - chromaCenter);
			lookupTable[i + cbToGreenOffset] = -toFixedPoint(cbToGreen) * (i - chromaCenter);
			lookupTable[i + crToGreenOffset] = -toFixedPoint(crToGreen) * (i - chromaCenter);
			lookupTable[i + cbToBlueOffset] = toFixedPoint(cbToBlue) * (i - chromaCenter);
		}
	}	
}
