/*
 * Converts 8-bit Lab pixels to opaque ARGB ints: the lightness byte is rescaled, then each pixel
 * goes from L*a*b* through XYZ to sRGB. labToXyz leaves its result in the labValues field, which
 * xyzToRgb reads right after, so the two calls must run in that order for each pixel. Subclasses
 * reuse labToArgb and bytesPerPixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.types.TypeHelper;

public class LabBytePixelWriter extends PackedPixelWriter {
	protected final int bytesPerPixel;
	private double[] labValues;

	public LabBytePixelWriter(int bitsPerPixel, int width, int height, Rectangle2 region) {
		super(bitsPerPixel, width, height, region.copy());
		this.bytesPerPixel = bitsPerPixel / Byte.SIZE;
	}

	@Override
	protected void convertPixels(Object values, int[] currentVal, ByteSource data, int offset, int shift, int length) {
		int[] pixels = TypeHelper.cast(values, int[].class);
		for (int index = 0; index < length; ++index) {
			// Scale the lightness byte to the 0..100 range in place.
			data.setByte(offset, TypeHelper.toByte(0.5 + (100.0 * (data.getByte(offset)&0xff) / 255)));
			// Components are passed as signed bytes, so a and b span -128..127 while lightness
			// stays within 0..100.
			int argb = this.labToArgb(data.getByte(offset), data.getByte(offset + 1), data.getByte(offset + 2));
			pixels[currentVal[0]++] = argb;
			offset += this.bytesPerPixel;
		}
	}

	/**
	 * Example: l=100, a=0, b=0 give XYZ (95.047, 100, 108.883) and each linear channel near 1.0,
	 * so the result is close to white.
	 */
	protected int labToArgb(double l, double a, double b) {
		this.labToXyz(l, a, b);
		return this.xyzToRgb(this.labValues[0], labValues[1], labValues[2]);
	}

	// CIE L*a*b* to XYZ with the D65 white point.
	private void labToXyz(double l, double a, double b) {
		double fy = (l + 16.0) / 116.0;
		double fx = fy + (a / 500.0);
		double fz = fy - (b / 200.0);
		double y;
		// Cubes above 0.008856 are used directly; at or below it the linear segment of the CIE
		// inverse function is taken instead.
		if (MathUtils.pow(fy, 3.0) > 0.008856)
			y = MathUtils.pow(fy, 3.0);
		else
			y = (fy - 16.0 / 116.0) / 7.787;
		double x;
		if (MathUtils.pow(fx, 3.0) > 0.008856)
			x = MathUtils.pow(fx, 3.0);
		else
			x = (fx - 16.0 / 116.0) / 7.787;
		double z;
		if (MathUtils.pow(fz, 3.0) > 0.008856)
			z = MathUtils.pow(fz, 3.0);
		else
			z = (fz - 16.0 / 116.0) / 7.787;
		this.labValues = new double[] {95.047 * x, 100.0 * y, 108.883 * z};
	}

	// XYZ to opaque sRGB, clamped to 0..255.
	private int xyzToRgb(double x, double y, double z) {
		double xn = x / 100.0;
		double yn = y / 100.0;
		double zn = z / 100.0;
		// Linear sRGB from XYZ scaled so that white has Y = 1.
		double linearR = 3.2406 * xn + -1.5372 * yn + -0.4986 * zn;
		double linearG = -0.9689 * xn + 1.8758 * yn + 0.0415 * zn;
		double linearB = 0.0557 * xn + -0.204 * yn + 1.057 * zn;
		double r;
		if (linearR > 0.0031308)
			r = 1.055 * MathUtils.pow(linearR, 0.41666666666666669) - 0.055;
		else
			r = 12.92 * linearR;
		double g;
		if (linearG > 0.0031308)
			g = 1.055 * MathUtils.pow(linearG, 0.41666666666666669) - 0.055;
		else
			g = 12.92 * linearG;
		double b;
		if (linearB > 0.0031308)
			b = 1.055 * MathUtils.pow(linearB, 0.41666666666666669) - 0.055;
		else
			b = 12.92 * linearB;
		double red = 255.0 * r;
		double green = 255.0 * g;
		double blue = 255.0 * b;
		if (red >= 255.0)
			red = 255.0;
		if (green >= 255.0)
			green = 255.0;
		if (blue >= 255.0)
			blue = 255.0;
		// Negative channels arise from Lab colors outside the sRGB gamut and are clamped to 0.
		if (red < 0.0)
			red = 0.0;
		if (green < 0.0)
			green = 0.0;
		if (blue < 0.0)
			blue = 0.0;
		return 255 << 24 | TypeHelper.toInt(red) << 16 | TypeHelper.toInt(green) << 8 | TypeHelper.toInt(blue);
	}
}
