/*
 * Converts three-component colour values in place between the spaces marked Lab and CIE XYZ, and
 * rescales them between normalized and unnormalized encodings. convertSpace picks a route from the
 * destination code, the source code and both normalized flags. It then chains the helpers: the
 * 65280/65535 and fixed-15 rescalings, the Lab denormalize and normalize steps, and the
 * curve-based conversions that scale by the shared whitePoint array. Every helper changes only
 * indices 0 to 2 of the array it is given, so that array must hold at least three values.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorspace;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

class ColorConverter2
{
	/**
	 * Reference white with one factor per axis, shared by both curve conversions:
	 * xyzToLabWithWhite multiplies by it and labToXyzWithWhite divides by it.
	 */
	private static float[] whitePoint = new float[] {0.9642f, 1.0000f, 0.8249f };

	public static void convertSpace(float[] decode, ColorInfo imageColorInfo, ColorInfo outputColorInfo)
	{
		int destinationSpace = outputColorInfo.getSpaceCode();
		// With no image info, the source code becomes a value that no case below matches. A Lab
		// destination then falls to its default branch, and an XYZ destination leaves the values
		// unchanged.
		int sourceSpace = imageColorInfo != null ? imageColorInfo.getAltSpaceCode() : 0x3F3F3F3F;

		boolean destinationNormalized = outputColorInfo.isNormalized();
		boolean sourceNormalized = imageColorInfo != null ? imageColorInfo.isNormalized() : false;

		boolean useLimits = true;

		switch (destinationSpace)
		{
			case 0x4C616220:  // Lab
				switch (sourceSpace)
				{
					case 0x4C616220:
						if (sourceNormalized && !destinationNormalized)
							scaleUp(decode, useLimits);
						else if (!sourceNormalized && destinationNormalized)
							scaleDown(decode, useLimits);

						break;

					// labToXyzScaled ends with normalizeLab, so its output is already in the 0 to
					// 1 Lab encoding; the normalized route then also shrinks it by 65280/65535.
					case 0x58595A20:
						if (destinationNormalized)
							scaleThenLabToXyz(decode, useLimits);
						else
							labToXyzScaled(decode, useLimits);
						break;

					// Any other source passes through unchanged and is only shrunk when the
					// destination expects normalized values.
					default:
						if (destinationNormalized)
							scaleDown(decode, useLimits);
						break;
				}

				break;

			case 0x58595A20:   // CIE XYZ
				switch(sourceSpace)
				{
					// For an XYZ destination only a Lab source is converted; normalized input is
					// first stretched by 65535/65280.
					case 0x4C616220:
						if (sourceNormalized)
							scaleThenXyzToLab(decode, useLimits);
						else
							xyzToLabScaled(decode, useLimits);
						break;
				}
				break;
		}
	}

	public static void applyWhitePointShift(float[] decode, ColorInfo imageColorInfo)
	{
		int sourceSpace = imageColorInfo.getAltSpaceCode();

		// Only normalized Lab input is changed, and only by the clamped 65535/65280 stretch;
		// whitePoint is not read here.
		if (sourceSpace == 0x4C616220)
			if (imageColorInfo.isNormalized())
			{
				boolean clamp = true;
				scaleUp(decode, clamp);
			}
	}

	public static void xyzToLabScaled(float[] fv, boolean clamp)
	{
		// The order matters. Values are first denormalized to L 0 to 100 and a, b from -128 to
		// 127, then sent through the curves, and only then mapped to the fixed-15 scale; any other
		// order would feed the curves the wrong range.
		denormalizeLab(fv);
		xyzToLabWithWhite(fv);
		toFixed15Array(fv);

		if (clamp)
			ColorMath.clampAll(fv);
	}

	public static void labToXyzScaled(float[] fv, boolean clamp)
	{
		// Clamping runs before the fixed-15 expansion and again after normalizeLab, so it limits
		// both out-of-range input and curve overshoot.
		if (clamp)
			ColorMath.clampAll(fv);

		fromFixed15Array(fv);
		labToXyzWithWhite(fv);

		normalizeLab(fv);

		if (clamp)
			ColorMath.clampAll(fv);
	}

	public static void scaleThenXyzToLab(float[] fv, boolean clamp)
	{
		scaleUp(fv, clamp);
		xyzToLabScaled(fv, clamp);
	}

	public static void scaleThenLabToXyz(float[] fv, boolean clamp)
	{
		labToXyzScaled(fv, clamp);
		scaleDown(fv, clamp);
	}

	/**
	 * Multiplies each component by 65535/65280, so 65280 becomes 65535 and 0.5 becomes about
	 * 0.50195.
	 */
	public static void scaleUp(float[] fv, boolean clamp)
	{
		// (1) Normalised to the range [0..65535] with 0xFFFF representing 1.0 and 0x8000 representing 0.5.

		fv[0] = fv[0] * 65535 / 65280;
		fv[1] = fv[1] * 65535 / 65280;
		fv[2] = fv[2] * 65535 / 65280;

		if (clamp)
			ColorMath.clampAll(fv);
	}

	/**
	 * Uses the inverse factor of scaleUp, so 65535 becomes 65280.
	 */
	public static void scaleDown(float[] fv, boolean clamp)
	{
		fv[0] = fv[0] * 65280 / 65535;
		fv[1] = fv[1] * 65280 / 65535;
		fv[2] = fv[2] * 65280 / 65535;
	}

	/**
	 * L=50 gives 0.5, and a=0 gives 128/255, about 0.502.
	 */
	public static void normalizeLab(float[] lab)
	{
		// default Lab
		lab[0] = lab[0] / 100;
		lab[1] = (lab[1] + 128) / 255;
		lab[2] = (lab[2] + 128) / 255;
	}

	/**
	 * Inverse of normalizeLab: 1.0 gives L=100 and a=b=127.
	 */
	public static void denormalizeLab(float[] lab)
	{
		// default Lab
		lab[0] = lab[0] * 100;
		lab[1] = lab[1] * 255 - 128;
		lab[2] = lab[2] * 255 - 128;
	}

	/**
	 * 65535 maps to 32768 and 1.0 maps to about 0.500008; fromFixed15 undoes this exactly.
	 */
	public static float toFixed15(float val) { return val * 32768 / 65535; }
	public static float fromFixed15(float val) { return val * 65535 / 32768; }
	public static void toFixed15Array(float[] fa)
	{
		fa[0] = toFixed15(fa[0]);
		fa[1] = toFixed15(fa[1]);
		fa[2] = toFixed15(fa[2]);
	}

	public static void fromFixed15Array(float[] fa)
	{
		fa[0] = fromFixed15(fa[0]);
		fa[1] = fromFixed15(fa[1]);
		fa[2] = fromFixed15(fa[2]);
	}

	public static void xyzToLabWithWhite(float[] xyz)
	{
		// Reads the input as L, a, b. The shared term (L+16)/116 is shifted by a/500 and by b/200
		// before the curve is inverted. For example, L=100 with a=b=0 gives l=1, and the result is
		// the white point itself.
		float l = (xyz[0] + 16) / 116;

		xyz[0] = inverseLabCurve(l + xyz[1] / 500) * whitePoint[0];
		xyz[1] = inverseLabCurve(l) * whitePoint[1];
		xyz[2] = inverseLabCurve(l - xyz[2] / 200) * whitePoint[2];
	}

	public static void labToXyzWithWhite(float[] lab)
	{
		// Reads the input as X, Y, Z, divided per axis by the white, so an input equal to
		// whitePoint yields L=100, a=0, b=0.
		float fx = forwardLabCurve(lab[0] / whitePoint[0]);
		float fy = forwardLabCurve(lab[1] / whitePoint[1]);
		float fz = forwardLabCurve(lab[2] / whitePoint[2]);

		lab[0] = 116 * fy - 16;
		lab[1] = 500 * (fx - fy);
		lab[2] = 200 * (fy - fz);
	}

		// cube root above the threshold, linear segment below it
		private static float forwardLabCurve(float xyz)
		{
			// Both branches meet at 0.008856: 7.787*0.008856+0.1379 and the cube root of 0.008856
			// are both about 0.2069, so the curve is continuous.
			if (xyz > 0.008856)
				return (float)MathUtils.pow(xyz, 0.3333333333333333);
			else
				return (float)(7.787037037037037 * xyz + 0.13793103448275862);
		}

		// inverse of forwardLabCurve; values below the linear segment give 0
		private static float inverseLabCurve(float f)
		{
			// This threshold is the curve value at that joint, so f cubed and the linear inverse
			// agree there.
			if (f > 0.20689303448275861)
				return f * f * f;
			else if (f > 0.13793103448275862)
				return (float)((f - 0.13793103448275862) / 7.787037037037037);
			else
				return 0;
		}
}
