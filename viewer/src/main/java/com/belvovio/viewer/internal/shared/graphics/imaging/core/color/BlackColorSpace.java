/*
 * Converts CMYK to gamma-encoded sRGB with a plain subtractive formula, and back, without any ICC
 * profile. All instances compare equal, and sharedInstance hands out one shared instance.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.color;

import java.awt.color.ColorSpace;

public final class BlackColorSpace extends ColorSpace
{
	private static ColorSpace instance = null;

	/**
	 * Synchronized on the class, so concurrent first calls create just one instance.
	 */
	public static final synchronized ColorSpace sharedInstance()
	{
		if (instance == null)
		{
			instance = new BlackColorSpace();
		}

		return instance;
	}

	private BlackColorSpace()
	{
		super(ColorSpace.TYPE_CMYK, 4);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj instanceof com.belvovio.viewer.internal.shared.graphics.imaging.core.color.BlackColorSpace;
	}

	@Override
	public int hashCode() {
		return BlackColorSpace.class.hashCode();
	}

	@Override
	public float[] toRGB(float[] color)
	{
		float c = color[0]; float m = color[1]; float y = color[2]; float k = color[3];

		// For C=0, M=0.5, Y=1, K=0.2, the linear result is (0.8, 0.4, 0) before gamma encoding.
		float inverseK = 1.0f - k;
		float[] rgb = new float[] {
				inverseK * (1.0f - c), // red
				inverseK * (1.0f - m), // green
				inverseK * (1.0f - y) // blue
		};

		// sRGB gamma encoding
		for (int comp = 0; comp < 3; comp++)
		{
			float comp1 = rgb[comp];

			if (comp1 < 0)
			{
				comp1 = 0;
			}

			// Values below 0.0031308 use the linear segment. All others are clamped to 1 and
			// raised to the power 1/2.4.
			if (comp1 < 0.0031308f)
			{
				comp1 = comp1 * 12.92f;
			}
			else
			{
				if (comp1 > 1)
				{
					comp1 = 1;
				}

				comp1 = (float)(1.055 * Math.pow(comp1, 1 / 2.4) - 0.055);
			}

			rgb[comp] = comp1;
		}

		return rgb;
	}

	@Override
	public float[] fromRGB(float[] rgb)
	{
		// sRGB gamma decoding, done in place
		for (int comp = 0; comp < 3; comp++)
		{
			// The caller's rgb array is overwritten with the linearised values.
			float comp1 = rgb[comp];

			if (comp1 < 0.040449936f)
				comp1 /= 12.92f;
			else
				comp1 = (float)Math.pow((comp1 + 0.055) / 1.055, 2.4);

			rgb[comp] = comp1;
		}

		float r = rgb[0];
		float g = rgb[1];
		float b = rgb[2];

		// RGB to raw CMYK
		float c = (float)(1.0f - r);
		float m = (float)(1.0f - g);
		float y = (float)(1.0f - b);
		// For linear (0.2, 0.5, 0.8), C, M and Y start at (0.8, 0.5, 0.2) with K=0.2. After the
		// key adjustment they become (0.75, 0.375, 0).
		float k = (float)(Math.min(c, Math.min(m, y)));

		// Key adjustments
		if (k != 1.0f) {
			c = (c - k) / (1 - k);
			m = (m - k) / (1 - k);
			y = (y - k) / (1 - k);
		}
		else {
			c = m = y = 0;
		}

		return new float[] {c, m, y, k };
	}

	@Override
	public float[] toCIEXYZ(float[] colorvalue)
	{
		return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(toRGB(colorvalue));
	}

	@Override
	public float[] fromCIEXYZ(float[] xyzvalue)
	{
		return fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(xyzvalue));
	}
}
