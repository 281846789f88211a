/*
 * Converts Lab pixels stored as whole bytes in the source to opaque ARGB ints, using the same Lab
 * to XYZ to sRGB math as CieLabConverter but without a channel decoder or reset and flush hooks.
 * Each pixel spans bytesPerPixel bytes, with L, a and b in its first three.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.typeconversion.TypeHelper;

/*
* Lab converter.
*/
public class CieLabRawConverter extends AbstractBitmapConverter
{
	protected final int bytesPerPixel;
	private double[] xyzValues;

	public CieLabRawConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion)
	{
		super(bitsPerPixel, width, height, clipRegion.Clone());
		// Example: 24 bpp gives 3; convertRow ignores skip, so pixels are read at byte offsets
		// only.
		bytesPerPixel = bitsPerPixel / 8;
	}

	@Override
	protected void convertRow(Object colors, int[] colorIdx, ByteBuffer2 source, int offset, int skip, int convSize)
	{
		int[] colorsArray = TypeHelper.cast(colors, int[].class);
		for (int x = 0; x < convSize; ++x)
		{
			// Overwrites the L byte in source with its value rescaled from 0..255 to 0..100, then
			// reads it back; a and b are read as signed bytes.
			source.set(offset, TypeHelper.toByte(0.5 + 100.0 * (source.get(offset) & 0xff) / 255.0));
			int rgbValue = labToRgb(source.get(offset), source.get(offset + 1), source.get(offset + 2));
			colorsArray[colorIdx[0]++] = rgbValue;
			offset += bytesPerPixel;
		}
	}

	/**
	 * Stores XYZ in xyzValues via labToXyz, then converts that to a packed ARGB int.
	 */
	protected int labToRgb(double l, double a, double b)
	{
		labToXyz(l, a, b);
		return xyzToRgb(xyzValues[0], xyzValues[1], xyzValues[2]);
	}

	/**
	 * Same formula as CieLabConverter.labToXyz: cube or linear branch at 0.008856, scaled by the
	 * reference white.
	 */
	private void labToXyz(double l, double a, double b)
	{
		double refX = 95.047;
		double refY = 100;
		double refZ = 108.883;
		double y = (l + 16) / 116;
		double x = (a / 500) + y;
		double z = y - (b / 200);
		double y3 = MathUtils.pow(y, 3);
		if (y3 > 0.008856)
		{
			y = y3;
		}
		else
		{
			y = ((y - (16 / (double)116)) / 7.787);
		}
		double x3 = MathUtils.pow(x, 3);
		if (x3 > 0.008856)
		{
			x = x3;
		}
		else
		{
			x = ((x - (16 / (double)116)) / 7.787);
		}
		double z3 = MathUtils.pow(z, 3);
		if (z3 > 0.008856)
		{
			z = z3;
		}
		else
		{
			z = ((z - (16 / (double)116)) / 7.787);
		}
		x *= refX;
		y *= refY;
		z *= refZ;
		xyzValues = new double[]{x, y, z};
	}

	/**
	 * Matrix to linear RGB, sRGB curve at threshold 0.0031308, scale by 255, clamp to 0..255 and
	 * pack with alpha 0xFF.
	 */
	private int xyzToRgb(double x, double y, double z)
	{
		double varX = (x / 100);
		double varY = (y / 100);
		double varZ = (z / 100);
		double varR = 3.2406 * varX + -1.5372 * varY + -0.4986 * varZ;
		double varG = -0.9689 * varX + 1.8758 * varY + 0.0415 * varZ;
		double varB = 0.0557 * varX + -0.2040 * varY + 1.0570 * varZ;
		if (varR > 0.0031308)
		{
			varR = (1.055 * MathUtils.pow(varR, (1 / (double)2.4)) - 0.055);
		}
		else
		{
			varR = varR * 12.92;
		}
		if (varG > 0.0031308)
		{
			varG = (1.055 * MathUtils.pow(varG, (1 / (double)2.4)) - 0.055);
		}
		else
		{
			varG = varG * 12.92;
		}
		if (varB > 0.0031308)
		{
			varB = (1.055 * MathUtils.pow(varB, (1 / (double)2.4)) - 0.055);
		}
		else
		{
			varB = varB * 12.92;
		}
		varR = varR * 255;
		varG = varG * 255;
		varB = varB * 255;
		if (varR >= 255)
		{
			varR = 255;
		}
		if (varG >= 255)
		{
			varG = 255;
		}
		if (varB >= 255)
		{
			varB = 255;
		}
		if (varR < 0)
		{
			varR = 0;
		}
		if (varG < 0)
		{
			varG = 0;
		}
		if (varB < 0)
		{
			varB = 0;
		}
		return 0xFF << 24 | ((int)TypeHelper.toInt(varR)) << 16 | ((int)TypeHelper.toInt(varG)) << 8 | ((int)TypeHelper.toInt(varB));		
	}
}
