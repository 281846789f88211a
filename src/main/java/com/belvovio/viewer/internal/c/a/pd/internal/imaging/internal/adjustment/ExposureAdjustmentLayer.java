/*
 * Applies an exposure adjustment to packed ARGB pixels, reading and writing its three settings
 * through a BmpBlock record found among the layer's blocks. Each pixel is unpacked, its three
 * colour channels go through an exposure step, an offset step and a gamma step in that order, and
 * it is repacked with alpha untouched. The setters check ranges before writing to the record, and
 * construction fails if no such record exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tuples.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.BmpBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.pdf.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.pdf.internal.drawing3.PointPair;

public class ExposureAdjustmentLayer extends AdjustmentLayer
{
	/**
	 * Record holding the exposure, offset and gamma-correction values; set by loadResources and
	 * read by every getter and setter.
	 */
	private BmpBlock resource;
	/**
	 * Divisor used by applyExposure, recomputed in processPixels from the current exposure before
	 * the channels are adjusted.
	 */
	private double gamma;

	ExposureAdjustmentLayer(PsdHeader header, RecordHeader[] blocks)
	{
		super(header,null, blocks);
		initResources(blocks);
		// Runs after the superclass constructor and throws when no BmpBlock is present, so a built
		// layer always has a resource.
		loadResources(blocks);
	}

	public static ExposureAdjustmentLayer create(PsdHeader header, RecordHeader[] blocks)
	{
		return new ExposureAdjustmentLayer(header, blocks);
	}

	/** 
	 Returns Exposure. Range: from -20.0 to +20.0.
	*/
	public final float getExposure()
	{
		return resource.getExposure();
	}

	/** 
	 Sets Exposure. Range: from -20.0 to +20.0.
	 
	 @param value The value.
	*/
	public final void setExposure(float value)
	{
		// The check comes before the write, so a rejected value leaves the stored exposure
		// unchanged.
		if (value < -20 || value > 20)
			throw new ArgumentOutOfRangeException("Photoshop is supported Exposure only between -20.0 and +20.0");
		resource.setExposure(value);
	}

	/** 
	 Returns Offset. Range: from -0.5 to +0.5.
	*/
	public final float getOffset()
	{
		return resource.getOffset();
	}

	/** 
	 Sets Offset. Range: from -0.5 to +0.5.
	 
	 @param value The value.
	*/
	public final void setOffset(float value)
	{
		if (value < -0.5f || value > 0.5f)
			throw new ArgumentOutOfRangeException("Photoshop is supported Offset only between -0.5 and +0.5");
		resource.setOffset(value);
	}

	/** 
	 Returns GammaCorrection. Range: from 0.01 to +9.99.
	*/
	public final float getGammaCorrection()
	{
		return resource.getGammaCorrection();
	}

	/** 
	 Sets GammaCorrection. Range: from 0.01 to +9.99.
	 
	 @param value The value.
	*/
	public final void setGammaCorrection(float value)
	{
		if (value < 0.01f || value > 9.99f)
			throw new ArgumentOutOfRangeException("Photoshop is supported GammaCorrection only between +9.99 and +0.01");
		resource.setGammaCorrection(value);
	}

	@Override
	public ImagePair<int[], ArcShape> processPixels(ArcShape bounds
		, int[] pixels, PointPair topLeft, PointPair bottomRight)
	{
		// Works in place on the caller's array, and that same array is returned in the pair.
		for (int i = 0; i < pixels.length; i++)
		{
			byte[] array = new byte[4];
			byte[] red = { array[0] };
			byte[] green = { array[1] };
			byte[] blue = { array[2] };
			byte[] alpha = { array[3] };

			// The holders receive the four unpacked bytes, which are copied back into array so
			// that index 3 carries alpha.
			ColorConverter2.unpackArgb(pixels[i], red, green, blue, alpha);
			array[0] = red[0];
			array[1] = green[0];
			array[2] = blue[0];
			array[3] = alpha[0];

			// Scale factor used by the exposure step
			gamma = Math.E / MathHelper.pow(getGammaBase(), getExposure() - 1);

			// Only indices 0 to 2 are adjusted; alpha passes through unchanged.
			for (int j = 0; j < 3; j++)
			{
				// The order matters: exposure scales first, the offset shifts that result, and
				// gamma correction is applied last.
				array[j] = applyGamma(applyOffset(applyExposure(array[j])));
			}

			pixels[i] = ColorConverter2.packArgb(array[0], array[1], array[2], array[3]);
		}

		return new ImagePair<int[], ArcShape>(pixels, bounds.Clone());
	}

	private byte applyGamma(byte value)
	{
		// Maps v to 255*(v/255)^(1/g), rounds by adding 0.5 before the int cast, and caps the
		// result at 255; with g = 2, 64 becomes 128, and with g = 1 every value is left unchanged.
		return (byte)MathHelper.min(255, TypeHelper.castToInt32(255.0 * MathHelper.pow((value & 0xff) / 255.0, 1.0 / getGammaCorrection()) + 0.5));
	}

	private double getGammaBase()
	{
		// Zero or positive exposure uses base 1.2 and negative exposure uses 1.162; with exposure
		// 0 the scale factor is e times 1.2, about 3.26.
		if (getExposure() >= 0)
		{
			return 1.2d;
		}
		else
		{
			return 1.162d;
		}
	}

	private byte applyOffset(byte value)
	{
		float offset = MathHelper.abs(getOffset());
		if (getOffset() < 0)
		{
			// A negative offset is measured back from 0.5, so -0.5 maps to 0 and -0.1 maps to 0.4.
			offset = 0.5f - offset;
		}
		// Offsets of 0 and -0.5 both end here and leave the channel as it is, which also keeps the
		// logarithm below away from zero.
		if (offset < 0.00001)
		{
			return value;
		}
		double d = (255 * (MathHelper.log(offset) + 0.029));
		if (getOffset() < 0)
		{
			// For negative offsets the base term also gains the channel value minus 255.
			d = d + (value & 0xff) - 255;
		}
		// Adds a term quadratic in the channel value to the base term, clamps the sum to 0..255
		// and converts it to a byte.
		return Base64Codec.toByte(MathHelper.max(0, MathHelper.min(255, d + (value & 0xff) * (value & 0xff) * (0.00166388 - 0.000629144 * MathHelper.cos(offset)))));
	}

	private byte applyExposure(byte value)
	{
		// Guards the division below against a zero scale factor.
		if (gamma == 0)
		{
			return value;
		}
		// Adds v/gamma times the exposure to v and clamps to 0..255; with exposure 1 the factor is
		// e, so 100 becomes about 136.8 before conversion.
		return Base64Codec.toByte(MathHelper.max(0, MathHelper.min(255, (value & 0xff) + ((value & 0xff) / gamma * getExposure()))));
	}

	private void loadResources(RecordHeader[] blocks)
	{
		// If several BmpBlock records are present, the last one wins.
		for (RecordHeader block : blocks)
		{
			if (TypeHelper.isInstanceOf(block, BmpBlock.class))
			{
				resource = (BmpBlock)block;
			}
		}

		if (resource == null)
		{
			// Releases the partly built layer before the constructor fails.
			dispose();
			throw new ArgumentException2("Can not create Exposure Adjustment Layer without ExpaResource");
		}
	}
}
