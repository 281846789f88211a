/*
 * Converts CIE L*a*b* pixels to opaque packed ARGB ints by way of CIE XYZ, with a ChannelConverter
 * decoding each pixel from the source. AbstractBitmapConverter's hooks drive the channel
 * converter: onRowStart resets it and flushPixels feeds it pixels skipped by clipping. Each
 * conversion stores XYZ in a field that labToRgb reads right away.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colorconverters.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.typeconversion.TypeHelper;

public class CieLabConverter extends AbstractBitmapConverter
{
	private final ChannelConverter labConverter;
	private double[] xyzValues;

	public CieLabConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, ChannelConverter labConverter)
	{
		super(bitsPerPixel, width, height, clipRegion.Clone());
		this.labConverter = labConverter;
	}

	@Override
	protected void convertRow(Object colors, int[] colorIdx, ByteBuffer2 source, int offset, int skip, int convSize)
	{
		// colors must be an int array.
		int[] colorsArray = TypeHelper.cast(colors, int[].class);		
		for (int i = 0; i < convSize; i++)
		{
			int[] offsetRef = new int[]{offset};
			// convert decodes one pixel and advances offsetRef past it.
			byte[] lab = labConverter.convert(source, offsetRef);
			offset = offsetRef[0];
			// Rescales L from 0..255 onto 0..100, so 255 becomes 100.5 before TypeHelper.toByte; a
			// and b widen as signed bytes, -128..127.
			lab[0] = TypeHelper.toByte(0.5 + 100.0 * (lab[0] & 0xff) / 255.0);
			int rgbValue = labToRgb(lab[0], lab[1], lab[2]);
			colorsArray[colorIdx[0]++] = rgbValue;
		}
	}

	@Override
	protected void onRowStart()
	{
		labConverter.reset();
	}

	@Override
	protected void flushPixels(ByteBuffer2 source, int offset, int skip, int length)
	{
		labConverter.flush(source, offset, skip, length);
	}

	private int labToRgb(double l, double a, double b)
	{
		labToXyz(l, a, b);
		return xyzToRgb(xyzValues[0], xyzValues[1], xyzValues[2]);
	}

	/**
	 * Cubes each of (L+16)/116, its a and b offsets when above 0.008856, else uses the linear
	 * form, then scales by the reference white; L=100, a=b=0 gives X=95.047, Y=100, Z=108.883.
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
		// Result goes to xyzValues instead of being returned; labToRgb reads it at once.
		xyzValues = new double[]{x, y, z};
	}

	/**
	 * Applies a 3x3 matrix to XYZ/100, then the sRGB curve, scales to 0..255 and clamps; the white
	 * above gives about 1.0 per channel, hence 0xFFFFFFFF.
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
		// Alpha is always 0xFF, with red, green and blue in the lower three bytes.
		return 0xFF << 24 | ((int)TypeHelper.toInt(varR)) << 16 | ((int)TypeHelper.toInt(varG)) << 8 | ((int)TypeHelper.toInt(varB));		
	}
}
