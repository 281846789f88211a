/*
 * Applies a hue, saturation and lightness adjustment to packed ARGB pixels, using a BlockImage
 * record taken from the layer's blocks. In normal mode each pixel first gets the master shifts
 * through colorizePixel, then any per-hue ranges through applyRanges, which picks ranges by the
 * pixel's original hue. In colorize mode each pixel's hue is replaced by a fixed hue before the
 * saturation and lightness shifts are applied. The channel and HSL helpers are static; only the
 * range pass reads instance state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tuples.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BlockImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.HueSaturationRange;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.pdf.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.pdf.internal.drawing3.PointPair;

/** 
 Represents the Hue/Saturation Adjustment Layer.
*/
public class HueSaturationAdjustmentLayer extends AdjustmentLayer
{
	/**
	 * Record holding the master shifts, the colorize flag and the per-hue ranges; set by
	 * loadResources and used by every accessor.
	 */
	private BlockImage resource;

	HueSaturationAdjustmentLayer(PsdHeader header, RecordHeader[] blocks)
	{
		super(header,null, blocks);
		initResources(blocks);
		// Throws when no BlockImage is present, so resource is non-null once construction
		// succeeds.
		loadResources(blocks);
	}

	public static HueSaturationAdjustmentLayer create(PsdHeader header, RecordHeader[] blocks)
	{
		return new HueSaturationAdjustmentLayer(header, blocks);
	}

	/** 
	 Returns Hue. Range: from -180 to +180.
	*/
	public final short getHue()
	{
		return resource.getHue();
	}

	/** 
	 Sets Hue. Range: from -180 to +180.
	 
	 @param value The hue.
	*/
	public final void setHue(short value)
	{
		// The check comes before the write, so an invalid value leaves the record unchanged.
		if (value < -180 || value > 180)
			throw new ArgumentOutOfRangeException("Hue must be in range from -180 to +180");
		resource.setHue(value);
	}

	/** 
	 Returns Saturation. Range: from -100 to +100.
	*/
	public final short getSaturation()
	{
		return resource.getSaturation();
	}

	/** 
	 Sets Saturation. Range: from -100 to +100.
	 
	 @param value The saturation.
	*/
	public final void setSaturation(short value)
	{
		if (value < -100 || value > 100)
			throw new ArgumentOutOfRangeException("Saturation must be in range from -100 to +100");
		resource.setSaturation(value);
	}

	/** 
	 Returns Lightness. Range: from -100 to +100.
	*/
	public final short getLightness()
	{
		return resource.getLightness();
	}

	/** 
	 Sets Lightness. Range: from -100 to +100.
	 
	 @param value The lightness.
	*/
	public final void setLightness(short value)
	{
		if (value < -100 || value > 100)
			throw new ArgumentOutOfRangeException("Lightness must be in range from -100 to +100");
		resource.setLightness(value);
	}

	/** 
	 Returns true if Colorize Adjustment enabled.
	*/
	public final boolean isColorize()
	{
		return resource.isColorize();
	}

	/** 
	 Sets whether Colorize Adjustment is enabled.
	*/
	public final void setColorize(boolean value)
	{
		resource.setColorize(value);
	}

	/** 
	 Returns HueSaturationRange object for the given range index.
	 
	 @param index  Range index.
	 @return Returns HueSaturationRange object
	*/
	public final HueSaturationRange getRange(int index)
	{
		// Reads the record's range array directly; an index outside it throws
		// ArrayIndexOutOfBoundsException.
		return resource.getRanges()[index];
	}

	@Override
	public ImagePair<int[], ArcShape> processPixels(ArcShape bounds, int[] pixels, PointPair topLeft, PointPair bottomRight)
	{
		// Records the processed area on the layer before the pixels are saved.
		setBottomRight(bottomRight.getX());
		setLeft(topLeft.getX());
		setTop(topLeft.getY());
		setBottom(bottomRight.getY());

		// Passes the pixels, with a rectangle at the origin sized to bounds, before any pixel is
		// changed.
		saveArgb32Pixels(new ArcShape(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);
		short hue = getHue();
		short saturation = getSaturation();
		short lightness = getLightness();

		if (!isColorize())
		{
			for (int i = 0; i < pixels.length; i++)
			{
				// Range selection uses the hue of the unmodified pixels[i], while the range
				// adjustments build on the master-adjusted result.
				pixels[i] = applyRanges(colorizePixel(pixels[i], hue, saturation, lightness), pixels[i]);
			}
		}
		else
		{
			//colorize = true
			double hueRange = hue + 360.0d;
			// Maps saturation onto a shift around 50, so 75 gives 50, 50 gives 0 and 25 gives -50.
			int saturationRange = (saturation - 50) * 2;

			for (int i = 0; i < pixels.length; i++)
			{
				pixels[i] = adjustHueSaturation(pixels[i], hueRange, saturationRange, lightness);
			}
		}

		return new ImagePair<int[], ArcShape>(pixels, bounds);
	}

	private static void extractHsl(int pixel, double[] h, double[] s, double[] l)
	{
		// Takes red, green and blue from bits 16-23, 8-15 and 0-7; alpha plays no part.
		ColorConverter2.rgbToHsl((byte)((pixel >> 16) & 0xFF), (byte)((pixel >> 8) & 0xFF), (byte)(pixel & 0xFF), h, s, l);
	}

	/**
	 	Method calculates pixel value
	 
	 	@param pixelValue	Pixel Value
	 	@param colorShift	Color Shift value
	 	@param dstMax		cutting right maximum value
	 	@param dstMin		cutting left minimum value
	 	@return	Returns adjusted pixel value
	*/
	private static byte adjustChannel(byte pixelValue, double colorShift, byte dstMax, byte dstMin)
	{
		// The distance to move is measured up to dstMax for a positive shift and down to dstMin
		// otherwise.
		byte maxOrMin = (colorShift / 100.0d) > 0 ? (byte)((dstMax & 255) - (pixelValue & 255)) : (byte)((pixelValue & 255) - (dstMin & 255));
		// Moves the channel by that fraction of the distance and clamps it to [dstMin, dstMax];
		// with min 20, max 200 and value 100, a shift of 50 gives 150 and a shift of -50 gives 60.
		return TypeHelper.toByte(MathHelper.max((dstMin & 255), MathHelper.min((dstMax & 255), (pixelValue & 255) + ((maxOrMin & 255) * (colorShift / 100.0d)))));
	}

	/**
	 	Method calculates lightness adjustment
	 
	 	@param lightness	Lightness component value
	 	@param shift		Lightness shift
	 	@return	Returns adjusted lightness component value
	*/
	private static byte adjustLightness(double lightness, double shift)
	{
		// Positive shifts move lightness toward 100 and negative shifts move it toward 0 by shift
		// percent, then the result is clamped to 0..100; 40 becomes 70 for a shift of 50 and 20
		// for a shift of -50.
		return TypeHelper.toByte(MathHelper.min(100.0d, MathHelper.max(0.0d, lightness + (shift > 0 ? 100.0d - lightness : lightness) * (shift / 100.0d))));
	}

	/**
	 	Method calculates saturation adjustment
	 
	 	@param saturation	Saturation component value
	 	@param shift		Saturation shift
	 	@return	Returns adjusted saturation component value
	*/
	private static double adjustSaturation(double saturation, double shift)
	{
		// Adds shift/(101-|shift|) times the saturation and clamps to 0..100; 50 with a shift of
		// 50 gives about 99, a shift of 0 leaves it unchanged, and a shift of -100 drives it to 0.
		return (MathHelper.min(100.0d, MathHelper.max(0.0d, saturation + (saturation / (101.0d - MathHelper.abs(shift))) * shift)));
	}

	private int applyRanges(int pixel, int originalPixel)
	{
		int colorizedPixel = pixel;
		double[] hueHolder = { 0.0 };
		// Only the hue of the original pixel is needed; the saturation and lightness holders are
		// discarded.
		extractHsl(originalPixel, hueHolder, new double[] { 0.0 }, new double[] { 0.0 });
		double hue = hueHolder[0];

		HueSaturationRange[] ranges = resource.getRanges();
		for (int i = 0; i < ranges.length; i++)
		{
			HueSaturationRange range = ranges[i];
			// Ranges whose three values are all zero are skipped, and the ranges apply one after
			// another in array order, each on the previous result.
			if ((0 != range.getFirst() || 0 != range.getSecond() || 0 != range.getThird()) && range.contains(hue))
			{
				// Falloff is clamped to 0..1 and used only when the hue is contained but not fully
				// inside; a falloff of 0.5 halves all three values, so a hue shift of 20 becomes
				// 10.
				double fallOff = MathHelper.max(0.0d, MathHelper.min(1.0d, range.getFalloff(hue)));
				if (range.isFullyInside(hue))
				{
					// getFirst, getSecond and getThird are passed as the hue, saturation and
					// lightness shifts.
					colorizedPixel = adjustPixel(colorizedPixel, range.getFirst(), range.getSecond(), range.getThird());
				}
				else
				{
					colorizedPixel = adjustPixel(colorizedPixel, range.getFirst() * fallOff, range.getSecond() * fallOff, range.getThird() * fallOff);
				}
			}
		}
		return colorizedPixel;
	}

	private static int adjustHueSaturation(int pixel, double hue, double saturation, double lightness)
	{
		double[] colorizedPixelHue = { 0.0 };
		double[] colorizedPixelSaturation = { 0.0 };
		double[] colorizedPixelLightness = { 0.0 };

		extractHsl(pixel, colorizedPixelHue, colorizedPixelSaturation, colorizedPixelLightness);

		byte[] red = { 0 };
		byte[] green = { 0 };
		byte[] blue = { 0 };

		// Keeps the pixel's saturation and lightness but replaces its hue with the given one.
		ColorConverter2.hslToRgb(hue, colorizedPixelSaturation[0], colorizedPixelLightness[0], red, green, blue);
		int argb = ColorConverter2.packRgb(red[0], green[0], blue[0]);
		// The saturation and lightness shifts are then applied with no further hue shift.
		return colorizePixel(argb, 0, saturation, lightness);
	}

	private static int colorizePixel(int pixel, double hue, double saturation, double lightness)
	{
		double[] hslHue = { 0.0 };
		double[] hslSaturation = { 0.0 };
		double[] hslLightness = { 0.0 };
		extractHsl(pixel, hslHue, hslSaturation, hslLightness);

		// A hue of 350 shifted by 20 gives 10; a hue of 10 shifted by -30 gives -20, which the
		// check below turns into 340.
		double pixelHue = (hslHue[0] + hue) % 360.0;
		double pixelSaturation = adjustSaturation(hslSaturation[0], saturation);
		// Lightness stays within 0..100, so it fits in the byte and is read back with & 255.
		byte pixelLightness = adjustLightness(hslLightness[0], lightness);

		// The remainder keeps the sign, so wrap negative hues back into range
		if (pixelHue < 0.0)
		{
			pixelHue = pixelHue + 360.0;
		}

		byte[] red = { 0 };
		byte[] green = { 0 };
		byte[] blue = { 0 };

		ColorConverter2.hslToRgb(pixelHue, pixelSaturation, pixelLightness & 255, red, green, blue);

		// Alpha is carried over from bits 24-31 of the input pixel.
		return ColorConverter2.packArgb(red[0], green[0], blue[0], (byte)((pixel >> 24) & 0xFF));
	}

	private static int adjustPixel(int pixel, double hue, double saturation, double lightness)
	{
		byte r, g, b, a;
		byte[] red = { 0 };
		byte[] green = { 0 };
		byte[] blue = { 0 };
		byte[] alpha = { 0 };
		ColorConverter2.unpackArgb(pixel, red, green, blue, alpha);

		r = red[0];
		g = green[0];
		b = blue[0];
		a = alpha[0];
		// Lightness is applied first to the raw channels, each moving within the span between the
		// smallest and largest of the three.
		byte min = MathHelper.min(b, MathHelper.min(r, g));
		byte max = MathHelper.max(b, MathHelper.max(r, g));
		r = adjustChannel(r, lightness, max, min);
		g = adjustChannel(g, lightness, max, min);
		b = adjustChannel(b, lightness, max, min);

		double[] h = { 0.0 };
		double[] s = { 0.0 };
		double[] l = { 0.0 };
		// After the lightness step the pixel is converted to HSL so that hue and saturation can be
		// shifted; its lightness is passed back unchanged.
		ColorConverter2.rgbToHsl(r, g, b, h, s, l);

		double adjustedHue = (h[0] + hue) % 360;
		double adjustedSaturation = adjustSaturation(s[0], saturation);

		// The remainder keeps the sign, so wrap negative hues back into range
		if (adjustedHue < 0.0d)
		{
			adjustedHue = adjustedHue + 360.0d;
		}
		red[0] = r;
		green[0] = g;
		blue[0] = b;
		ColorConverter2.hslToRgb(adjustedHue, adjustedSaturation, l[0], red, green, blue);

		// Alpha from the input pixel is kept.
		return ColorConverter2.packArgb(red[0], green[0], blue[0], a);
	}

	private void loadResources(RecordHeader[] blocks)
	{
		for (RecordHeader block : blocks)
		{
			// If several BlockImage records are present, the last one is used.
			if (TypeHelper.isInstanceOf(block, BlockImage.class))
			{
				resource = (BlockImage)block;
			}
		}

		if (resource == null)
		{
			// Releases the partly built layer before construction fails.
			dispose();
			throw new ArgumentException2("Can not create HueSaturation Adjustment Layer without Hue2Resource");
		}
	}
}
